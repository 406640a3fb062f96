/*
 * Lets the user pick one of two action types, stores the choice as flag 1 or 2 in appPreferences,
 * and then leaves the screen. onAttach reads the host callback and the FROM_SETTINGS argument.
 * onCreateView inflates mView, and onActivityCreated preselects the stored type before binding the
 * confirm handler. When the screen was not opened from settings, confirming moves on to the
 * reminder settings screen.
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

class ActFunFragment : BaseAdFragment() {

    private val confirmButton: Button? by lazy {
        mView.findViewById<Button>(R.id.act_fun_btn_confirm)
    }

    private val radioGroup: RadioGroup? by lazy {
        mView.findViewById<RadioGroup>(R.id.act_fun_radio_group)
    }

    private lateinit var mView: View
    private lateinit var mCallback: HomeNavigator
    private var fromSettings = true

    companion object {
        fun newInstance(fromSettings: Boolean) = ActFunFragment().apply {
            this.arguments = bundleOf("FROM_SETTINGS" to fromSettings)
        }
    }

    private fun bindListeners() {
        confirmButton?.setOnClickListener(clickListener)
    }

    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.act_fun_btn_confirm -> {
                    // When no button is checked the id is -1, no branch matches and the stored
                    // flag stays unchanged.
                    when (radioGroup?.checkedRadioButtonId) {
                        R.id.act_fun_radio_type_one -> {
                            appPreferences.setActFunTypeFlag(1)
                        }
                        R.id.act_fun_radio_type_two -> {
                            appPreferences.setActFunTypeFlag(2)
                        }
                    }

                    parentFragmentManager.popBackStack("HOME_SETTINGS_FRG_ACT_FUN", FragmentManager.POP_BACK_STACK_INCLUSIVE)

                    // Chains the setup flow: only a screen opened outside settings continues to
                    // the reminder settings step.
                    if (!fromSettings) {
                        mCallback.showReminderSettings(false)
                    }
                }
            }
        }
    }

    private fun initViews() {
        resetState()
        // A stored 2 selects type two; any other value, such as 1 or an unset default, selects
        // type one.
        val actionFunType = appPreferences.getActFunTypeFlag()
        if (actionFunType == 2) {
            radioGroup?.check(R.id.act_fun_radio_type_two)
        } else {
            radioGroup?.check(R.id.act_fun_radio_type_one)
        }
    }

    private fun resetState() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        bindListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mCallback = context as HomeNavigator
            // getBoolean yields false when the bundle lacks the key, so the true fallback applies
            // only when arguments is null, for example when the fragment was built without
            // newInstance.
            fromSettings = arguments?.getBoolean("FROM_SETTINGS") ?: true
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_act_fun, container, false)
        return mView
    }
}
