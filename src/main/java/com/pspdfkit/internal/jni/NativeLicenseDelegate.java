/*
 * Declares the callback that native code uses to show an end-of-evaluation alert.
 */
package com.pspdfkit.internal.jni;

import androidx.annotation.NonNull;

public abstract class NativeLicenseDelegate {
    public abstract void showEndOfEvaluationAlert(@NonNull String title, @NonNull String message);
}
