/*
 * Dispatches pending-result messages on a looper thread by message.what.
 */
package reader.selection;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ResultHandler extends handler.BaseHandler {
    @Override
    public final void handleMessage(Message message) {
        // A what of 1 carries a Pair of callback and result to deliver. A what of 2 carries a
        // BasePendingResult that H0 completes with Status.h. Any other value is logged with a
        // fresh Exception for its stack trace and ignored.
        int what = message.what;
        if (what != 1) {
            if (what != 2) {
                Log.wtf("BasePendingResult", util.StyleStringUtils.concat("Don't know how to handle message: ", what), new Exception());
                return;
            }

            ((BasePendingResult)message.obj).H0(Status.h);
            return;
        }

        Pair pair = (Pair)message.obj;
        com.google.android.gms.common.api.ResultCallback callback = (com.google.android.gms.common.api.ResultCallback)pair.first;
        com.google.android.gms.common.api.Result result = (com.google.android.gms.common.api.Result)pair.second;

        // A listener that throws fails the looper thread.
        try {
            callback.onResult(result);
        } catch (RuntimeException ex) {
            ThreadLocalCache callbackFlag = BasePendingResult.k;
            throw ex;
        }
    }

    /**
     * Forwards the looper and the int to BaseHandler.
     */
    public ResultHandler(Looper looper, int i) {
        super(looper, i);
    }
}
