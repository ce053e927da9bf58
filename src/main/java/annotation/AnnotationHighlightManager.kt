package annotation

import android.util.SparseArray

import java.util.Date
import autodispose2.autoDispose
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.HighlightEvent
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.subjects.CompletableSubject

class AnnotationHighlightManager(val annotationRealmProxy: HighlightList, val listener: AnnotationComparable) : Comparator<Annotation> {

    /** The controller that owns this state. */
    val owner: AnnotationComparable
        get() = listener

    /** The book's annotation worker (its bookId names the book). */
    val realmProxy: HighlightList
        get() = annotationRealmProxy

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
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(stateSubject)
            .subscribe()
    }

    fun addHighlight(range: String?, selectedText: String?, memo: String?, color: HighlightManager.Color) {
        val transaction = HighlightTransaction(this, range, selectedText, color, memo)
        val callback = ColorChangeAction(this, color, 0)
        val worker = this.annotationRealmProxy
        worker.scheduler().scheduleDirect {
            // The new highlight (null when an existing one was only updated) is detached, so the
            // main thread can read it.
            var created: Annotation? = null
            worker.annotationRealm.executeTransaction { realm ->
                created = transaction(realm)?.let { realm.copyFromRealm(it) }
            }
            val result = created
            AndroidSchedulers.mainThread().scheduleDirect { callback(result) }
        }
    }

    fun changeColor(highlight: Annotation, color: HighlightManager.Color) {
        // The highlight leaves the index and a removal event goes out before the update, since its
        // hash or order may change.
        this.removeIndexed(highlight)
        RxBus.post(HighlightEvent(false, highlight))

        FirebaseCrashlytics.getInstance().also {
            it.log("changeColor " + highlight.selectedTextRange) }
        annotationRealmProxy.updateAnnotation(highlight, { _, live ->
            // Every edit is stamped with the current time and queued for sync.
            live.color = color.value
            live.createdAt = Date()
            live.isSyncRequired = true
        }, ColorChangeAction(this, color, 1))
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
                // The index holds its own copies of the highlights (the lists load theirs), so the
                // one to remove is the copy with the target's values.
                if (smt.firstOrNull { held -> held.equalTo(target) }?.let(smt::remove) == true)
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

        annotationRealmProxy.updateAnnotation(target, { _, live ->
            // A memo makes the note a highlight; the edit is stamped and queued for sync.
            live.type = "highlight"
            live.memo = memo
            live.createdAt = Date()
            live.isSyncRequired = true
        }) { updated ->
            // The highlight goes back into the index with its new memo.
            (updated as Annotation?)?.let {
                insertIndexed(it)
                RxBus.post(HighlightEvent(true, it))
            }
        }
    }

    /** The colour new highlights get, under the name of the highlight setting. */
    val color: HighlightManager.Color
        get() = currentColor

    /** The loaded highlights, as the BOM reader's store reads and clears them. */
    inner class Cache {
        val values: List<Annotation>
            get() = (0 until highlightsByHash.size()).flatMap { highlightsByHash.valueAt(it) }

        fun clear() = highlightsByHash.clear()
    }

    val cache = Cache()

    /** Loads the book's highlights into the index; the emitter completes when they are in. */
    fun load(emitter: CompletableEmitter) = AnnotationSubscriber(this, 1).subscribe(emitter)

    fun add(annotation: Annotation) = insertIndexed(annotation)

    fun memo(target: Annotation, memo: String?) = updateMemo(target, memo)
}
