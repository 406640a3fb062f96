/*
 * Supplies the labels and images for each ActType. LUNG_ONE and LUNG_TWO get three right-side
 * entries, while every other type gets two left-side entries. For a given ActType, the label array
 * and the drawable array have the same length and order, so index i of one matches index i of the
 * other.
 */
package vic.tools.ppebundle.billing

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import vic.tools.ppebundle.R
import vic.tools.ppebundle.exam.ActType

class ActionAssets {

    companion object {

        /**
         * Builds a nullable array from string resources. For LUNG_ONE or LUNG_TWO it has size 3,
         * ordered down, mid, up. For any other ActType it has size 2, ordered down, up.
         */
        fun getActionLabels(actType: ActType, context: Context): Array<String?> {
            when(actType) {
                ActType.LUNG_TWO, ActType.LUNG_ONE ->
                    return arrayOfNulls<String?>(3).also { p ->
                        p[0] = context.getString(R.string.act_one_back_slap_right_down)
                        p[1] = context.getString(R.string.act_one_back_slap_right_mid)
                        p[2] = context.getString(R.string.act_one_back_slap_right_up)
                    }
                else ->
                    return arrayOfNulls<String?>(2).also { p ->
                        p[0] = context.getString(R.string.act_one_back_slap_left_down)
                        p[1] = context.getString(R.string.act_one_back_slap_left_up)
                    }
            }
        }

        /**
         * ContextCompat.getDrawable can return null, hence Array<Drawable?>. The branches split
         * ActType the same way as getActionLabels.
         */
        fun getActionDrawables(actType: ActType, context: Context): Array<Drawable?> {
            return when(actType) {
                ActType.LUNG_ONE, ActType.LUNG_TWO ->
                    arrayOf(
                        ContextCompat.getDrawable(context, R.drawable.act_one_start_right_lower),
                        ContextCompat.getDrawable(context, R.drawable.act_one_start_right_middle),
                        ContextCompat.getDrawable(context, R.drawable.act_one_start_right_upper)
                    )
                else ->
                    arrayOf(
                        ContextCompat.getDrawable(context, R.drawable.act_one_start_left_lower),
                        ContextCompat.getDrawable(context, R.drawable.act_one_start_left_upper)
                    )
            }
        }


    }
}
