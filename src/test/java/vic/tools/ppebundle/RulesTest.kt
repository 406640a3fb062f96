/*
 * Checks the rules under the jobs one at a time, mostly by calling view models, the adapter, the
 * receiver and the billing lifecycle directly instead of tapping through screens. View models come
 * from Koin's GlobalContext, so they share the singletons the app started. Room is read and
 * written through offMain, and results that arrive later are polled with waitUntil. Screen-level
 * cases still build HomeActivity and use tap(), idle() and the looper's idleFor for timers,
 * relying on AppTestBase's reset between tests.
 */
package vic.tools.ppebundle

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import vic.tools.ppebundle.billing.BillingState
import vic.tools.ppebundle.contain.bill.BillingClientLifecycle
import vic.tools.ppebundle.contain.mvvm.model.room.RecordsTable
import vic.tools.ppebundle.contain.mvvm.viewmodel.actDone.ActDoneViewModel
import vic.tools.ppebundle.contain.service.ReminderReceiver
import vic.tools.ppebundle.contain.ui.fragment.settings.records.RecordsListAdapter
import vic.tools.ppebundle.contain.ui.fragment.settings.records.RecordsListDataItem
import vic.tools.ppebundle.exam.ActType
import vic.tools.ppebundle.preferences.PreferenceDelegate
import vic.tools.ppebundle.ui.click.DebouncedClickListener
import vic.tools.ppebundle.ui.click.ReminderHelper
import vic.tools.ppebundle.viewmodel.calendar.CalendarViewModel
import vic.tools.ppebundle.viewmodel.records.RecordsViewModel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest : AppTestBase() {

    /**
     * completeAct posts status 0 for an accepted act and 1 for a refused one. Each accepted act
     * raises today's level by one, up to 6. Lung acts are taken only on even levels, an absent row
     * counting as a lung start, and chest only on odd levels.
     */
    @Test
    fun completeActFollowsTheDayLevelRules() {
        val viewModel: ActDoneViewModel = GlobalContext.get().get()
        val results = mutableListOf<Int?>()
        // observeForever needs no lifecycle owner, so every posted result is appended to results.
        viewModel.resultObs.observeForever { results += it.status }
        fun complete(type: ActType): Int? {
            val before = results.size
            viewModel.completeAct(type)
            // Waiting for the list to grow ties each call to its own result, not to one left over
            // from the call before.
            waitUntil("a result") { results.size > before }
            return results.last()
        }
        val today = ReminderHelper(app).dateFormat.format(Date())
        fun level() = offMain { dao.getRecordByDate(today) }?.doneLevel

        // With no record for today, chest is refused and no row is written.
        assertEquals("a day cannot start with chest", 1, complete(ActType.CHEST_EXP))
        assertNull(level())
        // LUNG_TWO on an empty day is accepted and creates the row at level 1.
        assertEquals(0, complete(ActType.LUNG_TWO))
        assertEquals(1, level())
        assertEquals("odd level takes chest only", 1, complete(ActType.LUNG_ONE))
        assertEquals(0, complete(ActType.CHEST_EXP))
        assertEquals("even level takes a lung act only", 1, complete(ActType.CHEST_EXP))
        // Alternating lung and chest four more times takes level 2 to 6: lung makes it 3, chest 4,
        // lung 5, chest 6.
        for (type in listOf(ActType.LUNG_THREE, ActType.CHEST_EXP, ActType.LUNG_FOUR, ActType.CHEST_EXP))
            assertEquals(0, complete(type))
        assertEquals(6, level())
        // At 6 both kinds are refused and the level stays 6.
        assertEquals("level 6 refuses", 1, complete(ActType.LUNG_ONE))
        assertEquals(1, complete(ActType.CHEST_EXP))
        assertEquals(6, level())
    }

    /**
     * Levels 0 to 7 map to three stars in half steps, filled left to right (E empty, H half, F
     * full). For example, level 3 gives FHE, and level 7, past the scale, gives EEE.
     */
    @Test
    fun recordStarsFollowTheLevelInHalfSteps() {
        val expected = listOf("EEE", "HEE", "FEE", "FHE", "FFE", "FFH", "FFF", "EEE")
        // Each item's level equals its position, so binding position n shows level n.
        val items = ArrayList(expected.indices.map { RecordsListDataItem("day $it", it) })
        val adapter = RecordsListAdapter(app, items)
        val parent = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        val star = mapOf(R.drawable.ic_star_empty_24_black to 'E', R.drawable.ic_star_half_24_black to 'H',
            R.drawable.ic_star_24_black to 'F')
        expected.forEachIndexed { level, stars ->
            val holder = adapter.onCreateViewHolder(parent, level)
            // The holder is created and bound directly against a detached RecyclerView, with the
            // position also passed as the view type.
            adapter.onBindViewHolder(holder, level)
            val shown = listOf(holder.starOne, holder.starTwo, holder.starThree)
                .map { star[shadowOf(it.background).createdFromResId] }.joinToString("")
            assertEquals("level $level", stars, shown)
        }
    }

    /**
     * PreferenceDelegate returns its default until written and stores Long, String and Float
     * values. A Double property throws IllegalArgumentException on both read and write.
     */
    @Test
    fun preferenceDelegateStoresEachTypeAndRefusesOthers() {
        var long: Long by PreferenceDelegate("L", 7L, app)
        var text: String by PreferenceDelegate("S", "none", app)
        var ratio: Float by PreferenceDelegate("F", 0.5f, app)
        var other: Double by PreferenceDelegate("D", 1.0, app)
        assertEquals(7L, long)
        assertEquals("none", text)
        assertEquals(0.5f, ratio)
        long = 9L; text = "set"; ratio = 2f
        assertEquals(9L, long)
        assertEquals("set", text)
        assertEquals(2f, ratio)
        // The app's own preference defaults are -1 for lung area, 1 for slap tool and false for
        // reminders.
        assertEquals(-1, prefs.getLungAreaTypeFlag())
        assertEquals(1, prefs.getSlapToolsFlag())
        assertFalse(prefs.getReminderOpenFlag())
        // runCatching captures the exception, so the read path and the write path are each
        // checked.
        assertTrue(runCatching { other }.exceptionOrNull() is IllegalArgumentException)
        assertTrue(runCatching { other = 2.0 }.exceptionOrNull() is IllegalArgumentException)
    }

    /**
     * After an accepted click, further clicks within 500 ms are dropped.
     */
    @Test
    fun debouncedClicksPassOncePerInterval() {
        var clicks = 0
        val listener = object : DebouncedClickListener() {
            override fun onSafeClick(view: View) { clicks++ }
        }
        val view = View(app)
        listener.onClick(view)
        listener.onClick(view)
        assertEquals(1, clicks)
        Thread.sleep(510)
        listener.onClick(view)
        // onClick(null) right after an accepted click must not throw, and it is dropped like any
        // other click inside the interval.
        listener.onClick(null)
        assertEquals(2, clicks)
        Thread.sleep(300)
        // About 300 ms after the last accepted click is still inside the 500 ms window.
        listener.onClick(view)
        assertEquals("still inside the 500 ms interval", 2, clicks)
    }

    /**
     * Types 1 to 6 alternate the two exercises at three times of day, each act-two note 15 minutes
     * after act one. Type 7 posts the reminder note title.
     */
    @Test
    fun reminderAlarmTextsFollowTheirType() {
        val one = app.getString(R.string.home_act_one_txt)
        val two = app.getString(R.string.home_act_two_txt)
        val texts = mapOf(1 to "08:45 $one", 2 to "09:00 $two", 3 to "12:45 $one", 4 to "13:00 $two",
            5 to "16:45 $one", 6 to "17:00 $two", 7 to app.getString(R.string.reminder_note_title))
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        for ((type, text) in texts) {
            // Each intent carries only ALARM_TYPE and no action, so it takes the notification
            // path, not the boot path.
            ReminderReceiver().onReceive(app, Intent().putExtra("ALARM_TYPE", type))
            assertEquals(text, manager.allNotifications.last().extras.getString(Notification.EXTRA_TEXT))
        }
    }

    /**
     * A boot broadcast schedules six alarms at the reminder times and posts no notification.
     * scheduleReminders(app, false) then cancels them all.
     */
    @Test
    fun remindersAreScheduledAtTheirTimesAgainAfterBootAndCancelledWhenOff() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        ReminderReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // Trigger times are read in the default time zone and only hour and minute are compared,
        // so the day each alarm falls on does not matter. Sorting removes the scheduling order.
        val times = alarms.scheduledAlarms.map {
            Calendar.getInstance().apply { timeInMillis = it.triggerAtTime }.let { c ->
                "%02d:%02d".format(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)) }
        }.sorted()
        assertEquals(listOf("08:45", "09:00", "12:45", "13:00", "16:45", "17:00"), times)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        ReminderHelper(app).scheduleReminders(app, false)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    /**
     * onPurchasesUpdated sets the subscription only for a PURCHASED remove_ad purchase,
     * acknowledged or not. A cancel, a pending purchase or another product leaves it false.
     */
    @Test
    fun billingPurchasePathsSetTheSubscription() {
        val billing = BillingClientLifecycle.getInstance(app)
        // The start-up purchase query also writes BillingState, so the updates below wait until it
        // has reported.
        billing.create()
        waitUntil("purchases known") { BillingState.isPurchased }
        assertFalse(BillingState.isSubscribed)
        // A cancelled result with a null list must pass without changing anything.
        billing.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, ""), null)
        billing.onPurchasesUpdated(BillingResult(0, ""), mutableListOf(Purchase("remove_ad", Purchase.PurchaseState.PENDING, false, "p")))
        assertFalse(BillingState.isSubscribed)
        billing.onPurchasesUpdated(BillingResult(0, ""), mutableListOf(Purchase("other", Purchase.PurchaseState.PURCHASED, true, "o")))
        assertFalse(BillingState.isSubscribed)
        // An unacknowledged PURCHASED remove_ad counts as subscribed at once.
        billing.onPurchasesUpdated(BillingResult(0, ""), mutableListOf(Purchase("remove_ad", Purchase.PurchaseState.PURCHASED, false, "n")))
        assertTrue("acknowledged now", BillingState.isSubscribed)
        // Clearing the flag first shows that the acknowledged case sets it itself instead of
        // keeping the earlier true.
        BillingState.setSubscribed(false)
        billing.onPurchasesUpdated(BillingResult(0, ""), mutableListOf(Purchase("remove_ad", Purchase.PurchaseState.PURCHASED, true, "a")))
        assertTrue("acknowledged before", BillingState.isSubscribed)
    }

    /**
     * A remove_ad purchase already owned at start makes the user subscribed and hides the act
     * banner. With no interstitial loaded, showing one gives a toast instead.
     */
    @Test
    fun subscribedUserGetsNoBannerAndNoInterstitialIsAToast() {
        // The owned acknowledged purchase is added before the activity starts, so the first
        // purchase query finds it. AppTestBase clears this list before each test.
        BillingClient.ownedPurchasesForTests.add(Purchase("remove_ad", Purchase.PurchaseState.PURCHASED, true, "t"))
        chosen()
        val home = home()
        waitUntil("purchases known") { BillingState.isPurchased }
        assertTrue(BillingState.isSubscribed)
        home.showActHome()
        idle()
        assertEquals(View.GONE, home.view("HOME_FRG_ACT", ViewIds.act_adView).visibility)
        BillingState.setSubscribed(false)
        // The subscribed flag is cleared and the private ad field nulled by reflection, so
        // showInterstitialAd reaches its no-ad path.
        vic.tools.ppebundle.ads.AdActivity::class.java.getDeclaredField("mInterstitialAd")
            .apply { isAccessible = true }.set(home, null)
        home.showInterstitialAd(home)
        assertEquals(home.getString(R.string.ad_load_not_yet), ShadowToast.getTextOfLatestToast())
    }

    /**
     * With empty product details, opening upgrade shows the network hint, opens no screen, and
     * starts a new query that fills remove_ad again.
     */
    @Test
    fun upgradeWithoutProductDetailsHintsAndQueriesAgain() {
        chosen()
        val home = home()
        waitUntil("purchases known") { BillingState.isPurchased }
        BillingState.skuDetails = HashMap()
        home.showAppUpgrade()
        idle()
        assertEquals(home.getString(R.string.network_error_hint), ShadowToast.getTextOfLatestToast())
        assertNull(home.frag("HOME_SETTINGS_FRG_APP_UPGRADE"))
        waitUntil("a new query") { BillingState.skuDetails.containsKey("remove_ad") }
    }

    /**
     * Lung area 2 gives three steps with the third-step row visible. With two screens open, back
     * pops the top one and keeps the activity.
     */
    @Test
    fun backClosesOneScreenWhenMoreAreOpen() {
        chosen(lungArea = 2)
        val home = home()
        home.showActOne()
        idle()
        val step = home.view("HOME_ACT_ONE_FRG", R.id.act_one_txt_step) as TextView
        assertEquals(home.getString(R.string.act_step) + "(3)", step.text)
        assertEquals(home.getString(R.string.act_one_posture_lung_two),
            (home.view("HOME_ACT_ONE_FRG", R.id.act_one_txt_posture_type) as TextView).text)
        assertEquals(View.VISIBLE, home.view("HOME_ACT_ONE_FRG", R.id.act_one_lay_three_contain).visibility)
        home.onBackPressed()
        idle()
        assertFalse(home.isFinishing)
        assertNull(home.frag("HOME_ACT_ONE_FRG"))
        assertNotNull(home.frag("HOME_FRG_ACT"))
    }

    /**
     * Records stored as yyyy-MM-dd keys come back as times and as locale-formatted labels. The
     * calendar keeps only the 30 newest days.
     */
    @Test
    fun viewModelsReadDatesBackFromRoom() {
        // A leap-day key checks that parsing turns the stored text back into the same millis.
        offMain { dao.insertRecord(RecordsTable("2024-02-29", 4)); dao.insertRecord(RecordsTable("2024-03-01", 1)) }
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-02-29")!!
        val calendar: CalendarViewModel = GlobalContext.get().get()
        calendar.loadCalendarPages()
        waitUntil("calendar pages") { calendar.getPageLiveData().value != null }
        // Calendar pages list newest first, so last() is the oldest record.
        val oldest = calendar.getPageLiveData().value!!.dataList.last()
        assertEquals(day.time, oldest.timeInMillis)
        assertEquals(4, oldest.level)
        val records: RecordsViewModel = GlobalContext.get().get()
        records.loadRecords()
        waitUntil("records") { records.getRecordsLiveData().value != null }
        val list = records.getRecordsLiveData().value!!
        // Records also list newest first: index 0 is the later key at level 1, and index 1 is the
        // earlier one, shown in the SHORT date format.
        assertEquals(RecordsListDataItem(DateFormat.getDateInstance(3, Locale.getDefault()).format(day), 4), list[1])
        assertEquals(1, list[0].dateLevel)
        // 29 more keys make 31 records. The calendar keeps 30, so the oldest key drops out.
        offMain { for (n in 1..29) dao.insertRecord(RecordsTable("2024-04-%02d".format(n), 1)) }
        calendar.loadCalendarPages()
        // The value is already non-null from the first load, so the test polls for the old key to
        // vanish to know the second load has arrived.
        waitUntil("the 30 newest") { calendar.getPageLiveData().value!!.dataList.none { it.timeInMillis == day.time } }
        assertEquals(30, calendar.getPageLiveData().value!!.dataList.size)
    }

    /**
     * Start toggles play and pause. Previous restarts a stage that has run, steps back one stage
     * from full time, and closes the screen from the first stage at full time.
     */
    @Test
    fun lungStageControlsPauseStepBackAndRestart() {
        chosen(lungArea = 2)
        val home = home()
        home.showActOneStart(ActType.LUNG_TWO)
        idle()
        val screen = "HOME_ACT_ONE_START_FRG"
        fun title() = (home.view(screen, R.id.act_one_start_txt_title) as TextView).text.toString()
        fun time() = (home.view(screen, R.id.act_one_start_txt_time_countdown) as TextView).text.toString()
        val start = home.view(screen, R.id.act_one_start_lay_btn_start)
        val previous = home.view(screen, R.id.act_one_start_lay_btn_previous)
        tap(start)
        // 301 s finishes the first five-minute stage, so the title moves to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301))
        assertEquals(home.getString(R.string.act_one_back_slap_right_mid), title())
        tap(start)
        assertEquals(R.drawable.ic_play_24_green,
            shadowOf((home.view(screen, R.id.act_one_start_img_btn_start) as ImageView).background).createdFromResId)
        val video = home.view(screen, R.id.act_one_start_video_view) as VideoView
        tap(start)
        // 301000 ms equals the 301 s the looper advanced, so after resume the video stands at the
        // total elapsed time.
        assertEquals("resume keeps the video at the countdown", 301000, video.currentPosition)
        tap(start)
        // Previous on a stage that has run restarts it at 05:00 and keeps the title.
        tap(previous)
        assertEquals("run time restarts the stage", "05:00", time())
        assertEquals(home.getString(R.string.act_one_back_slap_right_mid), title())
        // At full time, previous moves back one stage.
        tap(previous)
        assertEquals("full time steps back a stage", home.getString(R.string.act_one_back_slap_right_down), title())
        tap(start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        tap(start)
        // 10 s of running leaves 04:50, and previous resets it to 05:00 without changing the
        // stage.
        assertEquals("04:50", time())
        tap(previous)
        assertEquals("05:00", time())
        assertEquals(home.getString(R.string.act_one_back_slap_right_down), title())
        // Previous at full time on the first stage closes the start screen.
        tap(previous)
        assertNull(home.frag(screen))
    }

    /**
     * Pausing the chest timer shows the previous button and freezes the countdown. Previous
     * restarts it at 03:00, and pressed again at full time it closes the screen.
     */
    @Test
    fun chestControlsPauseRestartAndLeave() {
        chosen()
        val home = home()
        home.showActTwoStart()
        idle()
        val screen = "HOME_ACT_TWO_START_FRG"
        fun time() = (home.view(screen, R.id.act_two_start_txt_time_countdown) as TextView).text.toString()
        tap(home.view(screen, R.id.act_two_start_lay_btn_start))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        tap(home.view(screen, R.id.act_two_start_lay_btn_start))
        assertEquals(View.VISIBLE, home.view(screen, R.id.act_two_start_lay_btn_previous).visibility)
        val paused = time()
        // Another 20 s while paused must leave the countdown text unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertEquals(paused, time())
        tap(home.view(screen, R.id.act_two_start_lay_btn_previous))
        assertEquals("03:00", time())
        tap(home.view(screen, R.id.act_two_start_lay_btn_previous))
        assertNull(home.frag(screen))
    }
}
