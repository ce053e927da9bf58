/*
 * Runs one of many unrelated small jobs, chosen by an int kind fixed at construction, with two
 * untyped slots, target and payload, that each branch of run() casts to the types it expects.
 * Callers must pair each kind with objects of matching types, because a mismatch only shows up as
 * a ClassCastException when the task runs. The branches cover messenger connection setup and
 * request timeouts, API connection and sign-in results, resolution of failed connections, loader
 * result delivery, task continuations and listener calls, and a set of measurement jobs. The
 * largest of these is the startup sequence in initializeMeasurement (kind 19).
 */
package runtime.dispatch;

import reader.selection.ApiConnection;
import reader.selection.ApiKey;
import reader.selection.ApiManager;
import reader.selection.FailedConnection;
import reader.selection.LifecycleHost;
import reader.selection.RNLibraryManagerModuleCompanion;
import reader.selection.SelectionController;
import reader.selection.SignInCoordinator;
import reader.selection.UpdateReceiver;

import common.AccessorStub;
import common.AccountResponse;
import common.BinderProxy;
import common.ErrorMessages;
import common.HighlightList;
import common.Preconditions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.B_2;
import androidx.loader.content.ModernAsyncTask$Status;

import com.google.android.gms.cloudmessaging.zzt;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.measurement.D_2;
import com.google.android.gms.internal.measurement.G_2;
import com.google.android.gms.internal.measurement.H_2;
import com.google.android.gms.internal.measurement.Q_2;
import com.google.android.gms.internal.measurement.Y_2;
import com.google.android.gms.internal.measurement.b4_2;
import com.google.android.gms.measurement.internal.A0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.C_2;
import com.google.android.gms.measurement.internal.E0_2;
import com.google.android.gms.measurement.internal.E_2;
import com.google.android.gms.measurement.internal.F_2;
import com.google.android.gms.measurement.internal.G0_2;
import com.google.android.gms.measurement.internal.K_2;
import com.google.android.gms.measurement.internal.L_2;
import com.google.android.gms.measurement.internal.M_2;
import com.google.android.gms.measurement.internal.P0_2;
import com.google.android.gms.measurement.internal.R0_2;
import com.google.android.gms.measurement.internal.S0_2;
import com.google.android.gms.measurement.internal.V_2;
import com.google.android.gms.measurement.internal.W_2;
import com.google.android.gms.measurement.internal.X_2;
import com.google.android.gms.measurement.internal.Y0_2;
import com.google.android.gms.measurement.internal.Z;
import com.google.android.gms.measurement.internal.c1_2;
import com.google.android.gms.measurement.internal.f0_2;
import com.google.android.gms.measurement.internal.i0_2;
import com.google.android.gms.measurement.internal.i1_2;
import com.google.android.gms.measurement.internal.l0_2;
import com.google.android.gms.measurement.internal.m0_2;
import com.google.android.gms.measurement.internal.o1_2;
import com.google.android.gms.measurement.internal.r1_2;
import com.google.android.gms.measurement.internal.t0_2;
import com.google.android.gms.measurement.internal.v0_2;
import com.google.android.gms.measurement.internal.w0_2;
import com.google.android.gms.measurement.internal.w1_2;
import com.google.android.gms.measurement.internal.w_2;
import com.google.android.gms.measurement.internal.y0_2;
import com.google.android.gms.measurement.internal.zzje$zza;
import com.google.android.gms.measurement.internal.zzjh;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import io.sentry.a1_2;

import binder.BaseProxy;
import compat.IntentExtras;
import concurrency.TaskGate;
import ipc.CallbackTask;
import ipc.ConnectionTask;
import ipc.MessengerConnection;
import ipc.PendingRequest;
import loader.LoadTask;
import loading.AsyncLoader;
import loadresult.LoaderListener;
import platform.CursorUtil;
import platform.PackageWrapper;
import playservices.ConnectionStatus;
import playservices.PlayServicesUtil;
import reflect.fields.TypeAdapter;
import signin.SignInResult;
import tasks.ContinuationStep;
import tasks.FailureListener;
import tasks.ListenerCall;
import tasks.SuccessContinuation;
import tasks.SuccessListener;
import tasks.TaskCompletion;
import tasks.TaskExecutors;
import threading.ThreadCheck;
import util.CallbackExecutor;
import util.ThreadGuard;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runnable that performs one of several small tasks, selected by {@link #kind}.
 */
public final class DispatchTask implements Runnable {
   /**
    * Selects the branch of run(). Values 0 through 28 each have their own case, and any other
    * value falls to the default branch, which queues target as a Runnable on payload's list.
    */
   public final int kind;
   /**
    * The two slots have no fixed meaning; each case in run() casts them differently, so the types
    * a caller stores must match the kind it passes.
    */
   public Object target;
   public Object payload;

   /**
    * Both slots stay null here, and every branch of run() reads at least one of them, so a caller
    * using this constructor has to assign the public fields before the task runs.
    */
   public DispatchTask(int kind) {
      this.kind = kind;
   }

   public DispatchTask(int kind, Object instance, Object value) {
      this.kind = kind;
      this.target = instance;
      this.payload = value;
   }

   /**
    * The argument order is swapped relative to the three-argument constructor: the first argument
    * goes into payload and the third into target. The boolean only gives this overload a distinct
    * signature and is never stored.
    */
   public DispatchTask(Object task, int kind, Object instance, boolean unused) {
      this.kind = kind;
      this.payload = task;
      this.target = instance;
   }

   /**
    * Fixes kind at 18, the install referrer branch, with the client as target and the binder
    * service as payload; the third argument is ignored.
    */
   public DispatchTask(Z client, G_2 service, Z unused) {
      this.kind = 18;
      this.payload = service;
      this.target = client;
   }

   /**
    * Used by kind 8. The finally block makes sure a() is called on payload, under payload's lock
    * object d, even when target's run() throws; the exception still propagates after a() returns.
    */
   private final void runAndRelease() {
      try {
         ((Runnable)this.target).run();
      } finally {
         synchronized(((androidx.appcompat.app.q_2)this.payload).d) {
            ((androidx.appcompat.app.q_2)this.payload).a();
         }
      }
   }

   /**
    * Used by kind 12. Reading the listener and calling it both happen under the lock on the
    * ListenerCall's source. A null listener is skipped, and the task's h() value must be non-null,
    * which checkNotNull enforces before onFailure runs.
    */
   private final void notifyFailure() {
      synchronized(((ListenerCall) this.target).source) {
         FailureListener listener = (FailureListener) ((ListenerCall) this.target).listener;
         if(listener != null) {
            Exception exception = ((Task)this.payload).h();
            Preconditions.checkNotNull(exception);
            listener.onFailure(exception);
         }
      }
   }

   /**
    * Used by kind 13, under the same source lock as the failure path. Unlike that path, the value
    * from i() is passed to onSuccess without a null check.
    */
   private final void notifySuccess() {
      synchronized(((ListenerCall) this.target).source) {
         SuccessListener listener = (SuccessListener) ((ListenerCall) this.target).listener;
         if(listener != null) {
            listener.onSuccess(((Task)this.payload).i());
         }
      }
   }

   /**
    * Kind 19. Builds o_2, F_2, E_2 and S0_2 on target and stores them on scion. Then utils, prefs
    * and the identity each run a one-time setup guarded by their d flag, and each such step
    * increments scion.G. After that, the method logs status, resolves default consent and DMA
    * settings, registers the TCF listener, and, when g() holds, reconciles the stored app ids
    * before queueing the first service call. A second call on the same scion throws at the utils
    * guard, because utils.d is already true.
    */
   private final void initializeMeasurement() {
      i0_2 scion = (i0_2) this.target;
      f0_2 worker = scion.j;
      i0_2.d(worker);
      worker.q1();
      com.google.android.gms.measurement.internal.o_2 dataStore = new com.google.android.gms.measurement.internal.o_2(scion);
      dataStore.s1();
      scion.v = dataStore;
      y0_2 params = (y0_2) this.payload;
      long paramValue = params.f;
      F_2 identity = new F_2(scion);
      identity.q = 0L;
      identity.r = null;
      identity.j = paramValue;
      identity.v1();
      scion.w = identity;
      E_2 eventStore = new E_2(scion);
      eventStore.v1();
      scion.t = eventStore;
      S0_2 serviceClient = new S0_2(scion);
      serviceClient.v1();
      scion.u = serviceClient;
      w1_2 utils = scion.l;
      // Utils setup comes first among the guarded steps, so a repeated call fails here before any
      // counter is incremented or any preference is touched.
      if(utils.d) {
         throw new IllegalStateException("Can't initialize twice");
      }
      utils.q1();
      // A zero draw is redrawn once. If the second draw is also zero, only a message is logged,
      // and the value stored in f is still that zero.
      Random random = new SecureRandom();
      long nextLong = random.nextLong();
      if(nextLong == 0L) {
         nextLong = random.nextLong();
         if(nextLong == 0L) {
            utils.q().k.b("Utils falling back to Random for random id");
         }
      }

      // After the id is stored, the owner's G counter is incremented; scion.E is later compared
      // against G to detect components that did not finish setup.
      utils.f.set(nextLong);
      ((i0_2)utils.b).G.incrementAndGet();
      utils.d = true;
      V_2 prefs = scion.h;
      if(prefs.d) {
         throw new IllegalStateException("Can't initialize twice");
      }

      // Mode 0 opens the file privately. u keeps the value read before the flag is written, so u
      // is false only on the first start that sees this preference file without has_been_opened.
      SharedPreferences sharedPreferences = ((i0_2)prefs.b).a.getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
      prefs.e = sharedPreferences;
      boolean opened = sharedPreferences.getBoolean("has_been_opened", false);
      prefs.u = opened;
      if(!opened) {
         SharedPreferences.Editor openedEditor = prefs.e.edit();
         openedEditor.putBoolean("has_been_opened", true);
         openedEditor.apply();
      }

      // The configured interval is clamped to at least 0, but checkArgument then requires it to be
      // positive, so a configured value of 0 or less makes setup throw IllegalArgumentException at
      // this point.
      long monitorInterval = Math.max(0L, ((Long)w_2.d.a(null)).longValue());
      X_2 healthMonitor = new X_2();
      healthMonitor.e = prefs;
      Preconditions.checkNotEmpty("health_monitor");
      Preconditions.checkArgument(monitorInterval > 0L);
      healthMonitor.b = "health_monitor:start";
      healthMonitor.c = "health_monitor:count";
      healthMonitor.d = "health_monitor:value";
      healthMonitor.a = monitorInterval;
      prefs.h = healthMonitor;
      ((i0_2)prefs.b).G.incrementAndGet();
      prefs.d = true;
      F_2 idProvider = scion.w;
      if(idProvider.d) {
         throw new IllegalStateException("Can't initialize twice");
      }

      i0_2 app = (i0_2)idProvider.b;
      Context appContext = app.a;
      String packageOverride = app.s;
      String packageName = appContext.getPackageName();
      Context context = app.a;
      PackageManager packageManager = context.getPackageManager();
      String emptyValue = "";
      String installer = "unknown";
      String versionName = "Unknown";
      int versionCode = Integer.MIN_VALUE;
      // Without a PackageManager the defaults stay in place: installer "unknown", versionName
      // "Unknown" and versionCode Integer.MIN_VALUE, and the later m flag is set to 0.
      if(packageManager == null) {
         K_2 logger = idProvider.q();
         L_2 appIdValue = K_2.u1(packageName);
         logger.h.a(appIdValue, "PackageManager is null, app identity information might be inaccurate. appId");
      } else {
         try {
            installer = packageManager.getInstallerPackageName(packageName);
         } catch(IllegalArgumentException illegalArgumentException) {
            K_2 logger = idProvider.q();
            L_2 appIdValue = K_2.u1(packageName);
            logger.h.a(appIdValue, "Error retrieving app installer package name. appId");
         }

         // Installer mapping: a null name becomes manual_install, com.android.vending becomes an
         // empty string, and any other name is kept. If the lookup threw, installer still holds
         // "unknown" and passes through unchanged.
         if(installer == null) {
            installer = "manual_install";
         }
         else if("com.android.vending".equals(installer)) {
            installer = "";
         }

         // appName is used only in the error log below; a label that is found but empty also falls
         // back to "Unknown".
         String appName = "Unknown";
         try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if(packageInfo != null) {
               CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
               appName = !TextUtils.isEmpty(applicationLabel) ? applicationLabel.toString() : "Unknown";
               versionName = packageInfo.versionName;
               versionCode = packageInfo.versionCode;
            }
         }
         catch(PackageManager.NameNotFoundException nameNotFoundException) {
            K_2 logger = idProvider.q();
            L_2 appIdValue = K_2.u1(packageName);
            logger.h.c("Error retrieving package info. appId, appName", appIdValue, appName);
         }
      }

      idProvider.e = packageName;
      idProvider.h = installer;
      idProvider.f = versionName;
      idProvider.g = versionCode;
      idProvider.i = 0L;
      String customAppId = app.b;
      // Only when app.b is non-empty and app.c equals "am" does o start out as app.b. If a
      // google_app_id resource is found later, o is replaced with the admob_app_id lookup, which
      // may be null.
      int useCustomAppId = !TextUtils.isEmpty(customAppId) && "am".equals(app.c) ? 1 : 0;
      // Only state 0 counts as enabled. Each other value just logs its reason, and any value
      // outside 0 to 8 logs both a disabled message and an invalid-state error.
      int state = app.h();
      switch(state) {
         case 0: {
            idProvider.q().p.b("App measurement collection enabled");
            break;
         }
         case 1: {
            idProvider.q().n.b("App measurement deactivated via the manifest");
            break;
         }
         case 2: {
            idProvider.q().p.b("App measurement deactivated via the init parameters");
            break;
         }
         case 3: {
            idProvider.q().n.b("App measurement disabled by setAnalyticsCollectionEnabled(false)");
            break;
         }
         case 4: {
            idProvider.q().n.b("App measurement disabled via the manifest");
            break;
         }
         case 5: {
            idProvider.q().p.b("App measurement disabled via the init parameters");
            break;
         }
         case 6: {
            idProvider.q().m.b("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
            break;
         }
         case 7: {
            idProvider.q().n.b("App measurement disabled via the global data collection setting");
            break;
         }
         case 8: {
            idProvider.q().n.b("App measurement disabled due to denied storage consent");
            break;
         }
         default: {
            idProvider.q().n.b("App measurement disabled");
            idProvider.q().i.b("Invalid scion state in identity");
            break;
         }
      }

      int enabled = state == 0 ? 1 : 0;
      idProvider.n = "";
      idProvider.o = "";
      if(useCustomAppId != 0) {
         idProvider.o = customAppId;
      }

      try {
         Resources resources = context.getResources();
         // Resources are looked up in packageOverride (app.s) when it is non-empty, otherwise in
         // the package given by w0_2.b. getIdentifier returns 0 when no resource matches, and that
         // case yields a null id.
         int identifier = resources.getIdentifier("google_app_id", "string", !TextUtils.isEmpty(packageOverride) ? packageOverride : w0_2.b(context));
         String googleAppId;
         if(identifier != 0) {
            try {
               googleAppId = resources.getString(identifier);
            }
            catch(Resources.NotFoundException notFoundException) {
               googleAppId = null;
            }
         } else {
            googleAppId = null;
         }

         // n is never null: a missing or empty google app id is stored as the empty string, and
         // only then is the admob lookup skipped.
         idProvider.n = !TextUtils.isEmpty(googleAppId) ? googleAppId : emptyValue;
         if(!TextUtils.isEmpty(googleAppId)) {
            Resources admobResources = context.getResources();
            int admobIdentifier = admobResources.getIdentifier("admob_app_id", "string", TextUtils.isEmpty(packageOverride) ? w0_2.b(context) : packageOverride);
            String admobAppId;
            if(admobIdentifier != 0) {
               try {
                  admobAppId = admobResources.getString(admobIdentifier);
               }
               catch(Resources.NotFoundException notFoundException) {
                  admobAppId = null;
               }
            } else {
               admobAppId = null;
            }

            idProvider.o = admobAppId;
         }

         // The enabled log shows n, or o when n is empty, so an app that only has an admob id
         // still logs a value.
         if(enabled != 0) {
            idProvider.q().p.c("App measurement enabled for app package, google app id", idProvider.e, TextUtils.isEmpty(idProvider.n) ? idProvider.o : idProvider.n);
         }
      }
      catch(IllegalStateException illegalStateException) {
         K_2 logger = idProvider.q();
         L_2 appIdValue = K_2.u1(packageName);
         logger.h.c("Fetching Google App Id failed with exception. appId", appIdValue, illegalStateException);
      }

      // k is cleared before the safelist lookup, so it ends up non-null only when the lookup below
      // produces a valid list.
      idProvider.k = null;
      com.google.android.gms.measurement.internal.d_2 config = app.g;
      config.getClass();
      Preconditions.checkNotEmpty("analytics.safelisted_events");
      BaseBundle bundle = config.u1();
      Integer resourceId;
      // The metadata entry holds the resource id of a string array. A missing bundle, a missing
      // key or a missing resource each leave list null.
      if(bundle == null) {
         config.q().h.b("Failed to load metadata: Metadata bundle is null");
         resourceId = null;
      }
      else if(bundle.containsKey("analytics.safelisted_events")) {
         resourceId = bundle.getInt("analytics.safelisted_events");
      }
      else {
         resourceId = null;
      }

      List list;
      if(resourceId != null) {
         try {
            String[] stringArray = ((i0_2)config.b).a.getResources().getStringArray(resourceId);
            if(stringArray != null) {
               list = Arrays.asList(stringArray);
            } else {
               list = null;
            }
         }
         catch(Resources.NotFoundException notFoundException) {
            config.q().h.a(notFoundException, "Failed to load string array from metadata: resource not found");
            list = null;
         }
      } else {
         list = null;
      }

      // The list is kept only if every entry is a valid event name
      safelist: {
         // A null list skips validation and falls through, so k is assigned null. An empty list is
         // logged and leaves k unchanged. Otherwise n2 checks each name in turn, and the first
         // rejected name exits without assignment; for example, if the second of three names
         // fails, the third is never checked and k stays null.
         accept: {
            if(list != null) {
               if(list.isEmpty()) {
                  idProvider.q().m.b("Safelisted event list is empty. Ignoring");
                  break safelist;
               }

               Iterator iterator = list.iterator();
               String eventName;
               do {
                  if(!iterator.hasNext()) {
                     break accept;
                  }
                  eventName = (String)iterator.next();
               } while(idProvider.p1().n2("safelisted event", eventName));
               break safelist;
            }
         }
         idProvider.k = list;
      }

      // m is computed from CursorUtil.matches only when a PackageManager exists, and is 0
      // otherwise.
      if(packageManager != null) {
         idProvider.m = CursorUtil.matches(context) ? 1 : 0;
      } else {
         idProvider.m = 0;
      }

      // The identity's own setup ends by incrementing the shared counter and setting d, matching
      // the pattern used for utils and prefs.
      app.G.incrementAndGet();
      idProvider.d = true;
      K_2 logger = scion.i;
      i0_2.d(logger);
      Long version = 106000L;
      M_2 info = logger.n;
      info.a(version, "App measurement initialized, version");
      i0_2.d(logger);
      info.b("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
      String debugApp = identity.x1();
      // The two debug-mode hints are logged only when scion.b is empty. r2, given debugApp and
      // settings.e, decides whether the enabled hint or the how-to-enable hint applies.
      boolean empty = TextUtils.isEmpty(scion.b);
      com.google.android.gms.measurement.internal.d_2 settings = scion.g;
      if(empty) {
         if(utils.r2(debugApp, settings.e)) {
            i0_2.d(logger);
            info.b("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
         }
         else {
            i0_2.d(logger);
            info.b("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app " + debugApp);
         }
      }

      i0_2.d(logger);
      logger.o.b("Debug-level message logging enabled");
      // E is the expected number of components and G the number that finished setup. A mismatch is
      // only logged; startup continues.
      int expected = scion.E;
      AtomicInteger initialized = scion.G;
      if(expected != initialized.get()) {
         i0_2.d(logger);
         Integer expectedCount = scion.E;
         Integer initializedCount = initialized.get();
         logger.h.c("Not all components initialized", expectedCount, initializedCount);
      }

      // x is set once component setup and logging are done, before any consent handling. The
      // worker check below runs again because the remaining steps depend on it.
      scion.x = true;
      Y_2 initParams = params.g;
      f0_2 worker2 = scion.j;
      i0_2.d(worker2);
      worker2.q1();
      b4_2.a();
      // B1 with flag H0 and z2() equal to 1 gate the TRIGGERS_AVAILABLE receiver here; the same
      // gate reappears at the end of the method to start the l0_2 thread.
      if(settings.B1(null, w_2.H0)) {
         i0_2.b(utils);
         utils.q1();
         if(utils.z2() == 1L) {
            utils.q1();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
            i0_2 owner = (i0_2)utils.b;
            B_2 triggerReceiver = new B_2(owner);
            IntentExtras.register(owner.a, triggerReceiver, filter, 2);
            utils.q().o.b("Registered app receiver");
         }
      }

      i0_2.b(prefs);
      // consent starts as the stored value from A1() and is replaced only if a default is resolved
      // below.
      v0_2 consent = prefs.A1();
      zzjh adStorage = settings.x1("google_analytics_default_allow_ad_storage", false);
      zzjh analyticsStorage = settings.x1("google_analytics_default_allow_analytics_storage", false);
      zzjh uninitialized = zzjh.UNINITIALIZED;
      long startTime = scion.H;
      A0_2 component = scion.p;
      v0_2 defaultConsent;
      consentResolved: {
         // Manifest defaults are used when either storage flag is set and h(-10, stored
         // consent_source) holds, where a missing source reads as 100; the default they form
         // carries source -10. Otherwise, with an app id from y1() and a stored source in the
         // listed values, D1 receives an empty v0_2(-10) and no default is applied. Without an app
         // id, the init bundle gives a default at source 30 only when h(30, source) holds and at
         // least one of its values is not UNINITIALIZED.
         if(adStorage == uninitialized && analyticsStorage == uninitialized || !v0_2.h(-10, prefs.y1().getInt("consent_source", 100))) {
            noDefault: {
               if(!TextUtils.isEmpty(scion.k().y1())) {
                  int source = consent.b;
                  if(source == 0 || source == 30 || source == 10 || source == 30 || source == 30 || source == 40) {
                     i0_2.c(component);
                     component.D1(new v0_2(-10), startTime, false);
                     break noDefault;
                  }
               }

               if(TextUtils.isEmpty(scion.k().y1()) && initParams != null) {
                  Bundle initBundle = initParams.g;
                  if(initBundle != null && v0_2.h(30, prefs.y1().getInt("consent_source", 100))) {
                     defaultConsent = v0_2.b(30, initBundle);
                     Iterator iterator = defaultConsent.a.values().iterator();
                     do {
                        if(!iterator.hasNext()) {
                           break noDefault;
                        }
                     } while((zzjh)iterator.next() == zzjh.UNINITIALIZED);
                     break consentResolved;
                  }
               }
            }
            defaultConsent = null;
         }
         else {
            EnumMap map = new EnumMap<>(zzje$zza.class);
            map.put(zzje$zza.AD_STORAGE, adStorage);
            map.put(zzje$zza.ANALYTICS_STORAGE, analyticsStorage);
            defaultConsent = new v0_2(map, -10);
         }
      }

      // A resolved default is applied through D1 with true and also replaces consent, so C1
      // receives the default rather than the stored value.
      if(defaultConsent != null) {
         i0_2.c(component);
         component.D1(defaultConsent, startTime, true);
         consent = defaultConsent;
      }

      i0_2.c(component);
      component.C1(consent);
      prefs.q1();
      // dmaSource is the source field parsed by n_2.b from the stored dma_consent_settings string,
      // or from null when that key is absent.
      int dmaSource = com.google.android.gms.measurement.internal.n_2.b(prefs.y1().getString("dma_consent_settings", null)).a;
      zzjh adPersonalization = settings.x1("google_analytics_default_allow_ad_personalization_signals", true);
      if(adPersonalization != uninitialized) {
         i0_2.d(logger);
         logger.p.a(adPersonalization, "Default ad personalization consent from Manifest");
      }

      zzjh adUserData = settings.x1("google_analytics_default_allow_ad_user_data", true);
      i0_2 componentOwner = (i0_2)component.b;
      // The three DMA paths exclude each other. The first takes the manifest ad_user_data default
      // at source -10 when h(-10, dmaSource) allows it. The second applies an empty n_2 at -10
      // when an app id exists and dmaSource is 0 or 30. The third uses the init bundle: its
      // settings at source 30 are applied only if some value is set, and, separately,
      // allow_personalized_ads is written as a user property when prefs.p holds null.
      if(adUserData != uninitialized && v0_2.h(-10, dmaSource)) {
         i0_2.c(component);
         EnumMap map = new EnumMap<>(zzje$zza.class);
         map.put(zzje$zza.AD_USER_DATA, adUserData);
         component.B1(new com.google.android.gms.measurement.internal.n_2(map, -10, null, null), true);
      }
      else if(!TextUtils.isEmpty(scion.k().y1()) && (dmaSource == 0 || dmaSource == 30)) {
         i0_2.c(component);
         component.B1(new com.google.android.gms.measurement.internal.n_2((Boolean)null, -10, (Boolean)null, (String)null), true);
      }
      else {
         dmaDone: {
            if(TextUtils.isEmpty(scion.k().y1()) && initParams != null) {
               Bundle initBundle = initParams.g;
               if(initBundle != null && v0_2.h(30, dmaSource)) {
                  com.google.android.gms.measurement.internal.n_2 dmaSettings = com.google.android.gms.measurement.internal.n_2.a(30, initBundle);
                  Iterator iterator = dmaSettings.e.values().iterator();
                  do {
                     if(!iterator.hasNext()) {
                        break dmaDone;
                     }
                  } while((zzjh)iterator.next() == zzjh.UNINITIALIZED);
                  i0_2.c(component);
                  component.B1(dmaSettings, true);
               }
            }
         }

         if(TextUtils.isEmpty(scion.k().y1()) && initParams != null) {
            Bundle initBundle = initParams.g;
            if(initBundle != null && prefs.p.get() == null) {
               Boolean personalized = com.google.android.gms.measurement.internal.n_2.c(initBundle);
               if(personalized != null) {
                  i0_2.c(component);
                  String personalizedValue = personalized.toString();
                  componentOwner.n.getClass();
                  long currentTimeMillis = System.currentTimeMillis();
                  component.K1(initParams.e, "allow_personalized_ads", personalizedValue, false, currentTimeMillis);
               }
            }
         }
      }

      // A missing google_analytics_tcf_data_enabled setting counts as enabled, so only an explicit
      // false skips the listener.
      Boolean tcfEnabled = settings.z1("google_analytics_tcf_data_enabled");
      if(tcfEnabled == null ? true : tcfEnabled.booleanValue()) {
         i0_2.d(logger);
         logger.o.b("TCF client enabled.");
         i0_2.c(component);
         component.q1();
         component.q().o.b("Register tcfPrefChangeListener.");
         // v and w are created only the first time, so repeated registration always passes the
         // same listener object to registerOnSharedPreferenceChangeListener.
         if(component.v == null) {
            component.w = new G0_2(component, componentOwner, 1);
            E0_2 prefListener = new E0_2();
            prefListener.a = component;
            component.v = prefListener;
         }

         component.o1().x1().registerOnSharedPreferenceChangeListener(component.v);
         i0_2.c(component);
         component.P1();
      }

      // First open is stored only when the stored value is 0, using startTime from scion.H, so
      // later starts keep the original time. The id-change path below rewrites it.
      W_2 firstOpen = prefs.i;
      if(firstOpen.a() == 0L) {
         i0_2.d(logger);
         Long firstOpenTime = startTime;
         logger.p.a(firstOpenTime, "Persisting first open");
         firstOpen.b(startTime);
      }

      i0_2.c(component);
      com.google.android.gms.measurement.internal.Y_2 sessionCollector = component.s;
      // The z preference on the collector's prefs is cleared only when both c() and d() hold.
      if(sessionCollector.c() && sessionCollector.d()) {
         V_2 collectorPrefs = sessionCollector.b.h;
         i0_2.b(collectorPrefs);
         collectorPrefs.z.set(null);
      }

      serviceSetup: {
         // When g() is false, no service work is queued. If f() is true, the branch only checks
         // and logs missing permissions and components, skipping the receiver and service checks
         // for restricted packages or when E1() holds, and then logs that uploading is not
         // possible.
         if(!scion.g()) {
            if(scion.f()) {
               i0_2.b(utils);
               if(!utils.s2("android.permission.INTERNET")) {
                  i0_2.d(logger);
                  logger.h.b("App is missing INTERNET permission");
               }

               if(!utils.s2("android.permission.ACCESS_NETWORK_STATE")) {
                  i0_2.d(logger);
                  logger.h.b("App is missing ACCESS_NETWORK_STATE permission");
               }

               Context scionContext = scion.a;
               if(!PackageWrapper.from(scionContext).isRestricted() && !settings.E1()) {
                  if(!w1_2.X1(scionContext)) {
                     i0_2.d(logger);
                     logger.h.b("AppMeasurementReceiver not registered/enabled");
                  }

                  if(!w1_2.p2(scionContext)) {
                     i0_2.d(logger);
                     logger.h.b("AppMeasurementService not registered/enabled");
                  }
               }

               i0_2.d(logger);
               logger.h.b("Uploading is not possible. App measurement disabled");
            }
         }
         else {
            // noGmpAppId only decides whether the admob id alone is enough to continue into the id
            // check.
            boolean noGmpAppId = TextUtils.isEmpty(scion.k().y1());
            StoredString appInstancePref = prefs.j;
            // Persist the current app ids, resetting stored state when they changed
            idCheck: {
               // The check is skipped when both the GMP id and the admob id o are empty. d2
               // compares the current pair of ids with the stored pair.
               if(noGmpAppId) {
                  F_2 currentIdentity = scion.k();
                  currentIdentity.u1();
                  if(TextUtils.isEmpty(currentIdentity.o)) {
                     break idCheck;
                  }
               }

               scion.o();
               String gmpAppId = scion.k().y1();
               prefs.q1();
               String storedGmpAppId = prefs.y1().getString("gmp_app_id", null);
               F_2 currentIdentity = scion.k();
               currentIdentity.u1();
               String admobAppId = currentIdentity.o;
               prefs.q1();
               if(w1_2.d2(gmpAppId, storedGmpAppId, admobAppId, prefs.y1().getString("admob_app_id", null))) {
                  i0_2.d(logger);
                  logger.n.b("Rechecking which service to use due to a GMP App Id change");
                  prefs.q1();
                  prefs.q1();
                  Boolean measurementEnabled;
                  if(prefs.y1().contains("measurement_enabled")) {
                     measurementEnabled = prefs.y1().getBoolean("measurement_enabled", true);
                  } else {
                     measurementEnabled = null;
                  }

                  SharedPreferences.Editor clearEditor = prefs.y1().edit();
                  clearEditor.clear();
                  clearEditor.apply();
                  // measurement_enabled is read before clear() and written back afterwards. For
                  // example, a stored false survives an id change, while an absent key stays
                  // absent.
                  if(measurementEnabled != null) {
                     prefs.q1();
                     SharedPreferences.Editor enabledEditor = prefs.y1().edit();
                     enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                     enabledEditor.apply();
                  }

                  // After an id change, the stored state is reset further: l().z1(), D1 and C1 on
                  // u, first open set to this start's time, and the app instance value cleared.
                  scion.l().z1();
                  scion.u.D1();
                  scion.u.C1();
                  firstOpen.b(startTime);
                  appInstancePref.set(null);
               }

               String newGmpAppId = scion.k().y1();
               prefs.q1();
               SharedPreferences.Editor gmpEditor = prefs.y1().edit();
               gmpEditor.putString("gmp_app_id", newGmpAppId);
               gmpEditor.apply();
               F_2 updatedIdentity = scion.k();
               updatedIdentity.u1();
               String newAdmobAppId = updatedIdentity.o;
               prefs.q1();
               SharedPreferences.Editor admobEditor = prefs.y1().edit();
               admobEditor.putString("admob_app_id", newAdmobAppId);
               admobEditor.apply();
            }

            // Without analytics storage consent the stored app instance value is dropped first, so
            // T1 receives null.
            if(!prefs.A1().i(zzje$zza.ANALYTICS_STORAGE)) {
               appInstancePref.set(null);
            }

            i0_2.c(component);
            component.T1(appInstancePref.get());
            i0_2.b(utils);
            // The class is looked up only by name. If it is absent, a stored rollout value is
            // logged and cleared; if it is present, nothing changes.
            int remoteConfigFound = 0;
            try {
               ((i0_2)utils.b).a.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
               remoteConfigFound = 1;
            }
            catch(ClassNotFoundException classNotFoundException) {
            }

            if(remoteConfigFound == 0) {
               StoredString rolloutPref = prefs.y;
               if(!TextUtils.isEmpty(rolloutPref.get())) {
                  i0_2.d(logger);
                  logger.k.b("Remote config removed with active feature rollouts");
                  rolloutPref.set(null);
               }
            }

            if(TextUtils.isEmpty(scion.k().y1())) {
               F_2 currentIdentity = scion.k();
               currentIdentity.u1();
               if(TextUtils.isEmpty(currentIdentity.o)) {
                  break serviceSetup;
               }
            }

            boolean collectionEnabled = scion.f();
            SharedPreferences preferences = prefs.e;
            // A null preference file counts as not having the key. The flag is written only when
            // no deferred_analytics_collection entry exists yet and
            // firebase_analytics_collection_deactivated is not true, and w1 receives the inverse
            // of f().
            if(preferences == null ? true : !preferences.contains("deferred_analytics_collection")) {
               Boolean deactivated = settings.z1("firebase_analytics_collection_deactivated");
               if((deactivated != null && deactivated.booleanValue() ? 1 : 0) == 0) {
                  prefs.w1(!collectionEnabled);
               }
            }

            if(collectionEnabled) {
               i0_2.c(component);
               component.M1();
            }

            c1_2 tracker = scion.k;
            i0_2.c(tracker);
            tracker.g.c();
            // A1 runs with a fresh reference before the same client builds the app info with
            // J1(false). Both it and the default parameters from prefs.B go into a kind-10
            // CallbackTask queued through z1.
            scion.n().A1(new AtomicReference<>());
            S0_2 connectedClient = scion.n();
            Bundle defaultParams = prefs.B.T();
            connectedClient.q1();
            connectedClient.u1();
            r1_2 appInfo = connectedClient.J1(false);
            connectedClient.z1(new CallbackTask(connectedClient, appInfo, defaultParams, 10, false));
         }
      }

      // Same gate as the receiver registration above. When it passes, component is handed to l0_2
      // and run on a new thread instead of on the caller's thread.
      b4_2.a();
      if(settings.B1(null, w_2.H0)) {
         i0_2.b(utils);
         utils.q1();
         if((utils.z2() == 1L ? 1 : 0) != 0) {
            i0_2.c(component);
            l0_2 triggerTask = new l0_2(0);
            triggerTask.b = component;
            new Thread(triggerTask).start();
         }
      }

      // This is the last step, so it runs only after every earlier step has returned without
      // throwing.
      prefs.r.a(true);
   }

   @Override
   public final void run() {
      // Passed as the receiver flags on API 33 and later when registering the update receiver in
      // kind 5.
      int exportFlag = 2;
      // notSet is false and serves as the false side of several ternaries below.
      boolean notSet = false;
      // The accessor stays null unless the sign-in branch gets a binder from the account response.
      HighlightList accessor = null;
      switch(this.kind) {
         // Draw completion: after ThreadGuard.check, this sets the d flag, marks target's tracker
         // as drawn, removes payload from target's view as an OnDrawListener and clears the
         // tracker's callbacks, so the callbacks are not reused.
         case 0: {
            com.bumptech.glide.load.resource.bitmap.t_2 hardwareState = com.bumptech.glide.load.resource.bitmap.t_2.a();
            hardwareState.getClass();
            ThreadGuard.check();
            hardwareState.d.set(true);
            ((DownloadCallback) this.target).tracker.drawn = true;
            View view = ((DownloadCallback) this.target).view;
            DownloadCallback listener = (DownloadCallback) this.payload;
            view.getViewTreeObserver().removeOnDrawListener(listener);
            ((DownloadCallback) this.target).tracker.callbacks.clear();
            return;
         }
         // target is the service binder. A null binder, or a RemoteException while wrapping it in
         // e_2, fails the connection with code 0. On success state becomes 2, and ConnectionTask
         // kind 0 is queued on the client's executor while the connection lock is still held.
         case 1: {
            MessengerConnection connection = (MessengerConnection) this.payload;
            IBinder binder = (IBinder) this.target;
            synchronized(connection) {
               if(binder == null) {
                  connection.fail(0, "Null service connection");
               } else {
                  try {
                     connection.messenger = new androidx.work.impl.model.e_2(binder);
                  } catch(RemoteException remoteException) {
                     connection.fail(0, remoteException.getMessage());
                     return;
                  }
                  connection.state = 2;
                  ((ScheduledExecutorService) connection.client.executor).execute(new ConnectionTask(connection, 0));
               }
            }
            return;
         }
         // Timeout for one request, looked up by its id under the connection lock. If the request
         // was already answered and removed, get returns null and nothing happens; otherwise it is
         // removed, failed with zzt code 3, and an unbind is scheduled.
         case 2: {
            MessengerConnection connection = (MessengerConnection) this.payload;
            int requestId = ((PendingRequest) this.target).requestId;
            synchronized(connection) {
               PendingRequest request = (PendingRequest) connection.requests.get(requestId);
               if(request != null) {
                  Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                  connection.requests.remove(requestId);
                  request.fail(new zzt(3, "Timed out waiting for response", null));
                  connection.scheduleUnbind();
               }
            }
            return;
         }
         // Nothing happens once the manager no longer maps the key. Code 0 marks the controller
         // active. If g() holds, f is called only when kind 4 has already stored an accessor in
         // view; otherwise f gets null and h(). A SecurityException there fails the connection
         // with status 10, and any nonzero code fails it with the given status.
         case 3: {
            SelectionController controller = (SelectionController) this.target;
            ApiConnection apiConnection = (ApiConnection) ((ApiManager) controller.menu).connections.get((ApiKey) controller.key);
            if(apiConnection != null) {
               ConnectionStatus status = (ConnectionStatus) this.payload;
               if(status.code == 0 ? true : notSet) {
                  controller.active = true;
                  com.google.android.gms.common.api.c_2 client = (com.google.android.gms.common.api.c_2) controller.selectionManager;
                  if(client.g()) {
                     if(controller.active) {
                        HighlightList view = (HighlightList) controller.view;
                        if(view != null) {
                           client.f(view, (Set) controller.magnifier);
                        }
                     }
                  } else {
                     try {
                        client.f(null, client.h());
                     } catch(SecurityException securityException) {
                        Log.e("GoogleApiManager", "Failed to get service from broker. ", securityException);
                        client.b("Failed to get service from broker.");
                        apiConnection.failWith(new ConnectionStatus(10), null);
                     }
                  }
               } else {
                  apiConnection.failWith(status, null);
               }
            }
            return;
         }
         // Sign-in result. Failure is reported through updateHighlight in three cases: a failed
         // sign-in status, a failed account status (which disconnects and returns early), or a
         // missing accessor or missing scopes (reported as status 4). The client is disconnected
         // on every path.
         case 4: {
            SignInResult result = (SignInResult) this.payload;
            ConnectionStatus status = result.status;
            boolean succeeded = status.code == 0 ? true : notSet;
            SignInCoordinator coordinator = (SignInCoordinator) this.target;
            if(succeeded) {
               AccountResponse response = result.response;
               Preconditions.checkNotNull(response);
               ConnectionStatus accountStatus = response.status;
               if(accountStatus.code != 0) {
                  String statusText = String.valueOf(accountStatus);
                  Exception trace = new Exception();
                  Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(statusText), trace);
                  coordinator.connection.updateHighlight(accountStatus);
                  coordinator.client.disconnect();
                  return;
               }

               SelectionController connection = coordinator.connection;
               IBinder binder = response.accessorBinder;
               if(binder != null) {
                  int marker = AccessorStub.marker;
                  IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                  // The local object is used when the binder is in-process and implements
                  // HighlightList; otherwise calls go through a BinderProxy on the same interface
                  // name.
                  if(localInterface instanceof HighlightList) {
                     accessor = (HighlightList) localInterface;
                  } else {
                     accessor = new BinderProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 2);
                  }
               }

               connection.getClass();
               Set scopes;
               // Accessor and scopes are stored before the active check, so if the connection is
               // not active yet, kind 3 can use them later when it marks the controller active.
               if(accessor != null && (scopes = coordinator.scopes) != null) {
                  connection.view = accessor;
                  connection.magnifier = scopes;
                  if(connection.active) {
                     ((com.google.android.gms.common.api.c_2) connection.selectionManager).f(accessor, scopes);
                  }
               } else {
                  Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                  connection.updateHighlight(new ConnectionStatus(4));
               }
            } else {
               coordinator.connection.updateHighlight(status);
            }

            coordinator.client.disconnect();
            return;
         }
         // Runs only while the companion is started. A nonzero code with a resolution starts
         // GoogleApiActivity for result with request code 1, passing the pending intent and the
         // failing client id. Otherwise, a non-null availability.a result hands the code to
         // availability.i, code 18 shows a progress dialog and waits for a package install, and
         // any other code clears the pending failure and passes it to handleFailure.
         case 5:
            if(((RNLibraryManagerModuleCompanion) this.target).started) {
               ConnectionStatus status = ((FailedConnection) this.payload).status;
               if((status.code != 0 && status.resolution != null ? 1 : 0) != 0) {
                  LifecycleCallback callback = (RNLibraryManagerModuleCompanion) this.target;
                  Object fragment = callback.a;
                  Activity activity = callback.a();
                  PendingIntent resolution = status.resolution;
                  Preconditions.checkNotNull(resolution);
                  int clientId = ((FailedConnection) this.payload).clientId;
                  int activityMarker = GoogleApiActivity.b;
                  Intent intent = new Intent(activity, GoogleApiActivity.class);
                  intent.putExtra("pending_intent", resolution);
                  intent.putExtra("failing_client_id", clientId);
                  intent.putExtra("notify_manager", false);
                  ((LifecycleHost) fragment).startActivityForResult(intent, 1);
               } else {
                  RNLibraryManagerModuleCompanion companion = (RNLibraryManagerModuleCompanion) this.target;
                  Activity activity = companion.a();
                  int code = status.code;
                  if(companion.availability.a(activity, null, code) != null) {
                     RNLibraryManagerModuleCompanion owner = (RNLibraryManagerModuleCompanion) this.target;
                     Activity ownerActivity = owner.a();
                     Object fragment = owner.a;
                     int errorCode = status.code;
                     RNLibraryManagerModuleCompanion listener = (RNLibraryManagerModuleCompanion) this.target;
                     owner.availability.i(ownerActivity, (LifecycleHost) fragment, errorCode, listener);
                  } else if(status.code == 18) {
                     RNLibraryManagerModuleCompanion owner = (RNLibraryManagerModuleCompanion) this.target;
                     GoogleApiAvailability availability = owner.availability;
                     Activity ownerActivity = owner.a();
                     availability.getClass();
                     ProgressBar progressBar = new ProgressBar(ownerActivity, null, android.R.attr.progressBarStyleLarge);
                     progressBar.setIndeterminate(true);
                     progressBar.setVisibility(0);
                     AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity);
                     builder.setView(progressBar);
                     builder.setMessage(ErrorMessages.text(18, ownerActivity));
                     builder.setPositiveButton("", null);
                     AlertDialog dialog = builder.create();
                     GoogleApiAvailability.g(ownerActivity, dialog, "GooglePlayServicesUpdatingDialog", owner);
                     RNLibraryManagerModuleCompanion receiverOwner = (RNLibraryManagerModuleCompanion) this.target;
                     Context applicationContext = receiverOwner.a().getApplicationContext();
                     androidx.work.impl.model.e_2 updateCallback = new androidx.work.impl.model.e_2(2, this, dialog);
                     receiverOwner.availability.getClass();
                     IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
                     filter.addDataScheme("package");
                     UpdateReceiver receiver = new UpdateReceiver(updateCallback);
                     // On API 33 and later, registerReceiver is given explicit flags, while older
                     // versions use the two-argument form.
                     int sdkInt = Build.VERSION.SDK_INT;
                     if(sdkInt >= 33) {
                        applicationContext.registerReceiver(receiver, filter, sdkInt < 33 ? 0 : exportFlag);
                     } else {
                        applicationContext.registerReceiver(receiver, filter);
                     }

                     receiver.context = applicationContext;
                     // If PlayServicesUtil.check fails right after registration, the wait ends at
                     // once: the pending failure is cleared, resolveCompleted runs, the dialog is
                     // dismissed, and the receiver is unregistered under its own lock. Nulling the
                     // receiver's context stops a second unregister from any other path that
                     // checks it.
                     if(!PlayServicesUtil.check(applicationContext)) {
                        RNLibraryManagerModuleCompanion finished = (RNLibraryManagerModuleCompanion) this.target;
                        finished.pendingFailure.set(null);
                        finished.resolveCompleted();
                        if(dialog.isShowing()) {
                           dialog.dismiss();
                        }

                        synchronized(receiver) {
                           Context registeredContext = receiver.context;
                           if(registeredContext != null) {
                              registeredContext.unregisterReceiver(receiver);
                           }

                           receiver.context = null;
                        }
                     }
                  } else {
                     RNLibraryManagerModuleCompanion owner = (RNLibraryManagerModuleCompanion) this.target;
                     int clientId = ((FailedConnection) this.payload).clientId;
                     owner.pendingFailure.set(null);
                     owner.handleFailure(status, clientId);
                  }
               }
            }

            return;
         // A cancelled task, or a task that has been replaced, only clears cancellingTask and runs
         // pending work when it was the one being cancelled. The current task, if not abandoned,
         // clears loader.task and calls deliverResult directly on the main looper, or postResult
         // from any other thread. The status becomes FINISHED on every path.
         case 6: {
            LoadTask task = (LoadTask) this.target;
            Object result = this.payload;
            if(task.cancelled.get()) {
               AsyncLoader loader = task.loader;
               if(loader.cancellingTask == task) {
                  SystemClock.uptimeMillis();
                  loader.cancellingTask = null;
                  loader.executePending();
               }
            } else {
               AsyncLoader loader = task.loader;
               if(loader.task != task) {
                  if(loader.cancellingTask == task) {
                     SystemClock.uptimeMillis();
                     loader.cancellingTask = null;
                     loader.executePending();
                  }
               } else if(!loader.abandoned) {
                  SystemClock.uptimeMillis();
                  loader.task = null;
                  LoaderListener listener = loader.listener;
                  if(listener != null) {
                     if(Looper.myLooper() == Looper.getMainLooper()) {
                        listener.deliverResult(result);
                     } else {
                        listener.postResult(result);
                     }
                  }
               }
            }

            task.status = ModernAsyncTask$Status.FINISHED;
            return;
         }
         // The finally block releases the gate even when payload throws, and the exception still
         // propagates to the caller of run().
         case 7: {
            TaskGate gate = (TaskGate) this.target;
            try {
               ((Runnable)this.payload).run();
            } finally {
               gate.release();
            }

            return;
         }
         case 8:
            this.runAndRelease();
            return;
         // A cancelled source cancels the completion without calling then(). A
         // RuntimeExecutionException is unwrapped when its cause is an Exception. For example, if
         // then() reads the result of a task that failed with an IOException, the completion
         // receives that IOException rather than the wrapper.
         case 9: {
            Task task = (Task)this.payload;
            boolean canceled = task.k();
            ContinuationStep step = (ContinuationStep) this.target;
            if(canceled) {
               step.completion.setCanceled();
            } else {
               Object value;
               try {
                  value = step.continuation.then(task);
               } catch(RuntimeExecutionException runtimeException) {
                  if(runtimeException.getCause() instanceof Exception) {
                     step.completion.setException((Exception)runtimeException.getCause());
                     return;
                  }
                  step.completion.setException(runtimeException);
                  return;
               } catch(Exception exception) {
                  step.completion.setException(exception);
                  return;
               }

               step.completion.setResult(value);
            }

            return;
         }
         // Unlike kind 9, there is no cancellation check before then(). A null returned Task fails
         // through step.onFailure. Otherwise step is registered on the returned task three times,
         // through e, d and a on the shared executor, so its outcome is forwarded when it
         // finishes.
         case 10: {
            ContinuationStep step = (ContinuationStep) this.target;
            Task next;
            try {
               next = (Task) step.continuation.then((Task)this.payload);
            } catch(RuntimeExecutionException runtimeException) {
               if(runtimeException.getCause() instanceof Exception) {
                  step.completion.setException((Exception)runtimeException.getCause());
                  return;
               }
               step.completion.setException(runtimeException);
               return;
            } catch(Exception exception) {
               step.completion.setException(exception);
               return;
            }

            if(next == null) {
               step.onFailure(new NullPointerException("Continuation returned null"));
            } else {
               CallbackExecutor executor = TaskExecutors.shared;
               next.e(executor, step);
               next.d(executor, step);
               next.a(executor, step);
            }

            return;
         }
         // Same locking as kinds 12 and 13; the whole task is passed to onComplete whatever its
         // outcome.
         case 11:
            synchronized(((ListenerCall) this.target).source) {
               OnCompleteListener listener = (OnCompleteListener) ((ListenerCall) this.target).listener;
               if(listener != null) {
                  listener.onComplete((Task)this.payload);
               }
            }

            return;
         case 12:
            this.notifyFailure();
            return;
         case 13:
            this.notifySuccess();
            return;
         // The success value from i() is given to the SuccessContinuation stored in source. A
         // CancellationException maps to onCanceled, and other exceptions map to onFailure, with
         // RuntimeExecutionException unwrapped as in kind 9. The returned task is chained the same
         // way as in kind 10.
         case 14: {
            ListenerCall call = (ListenerCall) this.target;
            Task next;
            try {
               next = ((SuccessContinuation) call.source).then(((Task)this.payload).i());
            } catch(RuntimeExecutionException runtimeException) {
               if(runtimeException.getCause() instanceof Exception) {
                  call.onFailure((Exception)runtimeException.getCause());
                  return;
               }
               call.onFailure(runtimeException);
               return;
            } catch(CancellationException cancellationException) {
               call.onCanceled();
               return;
            } catch(Exception exception) {
               call.onFailure(exception);
               return;
            }

            if(next == null) {
               call.onFailure(new NullPointerException("Continuation returned null"));
            } else {
               CallbackExecutor executor = TaskExecutors.shared;
               next.e(executor, call);
               next.d(executor, call);
               next.a(executor, call);
            }

            return;
         }
         // Exceptions reach the completion as they are, while any other Throwable, such as an
         // Error, is wrapped in a RuntimeException. The completion therefore always ends with
         // either a result or an Exception.
         case 15: {
            TaskCompletion completion = (TaskCompletion) this.payload;
            try {
               completion.setResult(((Callable)this.target).call());
            } catch(Exception exception) {
               completion.setException(exception);
            } catch(Throwable throwable) {
               completion.setException(new RuntimeException(throwable));
            }

            return;
         }
         // Calls w on target's a with payload as the string argument and null as the second.
         case 16: {
            co.vellezo.offerwall.i vellezo = co.vellezo.offerwall.i.a;
            ((co.vellezo.offerwall.ui.l_2) this.target).a.w((String)this.payload, null);
            return;
         }
         // e() runs on payload first. If ThreadCheck.shouldPost is true, this same task is
         // requeued through U().z1 and returns, and the rest happens on the later run. Otherwise c
         // is reset to 0 before c() runs, and c() runs only if c was nonzero.
         case 17: {
            ((t0_2)this.payload).e();
            if(ThreadCheck.shouldPost()) {
               ((t0_2)this.payload).U().z1(this);
            } else {
               boolean pending = ((com.google.android.gms.measurement.internal.m_2) this.target).c != 0L ? true : notSet;
               ((com.google.android.gms.measurement.internal.m_2) this.target).c = 0L;
               if(pending) {
                  ((com.google.android.gms.measurement.internal.m_2) this.target).c();
               }
            }

            return;
         }
         // Sends a Bundle with the client's package name as transaction 1 to the binder service. A
         // null reply and any exception are both logged rather than rethrown.
         case 18: {
            Z client = (Z) this.target;
            com.google.android.gms.measurement.internal.Y_2 referrer = client.b;
            i0_2 scion = referrer.b;
            f0_2 worker = scion.j;
            i0_2.d(worker);
            worker.q1();
            G_2 service = (G_2) this.payload;
            K_2 logger = scion.i;
            Bundle request = new Bundle();
            request.putString("package_name", client.a);
            try {
               BaseProxy proxy = (H_2) service;
               Parcel data = proxy.obtain();
               D_2.c(data, request);
               Parcel reply = proxy.transact(1, data);
               Bundle response = (Bundle)D_2.a(reply, Bundle.CREATOR);
               reply.recycle();
               if(response == null) {
                  i0_2.d(logger);
                  logger.h.b("Install Referrer Service returned a null response");
               }
            } catch(Exception exception) {
               i0_2.d(logger);
               String message = exception.getMessage();
               logger.h.a(message, "Exception occurred while retrieving the Install Referrer");
            }

            f0_2 clientWorker = referrer.b.j;
            i0_2.d(clientWorker);
            clientWorker.q1();
            throw new IllegalStateException("Unexpected call on client side");
         }
         case 19:
            this.initializeMeasurement();
            return;
         // Whether zza() on property.c returns null selects n or H. Either call needs app info
         // from M for the non-null app id; if M returns null, nothing is done.
         case 20: {
            m0_2 handler = (m0_2) this.target;
            handler.a.c0();
            com.google.android.gms.measurement.internal.c_2 property = (com.google.android.gms.measurement.internal.c_2) this.payload;
            Object value = property.c.zza();
            o1_2 service = handler.a;
            if(value == null) {
               service.getClass();
               String appId = property.a_4;
               Preconditions.checkNotNull(appId);
               r1_2 appInfo = service.M(appId);
               if(appInfo != null) {
                  service.n(property, appInfo);
               }
            } else {
               service.getClass();
               String appId = property.a_4;
               Preconditions.checkNotNull(appId);
               r1_2 appInfo = service.M(appId);
               if(appInfo != null) {
                  service.H(property, appInfo);
               }
            }

            return;
         }
         // SparseArray.contains exists only from API 30, which is why the whole branch is skipped
         // below that level. A trigger is skipped when the stored value for its c is at least its
         // b. For example, with stored {5: 100}, a trigger with c 5 and b 90 is skipped, while one
         // with b 120 is added. Q1 runs once after the loop.
         case 21: {
            A0_2 component = (A0_2) this.payload;
            component.q1();
            if(Build.VERSION.SDK_INT >= 30) {
               SparseArray stored = component.o1().z1();
               for(i1_2 trigger : (List<i1_2>)this.target) {
                  if(stored.contains(trigger.c) && (Long)stored.get(trigger.c) >= trigger.b) {
                     continue;
                  }

                  component.L1().add(trigger);
               }

               component.Q1();
            }

            return;
         }
         // z1 runs only when a previous non-null value differs from the new one. Setting the first
         // value over null, or setting the same value again, stores it without calling z1.
         case 22: {
            i0_2 scion = (i0_2)((A0_2) this.payload).b;
            F_2 identity = scion.k();
            String current = identity.r;
            String value = (String)this.target;
            boolean changed = current != null && !current.equals(value) ? true : notSet;
            identity.r = value;
            if(changed) {
               scion.k().z1();
            }

            return;
         }
         // The session id is null when analytics storage consent is denied, when v1 is true for
         // the current time, or when the stored t value is 0; otherwise it is the stored value. A
         // found id goes to the receiver through utils.M1, and a missing one is sent as zza(null).
         case 23: {
            A0_2 component = (A0_2) this.target;
            TypeAdapter scope = component.t1();
            Long sessionId;
            if(!scope.o1().A1().i(zzje$zza.ANALYTICS_STORAGE)) {
               scope.q().m.b("Analytics storage consent denied; will not get session id");
               sessionId = null;
            } else {
               V_2 prefs = scope.o1();
               ((i0_2)scope.b).n.getClass();
               if(!prefs.v1(System.currentTimeMillis()) && scope.o1().t.a() != 0L) {
                  sessionId = scope.o1().t.a();
               } else {
                  sessionId = null;
               }
            }

            i0_2 scion = (i0_2)component.b;
            Q_2 receiver = (Q_2)this.payload;
            if(sessionId != null) {
               w1_2 utils = scion.l;
               i0_2.b(utils);
               utils.M1(receiver, sessionId);
            } else {
               try {
                  if(false) {
                     throw (RemoteException) null;
                  }
                  receiver.zza(null);
               } catch(RemoteException remoteException) {
                  K_2 logger = scion.i;
                  i0_2.d(logger);
                  logger.h.a(remoteException, "getSessionId failed with exception");
               }
            }

            return;
         }
         case 24:
            ((A0_2) this.target).G1((Boolean)this.payload, true);
            return;
         // h(proposed source, current source) decides precedence; the current settings are parsed
         // from the stored string. If the proposal wins, its string replaces the stored one and
         // R0_2 kind 1 is queued on the service client when G1 is false or u2() is at least
         // 241200; otherwise B1(false) is called. A proposal that loses is logged and dropped.
         case 25: {
            TypeAdapter scope = (A0_2) this.target;
            V_2 prefs = scope.o1();
            prefs.q1();
            prefs.q1();
            com.google.android.gms.measurement.internal.n_2 current = com.google.android.gms.measurement.internal.n_2.b(prefs.y1().getString("dma_consent_settings", null));
            com.google.android.gms.measurement.internal.n_2 proposed = (com.google.android.gms.measurement.internal.n_2) this.payload;
            int currentSource = current.a;
            int proposedSource = proposed.a;
            if(v0_2.h(proposedSource, currentSource)) {
               SharedPreferences.Editor editor = prefs.y1().edit();
               editor.putString("dma_consent_settings", proposed.b);
               editor.apply();
               scope.q().p.a(proposed, "Setting DMA consent(FE)");
               i0_2 scion = (i0_2) scope.b;
               S0_2 serviceClient = com.android.billingclient.api.a_2.k(scion);
               if(!serviceClient.G1() || serviceClient.p1().u2() >= 241200) {
                  S0_2 targetClient = com.android.billingclient.api.a_2.k(scion);
                  R0_2 consentTask = new R0_2(1);
                  consentTask.b = targetClient;
                  targetClient.z1(consentTask);
               } else {
                  scion.n().B1(false);
               }
            } else {
               K_2 logger = scope.q();
               Integer source = proposedSource;
               logger.n.a(source, "Lower precedence consent source ignored, proposed source");
            }

            return;
         }
         // Setting the same interceptor again is allowed, but replacing one with a different
         // object fails checkState unless none was set. This includes a null payload: with X
         // already set, a null payload fails the check.
         case 26: {
            A0_2 component = ((AppMeasurementDynamiteService)this.target).a.p;
            i0_2.c(component);
            a1_2 interceptor = (a1_2)this.payload;
            component.q1();
            component.u1();
            a1_2 existing = component.f;
            if(interceptor != existing) {
               Preconditions.checkState("EventInterceptor already set.", existing == null ? true : notSet);
            }

            component.f = interceptor;
            return;
         }
         // A null screen is sent as 0 with null names. I1 runs only after the remote call returns;
         // a RemoteException is logged instead.
         case 27: {
            S0_2 serviceClient = (S0_2) this.target;
            C_2 service = serviceClient.f;
            if(service == null) {
               serviceClient.q().h.b("Failed to send current screen to service");
            } else {
               try {
                  if(false) {
                     throw (RemoteException) null;
                  }
                  P0_2 screen = (P0_2)this.payload;
                  if(screen == null) {
                     service.r(0L, null, null, ((i0_2)serviceClient.b).a.getPackageName());
                  } else {
                     service.r(screen.c, screen.a, screen.b, ((i0_2)serviceClient.b).a.getPackageName());
                  }

                  serviceClient.I1();
               } catch(RemoteException remoteException) {
                  serviceClient.q().h.a(remoteException, "Failed to send current screen to the service");
               }
            }

            return;
         }
         // Handles only the first disconnect for a given f: once f is null, a repeated call does
         // nothing, so C1 runs once per connection.
         case 28: {
            S0_2 serviceClient = ((Y0_2)this.target).c;
            serviceClient.q1();
            if(serviceClient.f != null) {
               serviceClient.f = null;
               serviceClient.q().p.a((ComponentName)this.payload, "Disconnected from device MeasurementService");
               serviceClient.q1();
               serviceClient.C1();
            }

            return;
         }
         // Every kind without its own case lands here. The p list is created on first use, target
         // is appended as a Runnable, and e0() runs after each append.
         default: {
            o1_2 service = (o1_2) this.payload;
            service.c0();
            service.U().q1();
            if(service.p == null) {
               service.p = new ArrayList<>();
            }

            service.p.add((Runnable)this.target);
            service.e0();
            return;
         }
      }
   }
}
