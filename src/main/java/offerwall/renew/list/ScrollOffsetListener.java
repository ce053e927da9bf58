/*
 * Keeps the offer list presenter in step with the tag strip's horizontal scroll. On each scroll
 * change in the observed view tree, it reads the tag list's scrollX and passes it to setPosition.
 * The mode fixed at construction only changes how the presenter is fetched from the fragment.
 */
package offerwall.renew.list;

import android.view.ViewTreeObserver;

import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter;
import co.vellezo.offerwall.ui.base.list.ListActions;
import co.vellezo.offerwall.ui.renew.RenewOfwListFragment;

import com.braroto.oss.barista.tabs.ANTagListView;

public final class ScrollOffsetListener implements ViewTreeObserver.OnScrollChangedListener {

    public final RenewOfwListFragment fragment;
    public final ANTagListView tagListView;
    public final int mode;

    public ScrollOffsetListener(RenewOfwListFragment fragment, ANTagListView tagListView, int mode) {
        super();
        this.mode = mode;
        this.fragment = fragment;
        this.tagListView = tagListView;
    }

    @Override
    public final void onScrollChanged() {
        // Mode 0 casts the fragment to OfwListFragment, so it must only be used with that
        // subclass; any other mode uses the fragment as is.
        switch(mode) {
            case 0:
                ListActions actions = ((OfwListFragment) fragment).getPresenter();
                // Only the horizontal offset is forwarded; vertical scroll of the tag list is
                // ignored.
                int scrollX = tagListView.getScrollX();
                ((DefaultOfwListPresenter) actions).setPosition(scrollX);
                break;
            default:
                // Both branches need the presenter to be a DefaultOfwListPresenter, or the cast
                // before setPosition throws ClassCastException.
                ListActions actions1 = fragment.getPresenter();
                int scrollX1 = tagListView.getScrollX();
                ((DefaultOfwListPresenter) actions1).setPosition(scrollX1);
        }
    }
}
