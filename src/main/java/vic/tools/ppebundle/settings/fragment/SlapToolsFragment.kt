/*
 * Settings screen that lets the user pick slap tool type 1 or 2 from a radio group.
 * onActivityCreated first checks the radio button matching the stored flag, then attaches a
 * debounced listener to the confirm button only. On confirm, the checked button is mapped to 1 or
 * 2 and written, the screen is popped off the back stack and, when it was opened from settings,
 * the host is asked to refresh its fragments. onAttach must store the HomeNavigator host and the
 * FROM_SETTINGS argument before any click.
 */
package vic.tools.ppebundle.settings.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator
import vic.tools.ppebundle.ui.click.DebouncedClickListener

/**
 * Settings screen offering two slap tool types, saved to appPreferences only when confirm is pressed.
 */
class SlapToolsFragment : BaseAdFragment() {

    private lateinit var mView: View
    private lateinit var mCallback: HomeNavigator

    private val confirmButton by lazy { mView.findViewById<Button>(R.id.slap_tools_btn_confirm) }
    private val radioGroup by lazy { mView.findViewById<RadioGroup>(R.id.slap_tools_radio_group) }

    private var fromSettings: Boolean = true

    companion object {
        fun newInstance(fromSettings: Boolean): SlapToolsFragment {
            val frgSlapTools = SlapToolsFragment()
            frgSlapTools.arguments = bundleOf("FROM_SETTINGS" to fromSettings)
            return frgSlapTools
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        syncRadioSelection()
        bindClickListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mCallback = context as HomeNavigator
            // A missing arguments bundle defaults to true, while a bundle without the key makes
            // getBoolean return false.
            fromSettings = arguments?.getBoolean("FROM_SETTINGS") ?: true
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_slap_tools, container, false)
        return mView
    }

    private fun bindClickListener() {
        confirmButton?.setOnClickListener(clickListener)
    }

    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            if (view.id == R.id.slap_tools_btn_confirm) {
                // checkedRadioButtonId is -1 when nothing is checked; that id, like any other
                // unmatched id, writes no flag, but the screen still closes.
                when(radioGroup?.checkedRadioButtonId) {
                    R.id.slap_tools_radio_type_one -> appPreferences.setSlapToolsFlag(1)
                    R.id.slap_tools_radio_type_two -> appPreferences.setSlapToolsFlag(2)
                }
                parentFragmentManager.popBackStack("HOME_SETTINGS_FRG_SLAP_TOOLS", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                // Runs only on the settings entry path, the reverse of ReminderFragment, which
                // calls showActHome when not opened from settings.
                if (fromSettings) mCallback.refreshFragments()
            }
        }
    }

    private fun onPrepareHook() {}

    private fun syncRadioSelection() {
        onPrepareHook()
        // Only a stored 2 selects type two; any other value, such as 0 or 1, falls back to type
        // one.
        when(appPreferences.getSlapToolsFlag()) {
            2 ->
                radioGroup?.check(R.id.slap_tools_radio_type_two)
            else ->
                radioGroup?.check(R.id.slap_tools_radio_type_one)
        }
    }
}
