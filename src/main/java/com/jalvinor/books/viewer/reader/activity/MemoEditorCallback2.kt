package com.jalvinor.books.viewer.reader.activity

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.ActivityRequest
import com.jalvinor.books.viewer.reader.KeyboardUtils

/**
 * Buttons of the memo editor's dialogs: kind 0 deletes the note (the reader drops the annotation
 * on a dismissing request), kind 1 leaves without saving.
 */
class MemoEditorCallback2(private val activity: MemoEditorActivity, private val kind: Int) : (String) -> Any? {
    override fun invoke(choice: String): Any? {
        KeyboardUtils.hideSoftInput(0, activity.editText)
        if (kind == 0) {
            RxBus.postSticky(ActivityRequest(null, activity.intent.extras ?: android.os.Bundle.EMPTY, true))
        }
        activity.finish()
        return Unit
    }
}
