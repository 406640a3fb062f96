/*
 * Runs the app's main screen as one activity that swaps fragments in response to bottom-navigation
 * taps and to calls from its fragments through HomeNavigator. Every screen change goes through
 * showFragment, which builds a fragment from a tag and adds it to one of two containers on a
 * single shared back stack. The three root screens (activities, calendar, settings) clear that
 * back stack first and use the inner container; every other route stacks its screen in the outside
 * container. The calendar reaches the screen only through CalendarViewModel's LiveData, and
 * purchase state reaches the activities screen through the billing lifecycle's LiveData.
 */
package vic.tools.ppebundle.contain.ui.activity.home

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ads.AdActivity
import vic.tools.ppebundle.billing.BillingState
import vic.tools.ppebundle.contain.bill.BillingClientLifecycle
import vic.tools.ppebundle.contain.ui.fragment.home.calendar.CalendarFragment
import vic.tools.ppebundle.contain.ui.fragment.home.calendar.CalendarPageItem
import vic.tools.ppebundle.contain.ui.fragment.settings.records.RecordsFragment
import vic.tools.ppebundle.exam.ActDoneFragment
import vic.tools.ppebundle.exam.ActType
import vic.tools.ppebundle.fragment.ActFragment
import vic.tools.ppebundle.fragment.SettingsFragment
import vic.tools.ppebundle.fragment.act.ActOneStartFragment
import vic.tools.ppebundle.fragment.act.AttentionFragment
import vic.tools.ppebundle.fragment.act.LungOneFragment
import vic.tools.ppebundle.fragment.act.SlapTeachFragment
import vic.tools.ppebundle.fragment.act.SlapTeachVideoFragment
import vic.tools.ppebundle.acttwo.ActTwoFragment
import vic.tools.ppebundle.acttwo.ExplainFragment
import vic.tools.ppebundle.acttwo.StartFragment
import vic.tools.ppebundle.settings.fragment.ActFunFragment
import vic.tools.ppebundle.settings.fragment.AboutFragment
import vic.tools.ppebundle.settings.fragment.AppUpgradeFragment
import vic.tools.ppebundle.settings.fragment.LungAreaFragment
import vic.tools.ppebundle.settings.fragment.ReminderFragment
import vic.tools.ppebundle.settings.fragment.SlapToolsFragment
import vic.tools.ppebundle.viewmodel.calendar.CalendarViewModel

class HomeActivity : AdActivity(), HomeNavigator {

    //region Views
    private val navigationView by lazy { findViewById<BottomNavigationView>(R.id.home_lay_bottom_navigation) }
    //endregion

    //region Data
    private val calendarViewModel: CalendarViewModel by lazy {
        // Created on first access, so observeViewModels is where the view model is first built.
        getViewModel(clazz = CalendarViewModel::class)
    }
    /**
     * Stays null until onCreate; every later use goes through ?. so purchase observation, SKU
     * queries and billing flows are skipped while it is null.
     */
    private var billingLifecycle: BillingClientLifecycle? = null
    //endregion

    //region Listeners
    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.menu_bottom_activity -> {
                showActHome()
                setStatusBarTheme(isLight = false)
                true
            }
            R.id.menu_bottom_calendar -> {
                // This only requests the pages; the calendar fragment is added later by the
                // observer in observeViewModels when the pages arrive.
                showCalendar()
                setStatusBarTheme(isLight = true)
                true
            }
            R.id.menu_bottom_setting -> {
                showSettings()
                setStatusBarTheme(isLight = false)
                true
            }
            else -> false
        }
    }
    //endregion

    //region Life-cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // This must run before initScreen, because observeViewModels reads billingLifecycle and
        // would never attach the purchase observer if the field were still null.
        billingLifecycle = BillingClientLifecycle.getInstance(application)
        billingLifecycle?.let { lifecycle.addObserver(it) } // sets a lifecycle observer
        initScreen()
        // The listener is attached after the first screen is shown, so the opening screen comes
        // from initScreen and not from a navigation callback.
        setupNavigation()
    }

    override fun onDestroy() {
        super.onDestroy()
        BillingState.reset()
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager
        // Root screens are themselves put on the back stack, so when only one fragment is
        // attached, popping would leave an empty container; the activity is closed instead.
        if (fm.fragments.size == 1)
            finish()
        else
            super.onBackPressed()
    }
    //endregion

    // region Init
    private fun initScreen() {
        observeViewModels()
        setStatusBarTheme(false)
        // Each -1 flag sends the user to its setup screen in order. For example, lung flag -1
        // opens the lung area screen; lung flag 2 with act flag -1 opens the act-fun screen; only
        // when both are set does the activities home appear.
        if (appPreferences.getLungAreaTypeFlag() == -1)
            showLungArea(fromSettings = false)
        else {
            if (appPreferences.getActFunTypeFlag() == -1)
                showActFun(fromSettings = false)
            else
                showActHome()
        }
    }

    private fun observeViewModels() {
        calendarViewModel.getPageLiveData().observe(this, Observer { pageList ->
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            showFragment(HOME_FRG_CALENDAR, pageList, animate = false)
        })
        billingLifecycle?.getPurchased()?.observe(this, Observer { hasPurchased ->
            if (hasPurchased)
                // The cast holds because showFragment only ever creates an ActFragment under
                // HOME_FRG_ACT; if that screen is not attached, nothing happens.
                supportFragmentManager.findFragmentByTag(HOME_FRG_ACT)?.let { frg ->
                    (frg as ActFragment).loadAdView()
                }
        })
    }

    private fun setupNavigation() {
        navigationView?.setOnNavigationItemSelectedListener(navigationListener)
    }
    //endregion

    //region Fragments
    private fun showFragment(
        tag: String,
        arg: Any? = null,
        animate: Boolean = false,
        outside: Boolean = false
    ) {
        // The tag picks both the fragment class and the type that arg must have: CalendarPageItem
        // for the calendar, ActType for the start and done screens, and Boolean for the rest. An
        // unknown tag yields null, and then no transaction is made.
        val frg = when (tag) {
            HOME_FRG_CALENDAR -> CalendarFragment.newInstance(arg as CalendarPageItem)
            HOME_FRG_ACT -> ActFragment.newInstance(arg as Boolean)
            HOME_FRG_SETTINGS -> SettingsFragment.newInstance(arg as Boolean)
            HOME_ACT_ONE_FRG -> LungOneFragment.newInstance(arg as Boolean)
            HOME_ACT_ONE_START_FRG -> ActOneStartFragment.newInstance(arg as ActType)
            HOME_ACT_DONE_FRG -> ActDoneFragment.newInstance(arg as ActType)
            HOME_ACT_ONE_ATTENTION_FRG -> AttentionFragment.newInstance(arg as Boolean)
            HOME_ACT_ONE_SLAP_TEACH_VIDEO_FRG -> SlapTeachVideoFragment.newInstance(arg as Boolean)
            HOME_ACT_ONE_SLAP_TEACH_FRG -> SlapTeachFragment.newInstance(arg as Boolean)
            HOME_ACT_TWO_FRG -> ActTwoFragment.newInstance(arg as Boolean)
            HOME_ACT_TWO_EXPLAIN_FRG -> ExplainFragment.newInstance(arg as Boolean)
            HOME_SETTINGS_FRG_APP_UPGRADE -> AppUpgradeFragment.newInstance(arg as Boolean)
            HOME_SETTINGS_FRG_ABOUT -> AboutFragment.newInstance(arg as Boolean)
            HOME_SETTINGS_FRG_LUNG_AREA -> LungAreaFragment.newInstance(arg as Boolean)
            HOME_SETTINGS_FRG_REMINDER -> ReminderFragment.newInstance(arg as Boolean)
            HOME_SETTINGS_FRG_RECORDS -> RecordsFragment.newInstance(arg as Boolean)
            HOME_SETTINGS_FRG_SLAP_TOOLS -> SlapToolsFragment.newInstance(arg as Boolean)
            HOME_SETTINGS_FRG_ACT_FUN -> ActFunFragment.newInstance(arg as Boolean)
            HOME_ACT_TWO_START_FRG -> StartFragment.newInstance(arg as Boolean)
            else -> null
        }
        // Both containers share one back stack, so a back press pops whichever screen was added
        // last, whatever its container.
        val contId = if (outside) R.id.home_fragment_page_container_outside else R.id.home_fragment_page_container
        frg?.let {
            val animIn: Int
            val animOut: Int
            // With animate, the new screen slides up on entry and slides down when popped;
            // otherwise all four transitions do nothing.
            if (animate) {
                animIn = R.animator.fragment_anim_slide_up
                animOut = R.animator.fragment_anim_slide_down
            } else {
                animIn = R.animator.fragment_anim_slide_do_nothing
                animOut = R.animator.fragment_anim_slide_do_nothing
            }
            supportFragmentManager.beginTransaction().run {
                // Argument order is enter, exit, popEnter, popExit, so only the added fragment
                // moves, and the one beneath it stays still both ways.
                setCustomAnimations(
                    animIn,
                    R.animator.fragment_anim_slide_do_nothing,
                    R.animator.fragment_anim_slide_do_nothing,
                    animOut
                )
                // add rather than replace keeps earlier fragments attached underneath, and this is
                // why onBackPressed can count them.
                add(contId, it, tag)
                // The back stack entry is named by the same tag used to find the fragment.
                addToBackStack(tag)
                // commit is asynchronous, so a findFragmentByTag call made straight after this may
                // not yet see the new fragment.
                commit()
            }
        }
    }
    //endregion

    //region Routes
    override fun showActFun(fromSettings: Boolean) {
        // fromSettings is passed through as the fragment's argument; initScreen passes false on
        // first setup.
        showFragment(HOME_SETTINGS_FRG_ACT_FUN, arg = fromSettings, animate = true, outside = true)
    }

    override fun showLungArea(fromSettings: Boolean) {
        showFragment(HOME_SETTINGS_FRG_LUNG_AREA, arg = fromSettings, animate = true, outside = true)
    }

    override fun showReminderSettings(fromSettings: Boolean) {
        showFragment(HOME_SETTINGS_FRG_REMINDER, arg = fromSettings, animate = true, outside = true)
    }

    override fun showSlapTools(fromSettings: Boolean) {
        showFragment(HOME_SETTINGS_FRG_SLAP_TOOLS, arg = fromSettings, animate = true, outside = true)
    }

    override fun showActOne() {
        // The remaining activity routes always pass true as the Boolean argument.
        showFragment(HOME_ACT_ONE_FRG, arg = true, animate = true, outside = true)
    }

    override fun showActOneStart(actType: ActType) {
        showFragment(HOME_ACT_ONE_START_FRG, actType, animate = true, outside = true)
    }

    override fun showActTwo() {
        showFragment(HOME_ACT_TWO_FRG, arg = true, animate = true, outside = true)
    }

    override fun showActTwoStart() {
        showFragment(HOME_ACT_TWO_START_FRG, arg = true, animate = true, outside = true)
    }

    override fun showActTwoExplain() {
        showFragment(HOME_ACT_TWO_EXPLAIN_FRG, arg = true, animate = true, outside = true)
    }

    override fun showActDone(actType: ActType) {
        showFragment(HOME_ACT_DONE_FRG, arg = actType, animate = true, outside = true)
    }

    override fun showSlapTeach() {
        showFragment(HOME_ACT_ONE_SLAP_TEACH_FRG, arg = true, animate = true, outside = true)
    }

    override fun showSlapTeachVideo() {
        showFragment(HOME_ACT_ONE_SLAP_TEACH_VIDEO_FRG, arg = true, animate = true, outside = true)
    }

    override fun showActOneAttention() {
        showFragment(HOME_ACT_ONE_ATTENTION_FRG, arg = true, animate = true, outside = true)
    }

    override fun showAppUpgrade() {
        // The upgrade screen opens only once product details are cached in BillingState. Otherwise
        // a hint is shown and a fresh query starts off the main thread, so a later tap can
        // succeed.
        if (BillingState.skuDetails.isNotEmpty())
            showFragment(HOME_SETTINGS_FRG_APP_UPGRADE, arg = true, animate = true, outside = true)
        else {
            showToast(getString(R.string.network_error_hint), true)
            GlobalScope.launch(Dispatchers.IO) {
                billingLifecycle?.querySkuDetails()
            }
        }
    }

    override fun showAbout() {
        showFragment(HOME_SETTINGS_FRG_ABOUT, arg = true, animate = true, outside = true)
    }

    override fun showRecords() {
        showFragment(HOME_SETTINGS_FRG_RECORDS, arg = true, animate = true, outside = true)
    }

    override fun openHomeFragment() {
        // This only calls showInterstitialAd; it changes no fragment itself.
        showInterstitialAd(this)
    }

    fun showCalendar() {
        calendarViewModel.loadCalendarPages()
    }

    override fun showActHome() {
        // Popping inclusively with a null name removes every entry, outside-container screens
        // included, before the root is added.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        showFragment(HOME_FRG_ACT, arg = true)
    }

    fun showSettings() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        showFragment(HOME_FRG_SETTINGS, arg = true)
    }

    override fun refreshFragments() {
        // Either fragment may be absent; only those currently attached are updated.
        val frgSettings = supportFragmentManager.findFragmentByTag(HOME_FRG_SETTINGS)
        val frgActOne = supportFragmentManager.findFragmentByTag(HOME_ACT_ONE_FRG)
        frgSettings?.let { frg -> (frg as SettingsFragment).updateLabels() }
        frgActOne?.let { frg -> (frg as LungOneFragment).updateLungInfo() }
    }

    override fun launchBillingFlow(skuDetails: SkuDetails?) {
        // A null SKU or a missing billing lifecycle means no purchase flow is started.
        skuDetails?.let {
            billingLifecycle?.let { lifecycle ->
                val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(it)
                    .build()
                // This activity is passed in because the Play Billing flow is launched from an
                // Activity.
                lifecycle.launchBillingFlow(this, flowParams)
            }
        }
    }
    //endregion

    companion object {
        /**
         * Each value is both the fragment tag and the back stack name, and it is what
         * showFragment's when matches on, so each value must stay unique.
         */
        private const val HOME_SETTINGS_FRG_REMINDER = "HOME_SETTINGS_FRG_REMINDER"
        private const val HOME_ACT_ONE_ATTENTION_FRG = "HOME_ACT_ONE_ATTENTION_FRG"
        private const val HOME_ACT_ONE_SLAP_TEACH_VIDEO_FRG = "HOME_ACT_ONE_SLAP_TEACH_VIDEO_FRG"
        private const val HOME_SETTINGS_FRG_ACT_FUN = "HOME_SETTINGS_FRG_ACT_FUN"
        private const val HOME_ACT_ONE_SLAP_TEACH_FRG = "HOME_ACT_ONE_SLAP_TEACH_FRG"
        private const val HOME_FRG_SETTINGS = "HOME_FRG_SETTINGS"
        private const val HOME_SETTINGS_FRG_APP_UPGRADE = "HOME_SETTINGS_FRG_APP_UPGRADE"
        private const val HOME_ACT_ONE_FRG = "HOME_ACT_ONE_FRG"
        private const val HOME_FRG_ACT = "HOME_FRG_ACT"
        private const val HOME_ACT_TWO_FRG = "HOME_ACT_TWO_FRG"
        private const val HOME_SETTINGS_FRG_ABOUT = "HOME_SETTINGS_FRG_ABOUT"
        private const val HOME_ACT_TWO_START_FRG = "HOME_ACT_TWO_START_FRG"
        private const val HOME_ACT_DONE_FRG = "HOME_ACT_DONE_FRG"
        private const val HOME_SETTINGS_FRG_RECORDS = "HOME_SETTINGS_FRG_RECORDS"
        private const val HOME_SETTINGS_FRG_SLAP_TOOLS = "HOME_SETTINGS_FRG_SLAP_TOOLS"
        private const val HOME_SETTINGS_FRG_LUNG_AREA = "HOME_SETTINGS_FRG_LUNG_AREA"
        private const val HOME_ACT_TWO_EXPLAIN_FRG = "HOME_ACT_TWO_EXPLAIN_FRG"
        private const val HOME_FRG_CALENDAR = "HOME_FRG_CALENDAR"
        private const val HOME_ACT_ONE_START_FRG = "HOME_ACT_ONE_START_FRG"
    }
}
