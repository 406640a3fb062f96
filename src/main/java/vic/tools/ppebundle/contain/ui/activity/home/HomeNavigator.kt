/*
 * Declares the navigation routes that HomeActivity implements and that its fragments call to open
 * screens, start purchases or refresh labels.
 */
package vic.tools.ppebundle.contain.ui.activity.home

import com.android.billingclient.api.SkuDetails
import vic.tools.ppebundle.exam.ActType

interface HomeNavigator {
    fun showSlapTeachVideo()
    fun launchBillingFlow(skuDetails: SkuDetails?)
    fun openHomeFragment()
    fun showSlapTeach()
    fun showActOneAttention()
    fun showActHome()
    fun showActTwo()
    fun showActTwoStart()
    fun showActTwoExplain()
    fun showActDone(actType: ActType)
    fun refreshFragments()
    fun showAbout()
    /**
     * The fromSettings values and the ActType are passed through unchanged as the new fragment's
     * argument.
     */
    fun showLungArea(fromSettings: Boolean)
    fun showReminderSettings(fromSettings: Boolean)
    fun showSlapTools(fromSettings: Boolean)
    fun showActFun(fromSettings: Boolean)
    fun showActOneStart(actType: ActType)
    fun showRecords()
    fun showAppUpgrade()
    fun showActOne()
}
