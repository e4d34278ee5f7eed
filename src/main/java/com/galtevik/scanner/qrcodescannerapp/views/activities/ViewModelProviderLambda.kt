/*
 * Wraps a Koin view model lookup as a no-argument function, so a QrCodeViewModel can be obtained
 * later, for example lazily. Each call resolves it from the stored owner with the stored qualifier
 * and parameters.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities

import androidx.lifecycle.ViewModelStoreOwner
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.jvm.internal.Lambda

/**
 * The arity 0 given to Lambda matches the no-argument invoke below.
 */
class ViewModelProviderLambda(private val owner: ViewModelStoreOwner, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Lambda<QrCodeViewModel>(0), () -> QrCodeViewModel {
    /**
     * The owner's ViewModelStore keeps the instance, so repeated calls on the same owner share it.
     */
    override fun invoke(): QrCodeViewModel = owner.getViewModel(
        clazz = QrCodeViewModel::class, qualifier = qualifier, parameters = parameters
    )
}
