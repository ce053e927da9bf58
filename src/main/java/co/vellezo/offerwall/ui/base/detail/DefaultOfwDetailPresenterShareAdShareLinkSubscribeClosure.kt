/*
 * Success callback for the share-link request. It copies the returned short URL to the clipboard
 * under the label ShareAdLink and gives ShareCopyToastAction the localized copy-complete text to
 * show afterwards.
 */
package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.ShareLinkResult
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.utils.OfferwallUtils

internal class DefaultOfwDetailPresenterShareAdShareLinkSubscribeClosure(
    private val presenter: DefaultOfwDetailPresenter,
) : Function1<ShareLinkResult, Unit> {
    override fun invoke(result: ShareLinkResult) {
        BaseFragment.ignoreErrors()

        val linkUrl = result.shareLink.shortUrl
        val context = presenter.context
        // The message is resolved from the presenter's context before the copy starts.
        val message = context.getString(R.string.vellezo_ofw_link_copy_complete_desc)
        OfferwallUtils.copyToClipboard(
            context = context,
            label = "ShareAdLink",
            text = linkUrl,
            ShareCopyToastAction(
                presenter = presenter,
                copySuccessMessage = message
            )
        )
    }
}
