/*
 * Builds the offer list RecyclerView from a header row holding tag filters and a sort spinner, one
 * row per ad, and a footer row when subclasses raise footerCount. Item count and view types depend
 * only on ads, placeholders and the header and footer counts, which subclasses may override.
 * Header rows read tags, the selected tag slug and the sort type from the fragment's presenter,
 * and attach listeners that report back to the fragment. Ad rows reset their views and timer on
 * every bind, fill from the ad at position minus one, and start a one-second refresh when the
 * call-to-action text holds a time placeholder.
 */
package co.vellezo.offerwall.ui.base.list

import android.graphics.Typeface
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.data.source.ConsumerAdapter
import co.vellezo.offerwall.utils.RewardTypeRegistry
import com.braroto.oss.barista.tabs.ANTagItem
import com.braroto.oss.barista.tabs.ANTagListView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import app.ui.click.ClickDispatcher

open class DefaultOfwListAdapter(open val fragment: DefaultOfwListFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type for footer rows; header rows use 0 and every other row uses adViewType.
     */
    protected val loadingViewType = 1
    private val adViewType = 2

    var headerView: View? = null
    /**
     * The ad at index i is bound at adapter position i + 1, after the header row.
     */
    var ads: ArrayList<Ad>? = null
    /**
     * Only its size is read here: with no ads, a non-empty placeholder list still lets the header
     * row show.
     */
    var placeholders: List<Tag>? = null

    open val headerCount: Int get() = 1
    open val footerCount: Int get() = 0

    /**
     * With 5 ads and the default counts this returns 6. With no ads but some placeholders it
     * returns headerCount, so only the header shows. With neither it returns 0.
     */
    final override fun getItemCount(): Int {
        var count: Int = ads?.size ?: 0
        if (count > 0) {
            count += headerCount + footerCount
        }
        else if ((placeholders?.size ?: 0) > 0) {
            count += headerCount
        }

        return count
    }

    /**
     * Positions below headerCount are headers and the last footerCount positions are footers. With
     * headerCount 1 and footerCount 0, position 0 is the header and every later position is an ad,
     * because no valid position reaches itemCount.
     */
    final override fun getItemViewType(position: Int): Int {
        if (position < headerCount) {
            return 0
        }
        else if (position >= itemCount - footerCount) {
            return loadingViewType
        }

        return adViewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View.
        val localInflater = LayoutInflater.from(parent.context)
        lateinit var holder: RecyclerView.ViewHolder

        // The header is inflated with the fragment's inflater rather than the parent's, and the
        // view is kept in headerView.
        if (viewType == 0) {
            val view = fragment.layoutInflater.inflate(R.layout.default_ofw_list_header, parent, false)
            val tagList = view.findViewById<ANTagListView>(R.id.toggleButtons)
            val sort = view.findViewById<Spinner>(R.id.layout_sort)

            // Tags.
            tagList?.removeAllTabBarItems()

            // The tag whose slug equals the presenter's current tagSlug is marked selected before
            // it is added.
            fragment.presenter.tags?.forEach { tag ->
                val item = ANTagItem(tag.name, tag.slug)

                if (fragment.presenter.tagSlug == tag.slug) {
                    tagList?.selectedItem = item
                }

                tagList?.addTabBarItem(item)
            }

            tagList?.addOnTagSelectedListener(DefaultOfwTagListener(fragment))

            // Sort spinner.
            val types = Ad.SortType.values()
            // Spinner entries follow SortType declaration order. setSelection below uses
            // sortType.value as the index, so that value must match the enum's position in this
            // list.
            val items = ArrayList<String>(types.size).let {
                types.forEach { type ->
                    it.add(type.parsedName)
                }

                it
            }

            val adapter = ArrayAdapter(view.context, R.layout.default_ofw_sort_list_item, items)

            adapter.setDropDownViewResource(R.layout.default_ofw_sort_list_entry)
            sort?.adapter = adapter
            sort?.setSelection(fragment.presenter.sortType.value)
            sort?.onItemSelectedListener = DefaultOfwSortListener(fragment)

            // Tags are filled again once the listeners are attached.
            tagList?.removeAllTabBarItems()

            fragment.presenter.tags?.forEach { tag ->
                val item = ANTagItem(tag.name, tag.slug)

                if (fragment.presenter.tagSlug == tag.slug) {
                    tagList?.selectedItem = item
                }

                tagList?.addTabBarItem(item)
            }

            // The selection is applied again now that DefaultOfwSortListener is attached.
            sort?.setSelection(fragment.presenter.sortType.value)

            this@DefaultOfwListAdapter.headerView = view

            holder = TagFilterViewHolder(fragment, view)
        }
        else if (viewType == loadingViewType) {
            val view = localInflater.inflate(R.layout.loading_progress_bar, parent, false)

            holder = TextViewHolder(view)
        }
        else {
            val view = localInflater.inflate(R.layout.default_ofw_list_item_full, parent, false)

            holder = DefaultOfwListFragment.ItemViewHolder(fragment, view)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        if (holder is TagFilterViewHolder) {
            // Rebinding refills the tags from the presenter, so changed tags show without
            // recreating the header. Nothing is refilled while the fragment has no view.
            holder.fragment.let { fragment ->
                if (fragment.view != null) {
                    // Tags.
                    holder.tagList?.removeAllTabBarItems()

                    fragment.presenter.tags?.forEach { tag ->
                        val item = ANTagItem(tag.name, tag.slug)

                        if (fragment.presenter.tagSlug == tag.slug) {
                            holder.tagList?.selectedItem = item
                        }

                        holder.tagList?.addTabBarItem(item)
                    }

                    holder.tagList?.toggleButton?.isChecked = false

                    holder.spinner?.setSelection(fragment.presenter.sortType.value)
                }
            }
        }

        if (holder is DefaultOfwListFragment.ItemViewHolder) {
            // The - 1 skips the single header row. getOrNull gives null past the end, which leaves
            // the row blank after the reset below.
            val ad = ads?.getOrNull(pos - 1)

            // Rows are recycled, so the previous ad's timer is disposed and the views are cleared
            // first. Otherwise an old timer would keep rewriting this row's button.
            holder.timerObserver?.dispose()
            holder.timerObserver = null

            holder.title?.text = ""
            holder.description?.text = ""
            holder.thumbnail?.setImageResource(android.R.color.transparent)
            holder.iconView?.visibility = View.GONE

            if (ad != null) {
                holder.ad = ad
                holder.itemView.setOnClickListener(ClickDispatcher(8, holder.fragment, ad))

                holder.title?.also { title ->
                    title.text = Html.fromHtml(ad.title)

                    if (ad.isNew) {
                        holder.iconView?.visibility = View.VISIBLE
                    }
                    else {
                        holder.iconView?.visibility = View.GONE
                    }
                }

                ad.subtitle?.let { subtitle ->
                    holder.description?.text = Html.fromHtml(subtitle)
                }

                val rewardType = RewardTypeRegistry.findRewardType(ad.rewardTypeId)
                rewardType?.name

                holder.ctaButton?.also { ctaButton ->
                    ctaButton.text = ad.callToAction

                    if (!ad.callToActionEnabled) {
                        ctaButton.setBackgroundResource(R.drawable.curved_button_gray)
                        ctaButton.setTextColor(holder.fragment.resources.getColor(R.color.darkishPink))
                    }
                    else {
                        ctaButton.setBackgroundResource(R.drawable.curved_button_primary)
                        ctaButton.setTextColor(holder.fragment.resources.getColor(R.color.lightPeriwinkle))
                    }

                    ctaButton.setTypeface(ctaButton.typeface, Typeface.BOLD)

                    // The code returns early, keeping bold text and starting no timer, unless one
                    // of two conditions holds. Either nextParticipateAt is non-zero and the text
                    // contains {NEXT_PARTICIPATE_TIME}, or delayCompleteAt is non-zero and the
                    // text contains {DELAY_COMPLETE_TIME}. For example, nextParticipateAt 0 and
                    // delayCompleteAt 500 with {DELAY_COMPLETE_TIME} in the text reaches the
                    // timer. Each !! throws if callToAction is null while its time is non-zero.
                    if (ad.nextParticipateAt == 0L || !ad.callToAction!!.contains("{NEXT_PARTICIPATE_TIME}")) {
                        if (ad.delayCompleteAt == 0L || !ad.callToAction!!.contains("{DELAY_COMPLETE_TIME}")) {
                            return@also
                        }
                    }

                    ctaButton.setTypeface(ctaButton.typeface, Typeface.NORMAL)

                    // startTimer runs first with the ad. Any timerObserver still live afterwards
                    // is disposed before the interval below replaces it.
                    holder.startTimer(ad)

                    if (holder.timerObserver?.isDisposed == false) {
                        holder.timerObserver?.dispose()
                    }

                    // Refreshes the time shown in the button every second.
                    holder.ad?.also { ad ->
                        holder.timerObserver = Observable.interval(1, java.util.concurrent.TimeUnit.SECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(ConsumerAdapter(DefaultOfwListFragmentItemViewHolderStartNextParticipateUpdaterClosure2x1(holder, ad), 29), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
                    }
                }
            }
        }
    }
}
