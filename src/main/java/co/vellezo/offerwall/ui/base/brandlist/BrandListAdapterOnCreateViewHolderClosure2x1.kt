package co.vellezo.offerwall.ui.base.brandlist

import co.vellezo.offerwall.data.BrandItemType

/**
 * 오퍼월 컨텐츠 클릭시 상세 처리하기
 *
 * @param item
 * RecycleView 내의 특정 순번
 */
internal class BrandListAdapterOnCreateViewHolderClosure2x1(val adapter: BrandListAdapter) : (Int) -> Unit {
    /**
     * The item at this position must be a ListType, or the cast throws. A null onAdClick ignores
     * the click.
     */
    override fun invoke(item: Int) {
        val item = adapter.getItem(item) as BrandItemType.ListType
        adapter.onAdClick?.invoke(item.ad)
    }
}
