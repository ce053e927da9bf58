package co.vellezo.offerwall.ui

import android.content.Context
import android.view.LayoutInflater
import co.vellezo.offerwall.R

/**
 * 기본 Error View - 레이아웃만 변경된 예시
 * 특별한 기능 없이 레이아웃만 다른 경우 이렇게 간단하게 만들 수 있음
 */
internal class DefaultErrorView (context: Context) : BaseStateView(context) {

    init {
        // 레이아웃만 변경 - 특별한 기능 없음
        val errorView = LayoutInflater.from(context)
            .inflate(R.layout.vellezo_layout_cper_default_state_error, null)
        addView(errorView)
    }
}
