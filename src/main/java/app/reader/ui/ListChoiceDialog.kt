package app.reader.ui

import android.app.Dialog
import android.content.Context

/**
 * Bottom dialog that offers a set of choices, such as the highlight colours of a reading note.
 */
open class ListChoiceDialog(context: Context, themeResId: Int) : Dialog(context, themeResId)

/** The dialog under the name the reading-note menu uses. */
typealias AnnotationMenuDialog = ListChoiceDialog
