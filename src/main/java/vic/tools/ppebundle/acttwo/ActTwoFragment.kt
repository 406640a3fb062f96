/*
 * Shows the first step of the second activity (a step label, a fixed three-minute duration and the
 * step's exercise text) and passes button taps to the host. onAttach casts the context to
 * HomeNavigator and keeps it, and the click listener forwards start and explain taps to it. Views
 * are looked up lazily from the root saved in onCreateView, which is why texts and listeners are
 * set in onActivityCreated, after the view exists.
 */
package vic.tools.ppebundle.acttwo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.ui.click.DebouncedClickListener
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator

class ActTwoFragment : BaseAdFragment() {
    private lateinit var mView: View
    /**
     * Each lazy lookup reads mView, so it must first run after onCreateView has stored the root;
     * the found view is then cached.
     */
    private val backButton by lazy { mView.findViewById<FrameLayout>(R.id.act_two_lay_btn_back) }
    private val explainButton by lazy { mView.findViewById<LinearLayout>(R.id.act_two_lay_btn_explain) }
    private val startButton by lazy { mView.findViewById<Button>(R.id.act_two_btn_start) }
    private val stepText by lazy { mView.findViewById<TextView>(R.id.act_two_txt_step) }
    private val actTypeTime by lazy { mView.findViewById<TextView>(R.id.act_two_txt_act_type_time) }
    private val expansionText by lazy { mView.findViewById<TextView>(R.id.act_two_txt_expansion) }
    companion object ActTwoFactory {
        /**
         * The flag goes into the arguments bundle under "TEST", so it survives the system
         * recreating the fragment.
         */
        fun newInstance(isTest: Boolean) = ActTwoFragment().apply {
            arguments = bundleOf("TEST" to isTest)
        }
    }

    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.act_two_btn_start -> {
                    mCallback.showActTwoStart()
                }
                R.id.act_two_lay_btn_back -> {
                    // An inclusive pop removes the entry recorded under this name together with
                    // every entry above it.
                    parentFragmentManager.popBackStack("HOME_ACT_TWO_FRG", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                R.id.act_two_lay_btn_explain -> {
                    mCallback.showActTwoExplain()
                }
            }
        }
    }
    private fun bindClickListeners() {
        backButton?.setOnClickListener(clickListener)
        explainButton?.setOnClickListener(clickListener)
        startButton?.setOnClickListener(clickListener)
    }
    private fun populateTexts() {
        initViews()
        stepText?.text = "${getString(R.string.act_step)}(1)"
        // 180000 ms is three minutes, the same length StartFragment counts down from.
        actTypeTime?.text = reminderHelper.formatDuration(180000L)
        expansionText?.text = "${getString(R.string.act_two_step_one_up_txt)} + ${getString(R.string.act_two_step_one_spread_txt)}"
    }

    private fun initViews() {}

    private lateinit var mCallback: HomeNavigator

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        populateTexts()
        bindClickListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast is rethrown with the context in its message, so an unsuitable host
            // fails at attach time rather than on the first tap.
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
    ): View = inflater.inflate(R.layout.fragment_act_two, container, false)
        .also { this.mView = it }
}
