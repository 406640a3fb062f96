/*
 * Lists saved records in a RecyclerView and offers a back button that leaves the screen. After the
 * view is created, onActivityCreated subscribes to the view model's records LiveData, asks the
 * model to load them, and then wires the back button. Every emitted list replaces items and gets a
 * fresh adapter and layout manager.
 */
package vic.tools.ppebundle.contain.ui.fragment.settings.records

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.koin.androidx.viewmodel.ext.android.viewModel

import vic.tools.ppebundle.R
import vic.tools.ppebundle.viewmodel.records.RecordsViewModel
import vic.tools.ppebundle.ads.BaseAdFragment
import vic.tools.ppebundle.ui.click.DebouncedClickListener
import vic.tools.ppebundle.contain.ui.activity.home.HomeNavigator

class RecordsFragment : BaseAdFragment() {
	private lateinit var mView : View
	/**
	 * Both lazy views look up ids in mView, so they are usable only after onCreateView has
	 * assigned it.
	 */
	private val backButton by lazy { mView.findViewById<FrameLayout>(R.id.records_lay_btn_back) }
	private val viewModel by viewModel<RecordsViewModel>()
	private val recyclerView by lazy { mView.findViewById<RecyclerView>(R.id.records_recycle_view) }

	private var items = ArrayList<RecordsListDataItem>()
	private lateinit var mAdapter : RecordsListAdapter

	//region --------------------- RECORDS DATA PART
	/**
	 * Observing live data
	 */
	private fun observeRecords() {
		viewModel.getRecordsLiveData()
			.observe(viewLifecycleOwner, Observer {
				items.clear()
				// The emitted list itself becomes the adapter's backing data; the previous list is
				// emptied first.
				items = it
				recyclerView?.layoutManager = LinearLayoutManager(mContext)
				mAdapter = RecordsListAdapter(mContext, items)
				recyclerView?.adapter = mAdapter
				recyclerView?.itemAnimator = DefaultItemAnimator()
			})
	}
	//endregion

	//region -------------------- RECORDS PART
	private fun setupBackButton() {
		backButton?.setOnClickListener(backClickListener)
	}

	private val backClickListener = object : DebouncedClickListener() {
		override fun onSafeClick(view : View) {
			when (view.id) {
				R.id.records_lay_btn_back -> {
					// Pops every back stack entry down to and including the one named
					// HOME_SETTINGS_FRG_RECORDS, removing this screen.
					parentFragmentManager.popBackStack("HOME_SETTINGS_FRG_RECORDS", FragmentManager.POP_BACK_STACK_INCLUSIVE)
				}
			}
		}
	}

	private fun loadData() {
		// The observer is registered before the load request and tied to the view lifecycle, so it
		// stops with the view.
		observeRecords()
		viewModel.loadRecords()
	}
	//endregion

	//region -------------------- LIFECYCLE PART
	override fun onActivityCreated(savedInstanceState : Bundle?) {
		super.onActivityCreated(savedInstanceState)
		loadData()
		setupBackButton()
	}

	override fun onAttach(context : Context) {
		super.onAttach(context)
		try {
			// Only checks that the host implements HomeNavigator; a failed cast is rethrown with a
			// message naming the host.
			context as HomeNavigator

		} catch (e : ClassCastException) {
			throw ClassCastException(
				"$context must implement HomeCallback"
			)
		}
	}

	override fun onCreateView(
		inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?
	) : View? {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.fragment_records, container, false)
		return mView
	}
	//endregion

	companion object {
		fun newInstance(test : Boolean) : RecordsFragment {
			return RecordsFragment().apply {
				arguments = bundleOf(
					"TEST" to test
				)
			}
		}
	}
}
