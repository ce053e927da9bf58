/*
 * Event subscriber that hands each event, together with its fragment, to a static fragment method
 * chosen by kind: kind 0 sends a content cards update to t, and any other kind sends a data wipe
 * event to u.
 */
package com.braze.ui.contentcards;

import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.events.IEventSubscriber;
import com.braze.events.SdkDataWipeEvent;

public final class a_2 implements IEventSubscriber {
    public final ContentCardsFragment b;
    public final int a;

    public a_2(ContentCardsFragment fragment, int kind) {
        this.a = kind;
        this.b = fragment;
    }

    @Override
    public final void trigger(Object obj) {
        switch (a) {
            case 0:
                ContentCardsFragment.t(b, (ContentCardsUpdatedEvent) obj);
                return;
            default:
                ContentCardsFragment.u(b, (SdkDataWipeEvent) obj);
        }
    }
}
