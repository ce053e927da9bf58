/*
 * Acts on the phone-state permission prompt. With openSettings set it opens this app's details
 * page in system settings; otherwise it requests READ_PHONE_STATE again, passing 0. The argument
 * is ignored and Unit is returned.
 */
package com.jalvinor.books.viewer.reader.epub;

import android.content.Intent;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import permission.PermissionUtil;

public final class PhonePermissionHandler implements Function1 {
    public final boolean openSettings;
    public final EPubReaderActivity activity;

    public PhonePermissionHandler(EPubReaderActivity activity, boolean openSettings) {
        this.openSettings = openSettings;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object it) {
        EPubReaderActivity activity = this.activity;
        if (this.openSettings) {
            activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName())));
        } else {
            PermissionUtil.requestPermission(activity, "android.permission.READ_PHONE_STATE", 0);
        }
        return Unit.INSTANCE;
    }
}
