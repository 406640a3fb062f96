/*
 * Shows the screen that confirms an act is finished. onAttach reads the ActType from the arguments
 * and keeps the host as a HomeNavigator. setupViews then shows the act's label and the current
 * time, and starts watching resultObs. Tapping either back or done calls completeAct on the view
 * model. When a result arrives, the fragment shows a toast, pops the act screens off the parent
 * back stack and asks the host to open home. The view lookups depend on onCreateView having set
 * rootView first.
 */
package vic.tools.ppebundle.exam

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.contain.mvvm.viewmodel.actDone.ActDoneViewModel
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator
import vic.tools.ppebundle.ui.click.DebouncedClickListener
import vic.tools.ppebundle.ui.click.LogUtil

class ActDoneFragment : BaseAdFragment() {
    companion object {
        /**
         * Puts the type under "ACTION_TYPE", the key onAttach reads back; enum values are
         * Serializable, so bundleOf accepts them.
         */
        fun newInstance(type: ActType): ActDoneFragment {
            return ActDoneFragment().apply {
                arguments = bundleOf("ACTION_TYPE" to type)
            }
        }
    }

    private lateinit var rootView: View
    private val viewModel by viewModel<ActDoneViewModel>()

    /**
     * Stays null when the fragment has no arguments bundle, and setupViews then shows the act-one
     * label.
     */
    private var actionType: ActType? = null

    private lateinit var homeCallback: HomeNavigator

    /**
     * These lazy lookups read rootView, so touching them before onCreateView assigns it throws the
     * lateinit exception.
     */
    private val btnBack: FrameLayout by lazy { rootView.findViewById(R.id.act_done_lay_btn_back) }
    private val btnDone: Button by lazy { rootView.findViewById(R.id.act_done_btn_done) }

    private val txtActType: TextView by lazy { rootView.findViewById(R.id.act_done_txt_act_type) }
    private val txtDoneTime: TextView by lazy { rootView.findViewById(R.id.act_done_txt_done_time) }

    /**
     * Uses the short time style in the device locale, for example "3:45 PM" under US English.
     */
    private var timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so rootView and viewLifecycleOwner are both ready.
        setupViews()
        setClickListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Throws if the host activity does not implement HomeNavigator; the catch rethrows it
            // with a clearer message.
            homeCallback = context as HomeNavigator
            arguments?.run {
                actionType = get("ACTION_TYPE") as ActType
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        rootView = inflater.inflate(R.layout.fragment_act_done, container, false)
        return rootView
    }

    private fun observeResult() {
        // Bound to the view lifecycle, so emissions after the view is destroyed are not delivered.
        viewModel.resultObs.observe(viewLifecycleOwner) {
            LogUtil.debug("AddResult:", "${it.status}")
            showToast(getString(R.string.act_done_add_success_txt), true)
            // Remove the finished act screens from the back stack
            when (actionType) {
                ActType.CHEST_EXP -> {
                    parentFragmentManager.popBackStack("HOME_ACT_TWO_FRG", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    parentFragmentManager.popBackStack("HOME_ACT_DONE_FRG", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                else -> {
                    parentFragmentManager.popBackStack("HOME_ACT_ONE_FRG", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    parentFragmentManager.popBackStack("HOME_ACT_DONE_FRG", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
            // Runs only after both pops, so home opens on the trimmed back stack.
            homeCallback.openHomeFragment()
        }
    }

    /**
     * One debounced listener serves both buttons, so leaving through back also completes the act.
     */
    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.act_done_btn_done, R.id.act_done_lay_btn_back -> {
                    // The !! requires onAttach to have set actionType from the arguments.
                    viewModel.completeAct(actionType!!)
                }
            }
        }
    }

    private fun setClickListeners() {
        btnBack.setOnClickListener(clickListener)
        btnDone.setOnClickListener(clickListener)
    }

    private fun setupViews() {
        observeResult()
        // Only CHEST_EXP gets the act-two label; every LUNG value and null show the act-one label.
        txtActType.text = when (actionType) {
            ActType.CHEST_EXP -> getString(R.string.home_act_two_txt)
            else -> getString(R.string.home_act_one_txt)
        }
        // Records when the view was set up, not when completion is confirmed.
        txtDoneTime.text = timeFormat.format(Date(System.currentTimeMillis()))
    }
}
