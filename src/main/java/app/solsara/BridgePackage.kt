/*
 * Picks which React Native native modules and view managers to register from the integer passed to
 * the constructor. Each code stands for one library. Both factory methods switch on that same
 * code, so one instance exposes only that library's pieces. Codes 1, 2, 4, 12 and 13 give view
 * managers only. Codes 10 and 11 give both modules and view managers. Codes 0, 3, 5, 6, 7, 8, 9
 * and 14 give modules only. Any other code falls through to the Firebase messaging module and gets
 * no view managers.
 */
package app.solsara

import android.util.Log
import com.airbnb.android.react.lottie.LottieAnimationViewManager
import com.amplitude.reactnative.AmplitudeReactNativeModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.reactnativecommunity.netinfo.NetInfoModule
import com.jalvinor.books.viewer.bridge.view.RNLargeImageLoaderModule
import com.jalvinor.books.viewer.bridge.view.RNLargeImageViewManager
import com.jalvinor.books.viewer.bridge.view.RNLibraryViewManager
import com.jalvinor.books.viewer.bridge.view.RNPreviewReaderViewManager
import com.rnlineargradient.LinearGradientManager
import com.xerdnu.blastedimage.BlastedImageModule
import com.xerdnu.blastedimage.BlastedViewManager
import firebaseapp.AppContextHolder
import io.invertase.firebase.analytics.ReactNativeFirebaseAnalyticsModule
import io.invertase.firebase.app.ReactNativeFirebaseAppModule
import io.invertase.firebase.crashlytics.ReactNativeFirebaseCrashlyticsModule
import io.invertase.firebase.installations.ReactNativeFirebaseInstallationsModule
import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingModule
import io.invertase.firebase.perf.ReactNativeFirebasePerfModule
import io.invertase.firebase.utils.ReactNativeFirebaseUtilsModule
import org.linusu.RNGetRandomValuesModule
import org.reactnative.maskedview.RNCMaskedViewManager

/**
 * The code is fixed at construction and read by both factory methods, so the module list and the
 * view-manager list always come from the same case.
 */
class BridgePackage(private val type: Int) : ReactPackage{
  /**
   * Builds a new list on every call, and each module receives the caller's reactContext. Codes
   * whose library only draws views return an empty list here.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      when (type) {
        // RNLargeImageLoader
        11 -> {
          listOf(
              RNLargeImageLoaderModule(reactContext)
          )
        }
        // RNGetRandomValues
        0 -> {
          listOf(
              RNGetRandomValuesModule(reactContext)
          )
        }
        // ReactNativeFirebaseApp
        6 -> {
          // The context is stored only while the holder is still null, so the first type-6 package
          // to run wins and later calls never overwrite it. The application context is kept rather
          // than the React context, so it does not depend on the React context's lifetime.
          if (AppContextHolder.applicationContext == null) {
            val applicationContext = reactContext.applicationContext
            Log.d("ReactNativeFirebaseApp", "received application context.")
            AppContextHolder.applicationContext = applicationContext
          }
          // The app module and the utils module are always registered together, in this order,
          // under code 6.
          listOf(
              ReactNativeFirebaseAppModule(reactContext),
              ReactNativeFirebaseUtilsModule(reactContext)
          )
        }
        // ReactNativeFirebaseAnalytics
        5 -> {
          listOf(
              ReactNativeFirebaseAnalyticsModule(reactContext)
          )
        }
        // ReactNativeFirebaseCrashlytics
        14 -> {
          listOf(
              ReactNativeFirebaseCrashlyticsModule(reactContext)
          )
        }
        // ReactNativeFirebaseInstallations
        7 -> {
          listOf(
              ReactNativeFirebaseInstallationsModule(reactContext)
          )
        }
        // ReactNativeFirebasePerf
        8 -> {
          listOf(
              ReactNativeFirebasePerfModule(reactContext)
          )
        }
        // Netinfo
        3 -> {
          listOf(
              NetInfoModule(reactContext)
          )
        }
        // Amplitude
        9 -> {
          listOf(
              AmplitudeReactNativeModule(reactContext)
          )
        }
        // Lottie
        2 -> {
          // Lottie registers only a view manager (code 2 in createViewManagers), so it has no
          // native module.
          emptyList()
        }
        // BlastedImage
        10 -> {
          listOf(
              BlastedImageModule(reactContext)
          )
        }
        // These view-only codes are listed explicitly so they return nothing here. Without this
        // branch they would reach else and register the messaging module.
        13, 12, 1, 4 -> {
          emptyList()
        }

        // ReactNativeFirebaseMessaging
        else -> {
          listOf(
              ReactNativeFirebaseMessagingModule(reactContext)
          )
        }
      }

  /**
   * Only codes 1, 2, 4, 10, 11, 12 and 13 produce a view manager. Code 10 and code 11 also return
   * modules from createNativeModules, so those two libraries need both lists.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
      when (type) {
        // Lottie
        2 -> {
          listOf(
              LottieAnimationViewManager()
          )
        }
        // RNCMaskedView
        4 -> {
          listOf(
              RNCMaskedViewManager()
          )
        }
        // LinearGradient
        1 -> {
          listOf(
              LinearGradientManager()
          )
        }
        // BlastedImage
        10 -> {
          listOf(
              BlastedViewManager()
          )
        }
        // RNLargeImageLoader
        11 -> {
          listOf(
              RNLargeImageViewManager()
          )
        }
        // RNLibraryView
        12 -> {
          // This is the only view manager built with the reactContext; the others take no
          // arguments.
          listOf(
              RNLibraryViewManager(reactContext)
          )
        }
        // RNPreviewReaderView
        13 -> {
          listOf(
              RNPreviewReaderViewManager()
          )
        }

        else -> {
          emptyList()
        }
      }
}
