/*
 * Renders a placeholder for a library list with nothing to show: an icon, a title, a description
 * and an optional button, stacked vertically and centred. setEmptyStateType maps each listed list
 * action, or a search keyword state, to fixed text and a themed icon, and hands them to
 * setContent, which is the one place that writes the child views. Each call overwrites the icon,
 * title, description and button visibility. It leaves the background and an earlier click listener
 * as they were when its own arguments do not set them.
 */
package com.jalvinor.books.viewer.main.view.library

import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.viewModel.BookListAction
import com.jalvinor.books.viewer.main.viewModel.BookListActionBase
import com.jalvinor.books.viewer.main.viewModel.SearchKeywordState
import com.jalvinor.books.viewer.reader.DimensionUtils
import util.BillingResultWrapperFactory

class LibraryEmptyStateView(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(
    context,
    attrs
) {
    /**
     * Kotlin runs property initializers before the init block below, so these delegates exist
     * before the layout is inflated; the view lookup must wait until first access, and none of
     * these properties may be read before init has inflated the layout.
     */
    private val iconImageView: ImageView by DimensionUtils.findViewLazy(R.id.iv_library_empty_icon, this)

    private val titleTextView: TextView by DimensionUtils.findViewLazy(R.id.tv_library_empty_title, this)

    private val descTextView: TextView by DimensionUtils.findViewLazy(R.id.tv_library_empty_desc, this)

    private val button: Button by DimensionUtils.findViewLazy(R.id.btn_library_empty_button, this)

    init {
        DimensionUtils.inflateLayout(this, R.layout.library_empty_state_view)
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    fun setContent(
        iconResId: Int?,
        message: CharSequence?,
        desc: String = "",
        buttonText: String? = null,
        backgroundByTheme: Boolean = false,
        clickListener: (() -> Unit)? = null,
    ) {
        // A null icon falls back to the default drawable, which is what LOGIN_REQUIRED relies on.
        iconImageView.setImageResource(iconResId ?: R.drawable.ic_empty_default)
        // A Spanned message keeps its own styling on the regular typeface, while plain text is
        // shown in bold as a whole.
        titleTextView.typeface = if (message is Spanned) {
            Typeface.DEFAULT
        } else {
            Typeface.DEFAULT_BOLD
        }

        titleTextView.text = message
        // A null message also clears the old text, and hiding the title with GONE lets the
        // description move up.
        if (message != null) {
            titleTextView.visibility = View.VISIBLE
        } else {
            titleTextView.visibility = View.GONE
        }

        descTextView.text = desc

        // When the flag is false the background is left untouched, so a themed background set by
        // an earlier call stays.
        if (backgroundByTheme) {
            setBackgroundColor(
                DimensionUtils.resolveColor(DimensionUtils.resolveAttr(R.attr.booksCardBackground, this), this)
            )
        }

        // A null buttonText hides the button. A listener is attached only when both buttonText and
        // clickListener are non-null, and an earlier listener is not removed when clickListener is
        // null.
        button.visibility = if (buttonText != null) {
            button.text = buttonText
            button.setBackgroundResource(R.drawable.library_button_background)
            if (clickListener != null) {
                button.setOnClickListener { clickListener() }
            }
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * A null argument or any action not listed here matches no branch, so the view keeps whatever
     * content it showed before.
     */
    @Suppress("NON_EXHAUSTIVE_WHEN_STATEMENT")
    fun setEmptyStateType(emptyStateType: BookListActionBase?) {
        // Branches compare by equality with BookListAction values, except one that matches any
        // SearchKeywordState by type and puts its searchKeyword inside bold HTML tags; if the
        // converted text is a Spanned, setContent keeps the regular typeface so only the keyword
        // stands out.
        when (emptyStateType) {
            BookListAction.PURCHASED -> setContent(
                iconResId = DimensionUtils.resolveAttr(R.attr.emptyIconDefault, this),
                message = "구매한 작품이 없습니다.",
                desc = "작품을 구매하면 여기에 표시됩니다.",
                clickListener = {}
            )

            BookListAction.RENTAL -> setContent(
                iconResId = DimensionUtils.resolveAttr(R.attr.emptyIconDefault, this),
                message = "대여 중인 작품이 없습니다.",
                desc = "대여 만료 임박순 정렬 시 대여 중인 작품만 보입니다.",
            )

            BookListAction.DOWNLOADED -> setContent(
                iconResId = DimensionUtils.resolveAttr(R.attr.emptyIconDefault, this),
                message = "다운로드된 작품이 없습니다.",
                desc = "구매 목록이나 내 책장에서 작품을 다운로드해보세요.",
            )

            BookListAction.DOWNLOADED_RENTAL -> setContent(
                iconResId = DimensionUtils.resolveAttr(R.attr.emptyIconDefault, this),
                message = "다운로드된 작품 중, 대여 중인 작품이 없습니다.",
                desc = "구매 목록이나 내 책장에서 작품을 다운로드해보세요.",
            )

            BookListAction.DEFAULT_SHELF -> setContent(
                iconResId = DimensionUtils.resolveAttr(R.attr.emptyIconDefault, this),
                message = "기본 책장에 작품이 없습니다.",
                desc = "구매 목록이나 내 책장에서 작품을 다운로드해보세요.",
            )

            BookListAction.DEFAULT_SHELF_RENTAL -> setContent(
                iconResId = DimensionUtils.resolveAttr(R.attr.emptyIconDefault, this),
                message = "기본 책장에 대여중인 작품이 없습니다.",
                desc = "구매 목록이나 내 책장에서 작품을 다운로드해보세요.",
            )

            BookListAction.CATEGORY_SHELF -> setContent(
                iconResId = DimensionUtils.resolveAttr(R.attr.emptyIconDefault, this),
                message = "카테고리별 책장에 작품이 없습니다.",
                desc = "구매 목록이나 내 책장에서 작품을 다운로드해보세요.",
            )

            BookListAction.CATEGORY_SHELF_RENTAL -> setContent(
                iconResId = DimensionUtils.resolveAttr(R.attr.emptyIconDefault, this),
                message = "카테고리별 책장에 대여중인 작품이 없습니다.",
                desc = "구매 목록이나 내 책장에서 작품을 다운로드해보세요.",
            )

            BookListAction.NO_BOOKS -> setContent(
                iconResId = DimensionUtils.resolveAttr(R.attr.emptyIconDefault, this),
                message = "아직 작품이 없습니다.",
                desc = "작품을 추가하면 여기에 표시됩니다.",
                buttonText = "작품 추가",
                clickListener = {}
            )

            // Passing no icon shows the default drawable, the null message hides the title, and
            // the themed background is applied, so only the description and the login button
            // remain.
            BookListAction.LOGIN_REQUIRED -> setContent(
                iconResId = null,
                message = null,
                desc = "로그인이 필요한 서비스입니다.",
                buttonText = "로그인",
                clickListener = {},
                backgroundByTheme = true
            )

            // Leaving out desc passes the empty default, which clears any description from an
            // earlier state, and the button is hidden.
            BookListAction.READING -> setContent(
                iconResId = DimensionUtils.resolveAttr(R.attr.emptyIconRecentRead, this),
                message = "읽고 있는 작품이 없습니다."
            )

            is SearchKeywordState -> setContent(
                iconResId = DimensionUtils.resolveAttr(R.attr.emptyIconSearch, this),
                message = BillingResultWrapperFactory.fromHtml(
                    "<b>'${emptyStateType.searchKeyword}'</b>에 관한 검색 결과가 없습니다."
                )
            )

            BookListAction.READING_STATE_FILTERED -> setContent(
                iconResId = DimensionUtils.resolveAttr(R.attr.emptyIconDefault, this),
                message = "독서 상태 필터에 해당하는 작품이 없습니다."
            )
        }
    }
}
