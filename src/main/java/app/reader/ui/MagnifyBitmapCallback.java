/*
 * Function1 that captures a touch point and a magnifier view. It forwards each bitmap it receives,
 * including null when PixelCopyListener reports a failed copy, to the static
 * ReaderMagnifyView.onBitmapCopied and returns that call's result.
 */
package app.reader.ui;

import android.graphics.Bitmap;

import com.jalvinor.books.viewer.reader.view.ReaderMagnifyView;

import kotlin.jvm.functions.Function1;

public final class MagnifyBitmapCallback implements Function1 {
    public final int touchX;
    public final int touchY;
    public final ReaderMagnifyView magnifyView;

    public MagnifyBitmapCallback(int i, int i2, ReaderMagnifyView readerMagnifyView) {
        this.touchX = i;
        this.touchY = i2;
        this.magnifyView = readerMagnifyView;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Bitmap it = (Bitmap) obj;
        return ReaderMagnifyView.onBitmapCopied(this.touchX, this.touchY, this.magnifyView, it);
    }
}
