/*
 * Converts dp to whole pixels, rounding to nearest by adding 0.5 before truncating: 3 dp at
 * density 1.5 gives 4.5 + 0.5 = 5 px.
 */
package vic.tools.ppebundle.ui.click

import android.content.Context

/**
 * 尺寸单位转换
 */
class DimenUtil {
    companion object {
        fun dpToPx(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }
    }
}
