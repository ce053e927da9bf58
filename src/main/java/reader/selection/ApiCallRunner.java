/*
 * Runs an ApiMethodCall against a connected client and turns its failures into Status results on
 * that call.
 */
package reader.selection;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.util.Map;

public final class ApiCallRunner extends CallRunner {
    public final apicall.ApiMethodCall source;

    /**
     * Passes 1 as the runner type.
     */
    public ApiCallRunner(apicall.ApiMethodCall source) {
        super(1);
        this.source = source;
    }

    @Override
    public final void onFailure(Status status) {
        // An IllegalStateException from setFailedResult is logged and dropped, so reporting a
        // failure never throws out of this method.
        try {
            this.source.setFailedResult(status);
        } catch (IllegalStateException ex) {
            Log.w("ApiCallRunner", "Exception reporting failure", ex);
        }
    }

    /**
     * Wraps a runtime error in a code-10 Status whose text H_2.D forms from the simple class name,
     * ": " and the message.
     */
    @Override
    public final void onError(RuntimeException ex) {
        String className = ex.getClass().getSimpleName();
        String message = ex.getLocalizedMessage();
        String text = androidx.compose.animation.H_2.D(className, ": ", message);
        Status status = new Status(10, text, null, null);

        try {
            this.source.setFailedResult(status);
        } catch (IllegalStateException reportException) {
            Log.w("ApiCallRunner", "Exception reporting failure", reportException);
        }
    }

    @Override
    public final void execute(ActionCallback callback) throws DeadObjectException {
        // A RuntimeException from run or from setFailedResult in the handlers below reaches
        // onError.
        try {
            apicall.ApiMethodCall source = this.source;
            com.google.android.gms.common.api.c_2 client = callback.client;

            try {
                source.run(client);
            } catch (DeadObjectException deadException) {
                String message = deadException.getLocalizedMessage();
                Status status = new Status(8, message, null, null);
                source.setFailedResult(status);
                // The call is marked failed before rethrowing, so the caller still sees the lost
                // connection.
                throw deadException;
            } catch (RemoteException remoteException) {
                String message = remoteException.getLocalizedMessage();
                Status status = new Status(8, message, null, null);
                // Other remote failures are reported with code 8 and not rethrown.
                source.setFailedResult(status);
            }
        } catch (RuntimeException runtime) {
            this.onError(runtime);
        }
    }

    @Override
    public final void complete(androidx.work.impl.model.c_2 holder, boolean flag) {
        ((Map) holder.b).put(this.source, flag);
        PageLoader cb = new PageLoader(holder, this.source);
        this.source.F0(cb);
    }
}
