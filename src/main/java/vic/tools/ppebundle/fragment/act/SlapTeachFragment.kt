/*
 * Shows the slap-teaching screen and wires up its two tappable areas. The back area pops this
 * screen's named back-stack entry along with everything above it. The video area asks the
 * HomeNavigator host, captured in onAttach, to show the teaching video. View lookups are lazy on
 * rootView, which onCreateView assigns, and listeners are bound only in onActivityCreated, once
 * that view exists.
 */
package vic.tools.ppebundle.fragment.act

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import vic.tools.ppebundle.R
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.ui.click.DebouncedClickListener

class SlapTeachFragment : BaseAdFragment() {
    private lateinit var rootView: View
    private val backLayout by lazy { rootView.findViewById<FrameLayout>(R.id.act_one_slap_teach_lay_btn_back) }
    private val teachVideoLayout by lazy { rootView.findViewById<LinearLayout>(R.id.act_one_slap_teach_lay_btn_teach_video) }

    /**
     * One debounced listener serves both views and dispatches on the id of the tapped view.
     */
    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.act_one_slap_teach_lay_btn_back -> {
                    // Removes the entry named CONST_FRG_NAME and any entries above it; nothing is
                    // popped if that name was never recorded.
                    parentFragmentManager.popBackStack(CONST_FRG_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                R.id.act_one_slap_teach_lay_btn_teach_video -> {
                    callback.showSlapTeachVideo()
                }
            }
        }
    }

    private lateinit var callback: HomeNavigator

    private fun bindClickListeners() {
        backLayout?.setOnClickListener(clickListener)
        teachVideoLayout?.setOnClickListener(clickListener)
    }

    private fun setupNothing() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupNothing()
        bindClickListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casting at attach time makes a wrong host fail when the fragment is attached rather than
        // at the first tap.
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
        rootView = inflater.inflate(R.layout.fragment_act_one_slap_teach, container, false)
        return rootView
    }

    companion object {
        private const val CONST_FRG_TEST = "TEST"
        private const val CONST_FRG_NAME = "HOME_ACT_ONE_SLAP_TEACH_FRG"

        /**
         * The flag goes into the arguments bundle so that it is restored when the system recreates
         * the fragment.
         */
        fun newInstance(isTest: Boolean): SlapTeachFragment {
            return SlapTeachFragment().apply {
                arguments = bundleOf(CONST_FRG_TEST to isTest)
            }
        }
    }
}
