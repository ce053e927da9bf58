/*
 * Supplies the list pager's pages, one list fragment per tab, built on first visit and cached by
 * position in the pager presenter's maps for reuse. Between startUpdate and finishUpdate,
 * instantiateItem and destroyItem add to one shared transaction, which finishUpdate commits at
 * once. Destroyed pages keep their saved state by position, and saveState and restoreState carry
 * those states and the attached fragments through a Bundle.
 */
package co.vellezo.offerwall.ui.base.listpager

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.AdListDisplayType
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.ui.base.brandlist.BrandListFragment
import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter
import co.vellezo.offerwall.ui.base.list.OfwListView
import text.StyleStringUtils

class ListPagerAdapter(
    val fragment: DefaultOfwListPagerFragment,
    val fragmentManager: FragmentManager
) : PagerAdapter() {
    /**
     * Saved state per page position, with null where none was saved; padded with nulls so any
     * position can be written.
     */
    val savedStates = ArrayList<Fragment.SavedState?>()
    /**
     * Fragments currently added to the pager, by position; a slot becomes null once its page is
     * destroyed.
     */
    val fragments = ArrayList<Fragment?>()
    /**
     * True only while finishUpdate commits, so a nested finishUpdate does not commit again.
     */
    var updateInProgress = false
    /**
     * Only drives getCount, and null gives zero pages; page contents come from the presenter's
     * tabs.
     */
    var tabs: List<Tab>? = null
    /**
     * Pending transaction shared by instantiateItem and destroyItem, created lazily and cleared by
     * finishUpdate.
     */
    var transaction: FragmentTransaction? = null
    var currentPrimary: Fragment? = null

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction()
        }

        // Pads so the position exists; for example, position 3 with two entries grows the list to
        // four.
        while (savedStates.size <= position) {
            savedStates.add(null)
        }

        // A fragment that is not added has nothing to save, so its slot stays null.
        savedStates[position] = if (fragment.isAdded) fragmentManager.saveFragmentInstanceState(fragment) else null
        fragments[position] = null
        transaction!!.remove(fragment)
        if (fragment == currentPrimary) {
            currentPrimary = null
        }
    }

    /**
     * Commits synchronously with state loss allowed; a call made during a running commit skips
     * committing but still clears the transaction.
     */
    override fun finishUpdate(container: ViewGroup) {
        transaction?.let {
            if (!updateInProgress) {
                try {
                    updateInProgress = true
                    it.commitNowAllowingStateLoss()
                } finally {
                    updateInProgress = false
                }
            }
        }
        transaction = null
    }

    override fun getCount() = tabs?.size ?: 0

    /**
     * Returns the attached fragment if there is one; otherwise it queues the presenter's cached
     * fragment, or a newly built one, on the shared transaction.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val existingFragment = fragments.elementAtOrNull(position)
        if (existingFragment != null) {
            return existingFragment
        }

        if (transaction == null) {
            transaction = fragmentManager.beginTransaction()
        }
        // This cast fails unless the fragment's presenter is a DefaultOfwListPagerPresenter.
        val presenter = fragment.presenter as DefaultOfwListPagerPresenter
        val adCallbackMap = presenter.adCallbackMap
        var listView = adCallbackMap[position] as Fragment?
        // First visit of this tab: create its list fragment and presenter
        if (listView == null) {
            val tab = presenter.tabs?.get(position)
            // Uses the brand layout only when the brand list flag is on and the tab type is BRAND;
            // otherwise it uses the configured list class, falling back to renewOfwListClass.
            val clazz = if (VellezoInternal.webViewParams.brandListEnabled && tab?.adListDisplayTypeId == AdListDisplayType.BRAND) {
                BrandListFragment::class.java
            } else {
                VellezoInternal.cacheHelper?.listFragmentClass ?: VellezoInternal.renewOfwListClass
            }

            // The chosen class needs a no-argument constructor and must be a Fragment implementing
            // OfwListView, or these casts throw.
            listView = clazz.getDeclaredConstructor().newInstance() as Fragment

            val listPresenter = DefaultOfwListPresenter(VellezoInternal.adRepository, listView as OfwListView)
            // Throws if the presenter has no tabs or the tab has no slug.
            listPresenter.tabSlug = tab?.slug!!

            val pendingSlug = presenter.pendingSlug
            // A pending slug goes only to the tab matching the presenter's tabSlug and is then
            // cleared, so no later tab picks it up.
            if (pendingSlug != null && listPresenter.tabSlug == presenter.tabSlug) {
                listPresenter.tagSlug = pendingSlug
                presenter.pendingSlug = null
            }

            listPresenter.pagerView = presenter.view
            presenter.adViewMap[position] = listPresenter
            adCallbackMap[position] = listView
        }

        // setInitialSavedState only takes effect before the fragment is added, hence before the
        // add below.
        if (savedStates.size > position) {
            savedStates[position]?.let { listView.setInitialSavedState(it) }
        }

        while (fragments.size <= position) {
            fragments.add(null)
        }

        // Starts hidden; setPrimaryItem turns the menu and visible hint on for the current page.
        listView.setMenuVisibility(false)
        listView.userVisibleHint = false
        fragments[position] = listView
        // Relies on the container id that startUpdate checks.
        transaction!!.add(container.id, listView)
        return listView
    }

    override fun isViewFromObject(view: View, obj: Any) = (obj as Fragment).view === view

    /**
     * Replaces both lists from the bundle: states come from the array by index, and each key
     * starting with f is parsed as a position. For example, f2 places its fragment at index 2
     * after padding to size 3.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        if (state != null) {
            val bundle = state as Bundle
            bundle.classLoader = loader
            val states = bundle.getParcelableArray("states")
            savedStates.clear()
            fragments.clear()
            if (states != null) {
                for (i in states.indices) {
                    savedStates.add(states[i] as Fragment.SavedState?)
                }
            }

            val keys = bundle.keySet()
            for (key in keys) {
                if (key.startsWith("f")) {
                    val index = key.substring(1).toInt()
                    var f = fragmentManager.getFragment(bundle, key)
                    if (f != null) {
                        while (fragments.size <= index) {
                            fragments.add(null)
                        }
                        f.setMenuVisibility(false)
                        fragments[index] = f
                    } else {
                        Log.w("FragmentStatePagerAdapt", "Bad fragment at key $key")
                    }
                }
            }
        }
    }

    /**
     * Returns null when there are no saved states and no added fragments; only added fragments are
     * stored, each under its indexedKey key.
     */
    override fun saveState(): Parcelable? {
        var bundle: Bundle? = null
        if (savedStates.size > 0) {
            bundle = Bundle()
            bundle.putParcelableArray(
                "states", savedStates.toTypedArray()
            )
        }

        for (i in fragments.indices) {
            val f = fragments[i]
            if (f != null && f.isAdded) {
                if (bundle == null) {
                    bundle = Bundle()
                }
                val key = StyleStringUtils.indexedKey("f", i)
                fragmentManager.putFragment(
                    bundle,
                    key,
                    f
                )
            }
        }
        return bundle
    }

    /**
     * Moves the menu and visible hint from the previous primary fragment to this one; passing the
     * same fragment again changes nothing.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment
        if (fragment !== currentPrimary) {
            currentPrimary?.apply {
                setMenuVisibility(false)
                userVisibleHint = false
            }
            fragment.setMenuVisibility(true)
            fragment.userVisibleHint = true
            currentPrimary = fragment
        }
    }

    override fun startUpdate(container: ViewGroup) {
        check(container.id != View.NO_ID) { "ViewPager with adapter $this requires a view id" }
    }
}
