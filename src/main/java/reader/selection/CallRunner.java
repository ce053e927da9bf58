/*
 * Abstract base for queued calls, with a shared helper that turns remote exceptions into Status
 * values.
 */
package reader.selection;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class CallRunner {
    public final int type;

    public CallRunner(int type) {
        this.type = type;
    }

    /**
     * Example: a RemoteException with message "x" gives code 19 with text "RemoteException: x". A
     * subclass reports its own simple name, and a null message appends "null".
     */
    public static Status toStatus(RemoteException exception) {
        StringBuilder sb = new StringBuilder();
        sb.append(exception.getClass().getSimpleName());
        sb.append(": ");
        sb.append(exception.getLocalizedMessage());
        String message = sb.toString();
        return new Status(19, message, null, null);
    }

    public abstract void onFailure(Status status);

    public abstract void onError(RuntimeException exception);

    public abstract void complete(androidx.work.impl.model.c_2 holder, boolean flag);

    public abstract void execute(ActionCallback callback) throws DeadObjectException;
}
