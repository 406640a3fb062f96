/*
 * Shows a screen with two option rows and a banner ad, and passes taps on the rows to the hosting
 * activity. The host is cast to HomeNavigator in onAttach and the layout is inflated in
 * onCreateView. Only in onActivityCreated are the banner loaded and the listener attached, because
 * the lazily found views call requireView(). One shared listener sends each row, by view id, to
 * showActOne or showActTwo on the host.
 */
package vic.tools.ppebundle.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import com.google.android.gms.ads.AdView
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ViewIds
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator
import vic.tools.ppebundle.ui.click.DebouncedClickListener

class ActFragment : BaseAdFragment() {

    private lateinit var rootView: View
    /**
     * Set in onAttach, before any click can reach the listener that uses it.
     */
    private lateinit var callback: HomeNavigator

    /**
     * Found on first access and then cached; first touched in bindClicks, after the view exists.
     */
    private val actOneButton by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.act_lay_btn_act_one)
    }
    private val actTwoButton by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.act_lay_btn_act_two)
    }

    companion object {
        /**
         * Puts the flag in the fragment arguments under the key TEST, which the framework restores
         * when it recreates the fragment.
         */
        fun newInstance(test: Boolean): ActFragment {
            return ActFragment().apply {
                arguments = bundleOf(
                    "TEST" to test
                )
            }
        }
    }


    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            // A view id that matches neither branch does nothing.
            when (view.id) {
                R.id.act_lay_btn_act_one -> {
                    callback.showActOne()
                }
                R.id.act_lay_btn_act_two -> {
                    callback.showActTwo()
                }
            }
        }
    }

    private fun bindClicks() {
        actOneButton.setOnClickListener(clickListener)
        actTwoButton.setOnClickListener(clickListener)
    }

    private fun setupAd() {
        loadAdView()
    }

    fun loadAdView() {
        val adView = requireView().findViewById<AdView>(ViewIds.act_adView)
        loadBanner(adView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupAd()
        bindClicks()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not a HomeNavigator fails at attach time with a message naming the
        // context, rather than later on a click.
        callback = try {
            context as HomeNavigator
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_act, container, false)
        return rootView
    }


}
