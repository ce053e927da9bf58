package annotation

import android.util.SparseArray

import D6.TaggedAction
import G7.Function2Dispatcher
import autodispose2.autoDispose
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.HighlightEvent
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.bom.TaskRunnable2
import i9.MainThreadScheduler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.subjects.CompletableSubject
import u7.ManagerCallback

class AnnotationHighlightManager(val annotationRealmProxy: HighlightList, val listener: AnnotationComparable) : Comparator<Annotation> {

    val highlightsByHash = SparseArray<MutableList<Annotation>>()

    var stateSubject: CompletableSubject = CompletableSubject.create()

    var currentColor: HighlightManager.Color =
        HighlightManager.Color.entries[ReaderPreferences.defaultHighlightColor]

    init {
        // 이전 scope를 끝내고 새 scope에서 어노테이션을 다시 불러온다.
        stateSubject.onComplete()
        stateSubject = CompletableSubject.create()
        // The initial load is bound to this scope so a later reload cancels it.
        Completable.create(AnnotationSubscriber(this@AnnotationHighlightManager, 1))
            .observeOn(MainThreadScheduler.get())
            .autoDispose(stateSubject)
            .subscribe(TaggedAction(this@AnnotationHighlightManager, 28))
    }

    fun addHighlight(range: String?, selectedText: String?, memo: String?, color: HighlightManager.Color) {
        val transaction = HighlightTransaction(this, range, selectedText, color, memo)
        val callback = ColorChangeAction(this, color, 0)
        this.annotationRealmProxy.let {
            it.scheduler().scheduleDirect(
                TaskRunnable2(
                    it,
                    12,
                    callback,
                    transaction
                )
            )
        }
    }

    fun changeColor(highlight: Annotation, color: HighlightManager.Color) {
        // The highlight leaves the index and a removal event goes out before the update, since its
        // hash or order may change.
        this.removeIndexed(highlight)
        RxBus.post(HighlightEvent(false, highlight))

        FirebaseCrashlytics.getInstance().also {
            it.log("changeColor " + highlight.selectedTextRange) }
        annotationRealmProxy.updateAnnotation(highlight, Function2Dispatcher(color, 7), ColorChangeAction(this, color, 1))
    }

    fun findHighlight(index: HighlightManager.Index): Annotation? {
        val highlights = this.highlightsByHash[index.hashKey]
        if (highlights == null) {
            return null
        } else {
            val result: Int
            val fakeTarget = Annotation()
            fakeTarget.selectedTextRange = index.range
            // Binary search needs each hash list kept sorted by compare; insertIndexed maintains
            // that order.
            result = highlights.binarySearch(fakeTarget, this)
            return if (result < 0) null else highlights[result]
        }
    }

    // selectedTextRange 순으로 정렬한다.
    override fun compare(lhs: Annotation, rhs: Annotation): Int = lhs.selectedTextRange!!.compareTo(rhs.selectedTextRange!!)

    // hash별 목록에 정렬 순서를 유지하며 넣는다.
    fun insertIndexed(realmProxyInserted: Annotation) {
        val hashKey = this.listener.hashKeyOf(realmProxyInserted)
        val ys = this.highlightsByHash[hashKey] ?: ArrayList<Annotation>().also {
            highlightsByHash.put(hashKey, it)
        }
        val itemItem = ys.binarySearch(realmProxyInserted, this)
        // Equal ranges are inserted at the found position, so duplicates sit side by side.
        ys.add(if (itemItem < 0) -itemItem - 1 else itemItem, realmProxyInserted)
    }

    fun removeIndexed(target: Annotation) {
        (this.listener.hashKeyOf(target)).let {
            this.highlightsByHash[it]?.let { smt ->
                if (smt.remove(target))
                    if (smt.isEmpty())
                        // Empty buckets are removed so findHighlight returns null instead of
                        // searching an empty list.
                        this.highlightsByHash.remove(it) }
        }
    }

    fun updateMemo(target: Annotation, memo: String?) {
        removeIndexed(target)
        RxBus.post(HighlightEvent(false, target))

        FirebaseCrashlytics.getInstance().also {
            it.log("updateMemo " + target.selectedTextRange) }

        annotationRealmProxy.updateAnnotation(target, Function2Dispatcher(memo, 6), ManagerCallback(this, 1))
    }
}
