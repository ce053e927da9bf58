/*
 * Click listener whose action code picks the event: 0 emits the click time on
 * contactsButtonSubject, and any other value emits "participate" on publishSubject.
 */
package co.vellezo.offerwall.ui.base.detail

import android.view.View

class OfwDetailClickListener(
    val presenter: DefaultOfwDetailFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (this.action) {
            0 ->
                presenter.contactsButtonSubject.onNext(System.currentTimeMillis())
            else -> presenter.publishSubject.onNext("participate")
        }
    }
}
