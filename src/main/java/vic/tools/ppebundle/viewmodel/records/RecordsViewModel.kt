/*
 * Loads every stored record on the rxProvider IO scheduler and turns each one into a list row
 * holding a reformatted date string and its done level. The whole list is published on the
 * main-thread scheduler into a LiveData that callers read through getRecordsLiveData.
 */
package vic.tools.ppebundle.viewmodel.records

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.rx.scheduler.provider.core.impl.RxProvider
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Date
import vic.tools.ppebundle.ui.click.ReminderHelper
import vic.tools.ppebundle.contain.mvvm.model.room.RecordsRepository
import vic.tools.ppebundle.contain.ui.fragment.settings.records.RecordsListDataItem
import vic.tools.ppebundle.viewmodel.BaseViewModel

class RecordsViewModel(
    application: Application,
    private val rxProvider: RxProvider,
    private val repository: RecordsRepository,
    private val reminderHelper: ReminderHelper
) : BaseViewModel(application) {

    /**
     * The list is replaced as a whole on each load and is never appended to.
     */
    private var recordsLiveData = MutableLiveData<ArrayList<RecordsListDataItem>>()

    fun getRecordsLiveData(): LiveData<ArrayList<RecordsListDataItem>> {
        return recordsLiveData
    }

    fun loadRecords() {
        // Like the calendar load, this completes after its one list, releasing the subscription.
        Observable.create<ArrayList<RecordsListDataItem>> {
            // Reads allRecords, unlike the calendar, which reads records. An empty result still
            // posts an empty list.
            val dataList = repository.allRecords
            val returnData = arrayListOf<RecordsListDataItem>()
            // Rows keep the repository order. Each date is parsed with dateFormat and written back
            // out with getDateFormat(3), falling back to the current time when parsing yields
            // null.
            dataList.forEach { item ->
                returnData.add(RecordsListDataItem(
                    reminderHelper.getDateFormat(3).format(Date(
                        reminderHelper.dateFormat.parse(item.date)?.time
                            ?: System.currentTimeMillis())
                    ), item.doneLevel))
            }
            it.onNext(returnData)
            it.onComplete()
        }.subscribeOn(rxProvider.ioThread())
            .observeOn(rxProvider.mainThread())
            .subscribe(RecordsObserver())
    }

    inner class RecordsObserver : BaseObserver<ArrayList<RecordsListDataItem>>() {
        override fun onBeforeSubscribe(d: Disposable) {

        }

        override fun onFinish() {

        }

        override fun showError(e: Throwable) {

        }

        /**
         * Called through the mainThread scheduler, since setValue must run on the main thread.
         */
        override fun handleResult(t: ArrayList<RecordsListDataItem>) {
            recordsLiveData.value = t
        }
    }
}
