/*
 * Runs a registered remote call for a task-based API request and routes its outcome to a
 * TaskSource. execute invokes the RemoteCall held two levels inside the registration. complete
 * records the source in the holder and listens for the task to finish. Feature checks and
 * auto-resolve read the registration directly.
 */
package reader.selection;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import java.util.Map;

public final class FeatureRunner extends TocItem {
    public final LoginFragment2 registration;
    public final errors.ExceptionMapper listener;
    public final task.TaskSource completionSource;

    /**
     * A type-2 runner cannot carry a registration that asks for auto-resolution; the check runs
     * after the fields are set.
     */
    public FeatureRunner(int type, LoginFragment2 registration, task.TaskSource completionSource, errors.ExceptionMapper listener) {
        super(type);
        this.completionSource = completionSource;
        this.registration = registration;
        this.listener = listener;
        if (type == 2 && registration.autoResolve) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final void onFailure(Status status) {
        // Maps the status to an ApiException through Preconditions.toApiException.
        ApiException exception = support.Preconditions.toApiException(status);
        this.completionSource.setException(exception);
    }

    @Override
    public final void onError(RuntimeException exception) {
        this.completionSource.setException(exception);
    }

    @Override
    public final void execute(ActionCallback callback) {
        try {
            task.TaskSource completionSource = this.completionSource;

            try {
                // Lets the DeadObjectException handler below compile.
                if (false) {
                    throw (DeadObjectException) null;
                }
                LoginFragment2 registration = this.registration;
                com.google.android.gms.common.api.c_2 apiClient = callback.client;
                ((RemoteCall) ((LoginFragment2) registration.target).target).accept(apiClient, completionSource);
            } catch (DeadObjectException deadException) {
                // Rethrown without failing the task, unlike FallbackRunner.
                throw deadException;
            } catch (RemoteException remoteException) {
                // Remote failures become a code-19 Status and fail the task.
                Status status = CallRunner.toStatus(remoteException);
                this.onFailure(status);
            } catch (RuntimeException runtime) {
                completionSource.setException(runtime);
            }
        } catch (Throwable throwable) {
            // Lets a checked DeadObjectException leave even though execute declares no exceptions.
            throw rethrow(throwable);
        }
    }

    @Override
    public final void complete(androidx.work.impl.model.c_2 holder, boolean flag) {
        // Maps the task source to the flag in holder.c, then adds a c_2 listener built with the
        // holder and source to the task.
        Map sources = (Map)holder.c;
        task.TaskSource source = this.completionSource;
        sources.put(source, flag);
        io.sentry.internal.debugmeta.c_2 onComplete = new io.sentry.internal.debugmeta.c_2(1, holder, source);
        source.task.addOnCompleteListener(onComplete);
    }

    @Override
    public final boolean shouldAutoResolve(ActionCallback callback) {
        return this.registration.autoResolve;
    }

    @Override
    public final apimodel.Feature[] getFeatures(ActionCallback context) {
        return (apimodel.Feature[])( this.registration.features);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        // The cast to T is erased and unchecked, so the original throwable leaves unchanged; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) exception;
    }
}
