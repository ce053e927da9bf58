package com.jalvinor.books.viewer.common.view

/** A custom view for RidiDialog that can ask for the dialog's margins around it to go. */
interface AlertDialogCustomView {
    /** True: the dialog drops the margins of its options and footer around this view. */
    fun shouldRemoveMargins(): Boolean
}
