/*
 * Handles sticky search events for BomReaderActivity by writing into its package-visible fields
 * and calling its control. Each handler removes its sticky event after use so it is not delivered
 * again.
 */
package com.solnovex.ridi.reader.bom;

import com.solnovex.ridi.common.Events;
import com.solnovex.ridi.reader.ReaderCallback;
import com.solnovex.ridi.reader.SearchKeywordEvent;
import com.solnovex.ridi.reader.SearchResultSelectedEvent;
import com.solnovex.ridi.reader.bom.engine.BomLocation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

class BomReaderCallback implements ReaderCallback {
    final BomReaderActivity activity;

    BomReaderCallback(BomReaderActivity activity) {
        this.activity = activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SearchKeywordEvent event) {
        activity.lastSearchKeyword = event.getKeyword();
        Events.removeSticky(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SearchResultSelectedEvent event) {
        activity.hideControls();

        // The keyword comes from a still-posted sticky SearchKeywordEvent if there is one, else
        // from the activity's last keyword; the highlight is set before the move.
        SearchKeywordEvent searchEvent = Events.getSticky(SearchKeywordEvent.class);
        String highlight = searchEvent != null ?
                searchEvent.getKeyword() : activity.lastSearchKeyword;
        BomLocation location = (BomLocation) event.getResult().location;
        activity.control.setSearchHighlight(highlight, location);
        activity.control.moveTo(location);

        Events.removeSticky(event);
    }
}
