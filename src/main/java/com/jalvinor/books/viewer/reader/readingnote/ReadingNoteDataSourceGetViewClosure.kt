package com.jalvinor.books.viewer.reader.readingnote

import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.viewer.reader.ReaderEvents

/**
 * Deletes one reading note item as a no-arg callback; a section header left with no notes between
 * it and the next section, or the end, is removed with it.
 */
internal class ReadingNoteDataSourceGetViewClosure(
    private val source: ReadingNoteDataSource,
    private val item: ReadingNoteItem,
    private val prevItem: ReadingNoteItem?,
    private val nextItem: ReadingNoteItem?
) : () -> Unit {
    override fun invoke() {
        source.updateItemState(item.text.isNullOrEmpty().not()) {
            // 삭제 대상 아이템을 제거한다.
            // 이때 다음의 경우엔 구역 아이템도 함께 제거한다.
            //   - 바로 앞 아이템이 구역 아이템이면서
            //   - 다음 아이템이 없거나 구역 아이템인 경우
            if (prevItem?.type == ReadingNoteItem.Type.SECTION
                && (nextItem == null || nextItem.type == ReadingNoteItem.Type.SECTION)
            ) {
                // The header is removed before the item, so both are gone before the deletion
                // event is posted.
                source.removeItem(prevItem)
            }

            source.removeItem(item)
            EventBus2.post(ReaderEvents.ReadingNoteDeleted())
        }
    }
}
