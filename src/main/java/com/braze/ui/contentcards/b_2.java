/*
 * Static one-line delegates to typed Android platform calls. They cover Bundle, Intent and Parcel
 * reads that take an expected class, PackageManager flag objects built from raw bit masks, an
 * activity lookup, a back-callback registration and an input-connection request. The typed Bundle
 * and Intent getters return null when the key is missing or the stored value is not of the given
 * class.
 */
package com.braze.ui.contentcards;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.inputmethod.InputConnection;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.kakao.sdk.common.model.KakaoSdkError;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.internal.ub_2;

import java.io.Serializable;

public abstract class b_2 {
    public static Object A(Bundle bundle) {
        // Reads a Uri stored under a fixed key; C, D and y follow the same pattern for their own
        // keys and types.
        return bundle.getParcelable("key.full_authorize_uri", Uri.class);
    }

    public static Object B(Parcel parcel, ClassLoader classLoader) {
        // Reads the next parcelable from the parcel using the given class loader, expecting a
        // DataProvider; n and z do the same for Uri and ub_2.
        return parcel.readParcelable(classLoader, DataProvider.class);
    }

    public static Object C(Bundle bundle) {
        return bundle.getParcelable("key.login.intent", Intent.class);
    }

    public static Object D(Bundle bundle) {
        return bundle.getParcelable("key.url", Uri.class);
    }

    public static PackageManager.ApplicationInfoFlags b() {
        // Wraps a raw bit mask in the typed flags object; c and e do the same for package and
        // resolve queries.
        return PackageManager.ApplicationInfoFlags.of(128);
    }

    public static PackageManager.PackageInfoFlags c() {
        return PackageManager.PackageInfoFlags.of(134217728L);
    }

    public static PackageManager.ResolveInfoFlags e() {
        return PackageManager.ResolveInfoFlags.of(65536);
    }

    public static Serializable h(Bundle bundle) {
        return bundle.getSerializable("key.exception", KakaoSdkError.class);
    }

    public static Serializable i(Bundle bundle, String str) {
        // The caller supplies the key, and any Serializable value is accepted.
        return bundle.getSerializable(str, Serializable.class);
    }

    public static Object j(Intent intent) {
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    public static Object l(Bundle bundle) {
        // Accepts any Parcelable type stored under the layout-manager state key.
        return bundle.getParcelable("LAYOUT_MANAGER_SAVED_INSTANCE_STATE_KEY", Parcelable.class);
    }

    public static Object n(Parcel parcel, ClassLoader classLoader) {
        return parcel.readParcelable(classLoader, Uri.class);
    }

    public static void t(PackageManager packageManager, ComponentName componentName, PackageManager.ComponentInfoFlags componentInfoFlags) throws PackageManager.NameNotFoundException {
        // The returned ActivityInfo is discarded, so the only effect is that NameNotFoundException
        // is thrown when the component is unknown.
        packageManager.getActivityInfo(componentName, componentInfoFlags);
    }

    public static void u(InputConnection inputConnection) {
        // With both mode and filter set to zero, no kind of cursor update is requested, and the
        // boolean result is dropped.
        inputConnection.requestCursorUpdates(0, 0);
    }

    public static void v(OnBackInvokedDispatcher onBackInvokedDispatcher, OnBackInvokedCallback onBackInvokedCallback) {
        // Registering at overlay priority lets this callback receive back events before callbacks
        // of default priority.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, onBackInvokedCallback);
    }

    public static PackageManager.ApplicationInfoFlags w() {
        // Flags with no bits set, for a plain query with no extras.
        return PackageManager.ApplicationInfoFlags.of(0L);
    }

    public static Serializable x(Bundle bundle) {
        return bundle.getSerializable("random", Serializable.class);
    }

    public static Object y(Bundle bundle) {
        return bundle.getParcelable("key.result.receiver", ResultReceiver.class);
    }

    public static Object z(Parcel parcel, ClassLoader classLoader) {
        return parcel.readParcelable(classLoader, ub_2.class);
    }
}
