/*
 * Runs work on a pool thread and hands progress and results back through one main-looper Handler.
 * execute queues the task on a serial executor that starts tasks one at a time on a shared pool,
 * while executeOnExecutor lets the caller choose the executor. The Worker runs doInBackground and
 * posts its result in a finally block; the FutureTask's done posts only when the worker never ran,
 * so each task reports back once. On the main thread, deliverResult picks onCancelled or
 * onPostExecute and marks the task FINISHED. A task can be executed only once.
 */
package com.jalvinor.books.viewer.common.util;

import android.os.Handler;
import android.os.Looper;

import android.os.Binder;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task run off the main thread whose progress and result are delivered on the main thread, in
 * the shape of android.os.AsyncTask: Params go into doInBackground, Progress into
 * onProgressUpdate, Result into onPostExecute.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
   public enum Status { PENDING, RUNNING, FINISHED }

   /**
    * Backup pool that PoolRejectionHandler creates on the first rejection; it stays null until
    * then.
    */
   public static ThreadPoolExecutor threadPool;
   public static LinkedBlockingQueue poolQueue;
   /**
    * One Handler on the main looper, shared by all tasks and created by the first constructor
    * call.
    */
   public static ResultHandler mainHandler;
   /**
    * Names pool threads "AsyncTask #1", "AsyncTask #2" and so on.
    */
   public static final NamedThreadFactory threadFactory = new NamedThreadFactory(0);
   public static final ThreadPoolExecutor serialExecutor;
   /**
    * The executor used by execute: it queues tasks and starts them one after another on
    * serialExecutor.
    */
   public static volatile SerialExecutor defaultExecutor;
   /** The pool tasks run on when they need not wait for each other. */
   public static final Executor EXECUTOR;
   public volatile Status status = Status.PENDING;
   /**
    * Set by cancel and by a failing doInBackground; read on the main thread to choose onCancelled
    * over onPostExecute.
    */
   public final AtomicBoolean cancelled = new AtomicBoolean();
   /**
    * Set when the worker starts, so done can tell whether a result has already been posted.
    */
   public final AtomicBoolean taskInvoked = new AtomicBoolean();
   public final Handler handler;
   public final Worker<Params, Result> worker;
   public final FutureTask<Result> future;

   static {
      PoolRejectionHandler rejectionHandler = new PoolRejectionHandler();
      // The pool has 1 core thread and up to 20 threads, and idle extra threads end after 3 s. A
      // SynchronousQueue holds nothing, so a task that arrives while all 20 threads are busy is
      // rejected and goes to PoolRejectionHandler.
      ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 20, 3L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
      executor.setRejectedExecutionHandler(rejectionHandler);
      serialExecutor = executor;
      EXECUTOR = executor;
      defaultExecutor = new SerialExecutor();
   }

   public BackgroundTask() {
      ResultHandler sharedHandler;
      // The class lock keeps constructors running at the same moment from creating two main
      // handlers.
      synchronized(BackgroundTask.class) {
         if (BackgroundTask.mainHandler == null) {
            BackgroundTask.mainHandler = new ResultHandler(Looper.getMainLooper());
         }

         sharedHandler = BackgroundTask.mainHandler;
      }

      this.handler = sharedHandler;
      this.worker = new Worker<>(this);
      this.future = new FutureTask<Result>(this.worker) {
         @Override
         protected void done() {
            // A task cancelled before its worker ran still reports back, so onCancelled runs.
            try {
               postResultIfNotInvoked(get());
            } catch (InterruptedException e) {
               android.util.Log.w("AsyncTask", e);
            } catch (ExecutionException e) {
               throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
               postResultIfNotInvoked(null);
            }
         }
      };
   }

   /** Runs doInBackground on the pool thread with the params execute stored. */
   public static final class Worker<Params, Result> implements Callable<Result> {
      public final BackgroundTask<Params, ?, Result> task;
      /**
       * Filled by executeOnExecutor before the future is submitted, so call sees the params.
       */
      public Params[] params;

      Worker(BackgroundTask<Params, ?, Result> task) {
         this.task = task;
      }

      @Override
      public Result call() {
         // Marked before any work starts, so a later cancel does not make done post a second
         // result.
         task.taskInvoked.set(true);
         Result result = null;
         try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            result = task.doInBackground(params);
            Binder.flushPendingCommands();
         } catch (Throwable e) {
            // An exception marks the task cancelled, so the main thread calls onCancelled instead
            // of onPostExecute. The rethrow lets the future record the failure, and done then
            // throws it wrapped in a RuntimeException.
            task.cancelled.set(true);
            throw e;
         } finally {
            // Posts even when doInBackground threw, in which case the result is null.
            task.finish(result);
         }
         return result;
      }
   }

   /** Delivers results (what 1) and progress (what 2) on the main thread. */
   public static final class ResultHandler extends Handler {
      ResultHandler(Looper looper) {
         super(looper);
      }

      @Override
      @SuppressWarnings("unchecked")
      public void handleMessage(Message msg) {
         AsyncTaskResult result = (AsyncTaskResult) msg.obj;
         switch (msg.what) {
         case 1:
            // A result travels as the single element of data, while progress passes the whole
            // array.
            result.task.deliverResult(result.data[0]);
            break;
         case 2:
            result.task.onProgressUpdate(result.data);
            break;
         default:
            break;
         }
      }
   }

   private void postResultIfNotInvoked(Result result) {
      // Posts only for a task whose worker never ran, for example one cancelled while still
      // queued; otherwise the worker has already posted.
      if (!this.taskInvoked.get()) {
         this.finish(result);
      }
   }

   /** Main thread: a cancelled task gets onCancelled, any other onPostExecute. */
   final void deliverResult(Result result) {
      if (this.cancelled.get()) {
         this.onCancelled();
      } else {
         this.onPostExecute(result);
      }
      // Set only after the callback returns, so getStatus still reads RUNNING inside onPostExecute
      // or onCancelled.
      this.status = Status.FINISHED;
   }

   public final boolean isCancelled() {
      return this.cancelled.get();
   }

   public final Status getStatus() {
      return this.status;
   }

   public final void cancel() {
      this.cancel(true);
   }

   public final boolean cancel(boolean mayInterruptIfRunning) {
      // The flag is set before the future is cancelled, so a worker that is already running still
      // ends in onCancelled, and any further progress is dropped.
      this.cancelled.set(true);
      return this.future.cancel(mayInterruptIfRunning);
   }

   @SuppressWarnings("unchecked")
   public abstract Result doInBackground(Params... params);

   @SafeVarargs
   public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
      return this.executeOnExecutor(defaultExecutor, params);
   }

   @SafeVarargs
   public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
      // Only a PENDING task may start; RUNNING and FINISHED both throw.
      if (this.status != Status.PENDING) {
         switch(this.status) {
         case RUNNING:
            throw new IllegalStateException("Cannot execute task: the task is already running.");
         case FINISHED:
            throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
         default:
            break;
         }
      }

      // The status changes before onPreExecute, and onPreExecute runs on the calling thread before
      // the work is queued.
      this.status = Status.RUNNING;
      this.onPreExecute();
      this.worker.params = params;
      executor.execute(this.future);
      return this;
   }

   public void onCancelled() {
   }

   public void onPostExecute(Result result) {
   }

   public void onPreExecute() {
   }

   @SuppressWarnings("unchecked")
   public void onProgressUpdate(Progress... values) {
   }

   /**
    * Message what 1 carries the result to deliverResult on the main thread.
    */
   public final void finish(Result result) {
      AsyncTaskResult message = new AsyncTaskResult(this, result);
      this.handler.obtainMessage(1, message).sendToTarget();
   }

   @SafeVarargs
   public final void publishProgress(Progress... values) {
      // Progress published after cancel is dropped; otherwise the values reach onProgressUpdate on
      // the main thread as what 2.
      if (!this.cancelled.get()) {
         AsyncTaskResult message = new AsyncTaskResult(this, values);
         this.handler.obtainMessage(2, message).sendToTarget();
      }
   }
}
