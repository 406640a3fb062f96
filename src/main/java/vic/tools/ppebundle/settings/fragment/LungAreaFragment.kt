/*
 * Lets the user choose one of four lung-area types, showing a matching image for the checked
 * option and storing the choice as flag 1 to 4 in appPreferences. onCreateView inflates mView.
 * onActivityCreated restores the saved type into the radio group and image, and only then binds
 * the click and check-change listeners. Changing the radio selection just swaps the visible image;
 * nothing is saved until confirm is pressed. Confirm pops the screen and either continues to the
 * action-type screen or, when opened from settings, asks the host to refresh its fragments.
 */
package vic.tools.ppebundle.settings.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator
import vic.tools.ppebundle.ui.click.DebouncedClickListener

class LungAreaFragment : BaseAdFragment() {

    private val confirmButton: Button? by lazy {
        mView.findViewById<Button>(R.id.lung_btn_confirm)
    }

    private val radioGroup: RadioGroup? by lazy {
        mView.findViewById<RadioGroup>(R.id.lung_radio_group)
    }

    private val typeOneImage: ImageView? by lazy {
        mView.findViewById<ImageView>(R.id.lung_img_type_one)
    }

    private val typeTwoImage: ImageView? by lazy {
        mView.findViewById<ImageView>(R.id.lung_img_type_two)
    }

    private val typeThreeImage: ImageView? by lazy {
        mView.findViewById<ImageView>(R.id.lung_img_type_three)
    }

    private val typeFourImage: ImageView? by lazy {
        mView.findViewById<ImageView>(R.id.lung_img_type_four)
    }

    /**
     * Assigned in onCreateView; every lazy view lookup above reads it, so none may be touched
     * earlier.
     */
    private lateinit var mView: View
    private lateinit var mCallback: HomeNavigator
    /**
     * Defaults to true and is overwritten in onAttach from the FROM_SETTINGS argument when an
     * arguments bundle is present.
     */
    private var fromSettings = true

    companion object {
        fun newInstance(fromSettings: Boolean) = LungAreaFragment().apply {
            this.arguments = bundleOf("FROM_SETTINGS" to fromSettings)
        }
    }

    private fun bindListeners() {
        confirmButton?.setOnClickListener(clickListener)
        radioGroup?.setOnCheckedChangeListener(checkedChangeListener)
    }

    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.lung_btn_confirm -> {
                    // No checked button gives -1, which matches no branch, so the previous flag is
                    // kept.
                    when (radioGroup?.checkedRadioButtonId) {
                        R.id.lung_radio_type_one -> {
                            appPreferences.setLungAreaTypeFlag(1)
                        }
                        R.id.lung_radio_type_two -> {
                            appPreferences.setLungAreaTypeFlag(2)
                        }
                        R.id.lung_radio_type_three -> {
                            appPreferences.setLungAreaTypeFlag(3)
                        }
                        R.id.lung_radio_type_four -> {
                            appPreferences.setLungAreaTypeFlag(4)
                        }
                    }

                    parentFragmentManager.popBackStack("HOME_SETTINGS_FRG_LUNG_AREA", FragmentManager.POP_BACK_STACK_INCLUSIVE)

                    // Outside settings, confirming advances to the action-type step; from
                    // settings, the host is asked to refresh its fragments instead.
                    if (!fromSettings) {
                        mCallback.showActFun(false)
                    } else {
                        mCallback.refreshFragments()
                    }
                }
            }
        }
    }

    private val checkedChangeListener = object : RadioGroup.OnCheckedChangeListener {

        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            // Keeps the image in step with the selection before it is saved; ids outside the four
            // buttons, such as -1 after clearCheck, change nothing.
            when (checkedId) {
                R.id.lung_radio_type_one -> {
                    highlightType(1)
                }
                R.id.lung_radio_type_two -> {
                    highlightType(2)
                }
                R.id.lung_radio_type_three -> {
                    highlightType(3)
                }
                R.id.lung_radio_type_four -> {
                    highlightType(4)
                }
            }
        }
    }

    private fun initViews() {
        resetState()
        // For example, a stored 3 checks type three; 0 or any value outside 2 to 4 checks type
        // one, matching highlightType's fallback.
        when (appPreferences.getLungAreaTypeFlag()) {
            2 -> radioGroup?.check(R.id.lung_radio_type_two)
            3 -> radioGroup?.check(R.id.lung_radio_type_three)
            4 -> radioGroup?.check(R.id.lung_radio_type_four)
            else -> radioGroup?.check(R.id.lung_radio_type_one)
        }
        // Needed because the check-change listener is bound only after initViews, so the check
        // call above does not update the images by itself.
        highlightType(appPreferences.getLungAreaTypeFlag())
    }

    // Shows only the image of the given type; unknown types fall back to the first one
    private fun highlightType(type: Int) {
        // INVISIBLE rather than GONE keeps each image's layout space, so swapping the shown image
        // does not shift the layout.
        typeOneImage?.visibility = View.INVISIBLE
        typeTwoImage?.visibility = View.INVISIBLE
        typeThreeImage?.visibility = View.INVISIBLE
        typeFourImage?.visibility = View.INVISIBLE
        when (type) {
            2 -> typeTwoImage?.visibility = View.VISIBLE
            3 -> typeThreeImage?.visibility = View.VISIBLE
            4 -> typeFourImage?.visibility = View.VISIBLE
            else -> typeOneImage?.visibility = View.VISIBLE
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
            fromSettings = arguments?.getBoolean("FROM_SETTINGS") ?: true
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_lung_area, container, false)
        return mView
    }
}
