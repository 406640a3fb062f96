/*
 * Connects to Google Play Billing in step with a lifecycle owner's create and destroy events, and
 * turns in-app purchase results into app state. The create method must run first, because the
 * client is built there and every other method reads it. A successful setup starts a background
 * job that loads product details and then checks existing purchases. Both that check and purchases
 * finished through launchBillingFlow reach handlePurchases, which acknowledges new purchases and
 * updates BillingState and the purchased LiveData. One shared instance is handed out by
 * getInstance.
 */
package vic.tools.ppebundle.contain.bill

import android.app.Activity
import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import vic.tools.ppebundle.billing.BillingState
import vic.tools.ppebundle.ui.click.LogUtil

/**
 * The private constructor makes getInstance the only way to get an instance, and that instance is
 * both the purchase listener and the connection listener passed to the client.
 */
class BillingClientLifecycle private constructor(private val application: Application) :
    LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {
    private val tag = BillingClientLifecycle::class.java.simpleName
    /**
     * This is assigned only in create, and reading a lateinit property before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Values are posted from billing callbacks and the IO coroutine, not only the main thread, so
     * postValue is used.
     */
    private val purchased = MutableLiveData<Boolean>()

    fun getPurchased(): LiveData<Boolean> {
        return purchased
    }

    /**
     * A client that is not ready is only logged and the call is still made, and the raw response
     * code goes back so the caller can react.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        if (!billingClient.isReady) {
            LogUtil.debug(tag, " launchBillingFlow: BillingClient is not ready")
        }
        val billingResult = billingClient.launchBillingFlow(activity, params)
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtil.debug(tag, " launchBillingFlow: BillingResponse $responseCode $debugMessage")
        return responseCode
    }

    /**
     * The when has no else branch, so only the remove_ad SKU is handled. A purchased but
     * unacknowledged item is acknowledged asynchronously, an acknowledged one marks the user
     * subscribed at once, and any other state takes neither branch.
     */
    private fun handlePurchases(purchaseList: List<Purchase>) {
        for (purchase in purchaseList) {
            when (purchase.sku) {
                ProductSku.remove_ad.getSku() -> {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                        // Grant entitlement to the user.
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        acknowledgePurchaseParams.setPurchaseToken(purchase.purchaseToken)

                        // This callback runs later, after the loop and the lines that follow it
                        // have finished.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) { billingResult ->
                            val responseCode = billingResult.responseCode
                            val debugMessage = billingResult.debugMessage

                            when (responseCode) {
                                // A code of 0 is the library's OK result.
                                0 -> BillingState.setSubscribed(true)
                                else -> {
                                    BillingState.setSubscribed(false)
                                    this.purchased.postValue(true)
                                }
                            }

                            LogUtil.debug(
                                tag, "acknowledgePurchase: " +
                                        "傳送與Google確認購買: $responseCode $debugMessage"
                            )
                        }
                    } else if (purchase.isAcknowledged && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        LogUtil.debug(tag, "acknowledgePurchase: 已經購買")
                        BillingState.setSubscribed(true)
                        // Grant entitlement to the user.
                    }
                }
            }
        }
        // This runs after the loop for any list, including an empty one.
        purchased.postValue(true)
        BillingState.setPurchased(true)
    }

    /**
     * Reads the client's record of owned in-app items, and is called only after querySkuDetails in
     * the setup coroutine.
     */
    private fun queryPurchases() {
        if (!billingClient.isReady) {
            LogUtil.debug(tag, " queryPurchases: BillingClient is not ready")
            return
        }
        LogUtil.debug(tag, " queryPurchases: IN-APP")
        val result: Purchase.PurchasesResult = billingClient.queryPurchases(
            BillingClient.SkuType.INAPP
        )
        if (result.purchasesList == null) {
            LogUtil.debug(tag, " queryPurchases: null purchase list")
        } else {
            // The null check just above is what allows the non-null assertion here.
            handlePurchases(result.purchasesList!!)
        }
    }

    companion object {
        @Volatile
        private var instance: BillingClientLifecycle? = null

        /**
         * The volatile read skips the lock once the instance is set, and the second check inside
         * synchronized stops two threads from both constructing one. Only the first Application
         * passed in is kept.
         */
        fun getInstance(app: Application): BillingClientLifecycle {
            return instance ?: synchronized(this) {
                instance ?: BillingClientLifecycle(app).also { instance = it }
            }
        }
    }

    /**
     * This runs only if the instance is added as an observer of a lifecycle, and each ON_CREATE
     * builds a new client.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        LogUtil.debug(tag, " ON_CREATE")
        billingClient =
            BillingClient.newBuilder(application.applicationContext)
                .setListener(this).enablePendingPurchases()
                .build()
        if (!billingClient.isReady) {
            LogUtil.debug(tag, " BillingClient: Start connection...")
            // The result arrives later in onBillingSetupFinished or onBillingServiceDisconnected.
            billingClient.startConnection(this)
        }
    }


    /**
     * Only code 0 with a list reaches handlePurchases, the other listed codes are only logged, and
     * unlisted codes are ignored.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtil.debug(tag, "onPurchasesUpdated:$responseCode $debugMessage")

        when (responseCode) {
            0 -> if (purchases == null) {
                LogUtil.debug(tag, " onPurchasesUpdated:null purchase list")
            } else {
                handlePurchases(purchases)
            }
            7 -> {
                LogUtil.debug(tag, " onPurchasesUpdated: The user already owns this item")
            }
            5 -> LogUtil.debug(tag, " 有可能 Google Play Console 設定有誤")

            1 -> LogUtil.debug(tag, "onPurchasesUpdated: User canceled the purchase")
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        LogUtil.debug(tag, " ON_DESTROY")
        // A client that is still connecting is not ready, so it is not closed here.
        if (billingClient.isReady) {
            LogUtil.debug(tag, " closing connection")
            billingClient.endConnection()
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtil.debug(tag, "onBillingSetupFinished: $responseCode $debugMessage")
        // Both queries run one after the other in a single coroutine, product details first.
        if (responseCode == 0) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    querySkuDetails()
                    queryPurchases()
                } catch (e: Throwable) {
                    // Any exception is caught here, so a failure in querySkuDetails also skips
                    // queryPurchases.
                    LogUtil.debug(tag, " query:$e")
                } finally {
                    // Cancel this coroutine's scope once the queries are done
                    cancel()
                }
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        LogUtil.debug(tag, "onBillingServiceDisconnected")
        // It reconnects at once, and a later successful setup runs both queries again.
        billingClient.startConnection(this)
    }


    /**
     * Loads details for the single remove_ad SKU. It returns early if the client is not ready and
     * leaves the earlier BillingState.skuDetails in place.
     */
    suspend fun querySkuDetails() {
        if (!billingClient.isReady) {
            LogUtil.debug(tag, " querySkuDetails: BillingClient is not ready")
            return
        }
        LogUtil.debug(tag, " querySkuDetails")

        val inAppParams = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.INAPP)
            .setSkusList(listOf(ProductSku.remove_ad.getSku()))
            .build()

        // This is the suspending extension from the billing ktx library, run on the IO dispatcher.
        val skuDetailsResult = withContext(Dispatchers.IO) {
            billingClient.querySkuDetails(inAppParams)
        }

        val billingResult: BillingResult = skuDetailsResult.billingResult
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtil.debug(tag, " onSkuDetailsResponse: $responseCode $debugMessage")

        when (responseCode) {
            0 -> {
                val skuDetailsList = skuDetailsResult.skuDetailsList
                if (skuDetailsList == null) {
                    LogUtil.debug(tag, " onSkuDetailsResponse:null SkuDetails list")
                } else {
                    // The map is keyed by SKU string, so one remove_ad entry logs count 1 and a
                    // repeated SKU keeps its last entry.
                    val resultMap = HashMap<String, SkuDetails>()
                    for (skuDetails in skuDetailsList) {
                        resultMap[skuDetails.sku] = skuDetails
                    }
                    LogUtil.debug(tag, "onSkuDetailsResponse: count ${resultMap.size}")
                    // The whole map is replaced only on success, and every other code leaves the
                    // earlier map.
                    BillingState.skuDetails = resultMap
                }
            }
            -2, 1, 7, 8 -> {
                LogUtil.debug(
                    tag, " onSkuDetailsResponse:" +
                            "$responseCode $debugMessage"
                )
            }
            -1, 2, 3, 4, 5, 6 -> {
                LogUtil.info(
                    tag, " onSkuDetailsResponse:" +
                            "$responseCode $debugMessage"
                )
            }
        }
    }
}
