package viewmodels

import androidx.lifecycle.ViewModel
import com.galtevik.scanner.qrcodescannerapp.database.repository.QrCodeFileRepository

/** The view model of the start, home and batch screens: the shared history and ad-state repository. */
class AdSettingsViewModel(@JvmField val repository: QrCodeFileRepository) : ViewModel()
