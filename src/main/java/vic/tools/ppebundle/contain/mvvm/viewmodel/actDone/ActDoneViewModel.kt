/*
 * Records, for each calendar day, completions of two activities that must alternate, and reports
 * whether each attempt was accepted. completeAct reads today's row through the repository on the
 * io scheduler, checks doneLevel to see whether this activity type is due next, writes the change
 * and emits one result item. ActDoneObserver receives that item on the main thread and posts it to
 * the LiveData that the UI reads through resultObs.
 */
package vic.tools.ppebundle.contain.mvvm.viewmodel.actDone

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.rx.scheduler.provider.core.impl.RxProvider
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import vic.tools.ppebundle.exam.ActType
import vic.tools.ppebundle.viewmodel.BaseViewModel
import vic.tools.ppebundle.ui.click.ReminderHelper
import vic.tools.ppebundle.contain.mvvm.model.room.RecordsRepository
import vic.tools.ppebundle.contain.mvvm.model.room.RecordsTable
import java.util.Date

class ActDoneViewModel(
    application: Application,
    private val mRxProvider: RxProvider,
    private val repository: RecordsRepository,
    private val reminderHelper: ReminderHelper
) : BaseViewModel(application) {

    //region Field

    private var result = MutableLiveData<ActDoneResultItem>()

    /**
     * Exposes the mutable result as read-only LiveData, so only this view model can set it.
     */
    val resultObs: LiveData<ActDoneResultItem>
        get() = result

    //endregion

    //region Function

    /**
     * 記錄某活動已達成
     */
    fun completeAct(actType: ActType) {

        // The block emits exactly one item per call and never calls onComplete.
        Observable.create<ActDoneResultItem> {
                // The date key comes from reminderHelper's formatter, so a lookup matches only
                // rows written with that same format.
                val todayDateStr = reminderHelper.dateFormat.format(Date())

                // This query runs on the io thread because subscribeOn is applied below.
                val todayRecord = repository.getRecordByDate(todayDateStr)

                if (todayRecord != null) {
                    //有找到紀錄

                    when (todayRecord.doneLevel) {
                        // Odd levels mean the non-chest activity was done last, so only CHEST_EXP
                        // moves the level on; for example, level 3 followed by a chest completion
                        // becomes 4.
                        1, 3, 5 -> {
                            //眼肌打過了，要打胸肌
                            if (actType == ActType.CHEST_EXP) {

                                //記錄達成胸肌完成
                                todayRecord.doneLevel += 1
                                // The changed row keeps its id, so the update rewrites that same
                                // row instead of adding a new one.
                                repository.updateRecord(todayRecord)
                                it.onNext(ActDoneResultItem(0))
                            } else {
                                //已完成眼肌，無法再完成眼肌
                                it.onNext(ActDoneResultItem(1))
                            }
                        }
                        // Even levels mean chest was done last, so any other type moves the level
                        // on; for example, 4 becomes 5.
                        2, 4 -> {
                            //胸肌打過了，要打眼肌
                            if (actType != ActType.CHEST_EXP) {

                                //記錄達成眼肌完成
                                todayRecord.doneLevel += 1
                                repository.updateRecord(todayRecord)
                                it.onNext(ActDoneResultItem(0))
                            } else {
                                //已完成胸肌，無法再完成胸肌
                                it.onNext(ActDoneResultItem(1))
                            }
                        }
                        else -> {
                            // Level 6, reached after three alternating pairs, or any value outside
                            // 1 to 5, refuses every further attempt that day.
                            it.onNext(ActDoneResultItem(1))
                        }
                    }
                } else {
                    //這天記錄要建立

                    if (actType != ActType.CHEST_EXP) {

                        //眼肌指數 is 1
                        repository.insertRecord(RecordsTable(todayDateStr, 1))
                        // A new day must open with a non-chest activity at level 1, which the
                        // odd-level branch then expects to be followed by chest.
                        it.onNext(ActDoneResultItem(0))
                    } else {
                        //建立紀錄時，不可以是胸肌
                        it.onNext(ActDoneResultItem(1))
                    }
                }
            }.subscribeOn(mRxProvider.ioThread())
            .observeOn(mRxProvider.mainThread())
            .subscribe(ActDoneObserver())
    }

    //endregion Function

    //region Inner Class

    inner class ActDoneObserver : BaseObserver<ActDoneResultItem>() {

        override fun onBeforeSubscribe(disposable: Disposable) {}

        override fun handleResult(item: ActDoneResultItem) {
            // postValue can be called from any thread, and if several values are posted before the
            // main thread runs, observers get only the latest.
            result.postValue(item)
        }

        override fun showError(e: Throwable) {}

        override fun onFinish() {}
    }

    //endregion Inner Class
}
