/*
 * Carries the outcome of one completion attempt, where ActDoneViewModel sets status 0 when it
 * records the activity and 1 when it refuses.
 */
package vic.tools.ppebundle.contain.mvvm.viewmodel.actDone

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ActDoneResultItem(
    val status: Int?
) : Serializable
