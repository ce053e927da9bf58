/*
 * One-argument callback with two constructors, each fixing the variant. The BookOpener form
 * receives a Boolean: true starts checkout with the held name, result callback and flag, and false
 * cancels checkout. The Callback form receives a BrazeUser and passes it, with the held React
 * callback, event string, JSON properties and flag, to BrazeReactBridgeImpl.v, returning that
 * result.
 */
package com.jalvinor.books.viewer.common;

import com.braze.BrazeUser;
import com.braze.reactbridge.BrazeReactBridgeImpl;
import com.facebook.react.bridge.Callback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class BrazeCallbackAdapter implements Function1 {

    public final int variant;

    public final Object target;

    public final String name;

    public final Object payload;

    public final boolean flag;

    public BrazeCallbackAdapter(BookOpener opener, String name, Function1<? super Boolean, Unit> onResult,
                         boolean fireCheckoutViewModifier) {
        this.variant = 0;
        this.target = opener;
        this.name = name;
        this.flag = fireCheckoutViewModifier;
        this.payload = onResult;
    }

    public BrazeCallbackAdapter(Callback callback, String eventJson, JSONObject purchaseProperties, boolean pendingSync) {
        this.variant = 1;
        this.target = callback;
        this.name = eventJson;
        this.payload = purchaseProperties;
        this.flag = pendingSync;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0 -> {
                // Unboxing a null argument throws NullPointerException here.
                boolean accepted = (Boolean) obj;

                BookOpener opener = (BookOpener) target;
                String value = name;
                boolean fireCheckout = flag;
                Function1 onResult = (Function1) payload;

                if (accepted) {
                    BookOpener.startCheckout(opener, value, onResult, fireCheckout);
                } else {
                    BookOpener.cancelCheckout();
                    // On decline the result callback is told false. On accept it is handed to
                    // startCheckout instead of being called here.
                    onResult.invoke(false);
                }

                return Unit.INSTANCE;
            }
            default -> {
                BrazeUser brazeUser = (BrazeUser) obj;
                Callback callback = (Callback) this.target;
                String eventJson = name;
                JSONObject purchaseProperties = (JSONObject) this.payload;
                boolean pendingSync = flag;
                return BrazeReactBridgeImpl.v(callback, eventJson, purchaseProperties, pendingSync, brazeUser);
            }
        }


    }
}
