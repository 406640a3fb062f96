package vic.tools.ppebundle

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingClient
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import vic.tools.ppebundle.billing.BillingState
import vic.tools.ppebundle.contain.bill.BillingClientLifecycle
import vic.tools.ppebundle.contain.mvvm.model.room.PPERoomDatabase
import vic.tools.ppebundle.contain.mvvm.model.room.RecordsDao
import vic.tools.ppebundle.contain.mvvm.model.room.RecordsTable
import vic.tools.ppebundle.contain.ui.activity.home.HomeActivity
import vic.tools.ppebundle.preferences.AppPreferences
import vic.tools.ppebundle.ui.click.ReminderHelper
import java.util.Date
import kotlin.concurrent.thread

/**
 * Runs each test in the app that the manifest starts (PPEApplication with Koin, the real Room
 * database), with the process-wide singletons of the app reset between tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTestBase {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val prefs: AppPreferences get() = GlobalContext.get().get()
    val dao: RecordsDao get() = GlobalContext.get().get()

    @Before
    fun resetSingletons() {
        // Both classes hold a static field named instance; nulling it keeps one test's instance
        // out of the next.
        for (owner in listOf(PPERoomDatabase::class.java, BillingClientLifecycle::class.java)) {
            val instance = owner.getDeclaredField("instance").apply { isAccessible = true }
            (instance.get(null) as? PPERoomDatabase)?.close()
            instance.set(null, null)
        }
        BillingState.reset()
        // A fresh map, so details left by an earlier test cannot satisfy a waitUntil on
        // skuDetails.
        BillingState.skuDetails = HashMap()
        BillingClient.ownedPurchasesForTests.clear()
    }

    @After
    fun stop() = stopKoin()

    /** A returning user: lung area, act function and slap tool already chosen. */
    fun chosen(lungArea: Int = 1, actFun: Int = 1, slapTool: Int = 1) {
        prefs.setLungAreaTypeFlag(lungArea)
        prefs.setActFunTypeFlag(actFun)
        prefs.setSlapToolsFlag(slapTool)
    }

    fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits out the click debounce interval (wall-clock time), then taps like a user. */
    fun tap(view: View) {
        // 510 ms is just over the 500 ms debounce interval; a shorter wait would swallow the
        // click.
        Thread.sleep(510)
        view.performClick()
        idle()
    }

    fun HomeActivity.frag(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

    fun HomeActivity.view(tag: String, id: Int): View = frag(tag)!!.requireView().findViewById(id)

    /** Work that Rx or coroutines run off the main thread ends on it later. */
    fun waitUntil(what: String, done: () -> Boolean) {
        // At most 500 rounds with a 20 ms sleep each, so about 10 s before the test fails.
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    fun record(daysAgo: Int, level: Int) {
        // 86_400_000L is one day in ms; being Long it keeps the product in Long, where Int would
        // overflow past about 24 days.
        val day = ReminderHelper(app).dateFormat.format(Date(System.currentTimeMillis() - daysAgo * 86_400_000L))
        offMain { dao.insertRecord(RecordsTable(day, level)) }
    }

    /** Room refuses queries on the main thread, which a Robolectric test runs on. */
    fun <T> offMain(work: () -> T): T {
        var result: T? = null
        // join() waits for the thread and makes its write to result visible here.
        thread { result = work() }.join()
        @Suppress("UNCHECKED_CAST")
        return result as T
    }
}
