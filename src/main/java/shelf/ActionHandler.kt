package shelf

/**
 * What a tap on a row of the shelf list does; kind 0 opens or closes the tapped section.
 */
internal class ActionHandler(private val adapter: ShelfListAdapter, private val kind: Int) : (TitleState) -> Unit {
    override fun invoke(title: TitleState) {
        adapter.onTitleClick(title)
    }
}
