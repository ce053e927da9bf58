package com.jalvinor.books.viewer.common.util;

import android.os.Handler;
import android.os.Looper;

import futures.TaskFuture;
import messaging.TaskHandler;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask {
   public static ThreadPoolExecutor threadPool;
   public static LinkedBlockingQueue poolQueue;
   public static TaskHandler mainHandler;
   public static final NamedThreadFactory threadFactory = new NamedThreadFactory(0);
   public static final ThreadPoolExecutor serialExecutor;
   public static volatile SerialExecutor defaultExecutor;
   public volatile AsyncTask$Status status = AsyncTask$Status.PENDING;
   public final AtomicBoolean cancelled = new AtomicBoolean();
   public final AtomicBoolean taskInvoked = new AtomicBoolean();
   public final Handler handler;
   public final androidx.work.impl.model.s_2 worker;
   public final TaskFuture future;

   static {
      PoolRejectionHandler rejectionHandler = new PoolRejectionHandler();
      // With a SynchronousQueue, a task is either handed straight to one of up to 20 threads or
      // rejected; rejections go to the PoolRejectionHandler backup pool.
      ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 20, 3L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
      executor.setRejectedExecutionHandler(rejectionHandler);
      serialExecutor = executor;
      defaultExecutor = new SerialExecutor();
   }

   public BackgroundTask() {
      TaskHandler sharedHandler;
      // The class lock keeps concurrent constructors from creating two main-looper handlers; every
      // task shares one.
      synchronized(BackgroundTask.class) {
         if (BackgroundTask.mainHandler == null) {
            BackgroundTask.mainHandler = new TaskHandler(Looper.getMainLooper(), 5, false);
         }

         sharedHandler = BackgroundTask.mainHandler;
      }

      this.handler = sharedHandler;
      this.worker = new androidx.work.impl.model.s_2(this);
      this.future = new TaskFuture(this, this.worker, 2);
   }

   /**
    * The flag is set before the future is cancelled, so publishProgress stops posting as soon as
    * cancel begins.
    */
   public final void cancel() {
      this.cancelled.set(true);
      this.future.cancel(true);
   }

   public abstract Object doInBackground(Object... params);

   public final void execute(Object... params) {
      this.executeOnExecutor(defaultExecutor, params);
   }

   public final void executeOnExecutor(Executor executor, Object... params) {
      // A task runs at most once: RUNNING or FINISHED throws IllegalStateException, and only
      // PENDING proceeds.
      if (this.status != AsyncTask$Status.PENDING) {
         switch(this.status) {
         case RUNNING:
            throw new IllegalStateException("Cannot execute task: the task is already running.");
         case FINISHED:
            throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
         default:
            break;
         }
      }

      // Status changes before onPreExecute and before params are stored, so a second execute call,
      // even from onPreExecute, throws.
      this.status = AsyncTask$Status.RUNNING;
      this.onPreExecute();
      this.worker.b = params;
      executor.execute(this.future);
   }

   public void onCancelled() {
   }

   public abstract void onPostExecute(Object result);

   public void onPreExecute() {
   }

   public void onProgressUpdate(Object... values) {
   }

   public final void finish(Object result) {
      AsyncTaskResult message = new AsyncTaskResult(this, result);
      // Message code 1 carries the result and code 2 carries progress, which lets the handler tell
      // them apart.
      this.handler.obtainMessage(1, message).sendToTarget();
   }

   public final void publishProgress(Object... values) {
      // Progress published after cancel is dropped.
      if (!this.cancelled.get()) {
         AsyncTaskResult message = new AsyncTaskResult(this, values);
         this.handler.obtainMessage(2, message).sendToTarget();
      }
   }
}
