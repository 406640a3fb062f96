/*
 * Settings screen that shows the reminder preference, lets the switch flip it, and on confirm
 * schedules or cancels reminders and leaves. The switch reads and writes appPreferences through
 * the cached reminderEnabled. The confirm button hands that value to reminderHelper, pops this
 * screen off the back stack and, when the screen was not opened from settings, asks the host to
 * show the home screen. Both views share one debounced listener. onCreateView must assign mView
 * before onActivityCreated touches the lazy views, and onAttach must store the host callback
 * before any click.
 */
package vic.tools.ppebundle.settings.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator
import vic.tools.ppebundle.ui.click.DebouncedClickListener

class ReminderFragment : BaseAdFragment() {

    private lateinit var mView: View
    private lateinit var mCallback: HomeNavigator

    private var reminderEnabled: Boolean = false

    /**
     * Looked up once, on first access, from whatever mView holds at that moment, so it is only
     * usable after onCreateView has run.
     */
    private val confirmButton by lazy { mView.findViewById<Button>(R.id.reminder_btn_confirm) }
    private val reminderSwitch by lazy { mView.findViewById<SwitchCompat>(R.id.reminder_switch_btn_reminder) }

    private var fromSettings: Boolean = true

    companion object {
        fun newInstance(fromSettings: Boolean): ReminderFragment {
            val frgReminder = ReminderFragment()
            frgReminder.arguments = bundleOf("FROM_SETTINGS" to fromSettings)
            return frgReminder
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initState()
        bindClickListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mCallback = context as HomeNavigator
            // Read in onAttach so the flag is set before onActivityCreated runs and before any click.
            fromSettings = arguments?.getBoolean("FROM_SETTINGS") ?: true
        } catch (e: ClassCastException) {
            // Rethrown with a message so that a host which does not implement HomeNavigator fails
            // at attach time rather than at the first confirm.
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_reminder, container, false)
        return mView
    }

    private fun onPrepareHook() {}

    private fun initState() {
        onPrepareHook()
        refreshSwitchState()
    }

    private fun refreshSwitchState() {
        // reminderEnabled mirrors appPreferences, so the switch is redrawn from the model and not
        // from its own toggled state.
        reminderEnabled = appPreferences.getReminderOpenFlag()
        reminderSwitch?.isChecked = reminderEnabled
    }

    private fun bindClickListeners() {
        confirmButton?.setOnClickListener(clickListener)
        // A SwitchCompat flips its own checked state before this listener runs. Refreshing
        // afterwards resets it to the stored flag, which matters when the shared debounce drops
        // the click and the preference is left unchanged.
        reminderSwitch?.setOnClickListener { clickListener.onClick(it); refreshSwitchState() }
    }

    /**
     * One instance serves both the switch and the confirm button, so they share one 500 ms window:
     * tapping the switch and then confirm within that window drops the confirm.
     */
    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.reminder_btn_confirm -> {
                    // Only the confirm button persists the choice; toggling the switch alone
                    // updates appPreferences but not reminderHelper.
                    reminderHelper.scheduleReminders(mContext, reminderEnabled)
                    // The inclusive pop removes the back stack entry named
                    // HOME_SETTINGS_FRG_REMINDER and every entry above it.
                    parentFragmentManager.popBackStack("HOME_SETTINGS_FRG_REMINDER", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    if (!fromSettings) mCallback.showActHome()
                }
                R.id.reminder_switch_btn_reminder -> {
                    // Writes the inverse of the cached flag, not the switch's checked state, so
                    // the stored value alternates on each accepted click; for example, false
                    // becomes true.
                    appPreferences.setReminderOpenFlag(!reminderEnabled)
                    refreshSwitchState()
                }
            }
        }
    }
}
