/*
 * Shows a reader settings dialog that touches outside do not close, so it is closed through its
 * buttons. Each button gets a DialogButtonListener bound to this dialog, with 0 for the close
 * button and 1 for OK.
 */
package app.dialog2

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.BookReaderSettings
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity

class ReaderSettingsDialog(context: BaseReaderActivity,
                           val settings: BookReaderSettings) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before setContentView; requesting a window feature after content has been
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_reader_settings_version_2)
        setCanceledOnTouchOutside(false)


        /*
            팝업 닫기 버튼
         */
        findViewById<View>(R.id.close_button).setOnClickListener(DialogButtonListener(this, 0))

        /*
            팝업 관련 설정
         */
        findViewById<View>(R.id.ok).setOnClickListener(DialogButtonListener(this, 1))
    }

}
