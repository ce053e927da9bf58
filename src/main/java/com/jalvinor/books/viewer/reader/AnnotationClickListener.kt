/*
 * Handles a tap on an annotation action in a SelectionActionPopup by posting an edit or delete
 * event on RxBus and then dismissing the popup. The secondary constructor fixes kind to 0, which
 * is the delete path that asks for confirmation first when the annotation has a memo.
 */
package com.jalvinor.books.viewer.reader

import android.view.View
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.reader.annotations.models.Annotation

class AnnotationClickListener(val owner: SelectionActionPopup, val annotation: Annotation?, val kind: Int) : View.OnClickListener {
    constructor(annotation: Annotation,owner:SelectionActionPopup) : this(owner,annotation,0)
    override fun onClick(v: View) {
when(kind){

    0 -> {
        // Only a non-empty memo brings up the confirm dialog, and its cancel button just dismisses
        // the popup. A null annotation or an empty memo is deleted at once.
        if (annotation?.memo.isNullOrEmpty().not()) {
            RidiDialog(owner.anchorView.context).apply {
                setTitle("메모도 함께 삭제됩니다. 삭제하시겠습니까?")
                addButton("취소", ButtonStyle.NORMAL, onClick = { owner.dismiss() })
                addButton("삭제", ButtonStyle.DESTRUCTIVE, onClick = {
                    RxBus.post(AnnotationDeleteEvent(annotation))
                    owner.dismiss()
                })
            }.show()
        } else {
            RxBus.post(AnnotationDeleteEvent(annotation))
            owner.dismiss()
        }
    }
    1 ->{
        RxBus.post(AnnotationEditEvent(annotation))
        owner.dismiss()
    }

    else -> {
        RxBus.post(AnnotationDeleteEvent(annotation))
        owner.dismiss()
    }

}
    }
}
