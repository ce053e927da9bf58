package co.vellezo.offerwall.ui.base.brandlist;

import reactive.EventStream;
import pager.PageChangeCallback;

import co.vellezo.offerwall.data.source.ConsumerAdapter;
import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;

public final class PageChangeListener extends PageChangeCallback {
    public final BrandListFragment fragment;

    public PageChangeListener(BrandListFragment brandListFragment) {
        this.fragment = brandListFragment;
    }

    @Override
    public void onPageSelected(int i10) {
        BrandListFragment brandListFragment = this.fragment;
        if (i10 != 0) {
            if (i10 == 1) {
                CompositeDisposable disposables = brandListFragment.disposables;
                if (disposables != null) {
                    disposables.d();
                }
            }
        } else if (brandListFragment.presenter != null && brandListFragment.bannerPager != null && ((DefaultOfwListPresenter) brandListFragment.getPresenter()).getTabSlug().equals("all")) {
            CompositeDisposable disposables2 = brandListFragment.disposables;
            // Start auto scrolling only when nothing is subscribed yet
            if ((disposables2 != null ? disposables2.size() : 0) <= 0) {
                EventStream autoScroll = (EventStream) brandListFragment.autoScrollPublishSubject.getValue();
                BrandListFragment$addAutoScroll$autoScrollDisposable$1 onScroll = new BrandListFragment$addAutoScroll$autoScrollDisposable$1(brandListFragment);
                LambdaObserver observer = autoScroll.subscribe(new ConsumerAdapter(onScroll, 18), Functions.d, Functions.b);
                CompositeDisposable disposables3 = brandListFragment.disposables;
                if (disposables3 != null) {
                    disposables3.b(observer);
                }
            }
        }
    }
}
