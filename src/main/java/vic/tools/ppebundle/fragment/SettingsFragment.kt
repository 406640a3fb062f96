/*
 * Shows the settings screen: seven option rows that pass taps to the hosting activity, a banner
 * ad, the app version and two labels naming the chosen lung area style and slap tools option. The
 * host is cast to HomeNavigator in onAttach, and onCreateView inflates the layout.
 * onActivityCreated then loads the banner, fills the text fields and binds the rows, because every
 * lazily found view calls requireView(). One shared listener maps each row id to a HomeNavigator
 * call, and the four calls that take a flag all pass true.
 */
package vic.tools.ppebundle.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.gms.ads.AdView
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ViewIds
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator
import vic.tools.ppebundle.ui.click.DebouncedClickListener

class SettingsFragment : BaseAdFragment() {


    private lateinit var rootView: View
    /**
     * Assigned in onAttach; the click listener needs it set before any tap arrives.
     */
    private lateinit var callback: HomeNavigator

    /**
     * Each view below is found once on first access and then reused, so none may be touched before
     * onCreateView has returned the layout.
     */
    private val upgradeButton by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.settings_lay_btn_app_upgrade)
    }
    private val aboutButton by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.settings_lay_btn_about)
    }
    private val recordButton by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.settings_lay_btn_record)
    }
    private val lungAreaButton by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.settings_lay_btn_lung_area)
    }
    private val actFunButton by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.settings_lay_btn_act_fun)
    }
    private val reminderButton by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.settings_lay_btn_reminder)
    }
    private val slapToolsButton by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.settings_lay_btn_slap_tools)
    }


    private val versionText by lazy {
        requireView().findViewById<TextView>(ViewIds.settings_txt_version)
    }
    private val lungAreaTypeText by lazy {
        requireView().findViewById<TextView>(ViewIds.settings_txt_lung_area_type)
    }
    private val slapTypeText by lazy {
        requireView().findViewById<TextView>(ViewIds.settings_txt_slap_type_show)
    }



    companion object {
        /**
         * Puts the flag in the arguments under the key TEST, where it is kept when the fragment is
         * recreated.
         */
        fun newInstance(test: Boolean): SettingsFragment {
            return SettingsFragment().apply {
                arguments = bundleOf(
                    "TEST" to test
                )
            }
        }
    }

    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            // Dispatch compares the clicked view's id with R.id constants, so a row only navigates
            // when its id matches one of these branches; any other id does nothing.
            when (view.id) {
                R.id.settings_lay_btn_app_upgrade -> {
                    callback.showAppUpgrade()
                }
                R.id.settings_lay_btn_about -> {
                    callback.showAbout()
                }
                R.id.settings_lay_btn_record -> {
                    callback.showRecords()
                }
                R.id.settings_lay_btn_lung_area -> {
                    callback.showLungArea(true)
                }
                R.id.settings_lay_btn_act_fun -> {
                    callback.showActFun(true)
                }
                R.id.settings_lay_btn_reminder -> {
                    callback.showReminderSettings(true)
                }
                R.id.settings_lay_btn_slap_tools -> {
                    callback.showSlapTools(true)
                }
            }
        }
    }

    /**
     * All seven rows share the one listener, and binding order does not matter because dispatch
     * depends only on the view id.
     */
    private fun bindClicks() {
        aboutButton.setOnClickListener(clickListener)
        recordButton.setOnClickListener(clickListener)
        lungAreaButton.setOnClickListener(clickListener)
        actFunButton.setOnClickListener(clickListener)
        reminderButton.setOnClickListener(clickListener)
        slapToolsButton.setOnClickListener(clickListener)
        upgradeButton.setOnClickListener(clickListener)
    }

    /**
     * Needs the inflated view: loads the banner into settings_adView, then fills the option labels
     * and the version text.
     */
    private fun initView() {
        val adView = requireView().findViewById<AdView>(ViewIds.settings_adView)
        loadBanner(adView)
        placeholder()
        updateLabels()
        versionText.text = reminderHelper.version
    }



    /**
     * Reads both preference flags each time it runs and turns them into strings. For example, a
     * lung area flag of 3 gives lung_style_three, while 1 or any value outside 2 to 4 falls back
     * to lung_style_one.
     */
    fun updateLabels(){
        val type = when(appPreferences.getLungAreaTypeFlag()){
            2 -> getString(R.string.lung_style_two)
            3 -> getString(R.string.lung_style_three)
            4 -> getString(R.string.lung_style_four)
            else -> getString(R.string.lung_style_one)
        }

        // Only 2 selects slap_tools_two; every other value, including 1, shows slap_tools_one.
        val slapTools = when(appPreferences.getSlapToolsFlag()){
            2 -> getString(R.string.slap_tools_two)
            else -> getString(R.string.slap_tools_one)
        }

        // Written only after both strings are resolved, so both labels show values read in the
        // same call.
        lungAreaTypeText.text  = type
        slapTypeText.text  = slapTools
    }

    private fun placeholder() {
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        bindClicks()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not a HomeNavigator fails here with a message naming the context, instead
        // of failing on the first tap.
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
        rootView = inflater.inflate(R.layout.fragment_settings, container, false)
        return rootView
    }


}
