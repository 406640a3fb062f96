/*
 * Plays the second activity's explanation video from the app's raw resources and offers a back
 * button. The video is sized to the screen width and has a media controller for pausing and
 * seeking. onAttach only checks that the host implements HomeNavigator and keeps nothing from it.
 * Setup runs in onActivityCreated, after onCreateView has stored the root view that the lazy
 * lookups read.
 */
package vic.tools.ppebundle.acttwo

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
import vic.tools.ppebundle.ui.click.DebouncedClickListener
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator

class ExplainFragment: BaseAdFragment() {
    private lateinit var mView: View
    private lateinit var mMediaController: MediaController
    private val backButton by lazy { mView.findViewById<FrameLayout>(R.id.act_two_explain_lay_btn_back) }
    private val videoView by lazy { mView.findViewById<VideoView>(R.id.act_two_explain_video_view) }
    companion object ExplainFactory {
        fun newInstance(isTest: Boolean) = ExplainFragment().apply {
            arguments = bundleOf("TEST" to isTest)
        }
    }

    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.act_two_explain_lay_btn_back -> {
                    parentFragmentManager.popBackStack("HOME_ACT_TWO_EXPLAIN_FRG", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
        }
    }
    private fun bindClickListener() {
        backButton.setOnClickListener(clickListener)
    }
    private fun setupVideo() {
        mMediaController = MediaController(mContext)
        // Anchoring to the video view places the controller's controls over it.
        mMediaController.setAnchorView(videoView)
        val layoutParams = videoView.layoutParams
        // Fit the video's 1276x718 aspect ratio to the screen width
        layoutParams.height = mContext.resources.displayMetrics.widthPixels * 718 / 1276
        videoView.layoutParams = layoutParams
        videoView.setVideoURI(Uri.parse("android.resource://" + mContext.packageName +"/" +R.raw.act_two_explain_video))
        videoView.setMediaController(mMediaController)
        // Playback begins as soon as the screen is set up, without waiting for a tap.
        videoView.start()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupVideo()
        bindClickListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast only validates the host; its result is discarded.
            context as HomeNavigator
        } catch (e: ClassCastException) {
            // The hosting context does not implement HomeNavigator
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_act_two_explain, container, false)
        .also { this.mView = it }
}
