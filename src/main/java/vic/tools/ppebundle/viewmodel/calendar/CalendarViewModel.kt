/*
 * Builds one calendar page from the stored records on the rxProvider IO scheduler. The page is
 * published on the main-thread scheduler into a LiveData that callers read through
 * getPageLiveData. Each record becomes a day item that carries its parsed date in milliseconds and
 * its done level.
 */
package vic.tools.ppebundle.viewmodel.calendar

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.rx.scheduler.provider.core.impl.RxProvider
import com.andexert.calendarlistview.library.CalendarDayItem
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import vic.tools.ppebundle.ui.click.ReminderHelper
import vic.tools.ppebundle.contain.mvvm.model.room.RecordsRepository
import vic.tools.ppebundle.contain.ui.fragment.home.calendar.CalendarPageItem
import vic.tools.ppebundle.viewmodel.BaseViewModel

class CalendarViewModel(
    application: Application,
    private val rxProvider: RxProvider,
    private val repository: RecordsRepository,
    private val reminderHelper: ReminderHelper
) : BaseViewModel(application) {

    /**
     * Holds only the latest page, and each loadCalendarPages call replaces it.
     */
    private var pageLiveData = MutableLiveData<CalendarPageItem>()

    /**
     * 获取Page页面数据
     */
    fun loadCalendarPages() {
        // The emitter completes after onNext, so the subscription leaves the composite.
        Observable.create<CalendarPageItem> {
            val dataList = repository.records
            val datelist = arrayListOf<CalendarDayItem>()
            dataList.forEach { item ->
                val ts = reminderHelper.dateFormat.parse(item.date)?.time ?: System.currentTimeMillis()
                datelist.add(CalendarDayItem(ts, item.doneLevel))
            }
            it.onNext(CalendarPageItem(datelist))
            it.onComplete()
        }.subscribeOn(rxProvider.ioThread())
            .observeOn(rxProvider.mainThread())
            .subscribe(CalendarObserver())
    }

    /**
     * Only handleResult acts and the other hooks are empty, so an error leaves the previous page
     * in place.
     */
    inner class CalendarObserver : BaseObserver<CalendarPageItem>() {
        override fun onBeforeSubscribe(d: Disposable) {

        }

        override fun onFinish() {

        }

        override fun showError(e: Throwable) {

        }

        override fun handleResult(t: CalendarPageItem) {
            pageLiveData.value = t
        }
    }

    fun getPageLiveData(): LiveData<CalendarPageItem> {
        return pageLiveData
    }
}
