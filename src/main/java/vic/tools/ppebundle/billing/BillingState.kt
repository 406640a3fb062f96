/*
 * Process-wide holder of the subscription and purchase flags that the ad classes check before
 * loading or showing ads, plus a map of SkuDetails keyed by string.
 */
package vic.tools.ppebundle.billing

import com.android.billingclient.api.SkuDetails

object BillingState {

    private var subscribed = false
    private var purchased = false;
    var skuDetails: HashMap<String, SkuDetails> = HashMap()

    val isSubscribed: Boolean get() = subscribed
    val isPurchased: Boolean get() = purchased

    fun setSubscribed(boolean: Boolean) { subscribed = boolean }
    fun setPurchased(boolean: Boolean) { purchased = boolean }

    /**
     * Clears both flags but leaves skuDetails as it is.
     */
    fun reset() {
        subscribed = false
        purchased = false
    }
}
