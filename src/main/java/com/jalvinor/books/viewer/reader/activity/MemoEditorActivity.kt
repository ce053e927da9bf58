/*
 * Shows a dialog-styled screen for editing the memo on a bookmark or highlight. onCreate picks a
 * theme, finishes at once if the library lacks the book, fills the views from intent extras and
 * wires the buttons. Back and cancel both go through confirmSaveAndExit, which compares the
 * current text with initialMemo and either finishes quietly or asks with a dialog. Saving posts a
 * sticky ActivityRequest that carries the memo text and the original intent extras, which
 * AnnotationEventConsumer type 1 reads to update the annotation.
 */
package com.jalvinor.books.viewer.reader.activity

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import androidx.core.widget.addTextChangedListener
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.resizeDialogWindow
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.main.activity.RidiActivity.AffinityTag
import com.jalvinor.books.viewer.main.applyTheme
import com.jalvinor.books.viewer.main.isDarkTheme
import com.jalvinor.books.viewer.reader.ActivityRequest
import com.jalvinor.books.viewer.reader.DimensionUtils
import com.jalvinor.books.viewer.reader.KeyboardUtils
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase
import app.library.AppComponentFactory

class MemoEditorActivity : BaseActivity() {
    val editText: EditText by lazy { view(R.id.edit_memo) }
    private val annotationType = lazy { intent.getStringExtra("type") }

    /** The kind of note being edited ("bookmark" or "highlight"). */
    val noteType: androidx.lifecycle.LiveData<String?> by lazy { androidx.lifecycle.MutableLiveData(annotationType.value) }
    /**
     * A missing memo extra becomes "", so a new note and an existing note with an empty memo are
     * treated the same in the save checks.
     */
    private val initialMemo: Lazy<String> = lazy { intent.getStringExtra("memo") ?: "" }
    override val affinityTag: AffinityTag
        get() = AffinityTag.READER

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        resizeDialogWindow()
        // recreate is passed to applyTheme as the action for the new uiMode.
        applyTheme(newConfig.uiMode) { recreate() }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isLandscapeTablet = ViewerUtils.isLargeScreen(this)
        val dark = isDarkTheme()
        // The theme has to be set before setContentView inflates the layout. Dark or light
        // combined with large or small screen gives four dialog styles.
        if (dark) {
            if (isLandscapeTablet) {
                setTheme(R.style.ViewerTheme_Dark_LandscapeDialog)
            } else {
                setTheme(R.style.ViewerTheme_Dark_Dialog)
            }
        } else {
            if (isLandscapeTablet) {
                setTheme(R.style.ViewerTheme_LandscapeDialog)
            } else {
                setTheme(R.style.ViewerTheme_Dialog)
            }
        }
        // book_id is required, since !! throws if it is missing. If the library does not hold the
        // book, the activity finishes before any layout is built.
        if (!app.library.LibraryRepository.instance.hasBook(intent.getStringExtra("book_id")!!)) {
            finish()
            return
        }
        if (ViewerUtils.isLargeScreen(this)) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        setContentView(View(this))
        resizeDialogWindow()
        setContentView(R.layout.v_memo_editor)
        // Non-breaking spaces become plain spaces before the ends are trimmed. The text extra is
        // required.
        view<TextView>(R.id.text_selected).text = intent.getStringExtra("text")!!.replace('\u00A0', ' ').trim()
        val textCounter = view<TextView>(R.id.text_memo_limit)
        val maxLength = resources.getInteger(R.integer.annotation_memo_max_length)
        // The counter watcher is attached before setText, so it also counts the initial memo.
        editText.addTextChangedListener(CounterTextWatcher(textCounter, maxLength))
        editText.setText(initialMemo.value)
        editText.onFocusChangeListener = MemoFocusListener(this)
        editText.requestFocus()
        // Back asks before leaving unsaved text, as the back key does; save stores the memo.
        view<View>(R.id.btn_back).setOnClickListener(MemoEditorClickListener(this, 1))
        view<View>(R.id.btn_cancel).setOnClickListener(MemoEditorClickListener(this, 1))
        val btnSave = view<View>(R.id.btn_save)
        btnSave.setOnClickListener(MemoEditorClickListener(this, 0))
        // Save starts disabled when there is no initial memo, and is enabled once text is typed.
        btnSave.isEnabled = initialMemo.value.length > 0
        // Save stays enabled when an existing memo is cleared. For example, with an initial memo
        // of "abc" and the field emptied, save posts "", and the consumer gets an empty action.
        editText.addTextChangedListener(afterTextChanged = { btnSave.isEnabled = !it.isNullOrEmpty() || initialMemo.value.isNotEmpty() })
        val annotationIcon = view<ImageView>(R.id.img_annotation)
        if (annotationType.value == "bookmark") {
            annotationIcon.setImageDrawable(DimensionUtils.drawableOf(DimensionUtils.resolveViewAttribute(R.attr.bookmark, annotationIcon), annotationIcon))
        } else {
            val wavyHighlightView = view<ImageView>(R.id.img_highlight_type)
            val highlightColor = intent.getIntExtra("highlight_color", 0)
            // The underline colour shows the underline drawable and leaves the icon untinted. Any
            // other colour tints the icon with its RGB parts only, so 0x80FF0000 becomes opaque
            // rgb(255, 0, 0).
            if (highlightColor == HighlightManager.Color.RED_UL.value) {
                wavyHighlightView.setImageDrawable(DimensionUtils.drawableOf(DimensionUtils.resolveViewAttribute(R.attr.annotation_highlight_underline, annotationIcon), annotationIcon))
            } else {
                annotationIcon.setColorFilter(Color.rgb(Color.red(highlightColor), Color.green(highlightColor), Color.blue(highlightColor)))
                wavyHighlightView.setImageDrawable(DimensionUtils.drawableOf(R.drawable.icon_highlight_selection, annotationIcon))
            }
        }
        view<TextView>(R.id.text_date).text = AnnotationReadingNoteBase.dateFormat.format(intent.getLongExtra("annotation_timestamp", 0L))
        // The page extra is zero-based and is shown plus one, so 0 appears as "1 페이지". A missing
        // extra also shows page 1.
        view<TextView>(R.id.text_page).text = (intent.getIntExtra("annotation_page", 0) + 1).toString() + " 페이지"
        RxBus.post(AnalyticsEvents.LogScreenView("reader_memo"))
    }

    /**
     * The back key is consumed on key up and routed through the same unsaved-text check as the
     * back and cancel buttons.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmSaveAndExit()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * space_ime takes the navigation bar's bottom inset only while the keyboard is hidden;
     * otherwise its height is 0. For example, with the keyboard hidden and a 48 px bar the height
     * is 48, and with the keyboard shown it is 0. A layout without space_ime is skipped.
     */
    override fun applyWindowInsets(view: View, windowInsets: WindowInsetsCompat) {
        super.applyWindowInsets(view, windowInsets)
        val imeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val height: Int
        val spaceIme = findViewById<View>(R.id.space_ime)
        if (!imeVisible && insets.bottom != 0) {
            height = insets.bottom
        } else {
            height = 0
        }
        spaceIme?.updateLayoutParams<ViewGroup.LayoutParams> {
            this.height = height
        }
    }

    /**
     * The request is posted with shouldFinish false, so the consumer updates the annotation rather
     * than dismissing it. Bundle.EMPTY stands in when the intent has no extras.
     */
    fun saveMemo(memoText: String) {
        KeyboardUtils.hideSoftInput(0, editText)
        var extras = intent.extras
        if (extras == null) {
            extras = Bundle.EMPTY
        }
        RxBus.postSticky(ActivityRequest(memoText, extras!!, false))
        finish()
    }

    fun confirmSaveAndExit() {
        val text = editText.text.toString()
        // && binds tighter than ||. The dialog is skipped when the text equals the initial memo,
        // for example "a" and "a", or when both are empty.
        if (initialMemo.value.isEmpty() && text.isEmpty() || initialMemo.value == text) {
            KeyboardUtils.hideSoftInput(0, editText)
            finish()
            return
        }
        val dialog = RidiDialog(this)
        dialog.setTitle(if (!editText.text.isNullOrEmpty()) "메모를 저장하시겠습니까?" else "저장하시겠습니까?")
        val btnStyle = ButtonStyle.SUGGESTION
        // The save action uses text as captured when the dialog was built, not any later edit.
        dialog.addButton("저장", btnStyle, false, { _: String -> KeyboardUtils.hideSoftInput(0, editText); saveMemo(text) })
        dialog.addButton("저장하지 않기", btnStyle, false, MemoEditorCallback2(this, 1))
        dialog.addButton("취소", ButtonStyle.NORMAL, false, null)
        dialog.show()
    }

    /**
     * The view type is inferred at the call site, so asking for the wrong class fails with a cast
     * error when the result is used.
     */
    private fun <T : View> view(id: Int): T = findViewById(id)

    /**
     * The background follows the colour that the current theme's statusBarColor attribute resolves
     * to.
     */
    override fun getBackgroundColor(): Int? =
        this.getColor(DimensionUtils.resolveAttribute(R.attr.statusBarColor, this))
}
