/*
 * Bundles three captured values and an integer selector into one single-argument function, so one
 * object can be passed where a Function1 is expected. On invoke, the selector picks a branch. That
 * branch casts the captured values and the call argument to the types it needs, then either
 * forwards them to a static handler or does a small action inline. Nothing ties the selector to
 * the captured types, so whoever builds an instance must supply values that match the branch the
 * selector names. A mismatch only shows up as a ClassCastException when the function is invoked.
 */
package app.reader.ui

import android.app.Activity
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import app.library.CategoryShelf
import app.viewer.zoom.LoginNavigator
import com.braze.BrazeUser
import com.braze.reactbridge.BrazeReactBridgeImpl
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.jalvinor.books.viewer.bridge.RNAccountManagerModule
import com.jalvinor.books.viewer.bridge.RNLibraryManagerModule
import com.jalvinor.books.viewer.bridge.RNSettingsManagerModule
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar
import com.jalvinor.books.viewer.main.viewModel.BookUnitViewModel
import com.jalvinor.books.viewer.main.viewModel.BooksQueryState
import com.jalvinor.books.viewer.main.viewModel.LibraryPurchasedBooksViewModel
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.reader.TTSSpeaker
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.tts.AITTSDownloadType
import com.jalvinor.books.viewer.reader.view.ReaderTTSControlPanel
import com.jalvinor.books.rxbus.RxBus
import org.json.JSONArray

/**
 * The selector values 0 through 9 have their own branches, and any other value falls into the last
 * branch, which expects a JSONArray in third.
 */
class ReaderActionFunction(private val first: Any?, private val function: Int, private val second: Any?, private val third: Any?) : Function1<Any?, Any?> {

  /**
   * Fixes the selector at 4 and maps the named arguments onto first, second and third, which is
   * the Activity, Promise and List layout that branch 4 casts to.
   */
  constructor(first: Activity, third: List<*>, second: Promise) : this(first, 4, second, third)

  override fun invoke(p1: Any?): Any? {
	// Each branch yields whatever its handler returns, and branches that finish with Unit return
	// Unit.
	return when(function) {
	  0 -> {
		val settings = third as List<*>
		ReaderTTSControlPanel.onVoiceConfirm(first as PagingEffectHandler, second as ReaderTTSControlPanel, settings)
	  }
	  1 -> {
		// The argument may be null here, and it is passed through as a nullable String.
		val arg2 = p1 as String?
		RNAccountManagerModule.onLogoutFailed(first as LoginNavigator, second as Activity, third as Promise, arg2)
	  }
	  2 -> {
		val path = p1 as WritableMap?
		val promise = first as Promise
		// When a map arrives, the SSO proxy is requested with the String held in third. When the
		// map is null, the promise is resolved with null, so it still settles.
		if (path != null) {
		  (second as RNAccountManagerModule).getSsoProxy(third as String, promise)
		} else {
		  promise.resolve(null)
		}
		Unit
	  }
	  3 -> {
		// The cast is to a non-null Boolean, so a null argument makes this branch throw instead of
		// reaching the handler.
		val isBookOwned = p1 as Boolean
		RNLibraryManagerModule.onUserBookChecked(first as String, second as Promise, third as RNLibraryManagerModule, isBookOwned)
	  }
	  4 -> {
		val arg1 = p1 as String?
		RNSettingsManagerModule.onOptionSelected(third as List<*>, first as Activity, second as Promise, arg1)
	  }
	  5 -> {
		val arg1 = p1 as String?
		RNSettingsManagerModule.onDownloadPathConfirmed(first as Activity, second as RNSettingsManagerModule, third as Promise, arg1)
	  }
	  6 -> {
		val state = p1 as Int?
		LibraryFragment.onPageSelected(first as LibraryFragment, second as ViewPager2, third as LibraryTopSubBar, state)
	  }
	  7 -> {
		val category = p1 as CategoryShelf
		// This is an unchecked generic cast, so a holder of another element type would only fail
		// later, when its value is used as a BooksQueryState.
		val result = first as androidx.lifecycle.M_2<BooksQueryState>
		val current = result.d() as BooksQueryState?
		val query = if (current == null) {
		  // The !! throws if the chosen category carries no filter.
		  val filter = category.filter!!
		  // The preference lookup uses the unit name when a BookUnitViewModel is present and null
		  // otherwise, and the view model's defaultSortOrder is passed as the fallback.
		  val currentSort = LibraryPreferences.getPurchasedBooksSortOrder((third as BookUnitViewModel?)?.unitName, (second as LibraryPurchasedBooksViewModel).defaultSortOrder)
		  BooksQueryState(0, filter, currentSort)
		} else {
		  val filter = category.filter!!
		  current.copy(0, filter)
		}

		result.j(query)
		Unit
	  }
	  8 -> {
		val isNetworkAvailable = NetworkUtils.isNetworkAvailable()
		val context = first as EPubReaderActivity
		// When offline, only a toast is shown and no download starts, but the analytics event and
		// the callback below still run.
		if(!isNetworkAvailable) {
		  Toast.makeText(context, "네트워크 연결 상태를 확인하고 다시 시도해 주세요.", Toast.LENGTH_SHORT).show()
		} else {
		  // If the AI voice is not downloaded yet, a notice is shown, and the speaker is still
		  // stored and the download started.
		  if(!context.isAiVoiceDownloaded) {
			Toast.makeText(context, "AI 보이스를 다운로드하는 동안 일반 음성으로 재생됩니다.", Toast.LENGTH_SHORT).show()
		  }
		  context.selectedTtsSpeaker = second as TTSSpeaker?
		  context.aiTtsVoiceDownloader.startDownload(AITTSDownloadType.SPEAKER, true)
		}
		// The selection is logged whether or not the download started.
		RxBus.post(AnalyticsEvents.LogEvent.AittsEventFactory.aittsPopupSelectButton("ai_voice", "ai_voice_download"))
		// The callback is optional, and it runs after either path.
		val onResult = third as Function0<*>?
		onResult?.invoke()
		Unit
	  }
	  9 -> {
		// Selectors 9 and the fallback differ only in the type of third (Array<String> versus
		// JSONArray) and in which BrazeReactBridgeImpl member receives the values.
		val arg3 = third as Array<String>
		val arg0 = first as Callback
		val arg1 = second as String?
		val user = p1 as BrazeUser?
		BrazeReactBridgeImpl.M(arg0, arg1, arg3, user)
	  }
	  else -> {
		val arg3 = third as JSONArray
		val arg0 = first as Callback
		val arg1 = second as String?
		val user = p1 as BrazeUser?
		BrazeReactBridgeImpl.Q(arg0, arg1, arg3, user)
	  }
	}
  }

}
