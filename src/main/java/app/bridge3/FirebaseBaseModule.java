/*
 * Thin BaseModule subclass that passes the React context and name through; the tasks in this
 * package read its context field to reach FirebaseAnalytics.
 */
package app.bridge3;

import com.facebook.react.bridge.ReactApplicationContext;

import modules.BaseModule;

public final class FirebaseBaseModule extends BaseModule {
    public FirebaseBaseModule(final ReactApplicationContext reactApplicationContext, final String name) {
        super(reactApplicationContext, name);
    }
}
