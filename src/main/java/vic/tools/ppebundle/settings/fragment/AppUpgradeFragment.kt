/*
 * Presents the upgrade screen, showing the remove-ad product's title and price and starting a
 * purchase when its row is tapped. onAttach takes the SKU map from BillingState before any view
 * work, and onCreateView inflates the layout. onActivityCreated then fills in the price text and
 * binds the two click targets. The confirm button closes the screen by popping its named
 * back-stack entry.
 */
package vic.tools.ppebundle.settings.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.android.billingclient.api.SkuDetails
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ViewIds
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.billing.BillingState
import vic.tools.ppebundle.contain.bill.ProductSku
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator
import vic.tools.ppebundle.ui.click.DebouncedClickListener

class AppUpgradeFragment : BaseAdFragment() {

    /**
     * Looked up through the fragment's view, which is only non-null after onCreateView; these
     * properties are first read in onActivityCreated, so they resolve against the inflated layout.
     */
    private val priceText: TextView? by lazy {
        view?.findViewById<TextView>(ViewIds.upgrade_txt_ad_remove_price)
    }

    private val confirmButton: Button? by lazy {
        view?.findViewById<Button>(ViewIds.upgrade_btn_confirm)
    }

    private val adRemoveLayout: LinearLayout? by lazy {
        view?.findViewById<LinearLayout>(ViewIds.upgrade_btn_ad_remove)
    }

    private lateinit var mView: View
    private lateinit var mCallback: HomeNavigator
    /**
     * Keyed by SKU string; replaced in onAttach by BillingState.skuDetails.
     */
    private var skuDetails = hashMapOf<String, SkuDetails>()

    companion object {
        fun newInstance(fromSettings: Boolean) = AppUpgradeFragment().apply {
            this.arguments = Bundle().apply {
                putSerializable("APP_UPGRADE_PAGE", fromSettings)
            }
        }
    }

    private fun bindListeners() {
        confirmButton?.setOnClickListener(clickListener)
        adRemoveLayout?.setOnClickListener(clickListener)
    }

    private val clickListener = object : DebouncedClickListener() {
        override fun onSafeClick(view: View) {
            when (view.id) {
                R.id.upgrade_btn_confirm -> {
                    parentFragmentManager.popBackStack("HOME_SETTINGS_FRG_APP_UPGRADE", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                R.id.upgrade_btn_ad_remove -> {
                    // The map lookup is null when no details exist for the remove-ad SKU, and that
                    // null is what launchBillingFlow receives.
                    mCallback.launchBillingFlow(skuDetails[ProductSku.remove_ad.getSku()])
                }
            }
        }
    }

    private fun initViews() {
        resetState()
        // Relies on onAttach having already filled skuDetails; for example a title "Remove ads"
        // and a price "$1.99" give "Remove ads $1.99".
        val price = "${skuDetails[ProductSku.remove_ad.getSku()]?.title} ${skuDetails[ProductSku.remove_ad.getSku()]?.price}"
        priceText?.text = price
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
            skuDetails = BillingState.skuDetails
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement HomeCallback")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_app_upgrade, container, false)
        return mView
    }
}
