package co.vellezo.offerwall.ui

import android.content.Context
import android.widget.FrameLayout

/**
 * 재시도 가능한 Error View Base Class
 * 사용자가 재시도할 수 있는 Error State를 정의
 */
internal abstract class RetryErrorView (context: Context) : FrameLayout(context) {
    /**
     * 재시도 버튼 클릭 리스너 설정
     * @param listener 재시도 버튼 클릭 시 호출될 리스너
     */
    abstract fun setOnRetryListener(listener: RetryListener)
}
