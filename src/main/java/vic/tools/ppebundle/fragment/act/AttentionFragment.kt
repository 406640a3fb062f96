/*
 * Shows an attention screen whose only action is a back button. Pressing it pops the
 * "HOME_ACT_ONE_ATTENTION_FRG" entry, inclusive, from the parent back stack, which returns to
 * whatever was below it. onAttach only checks that the host implements HomeNavigator and keeps no
 * reference to it. newInstance stores a Boolean under "TEST" in the arguments.
 */
package vic.tools.ppebundle.fragment.act

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator
import vic.tools.ppebundle.ui.click.DebouncedClickListener

class AttentionFragment : BaseAdFragment() {
    companion object {
        fun newInstance(test: Boolean): AttentionFragment {
            return AttentionFragment().apply {
                arguments = bundleOf("TEST" to test)
            }
        }
    }

    private lateinit var rootView: View

    /**
     * The lazy lookup reads rootView, so it may be touched only after onCreateView.
     */
    private val btnBack by lazy { rootView.findViewById<FrameLayout>(R.id.act_one_attention_lay_btn_back) }

    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.act_one_attention_lay_btn_back -> {
                    // The inclusive pop removes the attention transaction and any transaction
                    // added above it.
                    parentFragmentManager.popBackStack("HOME_ACT_ONE_ATTENTION_FRG", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so rootView is set before the listener is attached.
        initViews()
        setClickListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast exists only to fail early: hosts without HomeNavigator get a
            // ClassCastException with a clearer message.
            context as HomeNavigator
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        rootView = inflater.inflate(R.layout.fragment_act_one_attention, container, false)
        return rootView
    }

    private fun initViews() {

    }

    private fun setClickListener() {
        btnBack?.setOnClickListener(clickListener)
    }
}
