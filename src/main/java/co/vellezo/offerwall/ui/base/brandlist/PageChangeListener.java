/*
 * Starts and stops banner auto scrolling of a BrandListFragment as its ViewPager2 changes scroll
 * state. A drag clears the fragment's disposables, ending any auto scroll subscription. When the
 * pager settles while the presenter's tab is all, a new subscription to the fragment's auto scroll
 * observable is added, unless the fragment already holds one.
 */
package co.vellezo.offerwall.ui.base.brandlist;

import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback;

import co.vellezo.offerwall.data.source.ConsumerAdapter;
import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

public final class PageChangeListener extends OnPageChangeCallback {
    public final BrandListFragment fragment;

    public PageChangeListener(BrandListFragment brandListFragment) {
        this.fragment = brandListFragment;
    }

    @Override
    public void onPageScrollStateChanged(int i10) {
        BrandListFragment brandListFragment = this.fragment;
        // State 1 is SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE; state 2, settling, changes
        // nothing.
        if (i10 != 0) {
            if (i10 == 1) {
                CompositeDisposable disposables = brandListFragment.disposables;
                if (disposables != null) {
                    disposables.clear();
                }
            }
        } else if (brandListFragment.presenter != null && brandListFragment.bannerPager != null && ((DefaultOfwListPresenter) brandListFragment.getPresenter()).getTabSlug().equals("all")) {
            // Reaching here needs a presenter and a banner pager, and the tab slug must equal all.
            CompositeDisposable disposables2 = brandListFragment.disposables;
            // Start auto scrolling only when nothing is subscribed yet
            if ((disposables2 != null ? disposables2.size() : 0) <= 0) {
                Observable<Long> autoScroll = brandListFragment.getAutoScrollPublishSubject();
                BrandListFragmentAddAutoScrollAutoScrollDisposableClosure onScroll = new BrandListFragmentAddAutoScrollAutoScrollDisposableClosure(brandListFragment);
                // Errors go to Functions.ON_ERROR_MISSING, RxJava's handler for when no error
                // consumer is given, and completion does nothing.
                Disposable observer = autoScroll.subscribe(new ConsumerAdapter<>(onScroll, 18), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
                CompositeDisposable disposables3 = brandListFragment.disposables;
                if (disposables3 != null) {
                    disposables3.add(observer);
                }
            }
        }
    }
}
