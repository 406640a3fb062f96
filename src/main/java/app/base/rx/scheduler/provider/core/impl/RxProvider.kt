package app.base.rx.scheduler.provider.core.impl

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Schedulers the view models subscribe and observe on.
 */
class RxProvider {
    /**
     * Schedulers.io() is an unbounded cached thread pool, so blocking database calls can run on
     * it.
     */
    fun ioThread(): Scheduler = Schedulers.io()

    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
