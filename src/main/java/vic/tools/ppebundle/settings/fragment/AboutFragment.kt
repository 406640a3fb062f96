/*
 * Shows a static about screen inside the host activity and closes it when its confirm button is
 * pressed. onCreateView inflates the layout into mView. onActivityCreated then binds the click
 * handler, which pops this screen's named back-stack entry. onAttach only checks that the host is
 * a HomeNavigator.
 */
package vic.tools.ppebundle.settings.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator
import vic.tools.ppebundle.ui.click.DebouncedClickListener

class AboutFragment : BaseAdFragment() {

    /**
     * Resolved from mView on first access, so it must not be read before onCreateView has assigned
     * mView, or the lateinit access throws.
     */
    private val confirmButton: Button? by lazy {
        mView.findViewById<Button>(R.id.about_btn_confirm)
    }

    private lateinit var mView: View

    companion object {
        fun newInstance(test: Boolean) = AboutFragment().apply {
            arguments = bundleOf("TEST" to test)
        }
    }

    private fun bindListeners() {
        confirmButton?.setOnClickListener(clickListener)
    }

    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.about_btn_confirm -> {
                    // Pops back to and including the entry recorded under this name, so the about
                    // screen and anything stacked above it leave together.
                    parentFragmentManager.popBackStack("HOME_SETTINGS_FRG_ABOUT", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
        }
    }

    private fun initViews() {
        setupViews()
    }

    private fun setupViews() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        bindListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Only verifies that the host implements the callback
            context as HomeNavigator
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_about, container, false)
        return mView
    }
}
