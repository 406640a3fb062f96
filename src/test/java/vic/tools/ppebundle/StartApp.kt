/*
 * Launches the app's launcher activity under Robolectric on a 360x640dp xhdpi screen, saves its
 * picture, taps its start button, then builds and saves the activity that the tap asked for.
 * start() drives this sequence and calls shot() after each activity is set up. shot() first drains
 * the main looper so that posted work has run, then draws the window's decor view into a bitmap.
 */
package vic.tools.ppebundle

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as Android would (README: `mvn -q test -Dtest=StartApp`) and writes a PNG of each
 * screen it shows to target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("launcher activity: ${launch.component!!.className}")
        @Suppress("UNCHECKED_CAST")
        val welcome = Robolectric.buildActivity(
            Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        shot(welcome, "1-welcome")
        println("tapping the start button")
        welcome.findViewById<View>(R.id.welcome_btn_start).performClick()
        // Robolectric only records the started intent, so nothing runs until the activity is built
        // by hand below; if the tap started nothing this is null and the next line fails.
        val next = shadowOf(welcome).nextStartedActivity
        println("started: ${next.component!!.className}; welcome finishing: ${welcome.isFinishing}")
        @Suppress("UNCHECKED_CAST")
        val home = Robolectric.buildActivity(
            Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shot(home, "2-home")
    }

    private fun shot(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // createBitmap throws if the decor view has zero width or height, as it would before
        // layout.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        // PNG is lossless, so quality 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote ${file.path} (${activity.javaClass.simpleName}, ${view.width}x${view.height})")
    }
}
