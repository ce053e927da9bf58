/*
 * Supplies the passcode activity's two deferred actions as one no-argument function. Mode 0 builds
 * a biometric prompt host wired to the activity's main executor and an unlock callback. Any other
 * mode backs out of the passcode screen. The prompt path fetches BiometricViewModel from the
 * activity's own view model store and sets its executor and callback before the host is returned.
 */
package app.passcode

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.work.impl.model.x
import app.biometric.BiometricFragmentHost
import app.biometric.BiometricViewModel
import com.jalvinor.books.viewer.common.activity.passcode.PasscodeActivity
import kotlin.reflect.KClass

/**
 * Mode 0 returns the BiometricFragmentHost; every other mode returns Unit.
 */
class PasscodeCallback(val activity: PasscodeActivity, val mode: Int) : () -> Any {
    override fun invoke(): Any {
        when (this.mode) {
            0 -> {
                val mainExecutor = activity.mainExecutor
                val callback = BiometricAuthCallback(activity)
                val prompt = BiometricFragmentHost()
                // The executor is checked before the view model is touched, so a null executor
                // leaves nothing half set.
                if (mainExecutor == null) {
                    throw IllegalArgumentException("Executor must not be null.")
                }
                val supportFragmentManager: FragmentManager = activity.supportFragmentManager
                val viewModelStore: ViewModelStore = activity.viewModelStore
                val defaultViewModelProviderFactory: ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
                val defaultViewModelCreationExtras: CreationExtras = activity.defaultViewModelCreationExtras

                val modelClass: KClass<BiometricViewModel> = BiometricViewModel::class
                val className = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // The key is the fixed prefix plus the qualified class name, so repeated calls
                // with this activity's store ask for the same key.
                val viewModel = x(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                    .s("androidx.lifecycle.ViewModelProvider.DefaultKey:$className", modelClass) as BiometricViewModel?

                prompt.clientFragmentManager = supportFragmentManager
                // If the lookup yields null, the host is still returned, but no executor or
                // callback is attached.
                if (viewModel != null) {
                    viewModel.executor = mainExecutor
                    viewModel.callback = callback
                }
                return prompt
            }
            else -> if (activity.type == PasscodeActivity.Type.UNLOCK_APP) {
                // When unlocking the app, backing out sends the whole task to the background
                // instead of finishing. Other types finish with result 0, which is
                // Activity.RESULT_CANCELED.
                activity.moveTaskToBack(true)
            } else {
                activity.setResult(0)
                activity.finish()
            }
        }
        return Unit
    }
}
