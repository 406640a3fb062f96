/*
 * Click listener base that drops clicks arriving within 500 ms of the last accepted click and
 * passes the rest to onSafeClick.
 */
package vic.tools.ppebundle.ui.click

import android.view.View

/**
 * 防抖点击工具
 */
abstract class DebouncedClickListener : View.OnClickListener {

    private var lastClickTime: Long = 0
    private var intervalMs: Int = 500

    protected abstract fun onSafeClick(view: View)

    /**
     * Only accepted clicks move lastClickTime, so the window counts from the last accepted click.
     * With an accepted click at 1000, a click at 1300 is dropped and one at 1500 passes, since 500
     * is not below 500; the starting value 0 lets the first click through.
     */
    private val isTooFrequent: Boolean
        get() {
            if (System.currentTimeMillis() - lastClickTime < intervalMs) {
                return true
            }
            lastClickTime = System.currentTimeMillis()
            return false
        }

    override fun onClick(v: View?) {
        if (!isTooFrequent) {
            v?.let { onSafeClick(it) }
        }
    }

}
