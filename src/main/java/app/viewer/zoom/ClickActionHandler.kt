/*
 * Handles the callbacks for a two-step prompt chain, choosing its action by kind. Kinds 0 and 1
 * each show a message dialog with an icon and two vertically stacked buttons. The suggestion
 * button in each dialog runs a new handler on the same owner with kind 2 or 3. Kind 2 opens the
 * store listing and kind 3 opens a web feedback page. The String argument is never read, so every
 * caller of the function gets the same action for a given kind.
 */
package app.viewer.zoom

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.openPlayStore
import com.jalvinor.books.viewer.common.util.ButtonAxis
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.MessageDialog
import com.jalvinor.books.viewer.reader.ReaderPreferences

class ClickActionHandler(
    val owner: com.google.crypto.tink.internal.x,
    val kind: Int
) : Function1<String, Unit> {

    override fun invoke(value: String) {
        // Any kind outside 0 to 2, not only 3, falls through to the web page branch.
        when (this.kind) {
            0 -> {
                // The cast of owner.b to Context throws a ClassCastException if it is not one, and
                // the same cast is repeated in every branch.
                val dialog = MessageDialog(owner.b as Context)
                val iconView: ImageView = dialog.binding.iconView
                iconView.visibility = View.VISIBLE
                iconView.setImageResource(2131231925)
                dialog.setMessage("만족하셨다면 앱 마켓에\n평가를 남겨주세요!")
                dialog.addButton("평가하러 가기", ButtonStyle.SUGGESTION, onClick = ClickActionHandler(owner, 2))
                // Only the suggestion button is given an onClick handler; this one is added
                // without one.
                dialog.addButton("나중에", ButtonStyle.NORMAL)
                dialog.setButtonAxis(ButtonAxis.VERTICAL)
                dialog.show()
            }
            1 -> {
                val dialog = MessageDialog(owner.b as Context)
                val iconView: ImageView = dialog.binding.iconView
                iconView.visibility = View.VISIBLE
                iconView.setImageResource(2131231927)
                dialog.setMessage("더 나은 서비스를 위해\n개선점을 제안해주시겠어요?")
                dialog.addButton("제안하러 가기", ButtonStyle.SUGGESTION, onClick = ClickActionHandler(owner, 3))
                dialog.addButton("나중에", ButtonStyle.NORMAL)
                dialog.setButtonAxis(ButtonAxis.VERTICAL)
                dialog.show()
            }
            2 -> {
                openPlayStore(owner.b as Context)
                // After the store opens, the next review request time is set to the largest Long,
                // so no later clock reading can pass it.
                ReaderPreferences.setNextReviewRequestTime(Long.MAX_VALUE)
            }
            else -> {
                ViewerUtils.getInstance().openWebPage(
                    owner.b as Context,
                    "https://support.viewer.example/support/tickets/new?ticket_form=서비스_제안",
                    "send_feedback"
                )
            }
        }
    }
}
