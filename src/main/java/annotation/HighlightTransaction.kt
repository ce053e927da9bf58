/*
 * Runs inside a realm transaction on the worker thread: a highlight already stored for the range
 * is handed to the manager for a memo or colour update on the main thread; otherwise a new
 * highlight is created and added to the collection's highlight list.
 */
package annotation

import android.text.TextUtils

import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.realm.Realm

// 같은 range의 하이라이트가 이미 있으면 메모나 색상만 갱신하고, 없으면 새로 만든다.
class HighlightTransaction(val manager: AnnotationHighlightManager, val range: String?, val selectedText: String?, val color: HighlightManager.Color, val memo: String?) : Function1<Realm, Annotation?> {
    override fun invoke(annotationRealm: Realm): Annotation? {
        val annotation = this.manager.listener.findByRange(annotationRealm, this.range)
        if (annotation != null) {
            // The main thread gets a detached copy; the update finds the stored one again.
            val existing = annotationRealm.copyFromRealm(annotation)
            // A non-empty memo takes precedence: an existing red highlight saved again as blue
            // with a memo gets only the memo and stays red.
            if (!this@HighlightTransaction.memo.isNullOrEmpty()) {
                AndroidSchedulers.mainThread().scheduleDirect { manager.memo(existing, memo) }
            } else if (annotation.color != this@HighlightTransaction.color.value) {
                val color = this@HighlightTransaction.color
                AndroidSchedulers.mainThread().scheduleDirect { manager.changeColor(existing, color) }
            }
            // Null tells the caller that nothing new was created.
            return null
        }
        return annotationRealm.createObject(Annotation::class.java).also { s ->
            s.apply {
                this.selectedText = this@HighlightTransaction.selectedText
                this.selectedTextRange = this@HighlightTransaction.range
                this.color = this@HighlightTransaction.color.value
                this.type = "highlight"
                if (!TextUtils.isEmpty(this@HighlightTransaction.memo))
                    s.memo = this@HighlightTransaction.memo
                isSyncRequired = true
            }
        }.also {
            // Adding it to the collection's list is what makes the next load of highlights find
            // it.
            AnnotationUtils.getHighlights(annotationRealm).add(it)
        }
    }
}
