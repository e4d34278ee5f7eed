/*
 * Resets Koin and the database's held instance, then starts Koin with one module. In that module a
 * single repository feeds the QR code and ad settings view models.
 */
package com.galtevik.scanner.qrcodescannerapp

import android.app.Application
import com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera.ScanViewModel
import com.galtevik.scanner.qrcodescannerapp.database.MyAppDataBase
import com.galtevik.scanner.qrcodescannerapp.database.repository.QrCodeFileRepository
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import viewmodels.AdSettingsViewModel

/** The application named in the manifest: starts Koin with the project's view models. */
class QrCodeApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // A new Application in the same process (each Robolectric test) starts Koin and the
        // database afresh.
        stopKoin()
        // close is skipped when no instance is held, and the instance slot is then emptied.
        MyAppDataBase.getInstance()?.close()
        MyAppDataBase.setInstance(null)
        // startKoin would reject a second start in the same process without the stopKoin above.
        startKoin {
            androidContext(this@QrCodeApplication)
            modules(appModule)
        }
    }

    companion object {
        val appModule = module {
            // single gives one repository, shared by every view model that asks for it through
            // get().
            single { QrCodeFileRepository(androidContext()) }
            viewModel { QrCodeViewModel(get()) }
            viewModel { AdSettingsViewModel(get()) }
            // The billing view model gets the application, not a screen, as its context.
            viewModel { SubscriptionViewModel(androidApplication()) }
            viewModel { ScanViewModel() }
        }
    }
}
