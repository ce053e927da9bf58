/*
 * Packs a deferred action into a Runnable: the integer a picks the action and b holds its target,
 * so one class serves many unrelated components, including view mounting, developer tools,
 * document viewing, preference writing, messaging, and library and reader screens. run() casts b
 * to the type its case expects and then calls a static helper with it, calls a method on it, or
 * does the work inline. The constructor checks nothing, so the pairing of id and target depends
 * entirely on whoever builds the instance.
 */
package com.facebook.react.fabric.mounting;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.modules.debug.DevMenuModule;
import com.facebook.react.modules.debug.DevSettingsModule;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.google.android.material.timepicker.e_2;
import com.google.firebase.messaging.K_2;
import com.pspdfkit.document.sharing.DefaultDocumentSharingController;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridRecyclerView;
import com.pspdfkit.ui.note.NoteHinterDrawable;
import com.pspdfkit.ui.thumbnail.PdfScrollableThumbnailBar;
import com.pspdfkit.ui.thumbnail.PdfStaticThumbnailBar;
import com.pspdfkit.ui.toolbar.AnnotationCreationToolbar;
import com.pspdfkit.ui.toolbar.ContextualToolbarMenuItem;
import com.jalvinor.books.viewer.common.activity.SignUpActivity;
import com.jalvinor.books.viewer.common.library.observers.RecentBookObserver;
import com.jalvinor.books.viewer.common.ViewerUtilsKt;
import com.jalvinor.books.viewer.main.fragment.ApiBooksFragment;
import com.jalvinor.books.viewer.main.fragment.LaunchScreenFragment;
import com.jalvinor.books.viewer.main.fragment.LibraryShelfPagerFragment;
import com.jalvinor.books.viewer.main.fragment.LibraryShelvesFragment;
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookGridView;
import com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel;
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity;
import com.jalvinor.books.viewer.reader.bom.BomBookHighlightView;

import io.realm.RealmResults;

import util.bits.PreferenceListWriter;

import java.util.ArrayDeque;
import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

// Runs one of several deferred actions on the target b, chosen by the id in a.
public final class a_2 implements Runnable {
  public final int a;
  /**
   * The target is untyped and each case casts it, so an id paired with the wrong kind of object
   * fails with ClassCastException only when run() executes.
   */
  public final Object b;

  public a_2(Object obj, int i) {
    this.a = i;
    this.b = obj;
  }

  @Override
  public final void run() {
    switch (this.a) {
      case 0:
        MountItemDispatcher.a((MountItemDispatcher) this.b);
        break;
      case 1:
        SurfaceMountingManager.a((SurfaceMountingManager) this.b);
        break;
      case 2:
        // Here the target is cast to the back-button handler interface, not to a module type.
        DeviceEventManagerModule.a((DefaultHardwareBackBtnHandler) this.b);
        break;
      case 3:
        ReactChoreographer.b((ReactChoreographer) this.b);
        break;
      case 4:
        DevMenuModule.a((DevMenuModule) this.b);
        break;
      case 5:
        DevSettingsModule.b((DevSettingsModule) this.b);
        break;
      case 6:
        // Here the target is a plain ArrayList passed to the registry's static helper.
        ViewManagerRegistry.b((ArrayList) this.b);
        break;
      case 7:
        ((e_2) this.b).g();
        break;
      case 8:
        PreferenceListWriter preferenceListWriter = (PreferenceListWriter) this.b;
        // Holding the lock on items stops other code that synchronizes on the same deque from
        // changing it during the join and the commit.
        synchronized (preferenceListWriter.items) {
          SharedPreferences.Editor edit = ((SharedPreferences) preferenceListWriter.preferences).edit();
          String str = (String) preferenceListWriter.key;
          StringBuilder sb = new StringBuilder();
          // A separator follows every item, including the last: items a and b with separator ','
          // store 'a,b,', and an empty deque stores an empty string.
          for (String item : (ArrayDeque<String>) preferenceListWriter.items) {
            sb.append(item);
            sb.append((String) preferenceListWriter.separator);
          }
          // commit() writes synchronously on the thread running this action while the lock is
          // still held.
          edit.putString(str, sb.toString()).commit();
        }
        break;
      case 9:
        K_2 request = (K_2) this.b;
        // When this case runs, it logs the intent's action and then calls d(null) on request.b.
        Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.a.getAction() + " finishing.");
        request.b.d(null);
        break;
      case 10:
        DefaultDocumentSharingController.a((DefaultDocumentSharingController) this.b);
        break;
      case 11:
        ((ThumbnailGridRecyclerView) this.b).g();
        break;
      case 12:
        NoteHinterDrawable.a((NoteHinterDrawable) this.b);
        break;
      case 13:
        PdfScrollableThumbnailBar.a((PdfScrollableThumbnailBar) this.b);
        break;
      case 14:
        PdfStaticThumbnailBar.c((PdfStaticThumbnailBar) this.b);
        break;
      case 15:
        AnnotationCreationToolbar.f((AnnotationCreationToolbar) this.b);
        break;
      case 16:
        ContextualToolbarMenuItem.a((ContextualToolbarMenuItem) this.b);
        break;
      case 17:
        BaseReaderActivity baseReaderActivity = (BaseReaderActivity) this.b;
        // finish() is skipped when isActivityDestroyed reports the activity as destroyed, so a
        // late run does nothing.
        if (!ViewerUtilsKt.isActivityDestroyed(baseReaderActivity)) {
          baseReaderActivity.finish();
        }
        break;
      case 18:
        ((LinearLayout) this.b).setAlpha(1.0f);
        break;
      case 19:
        ((Function0) this.b).invoke();
        break;
      case 20:
        ((Function0) this.b).invoke();
        break;
      case 21:
        ((SignUpActivity) this.b).finish();
        break;
      case 22:
        RecentBookObserver recentBookObserver = (RecentBookObserver) this.b;
        RealmResults subscription = recentBookObserver.changeSubscription;
        // A subscription may be absent; its listeners are removed before its Realm is closed,
        // because results from a closed Realm can no longer be used.
        if (subscription != null) {
          subscription.removeAllChangeListeners();
          subscription.getRealm().close();
        }
        // These fields are cleared whether or not a subscription existed, so running this again
        // finds null and skips the release.
        recentBookObserver.changeSubscription = null;
        recentBookObserver.bindBook(null);
        recentBookObserver.worker = null;
        break;
      case 23:
        LaunchScreenFragment.notifyHidden((LaunchScreenFragment) this.b);
        break;
      case 24:
        ((ApiBooksFragment) this.b).getViewModel().reload();
        break;
      case 25:
        ((LibraryBookGridView) this.b).setSelection(0);
        break;
      case 26:
        LibraryShelfPagerFragment.onAddingBooksClosed((LibraryShelfPagerFragment) this.b);
        break;
      case 27:
        LibraryShelvesFragment.hideMoveHint((LibraryShelvesFragment) this.b);
        break;
      case 28:
        ((LibraryBooksViewModel) this.b).reload();
        break;
      // Every id from 29 up, and any negative id, lands here.
      default:
        BomBookHighlightView bomBookHighlightView = (BomBookHighlightView) this.b;
        int i = BomBookHighlightView.DEFAULT_STATE;
        bomBookHighlightView.reloadHighlights();
        // Highlights are reloaded before invalidate() so the redraw it requests uses the new data.
        bomBookHighlightView.invalidate();
        break;
    }
  }
}
