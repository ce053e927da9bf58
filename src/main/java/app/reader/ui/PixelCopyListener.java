/*
 * Handles a PixelCopy result in one of two shapes chosen by mode. Mode 0 treats holder as a
 * MagnifyBitmapCallback and payload as the destination bitmap. Any other mode treats them as an
 * AtomicBoolean and a CountDownLatch for a thread waiting on the copy.
 */
package app.reader.ui;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final Object holder;
    public final int mode;
    public final Object payload;

    public PixelCopyListener(int i, Object obj, Object obj2) {
        this.mode = i;
        this.holder = obj;
        this.payload = obj2;
    }

    @Override // android.view.PixelCopy.OnPixelCopyFinishedListener
    public final void onPixelCopyFinished(int i) {
        boolean z = true;
        switch (this.mode) {
            case 0:
                // Result 0 is PixelCopy.SUCCESS; any other code hands the callback null instead of
                // the bitmap.
                if (i == 0) {
                    ((MagnifyBitmapCallback) this.holder).invoke((Bitmap) this.payload);
                    break;
                } else {
                    ((MagnifyBitmapCallback) this.holder).invoke(null);
                    break;
                }
            default:
                if (i != 0) {
                    z = false;
                }
                ((AtomicBoolean) this.holder).set(z);
                ((CountDownLatch) this.payload).countDown();
                break;
        }
    }
}
