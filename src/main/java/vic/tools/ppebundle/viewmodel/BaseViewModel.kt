/*
 * Base view model that tracks every BaseObserver subscription in one CompositeDisposable, so any
 * stream still running is disposed when the view model is cleared. Observers add themselves on
 * subscribe and remove themselves on completion or error.
 */
package vic.tools.ppebundle.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel(application: Application) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    fun getCompositeDisposable(): CompositeDisposable = compositeDisposable

    /**
     * Observer whose subscription is tracked by the view model's composite disposable
     */
    abstract inner class BaseObserver<T> : Observer<T> {

        /**
         * Set in onSubscribe. onComplete and onError rely on Rx calling onSubscribe first.
         */
        private lateinit var disposable: Disposable

        /**
         * onFinish runs before the release. Removing the finished subscription keeps the composite
         * from growing with each load.
         */
        override fun onComplete() {
            onFinish()
            if (!disposable.isDisposed) {
                getCompositeDisposable().remove(disposable)
                disposable.dispose()
            }
        }

        override fun onSubscribe(d: Disposable) {
            onBeforeSubscribe(d)
            disposable = d
            getCompositeDisposable().add(disposable)
        }

        override fun onNext(t: T) {
            handleResult(t)
        }

        /**
         * Errors are printed, passed to showError and released, but onFinish is not called on this
         * path.
         */
        override fun onError(e: Throwable) {
            e.printStackTrace()
            showError(e)

            if (!disposable.isDisposed) {
                getCompositeDisposable().remove(disposable)
                disposable.dispose()
            }
        }

        protected abstract fun onFinish()

        protected abstract fun showError(e: Throwable)

        protected abstract fun handleResult(t: T)

        protected abstract fun onBeforeSubscribe(d: Disposable)
    }
}
