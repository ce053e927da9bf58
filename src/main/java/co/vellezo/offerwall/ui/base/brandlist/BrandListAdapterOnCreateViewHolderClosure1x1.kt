package co.vellezo.offerwall.ui.base.brandlist

import co.vellezo.offerwall.data.BrandItemType

/**
 * 오퍼월 컨텐츠 클릭시 상세 처리하기
 *
 * @param it
 * RecycleView 내의 특정 순번
 */
internal class BrandListAdapterOnCreateViewHolderClosure1x1(val adapter: BrandListAdapter) : (Int) -> Unit {
    /**
     * The item at this position must be a FeedType, or the cast throws. A null onAdClick ignores
     * the click.
     */
    override fun invoke(it: Int) {
        val item = adapter.getItem(it) as BrandItemType.FeedType
        adapter.onAdClick?.invoke(item.ad)
    }
}
