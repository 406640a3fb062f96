/*
 * Abstract fragment base that gives subclasses a reusable toast and a banner loader for an AdView.
 * onActivityCreated fills mContext and mToast, so showToast and loadBanner must not be called
 * before it. loadBanner is open and is not called here. It loads a banner only under the same
 * billing condition that AdActivity uses for interstitials, and it makes the view visible once an
 * ad loads or records an impression.
 */
package vic.tools.ppebundle.ads

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import org.koin.android.ext.android.inject
import vic.tools.ppebundle.billing.BillingState
import vic.tools.ppebundle.preferences.AppPreferences
import vic.tools.ppebundle.ui.click.ReminderHelper

/**
 * Subclasses may override initAds, which runs on every onResume, after setupToast from
 * onActivityCreated.
 */
abstract class BaseAdFragment : Fragment() {

    val reminderHelper by inject<ReminderHelper>()
    val appPreferences by inject<AppPreferences>()

    protected lateinit var mToast: Toast
    protected lateinit var mContext: Context

    /**
     * Does nothing unless the user is not subscribed and has purchased. Otherwise it initializes
     * the Mobile Ads SDK with mContext, attaches the listener and queues the ad request.
     */
    open fun loadBanner(adView: AdView) {

        if (!BillingState.isSubscribed && BillingState.isPurchased) {
            MobileAds.initialize(mContext)

            adView.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    // The view is switched to visible only here and in onAdImpression, so it keeps
                    // its layout visibility until an ad actually arrives.
                    adView.visibility = View.VISIBLE
                }
                override fun onAdClosed() {}
                override fun onAdOpened() {}
                override fun onAdFailedToLoad(adError: LoadAdError) {}
                override fun onAdImpression() {
                    adView.visibility = View.VISIBLE
                }
                override fun onAdClicked() {}
            })

            adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            adView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // With a zero delay the request is posted to the main looper, so it runs after the
            // current main-thread work finishes rather than inline.
            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }
            }, 0)
        }
    }

    open fun initAds() {}

    private fun setupToast() {
        // The !! throws if context is null, so this needs the fragment to have a context.
        mContext = context!!
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupToast()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The previous toast is cancelled first, so a new message replaces the old one. This needs
     * setupToast to have run, or the lateinit mToast throws.
     */
    fun showToast(str: String, isLong: Boolean) {
        mToast.cancel()
        mToast = Toast.makeText(mContext, str, when {
            isLong -> Toast.LENGTH_LONG
            else -> Toast.LENGTH_SHORT
        })
        mToast.show()
    }

    override fun onResume() {
        super.onResume()
        initAds()
    }
}
