/*
 * Runner of type 4 that completes its task with FALSE, or with an exception when failing.
 */
package reader.selection;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class FallbackRunner extends TocItem {
    public final task.TaskSource completionSource;

    public FallbackRunner(task.TaskSource completionSource) {
        super(4);
        this.completionSource = completionSource;
    }

    @Override
    public final void onFailure(Status status) {
        // Wraps the status in an ApiException before failing the task.
        ApiException exception = new ApiException(status);
        this.completionSource.setException(exception);
    }

    @Override
    public final void onError(RuntimeException exception) {
        this.completionSource.setException(exception);
    }

    @Override
    public final void execute(ActionCallback callback) throws DeadObjectException {
        try {
            // Lets the DeadObjectException handler below compile.
            if (false) {
                throw (DeadObjectException) null;
            }
            // A ClassCastException from executeAndClear is a RuntimeException, so it fails the
            // task through the last handler.
            this.executeAndClear(callback);
        } catch (DeadObjectException deadException) {
            Status status = CallRunner.toStatus(deadException);
            this.onFailure(status);
            // The task is failed first, then the exception is rethrown so the caller sees the lost
            // connection.
            throw deadException;
        } catch (RemoteException remoteException) {
            Status status = CallRunner.toStatus(remoteException);
            this.onFailure(status);
        } catch (RuntimeException runtime) {
            this.completionSource.setException(runtime);
        }
    }

    @Override
    public final void complete(androidx.work.impl.model.c_2 holder, boolean flag) {
    }

    @Override
    public final boolean shouldAutoResolve(ActionCallback callback) {
        // A stored entry can never have the expected type, so it fails the cast.
        if (callback.registrations.get(null) != null) {
            throw new ClassCastException();
        }
        return false;
    }

    @Override
    public final apimodel.Feature[] getFeatures(ActionCallback callback) {
        if (callback.registrations.get(null) != null) {
            throw new ClassCastException();
        }
        return null;
    }

    /**
     * Removes any entry stored under the null key; if one was present it throws, otherwise the
     * task completes with Boolean.FALSE.
     */
    public final void executeAndClear(ActionCallback callback) {
        if (callback.registrations.remove(null) != null) {
            throw new ClassCastException();
        }
        this.completionSource.setResult(Boolean.FALSE);
    }
}
