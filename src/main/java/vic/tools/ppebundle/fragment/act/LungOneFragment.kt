/*
 * Fills in and wires up the first activity screen. Once the view is inflated and the activity
 * exists, updateLungInfo reads two preference flags, writes the matching step texts, durations,
 * posture, area title and slap-tool title into the layout, and records the chosen ActType. A
 * single debounced listener is then attached to the back area, the four option areas and the start
 * button. It routes each tap by view id either to the parent fragment manager or to the
 * HomeNavigator host captured in onAttach. The start tap hands over the ActType recorded by the
 * most recent updateLungInfo call.
 */
package vic.tools.ppebundle.fragment.act

import android.annotation.SuppressLint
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
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.exam.ActType
import vic.tools.ppebundle.ui.click.DebouncedClickListener

/**
 * Home-section screen that shows the steps, posture and slap tool for the lung area chosen in
 * appPreferences. All view lookups are lazy and read rootView, so none may run before onCreateView
 * has assigned it.
 */
class LungOneFragment : BaseAdFragment() {
    private lateinit var rootView: View
    private val backLayout: FrameLayout by lazy { rootView.findViewById<FrameLayout>(R.id.act_one_lay_btn_back) }
    private val threeContainLayout by lazy { rootView.findViewById<LinearLayout>(R.id.act_one_lay_three_contain) }
    private val lungAreaLayout by lazy { rootView.findViewById<LinearLayout>(R.id.act_one_lay_btn_lung_area) }
    private val slapToolsLayout by lazy { rootView.findViewById<LinearLayout>(R.id.act_one_lay_btn_slap_tools) }
    private val attentionLayout by lazy { rootView.findViewById<LinearLayout>(R.id.act_one_lay_btn_attention) }
    private val slapTeachLayout by lazy { rootView.findViewById<LinearLayout>(R.id.act_one_lay_btn_slap_teach) }
    private val startButton by lazy { rootView.findViewById<Button>(R.id.act_one_btn_start) }
    private val stepText by lazy { rootView.findViewById<TextView>(R.id.act_one_txt_step) }
    private val lungAreaTypeText by lazy { rootView.findViewById<TextView>(R.id.act_one_lung_area_type) }
    private val slapTypeText by lazy { rootView.findViewById<TextView>(R.id.act_one_txt_slap_type_show) }
    private val stepOneText by lazy { rootView.findViewById<TextView>(R.id.act_one_txt_step_one) }
    private val stepOneTimeText by lazy { rootView.findViewById<TextView>(R.id.act_one_txt_step_one_time) }
    private val stepTwoText by lazy { rootView.findViewById<TextView>(R.id.act_one_txt_step_two) }
    private val stepTwoTimeText by lazy { rootView.findViewById<TextView>(R.id.act_one_txt_step_two_time) }
    private val stepThreeText by lazy { rootView.findViewById<TextView>(R.id.act_one_txt_step_three) }
    private val stepThreeTimeText by lazy { rootView.findViewById<TextView>(R.id.act_one_txt_step_three_time) }
    private val postureTypeText by lazy { rootView.findViewById<TextView>(R.id.act_one_txt_posture_type) }
    /**
     * Null until updateLungInfo first runs, and after that always one of LUNG_ONE to LUNG_FOUR; a
     * start tap is ignored while it is still null.
     */
    private var lungStyle: ActType? = null

    /**
     * One listener serves all six clickable views, and the switch on view.id works because
     * bindClickListeners registers each view under its own layout id.
     */
    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.act_one_lay_btn_back -> {
                    // Pops the back-stack entry recorded under CONST_FRG_NAME together with every
                    // entry above it; if no entry carries that name, nothing is popped.
                    parentFragmentManager.popBackStack(CONST_FRG_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                R.id.act_one_lay_btn_lung_area -> {
                    callback.showLungArea(true)
                }
                R.id.act_one_lay_btn_slap_tools -> {
                    callback.showSlapTools(true)
                }
                R.id.act_one_lay_btn_attention -> {
                    callback.showActOneAttention()
                }
                R.id.act_one_lay_btn_slap_teach -> {
                    callback.showSlapTeach()
                }
                R.id.act_one_btn_start -> {
                    lungStyle?.let {
                        callback.showActOneStart(it)
                    }
                }
            }
        }
    }

    /**
     * Assigned in onAttach, which runs before the view is created, so it is set by the time any
     * click handler can fire.
     */
    private lateinit var callback: HomeNavigator

    private fun bindClickListeners() {
        backLayout.setOnClickListener(clickListener)
        startButton?.setOnClickListener(clickListener)
        // findViewById gives null for an id absent from the layout, and the safe calls then leave
        // that view without a listener instead of failing.
        lungAreaLayout?.setOnClickListener(clickListener)
        slapToolsLayout?.setOnClickListener(clickListener)
        attentionLayout?.setOnClickListener(clickListener)
        slapTeachLayout?.setOnClickListener(clickListener)
    }

    private fun setupViews() {
        updateLungInfo()
    }

    @SuppressLint("SetTextI18n")
    fun updateLungInfo() {
        // Starts from the lung-one setup of three steps, right-side slap texts and a visible
        // third-step block, and the when below overrides only what differs; for example flag 3
        // gives the step label ending in (2), left-side bottom and middle texts, and a hidden
        // third block.
        var stepText = getString(R.string.act_step) + "(3)"
        var styleTitle = getString(R.string.lung_style_one)
        var postureTitle = getString(R.string.act_one_posture_lung_one)
        var threeShow = true
        val headText = getString(R.string.act_one_back_slap_right_up)
        var bottomText = getString(R.string.act_one_back_slap_right_down)
        var midText = getString(R.string.act_one_back_slap_right_mid)
        // The head text goes into the third step in every case, including flags 3 and 4, where its
        // row is then hidden.
        stepThreeText?.text = headText
        // Default duration shown for every step
        stepThreeTimeText?.text = reminderHelper.formatDuration(300000L)
        stepOneTimeText?.text = reminderHelper.formatDuration(300000L)
        stepTwoTimeText?.text = reminderHelper.formatDuration(300000L)
        // Any flag other than 2, 3 or 4 keeps LUNG_ONE and the default texts set above.
        lungStyle = ActType.LUNG_ONE
        when (appPreferences.getLungAreaTypeFlag()) {
            2 -> {
                styleTitle = getString(R.string.lung_style_two)
                postureTitle = getString(R.string.act_one_posture_lung_two)
                lungStyle = ActType.LUNG_TWO
            }
            3 -> {
                // Areas three and four have two steps, so the count in the label drops and
                // threeShow hides the third-step container at the end of this method.
                stepText = getString(R.string.act_step) + "(2)"
                styleTitle = getString(R.string.lung_style_three)
                threeShow = false
                postureTitle = getString(R.string.act_one_posture_lung_three)
                bottomText = getString(R.string.act_one_back_slap_left_down)
                midText = getString(R.string.act_one_back_slap_left_up)
                lungStyle = ActType.LUNG_THREE
            }
            4 -> {
                stepText = getString(R.string.act_step) + "(2)"
                styleTitle = getString(R.string.lung_style_four)
                threeShow = false
                postureTitle = getString(R.string.act_one_posture_lung_four)
                bottomText = getString(R.string.act_one_back_slap_left_down)
                midText = getString(R.string.act_one_back_slap_left_up)
                lungStyle = ActType.LUNG_FOUR
            }
        }
        stepOneText?.text = bottomText
        stepTwoText?.text = midText
        postureTypeText?.text = postureTitle
        // The this. prefix is required because the local stepText string shadows the TextView
        // field of the same name.
        this.stepText?.text = stepText
        lungAreaTypeText?.text = styleTitle
        // Only flag 2 selects the second tool, and every other value falls back to the first.
        val slapTitle = when (appPreferences.getSlapToolsFlag()) {
            2 -> {
                getString(R.string.slap_tools_two)
            }
            else -> {
                getString(R.string.slap_tools_one)
            }
        }
        slapTypeText?.text = slapTitle
        threeContainLayout?.visibility = if (threeShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Runs after onCreateView, so rootView is already assigned when setupViews triggers the first
     * lazy view lookups.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
        bindClickListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails as soon as the fragment is attached to a host that does not implement
        // HomeNavigator, rethrowing the cast failure with a message that names the context.
        callback = try {
            context as HomeNavigator
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_act_one, container, false)
        return rootView
    }

    companion object {
        private const val CONST_FRG_TEST = "TEST"
        private const val CONST_FRG_NAME = "HOME_ACT_ONE_FRG"

        /**
         * Stores isTest in the arguments bundle under CONST_FRG_TEST, and the system restores
         * arguments when it recreates the fragment.
         */
        fun newInstance(isTest: Boolean): LungOneFragment {
            return LungOneFragment().apply {
                arguments = bundleOf(CONST_FRG_TEST to isTest)
            }
        }
    }
}
