package co.vellezo.offerwall.ui

import android.content.Context
import android.widget.FrameLayout

/**
 * 기본 상태 View 베이스 클래스
 */
internal abstract class BaseStateView (
    context: Context
) : FrameLayout(context)
