/*
 * Drives the app end to end from its screens. Each test starts from the state AppTestBase resets,
 * may store first-run choices or Room records, builds HomeActivity, and then taps views found by
 * fragment tag and view id. tap() sleeps past the click debounce so that back-to-back taps are not
 * dropped, and idle() flushes main-looper work. Results that finish off the main thread are polled
 * with waitUntil, and exercise timers are advanced with the main looper's idleFor rather than in
 * real time. Assertions read what a user would see, plus the stored preference or record, alarms,
 * notifications and billing state.
 */
package vic.tools.ppebundle

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.andexert.calendarlistview.library.SimpleMonthAdapter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import vic.tools.ppebundle.ads.AdActivity
import vic.tools.ppebundle.billing.BillingState
import vic.tools.ppebundle.contain.bill.BillingClientLifecycle
import vic.tools.ppebundle.contain.mvvm.model.room.RecordsTable
import vic.tools.ppebundle.contain.service.ReminderReceiver
import vic.tools.ppebundle.contain.ui.activity.WelcomeActivity
import vic.tools.ppebundle.contain.ui.activity.home.HomeActivity
import vic.tools.ppebundle.exam.ActDoneFragment
import vic.tools.ppebundle.exam.ActType
import vic.tools.ppebundle.fragment.ActFragment
import vic.tools.ppebundle.fragment.SettingsFragment
import vic.tools.ppebundle.ui.click.ReminderHelper
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/** One test per job of the app, each run from the screens a person uses. */
class JobsTest : AppTestBase() {

    /**
     * The start button must launch HomeActivity and finish the welcome screen, which removes it
     * from the back stack.
     */
    @Test
    fun welcomeStartOpensHomeAndCloses() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        tap(welcome.findViewById<Button>(R.id.welcome_btn_start))
        // nextStartedActivity returns the intent Robolectric recorded for the launch, so the
        // target class is checked without running that activity.
        assertEquals(HomeActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertTrue(welcome.isFinishing)
    }

    /**
     * With no stored choices, home opens only the lung-area setup. Each confirm stores its choice
     * and moves on, from lung area to act function to reminder, and the last step ends on the
     * exercise screen.
     */
    @Test
    fun firstRunSetupStoresChoicesThenReturningUserGoesHome() {
        val home = home()
        val lung = "HOME_SETTINGS_FRG_LUNG_AREA"
        // Exactly one fragment shows that the first-run path replaced the usual exercise tab.
        assertEquals("one lung-area screen", 1, home.supportFragmentManager.fragments.size)
        home.view(lung, R.id.lung_radio_group).let { (it as RadioGroup).check(R.id.lung_radio_type_three) }
        // Picking type three shows only its picture; type one's picture is INVISIBLE rather than
        // GONE, so it keeps its space in the layout.
        assertEquals(View.VISIBLE, home.view(lung, R.id.lung_img_type_three).visibility)
        assertEquals(View.INVISIBLE, home.view(lung, R.id.lung_img_type_one).visibility)
        // -1 is the unset value. Checking a radio button must not write the preference; only the
        // confirm tap does.
        assertEquals(-1, prefs.getLungAreaTypeFlag())
        tap(home.view(lung, R.id.lung_btn_confirm))
        assertEquals(3, prefs.getLungAreaTypeFlag())
        // Confirm also removes the lung-area screen, which is looked up by its tag.
        assertNull(home.frag(lung))

        (home.view("HOME_SETTINGS_FRG_ACT_FUN", R.id.act_fun_radio_group) as RadioGroup).check(R.id.act_fun_radio_type_two)
        // The act-function step follows the same rule: radio type two stays unsaved until the
        // confirm tap stores 2.
        assertEquals(-1, prefs.getActFunTypeFlag())
        tap(home.view("HOME_SETTINGS_FRG_ACT_FUN", R.id.act_fun_btn_confirm))
        assertEquals(2, prefs.getActFunTypeFlag())

        // The reminder step is confirmed unchanged. Closing it leaves the exercise tab as the
        // shown fragment.
        tap(home.view("HOME_SETTINGS_FRG_REMINDER", R.id.reminder_btn_confirm))
        assertTrue(home.frag("HOME_FRG_ACT") is ActFragment)
        assertNull(home.frag("HOME_SETTINGS_FRG_REMINDER"))

        // A second HomeActivity finds the stored flags and opens the exercise tab directly, with
        // no setup screen.
        val again = home()
        assertTrue(again.frag("HOME_FRG_ACT") is ActFragment)
        assertNull(again.frag(lung))
    }

    /**
     * With every choice stored and one record for today, the bottom tabs swap the single main
     * fragment and recolor the status bar.
     */
    @Test
    fun bottomTabsSwitchScreensAndBackWithOneScreenCloses() {
        chosen()
        // record(0, 2) stores today's key at level 2, so the calendar has a recorded day to load.
        record(0, 2)
        val home = home()
        val tabs = home.findViewById<BottomNavigationView>(R.id.home_lay_bottom_navigation)
        tabs.selectedItemId = R.id.menu_bottom_calendar
        // The calendar tab is polled with waitUntil instead of a single idle(), because Rx or
        // coroutine work finishes on the main thread later.
        waitUntil("the calendar") { home.frag("HOME_FRG_CALENDAR") != null }
        // The calendar tab uses a white status bar. The settings tab switches it to the normal_bk
        // color.
        assertEquals(Color.WHITE, home.window.statusBarColor)
        tabs.selectedItemId = R.id.menu_bottom_setting
        idle()
        assertTrue(home.frag("HOME_FRG_SETTINGS") is SettingsFragment)
        // Tabs replace rather than stack: once settings shows, the calendar fragment is gone.
        assertNull(home.frag("HOME_FRG_CALENDAR"))
        assertEquals(ContextCompat.getColor(home, R.color.normal_bk), home.window.statusBarColor)
        tabs.selectedItemId = R.id.menu_bottom_activity
        idle()
        assertTrue(home.frag("HOME_FRG_ACT") is ActFragment)
        // Only one fragment is left after returning to the exercise tab, and with a single screen
        // a back press finishes the activity.
        assertEquals(1, home.supportFragmentManager.fragments.size)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    /**
     * Lung area 3 with slap tool 2: exercise one must show both stored choices, and each of its
     * buttons must open its own sub-screen.
     */
    @Test
    fun lungExerciseShowsStoredChoicesAndOpensItsScreens() {
        chosen(lungArea = 3, slapTool = 2)
        val home = home()
        tap(home.view("HOME_FRG_ACT", ViewIds.act_lay_btn_act_one))
        val one = "HOME_ACT_ONE_FRG"
        fun text(id: Int) = (home.view(one, id) as TextView).text.toString()
        // For lung area 3 the step label reads (2) and the first stage is 05:00. Area 2 in
        // RulesTest reads (3), so the step count follows the stored area.
        assertEquals(home.getString(R.string.act_step) + "(2)", text(R.id.act_one_txt_step))
        assertEquals("05:00", text(R.id.act_one_txt_step_one_time))
        assertEquals(home.getString(R.string.act_one_back_slap_left_down), text(R.id.act_one_txt_step_one))
        assertEquals(home.getString(R.string.act_one_posture_lung_three), text(R.id.act_one_txt_posture_type))
        assertEquals(home.getString(R.string.lung_style_three), text(R.id.act_one_lung_area_type))
        assertEquals(home.getString(R.string.slap_tools_two), text(R.id.act_one_txt_slap_type_show))
        // With two steps, the third-step row is GONE.
        assertEquals(View.GONE, home.view(one, R.id.act_one_lay_three_contain).visibility)

        // Each info button opens a sub-screen whose back button closes it, leaving exercise one on
        // top for the next tap.
        tap(home.view(one, R.id.act_one_lay_btn_attention))
        tap(home.view("HOME_ACT_ONE_ATTENTION_FRG", R.id.act_one_attention_lay_btn_back))
        tap(home.view(one, R.id.act_one_lay_btn_slap_teach))
        // The slap teaching screen opens a video screen on top of itself, and the two are closed
        // in reverse order, video first.
        tap(home.view("HOME_ACT_ONE_SLAP_TEACH_FRG", R.id.act_one_slap_teach_lay_btn_teach_video))
        assertNotNull(home.frag("HOME_ACT_ONE_SLAP_TEACH_VIDEO_FRG"))
        tap(home.view("HOME_ACT_ONE_SLAP_TEACH_VIDEO_FRG", R.id.act_one_slap_teach_video_lay_btn_back))
        tap(home.view("HOME_ACT_ONE_SLAP_TEACH_FRG", R.id.act_one_slap_teach_lay_btn_back))
        // The lung-area and slap-tool buttons reopen the setup screens, and confirming them
        // without a change returns to exercise one.
        tap(home.view(one, R.id.act_one_lay_btn_lung_area))
        assertNotNull(home.frag("HOME_SETTINGS_FRG_LUNG_AREA"))
        tap(home.view("HOME_SETTINGS_FRG_LUNG_AREA", R.id.lung_btn_confirm))
        tap(home.view(one, R.id.act_one_lay_btn_slap_tools))
        tap(home.view("HOME_SETTINGS_FRG_SLAP_TOOLS", R.id.slap_tools_btn_confirm))
        // Start opens the timed stage screen, found by its own tag.
        tap(home.view(one, R.id.act_one_btn_start))
        assertNotNull(home.frag("HOME_ACT_ONE_START_FRG"))
    }

    /**
     * Lung area 4 runs two five-minute stages, left-down then left-up, and the done screen opens
     * when the second one ends.
     */
    @Test
    fun stagedTimerRunsEachStageThenOpensDone() {
        chosen(lungArea = 4)
        val home = home()
        tap(home.view("HOME_FRG_ACT", ViewIds.act_lay_btn_act_one))
        tap(home.view("HOME_ACT_ONE_FRG", R.id.act_one_btn_start))
        val start = "HOME_ACT_ONE_START_FRG"
        fun text(id: Int) = (home.view(start, id) as TextView).text.toString()
        assertEquals(home.getString(R.string.act_one_back_slap_left_down), text(R.id.act_one_start_txt_title))
        assertEquals("05:00", text(R.id.act_one_start_txt_time_countdown))
        assertNotNull((home.view(start, R.id.act_one_start_img_stage) as ImageView).background)
        // After start, the play button's background becomes the pause drawable. createdFromResId
        // reports which resource Robolectric loaded.
        tap(home.view(start, R.id.act_one_start_lay_btn_start))
        assertEquals(R.drawable.ic_pause_24_green,
            shadowOf((home.view(start, R.id.act_one_start_img_btn_start) as ImageView).background).createdFromResId)
        // idleFor moves the looper clock 301 s, one second past the 05:00 stage, so the first
        // stage expires and the second begins without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(301))
        assertEquals(home.getString(R.string.act_one_back_slap_left_up), text(R.id.act_one_start_txt_title))
        // Another 301 s ends the second stage. With no stage left, the done screen replaces the
        // timer.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(301))
        assertTrue(home.frag("HOME_ACT_DONE_FRG") is ActDoneFragment)
    }

    /**
     * Chest expansion is a single 03:00 step. When it ends, the done screen names the chest act.
     */
    @Test
    fun chestExpansionCountsDownThenOpensDoneForChest() {
        chosen()
        val home = home()
        tap(home.view("HOME_FRG_ACT", ViewIds.act_lay_btn_act_two))
        val two = "HOME_ACT_TWO_FRG"
        assertEquals(home.getString(R.string.act_step) + "(1)", (home.view(two, R.id.act_two_txt_step) as TextView).text)
        assertEquals("03:00", (home.view(two, R.id.act_two_txt_act_type_time) as TextView).text)
        tap(home.view(two, R.id.act_two_lay_btn_explain))
        tap(home.view("HOME_ACT_TWO_EXPLAIN_FRG", R.id.act_two_explain_lay_btn_back))
        // The explain screen's back button removes it by tag, so its fragment lookup returns null.
        assertNull(home.frag("HOME_ACT_TWO_EXPLAIN_FRG"))
        tap(home.view(two, R.id.act_two_btn_start))
        val start = "HOME_ACT_TWO_START_FRG"
        assertEquals("03:00", (home.view(start, R.id.act_two_start_txt_time_countdown) as TextView).text)
        tap(home.view(start, R.id.act_two_start_lay_btn_start))
        // 181 s is the 180 s countdown plus one second, enough for the timer to expire.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(181))
        val done = home.frag("HOME_ACT_DONE_FRG")!!
        // The done screen shows home_act_two_txt, which tells the chest act apart from the lung
        // acts.
        assertEquals(home.getString(R.string.home_act_two_txt),
            done.requireView().findViewById<TextView>(R.id.act_done_txt_act_type).text)
    }

    /**
     * Finishing a lung act stores level 1 for today, pops all act screens and swaps in a new
     * interstitial. A chest act finished afterwards raises the level to 2.
     */
    @Test
    fun doneRecordsTheDayPopsTheActScreensAndShowsAnInterstitial() {
        chosen()
        val home = home()
        // The ad and purchase logic depends on the billing query, so the test first waits until
        // BillingState reports purchases as known.
        waitUntil("purchases known") { BillingState.isPurchased }
        // mInterstitialAd is private and is read by reflection. Its first value is kept to compare
        // with the ad that is there after done.
        val adField = AdActivity::class.java.getDeclaredField("mInterstitialAd").apply { isAccessible = true }
        val loadedAd = adField.get(home)
        // showActOne and then showActDone stack the act and done screens directly, skipping the
        // timers.
        home.showActOne()
        home.showActDone(ActType.LUNG_ONE)
        idle()
        tap(home.view("HOME_ACT_DONE_FRG", R.id.act_done_btn_done))
        // The success toast marks the moment the Room write and its callback have finished.
        waitUntil("the result") { ShadowToast.getTextOfLatestToast() == home.getString(R.string.act_done_add_success_txt) }
        // The read goes through offMain because Room refuses the main thread. Today's key is built
        // with ReminderHelper's dateFormat, the same format record() writes.
        assertEquals(1, offMain { dao.getRecordByDate(ReminderHelper(app).dateFormat.format(Date())) }!!.doneLevel)
        assertNull(home.frag("HOME_ACT_ONE_FRG"))
        assertNull(home.frag("HOME_ACT_DONE_FRG"))
        assertNotNull(adField.get(home))
        // The ad field is non-null and not the instance seen before, so showing the interstitial
        // was followed by loading a new one.
        assertNotSame(loadedAd, adField.get(home))
        home.showActTwo()
        home.showActDone(ActType.CHEST_EXP)
        idle()
        tap(home.view("HOME_ACT_DONE_FRG", R.id.act_done_btn_done))
        // Here the chest screens closing marks completion; the level check then shows 1 raised to
        // 2 by the chest act.
        waitUntil("the chest screens to close") { home.frag("HOME_ACT_TWO_FRG") == null }
        assertEquals(2, offMain { dao.getRecordByDate(ReminderHelper(app).dateFormat.format(Date())) }!!.doneLevel)
    }

    /**
     * Two records in the current month, day 1 at level 2 and day 2 at level 5, must color those
     * day cells by level. The banner is expected to show.
     */
    @Test
    fun calendarShowsLocaleWeekDaysAndMarksRecordedDaysByLevel() {
        chosen()
        // yyyy-MM- in Locale.US gives the current year and month with a trailing dash, so
        // appending 01 and 02 gives this month's first two days in yyyy-MM-dd form.
        val month = SimpleDateFormat("yyyy-MM-", Locale.US).format(Date())
        offMain { dao.insertRecord(RecordsTable(month + "01", 2)); dao.insertRecord(RecordsTable(month + "02", 5)) }
        // Purchases are marked as known before the activity starts, and the banner assertion at
        // the end depends on that state.
        BillingState.setPurchased(true)
        val home = home()
        home.showCalendar()
        waitUntil("the calendar") { home.frag("HOME_FRG_CALENDAR") != null }
        val calendar = home.frag("HOME_FRG_CALENDAR")!!.requireView()
        // The fixed day passed to GregorianCalendar, with its zero-based month, is a Sunday. Its
        // EE format in the default locale is the label the Sunday header must show.
        assertEquals(SimpleDateFormat("EE", Locale.getDefault()).format(GregorianCalendar(2023, 0, 1).time),
            calendar.findViewById<TextView>(R.id.home_calendar_week_txt_sun).text)
        // An explicit measure and layout at 720x1280 makes the calendar's list create its day
        // cells. Without it, walk would find no children.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        calendar.layout(0, 0, 720, 1280)
        val marks = mutableMapOf<String, Int>()
        // walk visits the views depth first and records the background color of each TextView that
        // has a ColorDrawable. putIfAbsent keeps the first cell found for a given day text.
        fun walk(v: View) {
            if (v is TextView && v.background is ColorDrawable) marks.putIfAbsent(v.text.toString(), (v.background as ColorDrawable).color)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(calendar.findViewById(R.id.calendar_calendarview))
        // Expected colors come from the adapter's own colorForLevel, so the test checks the
        // mapping from level to cell and not the color values.
        assertEquals(SimpleMonthAdapter.colorForLevel(2), marks["1"])
        assertEquals(SimpleMonthAdapter.colorForLevel(5), marks["2"])
        assertEquals(View.VISIBLE, calendar.findViewById<View>(R.id.calendar_adView).visibility)
    }

    /**
     * Two records, yesterday at level 6 and today at level 3, must list with today first, and
     * level 3 must show as one full, one half and one empty star.
     */
    @Test
    fun recordsListShowsNewestFirstWithStars() {
        chosen()
        record(1, 6)
        record(0, 3)
        val home = home()
        home.showSettings()
        idle()
        // The records row in settings opens the list. An adapter count of 2 means the Room load
        // has reached the screen.
        tap(home.view("HOME_FRG_SETTINGS", ViewIds.settings_lay_btn_record))
        val list = home.view("HOME_SETTINGS_FRG_RECORDS", R.id.records_recycle_view) as RecyclerView
        waitUntil("the records") { list.adapter?.itemCount == 2 }
        // The list is measured and laid out by hand so that getChildAt(0) exists for the checks
        // below.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        val first = list.getChildAt(0)
        // getDateInstance(3) is DateFormat.SHORT, so the row shows today in the locale's short
        // form, not the stored key.
        assertEquals(DateFormat.getDateInstance(3, Locale.getDefault()).format(Date()),
            first.findViewById<TextView>(R.id.cus_records_item_txt_date).text)
        fun star(id: Int) = shadowOf(first.findViewById<ImageView>(id).background).createdFromResId
        // Level 3 counts in half stars: two halves fill star one, the third half is star two's
        // half, and star three stays empty.
        assertEquals(R.drawable.ic_star_24_black, star(R.id.cus_records_item_img_star_one))
        assertEquals(R.drawable.ic_star_half_24_black, star(R.id.cus_records_item_img_star_two))
        assertEquals(R.drawable.ic_star_empty_24_black, star(R.id.cus_records_item_img_star_three))
        tap(home.view("HOME_SETTINGS_FRG_RECORDS", R.id.records_lay_btn_back))
        // The records back button removes the list screen by its tag.
        assertNull(home.frag("HOME_SETTINGS_FRG_RECORDS"))
    }

    /**
     * With product details loaded, every settings row opens its screen, and a lung-area change
     * updates the settings label and the exercise one screen left open below it.
     */
    @Test
    fun settingsRowsOpenTheirScreensAndLabelsFollowChanges() {
        chosen(lungArea = 2, slapTool = 2)
        val home = home()
        // The test waits for skuDetails because RulesTest shows that upgrade with empty details
        // shows a toast and opens no screen.
        waitUntil("product details") { BillingState.skuDetails.isNotEmpty() }
        home.showSettings()
        idle()
        // Exercise one is opened on top of settings so that the later lung-area change can be
        // checked on both screens.
        home.showActOne()
        idle()
        val settings = "HOME_FRG_SETTINGS"
        fun label(id: Int) = (home.view(settings, id) as TextView).text.toString()
        assertEquals("1.0.5", label(ViewIds.settings_txt_version))
        assertEquals(home.getString(R.string.lung_style_two), label(ViewIds.settings_txt_lung_area_type))
        assertEquals(home.getString(R.string.slap_tools_two), label(ViewIds.settings_txt_slap_type_show))
        // Each row id is paired with the tag of the screen it opens. Each tap stacks a new screen,
        // while the settings views stay reachable by tag.
        val rows = mapOf(ViewIds.settings_lay_btn_app_upgrade to "HOME_SETTINGS_FRG_APP_UPGRADE",
            ViewIds.settings_lay_btn_record to "HOME_SETTINGS_FRG_RECORDS",
            ViewIds.settings_lay_btn_about to "HOME_SETTINGS_FRG_ABOUT",
            ViewIds.settings_lay_btn_act_fun to "HOME_SETTINGS_FRG_ACT_FUN",
            ViewIds.settings_lay_btn_reminder to "HOME_SETTINGS_FRG_REMINDER",
            ViewIds.settings_lay_btn_slap_tools to "HOME_SETTINGS_FRG_SLAP_TOOLS",
            ViewIds.settings_lay_btn_lung_area to "HOME_SETTINGS_FRG_LUNG_AREA")
        // mapOf keeps insertion order, so the lung-area row is tapped last and its screen is the
        // one the lines after the loop use.
        for ((row, screen) in rows) {
            tap(home.view(settings, row))
            assertNotNull(screen, home.frag(screen))
        }
        (home.view("HOME_SETTINGS_FRG_LUNG_AREA", R.id.lung_radio_group) as RadioGroup).check(R.id.lung_radio_type_four)
        // Confirming area four must refresh both labels without reopening either screen.
        tap(home.view("HOME_SETTINGS_FRG_LUNG_AREA", R.id.lung_btn_confirm))
        assertEquals(home.getString(R.string.lung_style_four), label(ViewIds.settings_txt_lung_area_type))
        assertEquals(home.getString(R.string.lung_style_four),
            (home.view("HOME_ACT_ONE_FRG", R.id.act_one_lung_area_type) as TextView).text.toString())
    }

    /**
     * Checking slap tool two leaves the stored value at 1 until confirm writes 2 and closes the
     * screen.
     */
    @Test
    fun slapToolChoiceIsStoredOnlyOnConfirm() {
        chosen()
        val home = home()
        home.showSlapTools(true)
        idle()
        val screen = "HOME_SETTINGS_FRG_SLAP_TOOLS"
        (home.view(screen, R.id.slap_tools_radio_group) as RadioGroup).check(R.id.slap_tools_radio_type_two)
        assertEquals(1, prefs.getSlapToolsFlag())
        tap(home.view(screen, R.id.slap_tools_btn_confirm))
        assertEquals(2, prefs.getSlapToolsFlag())
        assertNull(home.frag(screen))
    }

    /**
     * Turning the reminder switch on writes the flag at once. Confirm then schedules six alarms
     * when the flag is on and leaves none when it is off.
     */
    @Test
    fun reminderSwitchFlipsTheFlagAndConfirmSchedulesSixAlarms() {
        chosen()
        val home = home()
        home.showReminderSettings(true)
        idle()
        val screen = "HOME_SETTINGS_FRG_REMINDER"
        val switch = home.view(screen, R.id.reminder_switch_btn_reminder) as SwitchCompat
        // The switch writes its flag immediately, unlike the radio groups, which wait for confirm.
        tap(switch)
        assertTrue(prefs.getReminderOpenFlag())
        assertTrue(switch.isChecked)
        tap(home.view(screen, R.id.reminder_btn_confirm))
        // Six alarms match the six reminder times that RulesTest checks.
        assertEquals(6, shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
        assertNull(home.frag(screen))
        // The screen is reopened so the same switch can be turned back off.
        home.showReminderSettings(true)
        idle()
        tap(home.view(screen, R.id.reminder_switch_btn_reminder))
        assertFalse(prefs.getReminderOpenFlag())
        tap(home.view(screen, R.id.reminder_btn_confirm))
        // Confirming with reminders off leaves no scheduled alarms, so the six set earlier are
        // cancelled and not just left alone.
        assertTrue(shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.isEmpty())
    }

    /**
     * Alarm type 3 posts one notification with the 12:45 exercise-one text, and tapping it opens
     * the welcome screen. A boot broadcast schedules all six alarms again.
     */
    @Test
    fun reminderAlarmPostsNotificationThatOpensWelcome() {
        ReminderReceiver().onReceive(app, Intent(app, ReminderReceiver::class.java).putExtra("ALARM_TYPE", 3))
        // single() also fails when more than one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("12:45 " + app.getString(R.string.home_act_one_txt), notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(WelcomeActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className)
        // An ACTION_BOOT_COMPLETED intent without ALARM_TYPE takes the rescheduling path.
        ReminderReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(6, shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
    }

    /**
     * The upgrade screen shows remove_ad's title and price. A purchase flow that comes back
     * cancelled leaves the user unsubscribed, and confirm closes the screen.
     */
    @Test
    fun upgradeShowsPriceAndRemoveAdsEndsUnpaid() {
        chosen()
        val home = home()
        waitUntil("product details") { BillingState.skuDetails.isNotEmpty() }
        home.showAppUpgrade()
        idle()
        val screen = "HOME_SETTINGS_FRG_APP_UPGRADE"
        val details = BillingState.skuDetails["remove_ad"]!!
        assertEquals("${details.title} ${details.price}", (home.view(screen, ViewIds.upgrade_txt_ad_remove_price) as TextView).text)
        val lifecycle = BillingClientLifecycle.getInstance(app)
        val answers = mutableListOf<Int>()
        // The listener records each response code and then forwards the result to the lifecycle,
        // so the test sees exactly what the purchase flow returned.
        val client = BillingClient.newBuilder(app).setListener { result, purchases ->
            answers += result.responseCode; lifecycle.onPurchasesUpdated(result, purchases) }.build()
        // The new client is connected before it is installed, and both connection callbacks do
        // nothing.
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
            override fun onBillingServiceDisconnected() {} })
        // The lifecycle's private billingClient is replaced by reflection, so the remove-ads
        // button drives the recording client.
        BillingClientLifecycle::class.java.getDeclaredField("billingClient").apply { isAccessible = true }.set(lifecycle, client)
        tap(home.view(screen, ViewIds.upgrade_btn_ad_remove))
        // A single USER_CANCELED entry means the listener ran once, and the cancel did not set a
        // subscription.
        assertEquals(listOf(BillingClient.BillingResponseCode.USER_CANCELED), answers)
        assertFalse(BillingState.isSubscribed)
        tap(home.view(screen, ViewIds.upgrade_btn_confirm))
        assertNull(home.frag(screen))
    }

    /**
     * After start-up, purchases and remove_ad details are known and the user is unsubscribed. An
     * OK update with an empty purchase list then shows the banner again.
     */
    @Test
    fun billingStateIsSetOnCreateAndBannerReloads() {
        chosen()
        val home = home()
        waitUntil("purchases known") { BillingState.isPurchased && BillingState.skuDetails.containsKey("remove_ad") }
        assertFalse(BillingState.isSubscribed)
        // Clearing the purchased flag hides the act banner on the next showActHome.
        BillingState.setPurchased(false)
        home.showActHome()
        idle()
        assertEquals(View.GONE, home.view("HOME_FRG_ACT", ViewIds.act_adView).visibility)
        // Response code 0 is BillingResponseCode.OK.
        BillingClientLifecycle.getInstance(app).onPurchasesUpdated(BillingResult(0, ""), mutableListOf())
        idle()
        assertEquals(View.VISIBLE, home.view("HOME_FRG_ACT", ViewIds.act_adView).visibility)
    }

    /**
     * The about screen opens from its settings row and is removed by its confirm button.
     */
    @Test
    fun aboutOpensAndConfirmCloses() {
        chosen()
        val home = home()
        home.showSettings()
        idle()
        tap(home.view("HOME_FRG_SETTINGS", ViewIds.settings_lay_btn_about))
        tap(home.view("HOME_SETTINGS_FRG_ABOUT", R.id.about_btn_confirm))
        assertNull(home.frag("HOME_SETTINGS_FRG_ABOUT"))
    }
}
