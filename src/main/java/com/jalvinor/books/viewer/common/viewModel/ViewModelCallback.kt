/*
 * One callback shared by two view models, with branch choosing the behaviour. With 0 it takes a
 * product list: it unblocks the IapViewModel screen, installs a new ItemListAdapter and posts a
 * "not ready" message when the list is empty. Otherwise it takes a String, ends MessageViewModel's
 * loading and sets its result.
 */
package com.jalvinor.books.viewer.common.viewModel

import androidx.lifecycle.ViewModel
import app.viewer.zoom.ItemListAdapter
import com.jalvinor.books.viewer.common.iap.IapProduct

class ViewModelCallback(
    val viewModel: ViewModel,
    val branch: Int // 0 = IapViewModel, otherwise MessageViewModel
) : Function1<Any?, Unit> {

    override fun invoke(arg: Any?) {
        when (branch) {
            0 -> {
                val items = arg as List<*>
                viewModel as IapViewModel
                viewModel.blockingState.setValue(IapViewModel.Blocking.NONE)
                // Items that are not IapProduct are dropped, but the emptiness check below looks
                // at the raw list.
                viewModel.itemList.set(ItemListAdapter(items.filterIsInstance<IapProduct>()))
                if (items.isEmpty()) {
                    viewModel.messageEvents.setValue(MessageEvent("캐시 충전 서비스를 준비 중입니다."))
                }
            }
            else -> {
                // Any branch other than 0 expects a String and a MessageViewModel; other types
                // throw ClassCastException.
                val message = arg as String
                (viewModel as MessageViewModel).apply {
                    loadingState.setValue(false)
                    resultState.setValue(MessageState(message))
                }
            }
        }
    }
}
