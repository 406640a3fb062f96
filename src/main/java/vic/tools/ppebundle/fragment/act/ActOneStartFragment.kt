/*
 * Runs a timed exercise session in which one bundled video is split into consecutive five-minute
 * stages, each with its own title and image. The action type passed in the arguments picks the
 * video and the stage count: three stages for LUNG_ONE and LUNG_TWO, two otherwise. The start
 * button switches between startPlaybackTimer, which seeks the video to the stage's offset and runs
 * a one-second CountDownTimer, and pausePlaybackAndShowPlay, which cancels that timer. The fields
 * stageIndex and remainingMillis are shared by all of these, so a paused stage resumes where it
 * stopped. onAttach must read the type before onActivityCreated prepares the video.
 */
package vic.tools.ppebundle.fragment.act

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
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.billing.ActionAssets
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator
import vic.tools.ppebundle.exam.ActType
import vic.tools.ppebundle.ui.click.DebouncedClickListener

class ActOneStartFragment : BaseAdFragment() {
    companion object {
        /**
         * The type is stored under "ACTION_TYPE", the same key onAttach reads it back from.
         */
        fun newInstance(type: ActType) = ActOneStartFragment().apply {
            arguments = bundleOf("ACTION_TYPE" to type)
        }
    }

    private lateinit var rootView: View
    private val backLayout by lazy { rootView.findViewById<FrameLayout?>(R.id.act_one_start_lay_btn_back) }
    private val videoView by lazy { rootView.findViewById<VideoView?>(R.id.act_one_start_video_view) }
    private val countdownText by lazy { rootView.findViewById<TextView?>(R.id.act_one_start_txt_time_countdown) }
    private val titleText by lazy { rootView.findViewById<TextView?>(R.id.act_one_start_txt_title) }
    private val startLayout by lazy { rootView.findViewById<FrameLayout?>(R.id.act_one_start_lay_btn_start) }
    private val previousLayout by lazy { rootView.findViewById<FrameLayout?>(R.id.act_one_start_lay_btn_previous) }
    private val startIcon by lazy { rootView.findViewById<ImageView>(R.id.act_one_start_img_btn_start) }
    private val stageImage by lazy { rootView.findViewById<ImageView>(R.id.act_one_start_img_stage) }

    private lateinit var callback: HomeNavigator
    private lateinit var actType: ActType
    /**
     * Only one timer runs at a time: each start replaces this reference, and a pause or onDestroy
     * cancels it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Time left in the current stage, from 300000 down to 0; onTick keeps it current so a pause
     * can resume mid-stage.
     */
    private var remainingMillis = 0L
    private var stageIndex = 0
    private var stageCount = 0
    private var playing = false

    private fun bindClickListeners() {
        backLayout?.setOnClickListener(clickHandler)
        startLayout?.setOnClickListener(clickHandler)
        previousLayout?.setOnClickListener(clickHandler)
    }

    private val clickHandler = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.act_one_start_lay_btn_back -> {
                    // Pops every back-stack entry down to and including the one named
                    // "HOME_ACT_ONE_START_FRG".
                    parentFragmentManager.popBackStack("HOME_ACT_ONE_START_FRG", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                R.id.act_one_start_lay_btn_previous -> {
                    // If time has run in the stage, the stage restarts; otherwise the previous
                    // stage is shown. For example, at stage 2 with 120000 left it restarts stage
                    // 2, but with the full 300000 left it returns to stage 1. At stage 0 with the
                    // full time left, it leaves the screen.
                    when (stageIndex) {
                        2 -> {
                            if (remainingMillis < 300000L) {
                                showStage(2)
                            } else {
                                showStage(1)
                            }
                        }
                        1 -> {
                            if (remainingMillis < 300000L) {
                                showStage(1)
                            } else {
                                showStage(0)
                            }
                        }
                        else -> {
                            if (remainingMillis < 300000L) {
                                showStage(0)
                            } else {
                                parentFragmentManager.popBackStack("HOME_ACT_ONE_START_FRG", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                            }
                        }
                    }
                }

                R.id.act_one_start_lay_btn_start -> {
                    // A tap while playing pauses and a tap while stopped starts.
                    if (playing) {
                        pausePlaybackAndShowPlay()
                    } else {
                        startPlaybackTimer()
                    }
                }
            }
        }
    }

    private fun initVideo() {
        prepareVideoForActType()
    }

    private fun prepareVideoForActType() {
        // Two stages is the default, and the two lung types raise it to three, matching the
        // fifteen- and ten-minute videos at five minutes per stage.
        stageCount = 2
        val videoRes = when (actType) {
            ActType.LUNG_ONE -> {
                stageCount = 3
                R.raw.fifteen_min
            }
            ActType.LUNG_TWO -> {
                stageCount = 3
                R.raw.fifteen_min
            }
            else -> R.raw.ten_min
        }

        showStage(0)
        videoView?.setVideoURI(Uri.parse("android.resource://${mContext.packageName}/$videoRes"))
    }

    // Show the stage's title and image and reset the countdown to five minutes
    private fun showStage(index: Int) {
        stageIndex = index

        // The label and drawable lists from ActionAssets are indexed by stage, so each needs at
        // least stageCount entries.
        titleText?.setText(ActionAssets.getActionLabels(actType, mContext)[stageIndex])
        stageImage?.background = ActionAssets.getActionDrawables(actType, mContext)[stageIndex]

        previousLayout?.isVisible = true
        if (stageIndex == 0) {
            // There is no earlier stage, so the button is hidden while keeping its space in the
            // layout.
            previousLayout?.isInvisible = true
            videoView?.pause()
            // resume() reopens the video, which puts it back at its start; this matters because
            // stage 0 playback calls start() without seeking.
            videoView?.resume()
        }

        remainingMillis = 300000L
        updateCountdownText()
    }

    // Start video playback and count down the remaining time. Moves to the next stage when done.
    private fun startPlaybackTimer() {
        playing = true

        // The previous button is hidden while playing and shown again by a pause.
        previousLayout?.isInvisible = true

        startIcon?.background = ContextCompat.getDrawable(mContext, R.drawable.ic_pause_24_green)
        // Play the video from the current stage's offset plus the time already run in it
        when (stageIndex) {
            0 -> videoView?.start()
            1 -> {
                videoView?.pause()
                // Offset is five minutes per earlier stage plus the time already run. For example,
                // stage 1 with 240000 left seeks to 300000 + 60000 = 360000 ms.
                videoView?.seekTo(300000 + (300000 - remainingMillis).toInt())
                videoView?.start()
            }
            else -> {
                videoView?.pause()
                videoView?.seekTo(600000 + (300000 - remainingMillis).toInt())
                videoView?.start()
            }
        }

        // The timer starts from remainingMillis rather than five minutes, so a paused stage counts
        // down only what is left.
        countDownTimer = object : CountDownTimer(remainingMillis, 1000) {
            override fun onTick(ms: Long) {
                remainingMillis = ms
                updateCountdownText()
            }

            override fun onFinish() {
                // Advancing here goes straight into the next stage with a fresh five minutes.
                // After the last stage, the screen resets to stage 0 before the host is told.
                stageIndex++

                if (stageIndex < stageCount) {
                    showStage(stageIndex)
                    startPlaybackTimer()
                } else {
                    showStage(0)
                    // All stages complete for this action
                    callback.showActDone(actType)
                }
            }
        }.apply { start() }
    }

    // Pause playback and update UI to show Play state
    private fun pausePlaybackAndShowPlay() {
        countDownTimer?.cancel()

        playing = false
        previousLayout?.isVisible = true

        startIcon?.background = ContextCompat.getDrawable(mContext, R.drawable.ic_play_24_green)
        videoView?.pause()
    }

    private fun updateCountdownText() {
        countdownText?.text = reminderHelper.formatDuration(remainingMillis)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initVideo()
        bindClickListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = context as HomeNavigator
            // actType must be set here, since onActivityCreated uses it to choose the video; any
            // cast failure here is rethrown with the context named.
            arguments?.let { actType = it.get("ACTION_TYPE") as ActType }
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_act_one_start, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()

        // The timer is cancelled so that a tick or finish cannot touch views or the callback after
        // the fragment is destroyed.
        countDownTimer?.cancel()
    }
}
