package co.vellezo.offerwall.ui.base

import android.content.Context
import io.reactivex.plugins.RxJavaPlugins
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.lazy.staggeredgrid.n_2
import androidx.fragment.app.Fragment

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.VellezoError

/**
 * Base for offerwall fragments, with a shared loader and error dialog.
 */
abstract class BaseFragment : Fragment() {
    fun getRootViewGroup() =
        requireActivity().window.decorView.rootView as ViewGroup

    /**
     * True adds the loader and false removes it. Errors in the add path are swallowed, so a loader
     * failure never crashes the screen.
     */
    fun verifyAdView(enabled: Boolean) {
        // 입력값이 거짓일 경우 로더(또는 오류창)를 제거, 참일 경우 로더(또는 오류창)를 추가
        if (enabled) {
            runCatching {
                removeLoader()
                val config = VellezoInternal.webViewParams
                // Initialization is ensured before the loader class is built from the current
                // context.
                VellezoInternal.getInstance()
                val loader = config.defaultProgress.getDeclaredConstructor(Context::class.java).newInstance(requireContext())
                // 생성 결과가 View가 아니면 형 변환 실패로 처리
                if (loader !is View) {
                    throw ClassCastException()
                }
                getRootViewGroup().addView(loader)
            }.exceptionOrNull()?.message
        } else {
            removeLoader()
        }
    }

    /**
     * Shows the error message in a dialog with a single confirm button and no extra action.
     */
    open fun showError(errorResponse: VellezoError) {
        val dialogBuilder = n_2(context)
        dialogBuilder.c = errorResponse.message
        dialogBuilder.d = "확인"
        dialogBuilder.f = null
        dialogBuilder.c().show()
    }

    companion object {
        // 제거할 로더가 없어 아무 작업도 하지 않음
        @JvmStatic
        fun removeLoader() {
            runCatching { null }
        }

        /**
         * Results can arrive after their screen is gone; an error nobody takes then is dropped
         * instead of ending the app.
         */
        @JvmStatic
        fun ignoreErrors() {
            if (RxJavaPlugins.getErrorHandler() == null) {
                RxJavaPlugins.setErrorHandler { it.message }
            }
        }
    }
}
