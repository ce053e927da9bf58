/*
 * One-argument callback bound to a BookOpener. For variant 0, a logged-in user gets a
 * TabBarRouteHolder posted on the RxBus, and anyone else gets the login activity started from the
 * opener's context. Any other variant calls com.bumptech.glide.c_2.e0 with the opener's context, a
 * message saying all works that cannot be viewed will be deleted, and two more objects, one of
 * them a ContextAction over the same context.
 */
package com.jalvinor.books.viewer.common;

import android.app.Application;
import android.content.Context;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.RidibooksApp;
import com.jalvinor.books.viewer.ViewerUtils;
import com.jalvinor.books.viewer.common.util.ContextAction;
import com.jalvinor.books.viewer.main.TabBarRouteHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LibraryActionCallback implements Function1 {

    public final int variant;

    public final BookOpener host;

    public LibraryActionCallback(BookOpener host, int variant) {
        this.variant = variant;
        this.host = host;
    }

    @Override
    public final Object invoke(Object obj) {
        String text = (String) obj;

        BookOpener opener = host;

        switch (this.variant) {
            case 0 -> {
                if (AuthManager.INSTANCE.isLoggedIn()) {
                    RxBus.post(new TabBarRouteHolder("MyRidi"));
                    return Unit.INSTANCE;
                }
                Application app = ViewerUtils.getInstance();
                RidibooksApp.startLoginActivity(app, opener.getContext(), null, 2);
                return Unit.INSTANCE;
            }
            default -> {
                Context context = opener.getContext();
                String message = "볼 수 없는 작품을 모두 삭제합니다...";
                com.bumptech.glide.c_2.e0(context, message, new com.pspdfkit.jetpack.compose.interactors.b_2(21),
                        new ContextAction(context, 1));
                return Unit.INSTANCE;
            }
        }
    }
}
