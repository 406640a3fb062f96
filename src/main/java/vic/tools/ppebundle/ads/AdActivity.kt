/*
 * Base activity that other screens extend to share one reusable toast, status bar coloring and a
 * full-screen interstitial ad. onCreate calls setupToast, which sets mContext and mToast and then
 * starts the first ad load, so showToast and showInterstitialAd depend on onCreate having run. The
 * load callback stores the ad in mInterstitialAd. showInterstitialAd shows that ad when the
 * billing flags allow, or a toast if no ad is ready, and then requests another one.
 */
package vic.tools.ppebundle.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import org.koin.android.ext.android.inject
import vic.tools.ppebundle.R
import vic.tools.ppebundle.billing.BillingState
import vic.tools.ppebundle.preferences.AppPreferences
import vic.tools.ppebundle.ui.click.ReminderHelper

open class AdActivity : AppCompatActivity() {

    /**
     * Holds the latest loaded interstitial. It stays null until the asynchronous load succeeds,
     * and it is cleared again on a failed load.
     */
    private var mInterstitialAd: InterstitialAd? = null

    private val reminderHelper by inject<ReminderHelper>()
    val appPreferences by inject<AppPreferences>()

    private lateinit var mToast: Toast
    lateinit var mContext: Context

    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        // The load is asynchronous, so mInterstitialAd is set later by the callback. A
        // showInterstitialAd call made right after this can still find it null.
        InterstitialAd.load(
            mContext, getString(R.string.ad_lay_ID_full_page), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }
            }
        )

        mInterstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {}

            override fun onAdDismissedFullScreenContent() {}
            override fun onAdShowedFullScreenContent() {
                mInterstitialAd = null
            }
        })

    }

    private fun setupToast() {
        // mContext must be assigned before loadInterstitialAd runs, because that method passes it
        // to InterstitialAd.load.
        mContext = this
        // This empty placeholder toast lets the first showToast call have an instance to cancel.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT)
        loadInterstitialAd()
    }

    /**
     * Cancelling the current toast first means rapid calls replace the message on screen instead
     * of queueing behind it.
     */
    fun showToast(str: String, isLong: Boolean) {
        mToast.cancel()
        mToast = Toast.makeText(mContext, str, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        mToast.show()
    }

    fun setStatusBarTheme(isLight: Boolean) {
        // statusBarColor only takes effect while this window flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        if (isLight) {
            window.statusBarColor = Color.WHITE
        } else {
            window.statusBarColor = ContextCompat.getColor(this, R.color.normal_bk)
        }
    }

    fun showInterstitialAd(act: Activity) {
        // Runs only when BillingState reports not subscribed and purchased. In any other case
        // nothing is shown and no new ad is requested.
        if (!BillingState.isSubscribed && BillingState.isPurchased) {
            // Show the loaded ad or tell the user it is not ready, then request the next one
            mInterstitialAd?.show(act)
                ?: showToast(getString(R.string.ad_load_not_yet), true)
            loadInterstitialAd()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before any showToast or showInterstitialAd call, since both use the
        // lateinit fields assigned here.
        setupToast()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
