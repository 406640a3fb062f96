/*
 * Starts Koin once when the process starts, with a single module that holds every shared service
 * and the three view models. Each single is created on its first request and then reused. Each
 * viewModel entry creates a view model tied to the lifecycle of the screen that asks for it. The
 * records DAO comes from the Room database and is handed to the repository through get(), which
 * Koin resolves by type when an instance is built.
 */
package vic.tools.ppebundle

import android.app.Application
import app.base.rx.scheduler.provider.core.impl.RxProvider
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import vic.tools.ppebundle.contain.mvvm.model.room.PPERoomDatabase
import vic.tools.ppebundle.contain.mvvm.model.room.RecordsRepository
import vic.tools.ppebundle.contain.mvvm.viewmodel.actDone.ActDoneViewModel
import vic.tools.ppebundle.preferences.AppPreferences
import vic.tools.ppebundle.ui.click.ReminderHelper
import vic.tools.ppebundle.viewmodel.calendar.CalendarViewModel
import vic.tools.ppebundle.viewmodel.records.RecordsViewModel

/**
 * Starts Koin with the classes that the activities, fragments and view models inject.
 */
class PPEApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // startKoin may run only once per process, which is why AppTestBase calls stopKoin after
        // each test before the next Application onCreate.
        startKoin {
            androidContext(this@PPEApplication)
            modules(module {
                single { AppPreferences(androidContext()) }
                single { ReminderHelper(androidContext()) }
                single { RxProvider() }
                single { PPERoomDatabase.getDatabase(androidContext()).getRecordsDao() }
                single { RecordsRepository(get()) }
                // Each get() is resolved by type from the singles above, and all three view models
                // take the application as their first argument.
                viewModel { CalendarViewModel(androidApplication(), get(), get(), get()) }
                viewModel { RecordsViewModel(androidApplication(), get(), get(), get()) }
                viewModel { ActDoneViewModel(androidApplication(), get(), get(), get()) }
            })
        }
    }
}
