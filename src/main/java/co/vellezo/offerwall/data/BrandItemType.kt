/*
 * Models each row of a brand list as one sealed case, each tied to a ViewType, with the Ad-based
 * cases wrapping a single Ad.
 */
package co.vellezo.offerwall.data

sealed class BrandItemType(val viewType: ViewType) {

    data object Empty: BrandItemType(ViewType.Empty)

    data class BrandBanner(val brandBannerEntity : BrandBannerEntity) : BrandItemType(ViewType.BrandBanner)

    /**
     * Carries the chosen sort order and the rewards count that the toolbox row shows.
     */
    data class Toolbox(
        val selectedSortType: Ad.SortType,
        val rewards: Int
    ) : BrandItemType(ViewType.Toolbox)

    data class FeedType(val ad: Ad) : BrandItemType(ViewType.FeedType)

    data class ListType(val ad: Ad) : BrandItemType(ViewType.ListType)

    data class BrandList(val ad: Ad) : BrandItemType(ViewType.BrandList)

    data object Footer: BrandItemType(ViewType.Footer)

    /**
     * Each case has its own int, from 0 to 6, so a row's type number maps back to exactly one
     * case.
     */
    enum class ViewType(val type:Int) {
        BrandBanner(0),
        Toolbox(1),
        FeedType(2),
        ListType(3),
        BrandList(4),
        Footer(5),
        Empty(6),
    }
}
