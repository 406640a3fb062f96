/*
 * Runs the timed part of the second activity: a three-minute countdown that plays and pauses
 * together with the video, then reports completion to the host. Pausing cancels the timer but
 * keeps remainingMillis, so the next start builds a new CountDownTimer from where the last tick
 * left off. The previous button appears only while paused and either resets the countdown or
 * leaves the screen. When the countdown ends, the screen resets itself and calls showActDone with
 * ActType.CHEST_EXP.
 */
package vic.tools.ppebundle.acttwo

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.exam.ActType
import vic.tools.ppebundle.ui.click.DebouncedClickListener
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator

class StartFragment : BaseAdFragment() {
    private lateinit var mView: View
    private val backButton by lazy { mView.findViewById<FrameLayout>(R.id.act_two_start_lay_btn_back) }
    private val videoView by lazy { mView.findViewById<VideoView>(R.id.act_two_start_video_view) }
    private val countdownText by lazy { mView.findViewById<TextView>(R.id.act_two_start_txt_time_countdown) }
    private val titleText by lazy { mView.findViewById<TextView>(R.id.act_two_start_txt_title) }
    private val startButton by lazy { mView.findViewById<FrameLayout>(R.id.act_two_start_lay_btn_start) }
    private val previousButton by lazy { mView.findViewById<FrameLayout>(R.id.act_two_start_lay_btn_previous) }
    private val playImage by lazy { mView.findViewById<ImageView>(R.id.act_two_start_img_btn_start) }
    /**
     * Replaced on each start, because CountDownTimer offers only start and cancel, with no resume.
     */
    private var timer: CountDownTimer? = null
    private var running = false
    /**
     * Milliseconds left. A value of 180000 means nothing has counted down yet, which the previous
     * button uses to choose between resetting and leaving.
     */
    private var remainingMillis = 0L
    companion object StartFactory {
        fun newInstance(isTest: Boolean) = StartFragment().apply {
            arguments = bundleOf("TEST" to isTest)
        }
    }

    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.act_two_start_lay_btn_back -> {
                    parentFragmentManager.popBackStack("HOME_ACT_TWO_START_FRG", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                R.id.act_two_start_lay_btn_previous -> {
                    // Once the countdown has run, reset it; otherwise leave the screen
                    if(remainingMillis < 180000L) restartVideo()
                    else parentFragmentManager.popBackStack("HOME_ACT_TWO_START_FRG", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                R.id.act_two_start_lay_btn_start -> {
                    // running is set by startCountdown and cleared by pausePlayback, so this one
                    // button toggles between the two.
                    if(running) pausePlayback() else startCountdown()
                }
            }
        }
    }

    private fun restartVideo() {
        previousButton?.visibility = View.INVISIBLE
        videoView?.resume()
        // Resetting to the full length means the next previous tap leaves the screen, since the
        // test there is remainingMillis < 180000.
        remainingMillis = 180000L
        updateCountdownText()
    }
    private fun setupVideo() {
        val layoutParams = videoView?.layoutParams
        // Fit the video's 1280x720 aspect ratio to the screen width
        val height = 720 * mContext.resources.displayMetrics.widthPixels / 1280
        layoutParams?.height = height
        videoView?.layoutParams = layoutParams
        // Only the source is set here; playback starts from startCountdown.
        videoView?.setVideoURI(Uri.parse("android.resource://" + mContext.packageName +"/" +R.raw.act_two_explain_video))
    }

    private fun pausePlayback() {
        timer?.cancel()
        running = false
        previousButton?.visibility = View.VISIBLE
        playImage?.background = ContextCompat.getDrawable(mContext,R.drawable.ic_play_24_green)
        videoView?.pause()
    }

    private fun startCountdown() {
        // Counts down from whatever remainingMillis holds, so after a pause at 125000 ms it runs
        // the remaining 125000 ms, ticking every second.
        timer = object : CountDownTimer(remainingMillis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                remainingMillis = millisUntilFinished
                updateCountdownText()
            }
            override fun onFinish() {
                // pausePlayback clears running and restores the play icon. restartVideo then hides
                // the previous button again and resets to three minutes before the host is told
                // the step is done.
                pausePlayback()
                restartVideo()
                mCallback.showActDone(ActType.CHEST_EXP)
            }
        }.start()
        running = true
        previousButton?.visibility = View.INVISIBLE
        playImage?.background = ContextCompat.getDrawable(mContext,R.drawable.ic_pause_24_green)
        videoView?.start()
    }

    private fun updateCountdownText() {
        countdownText?.text = reminderHelper.formatDuration(remainingMillis)
    }

    private fun bindClickListeners() {
        backButton?.setOnClickListener(clickListener)
        previousButton?.setOnClickListener(clickListener)
        startButton?.setOnClickListener(clickListener)
    }
    private fun populateTexts() {
        titleText?.text = "${getString(R.string.act_two_step_one_up_txt)} + ${getString(R.string.act_two_step_one_spread_txt)}"
        setupVideo()
        // Shows the full three minutes and hides the previous button before any tap.
        restartVideo()
    }

    private lateinit var mCallback: HomeNavigator

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        populateTexts()
        bindClickListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mCallback = context as HomeNavigator
        } catch (e: ClassCastException) {
            // The hosting context does not implement HomeNavigator
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_act_two_start, container, false)
        .also { this.mView = it }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any pending ticks and onFinish from touching views or the host after
        // the fragment is destroyed.
        timer?.cancel()
    }
}
