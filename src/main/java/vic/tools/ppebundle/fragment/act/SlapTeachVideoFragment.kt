/*
 * Plays a bundled teaching video with the system media controls. The video view is sized to a
 * 1280x720 ratio at the full screen width, and playback starts as soon as the activity is created.
 * The back button pops this screen's named back-stack entry.
 */
package vic.tools.ppebundle.fragment.act

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator
import vic.tools.ppebundle.ui.click.DebouncedClickListener

class SlapTeachVideoFragment : BaseAdFragment() {
    companion object {
        /**
         * The flag is stored in the arguments under "TEST".
         */
        fun newInstance(test: Boolean) = SlapTeachVideoFragment().apply {
            arguments = bundleOf("TEST" to test)
        }
    }

    private lateinit var rootView: View
    private val backLayout by lazy { rootView.findViewById<FrameLayout?>(R.id.act_one_slap_teach_video_lay_btn_back) }
    private val videoView by lazy { rootView.findViewById<VideoView?>(R.id.act_one_slap_teach_video_view) }
    private lateinit var mediaController: MediaController

    private fun bindClickListener() {
        backLayout?.setOnClickListener(clickHandler)
    }

    private val clickHandler = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.act_one_slap_teach_video_lay_btn_back -> {
                    // Pops back to and including the entry named
                    // "HOME_ACT_ONE_SLAP_TEACH_VIDEO_FRG".
                    parentFragmentManager.popBackStack("HOME_ACT_ONE_SLAP_TEACH_VIDEO_FRG", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
        }
    }

    private fun setupVideo() {
        mediaController = MediaController(mContext)
        // The control bar is positioned against the video view.
        mediaController.setAnchorView(videoView)

        // Keep a 1280x720 aspect ratio at full screen width
        val layoutParams = videoView?.layoutParams
        val metrics = mContext.resources.displayMetrics
        val width = metrics.widthPixels
        // Integer arithmetic; for example, a 1080-pixel-wide screen gives 1080 * 720 / 1280 = 607
        // pixels of height.
        layoutParams?.height = (width * 720) / 1280
        videoView?.layoutParams = layoutParams
        videoView?.setVideoURI(Uri.parse("android.resource://${mContext.packageName}/${R.raw.slap_teach}"))
        videoView?.setMediaController(mediaController)
        videoView?.start()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the lazy views find their targets in rootView.
        setupVideo()
        bindClickListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast is only a check; the result is not kept, and a host that is not a
            // HomeNavigator makes attachment fail with a clearer message.
            context as HomeNavigator
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_act_one_slap_teach_video, container, false)
        return rootView
    }
}
