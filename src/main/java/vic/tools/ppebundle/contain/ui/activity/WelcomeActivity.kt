/*
 * Shows the welcome screen, and tapping its start button opens HomeActivity and finishes this
 * screen, so pressing back does not return to it.
 */
package vic.tools.ppebundle.contain.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ads.AdActivity
import vic.tools.ppebundle.contain.ui.activity.home.HomeActivity

class WelcomeActivity : AdActivity() {

    /**
     * The JvmName gives the lazy property's generated getter a different JVM name, so it does not
     * clash with the explicit getStartButton function below.
     */
    @get:JvmName("getLazyStartButton")
    private val startButton by lazy { findViewById<Button>(R.id.welcome_btn_start) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_welcome)

        initWindow()

        // This runs after setContentView, so the lazy findViewById finds the button; called any
        // earlier, the lookup would return null and ?. would silently skip the listener.
        setupClickListener()
    }

    /**
     * 取得開始使用按鈕
     */
    private fun getStartButton(): Button? = startButton

    //region Setup

    /**
     * 設置監聽
     */
    private fun setupClickListener() {

        getStartButton()?.setOnClickListener {
            startActivity(Intent(mContext, HomeActivity::class.java))
            // Finishing here removes the welcome screen from the back stack once HomeActivity
            // starts.
            finish()
        }
    }

    /**
     * 初始化 Window 設定
     */
    private fun initWindow() {
        //切換狀態列文字顏色
        setStatusBarTheme(true)
    }

    //endregion Setup
}
