package com.pspdfkit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.activity.HUDViewMode;
import com.pspdfkit.configuration.activity.PSPDFActivityConfiguration;
import com.pspdfkit.configuration.annotations.AnnotationEditingConfiguration;
import com.pspdfkit.configuration.theming.DocumentThemeConfiguration;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.document.search.PSPDFSearchResult;
import com.pspdfkit.document.sharing.DocumentSharingController;
import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.document.sharing.ShareAction;
import com.pspdfkit.document.sharing.SharingOptions;
import com.pspdfkit.events.Commands;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.events.Events;
import com.pspdfkit.exceptions.PSPDFException;
import com.pspdfkit.exceptions.PSPDFInvalidLayoutException;
import com.pspdfkit.exceptions.PSPDFInvalidLicenseException;
import com.pspdfkit.framework.AnnotationConfigurationUtils;
import com.pspdfkit.framework.AnnotationCreatorPreferences;
import com.pspdfkit.framework.Features;
import com.pspdfkit.framework.HudHelper;
import com.pspdfkit.framework.HudState;
import com.pspdfkit.framework.KeyboardUtils;
import com.pspdfkit.framework.NavigationBarUtils;
import com.pspdfkit.framework.RectUtils;
import com.pspdfkit.framework.ThreadUtils;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.listeners.ActivityListener;
import com.pspdfkit.listeners.DefaultTextSelectionListener;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.OnVisibilityChangedListener;
import com.pspdfkit.ui.dialog.DocumentSharingDialog;
import com.pspdfkit.ui.dialog.DocumentSharingDialogConfiguration;
import com.pspdfkit.ui.search.PSPDFSearchResultHighlighter;
import com.pspdfkit.ui.search.PSPDFSearchView;
import com.pspdfkit.ui.search.PSPDFSearchViewInline;
import com.pspdfkit.ui.search.PSPDFSimpleSearchResultListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class PSPDFActivityImpl
    implements View.OnSystemUiVisibilityChangeListener, DocumentListener,
    OnVisibilityChangedListener, ActivityMenuManager.ActivityMenuListener {

  /** The intent extra key under which the PSPDFKit extras Bundle is stored. */
  public static final String PARAM_EXTRAS = "PSPDFKit";

  /** The Bundle key under which the Parcelable list of {@link Uri} is stored in the extras Bundle. */
  public static final String PARAM_DOCUMENT_PATHS = "PSPDFKit.Document";

  /** The Bundle key under which the String list of passwords is stored in the extras Bundle. */
  public static final String PARAM_PASSWORDS = "PSPDFKit.P";

  /** The Bundle key under which the String list of content signatures is stored in the extras Bundle. */
  public static final String PARAM_CONTENT_SIGNATURES = "PSPDFKit.ContentSignatures";

  /** The Bundle key under which the parcelable {@link PSPDFActivityConfiguration} is stored.*/
  public static final String PARAM_CONFIGURATION = "PSPDFKit.Configuration";

  /** The Bundle key under which the DataProvider list is stored in the extras Bundle.*/
  public static final String PARAM_SOURCES = "PSPDFKit.Source";
  public static final String PARAM_ACTIVE_VIEW_ITEM = "PSPDFKit.ActiveMenuOption";

  static final String PDF_FRAGMENT_TAG = "PSPDFKit.Fragment";

  static final int HIDE_SYSTEM_BARS_START_DELAY = 100;
  static final int MIN_SYSTEM_UI_VISIBILITY_DURATION = 500;
  static final int TOGGLE_SYSTEM_BARS_ANIMATION_DURATION = 250;

  private static final String STATE_HUD_VIEW_MODE = "hudViewMode";
  private static final String STATE_PENDING_SHARE_ACTION = "PSPDFKit.pendingSharingAction";
  private static final String STATE_PENDING_INITIAL_PAGE = "pendingInitialPage";

  private View rootView;
  private View statusBarTintView;

  private final ActivityListener activityListener;

  private PSPDFActivityConfiguration configuration;

  private AnimatorSet hideSystemBarsAnimator;

  /** Indicates if the action bar is currently visible. */
  private boolean showingSystemBars = true;

  // This indicates if the system bars were recently shown. It gets reset after
  // a short delay and while set, hiding the system bars is skipped.
  private boolean systemUiChangedRecently = false;
  private boolean actionModeActive;

  // Hide system UI has been postponed until some event (such as search submit)
  // has finished playing out.
  private boolean hideSystemBarsPending;

  int pendingInitialPage = -1;

  // Current HUD view mode.
  private HUDViewMode hudViewMode = null;

  // We want to apply insets to the fragment so it can show content
  // below and behind system bars. We also want to remove insets while HUD is showing.
  private boolean useHudInsets = false;
  private int lastInsetTop = 0;
  private int lastInsetBottom = 0;

  private ActivityMenuManager menuManager;

  PSPDFViews views;

  EventBus eventBus;
  CompositeSubscription eventSubscriptions;

  PSPDFDocument document;

  /**
   * The document sharing controller used when sharing the currently loaded {@link #document}.
   */
  DocumentSharingController documentSharingController;

  /**
   * We have to save the pending share action type as to be able to restore the
   * sharing dialog after a configuration/process recreation.
   */
  private ShareAction pendingShareAction;

  protected PSPDFFragment fragment;
  private KeyboardUtils.KeyboardObserver keyboardObserver;
  AppCompatActivity activity;

  /**
   * Creates a {@code PSPDFActivityImpl} for a particular Activity. The activity
   * has to implement {@link ActivityListener}.
   *
   * @param activity The Activity instance.
   */
  public PSPDFActivityImpl(AppCompatActivity activity) {
    this.activity = activity;
    if (!(activity instanceof ActivityListener)) {
      throw new IllegalArgumentException("Activity passed to implementation must implement "
          + "ActivityListener callback.");
    }
    this.activityListener = (ActivityListener) activity;
  }

  @SuppressLint("InlinedApi")
  protected void onCreate(Bundle savedInstanceState) {
    final Intent intent = activity.getIntent();
    Bundle extras = intent.getBundleExtra(PARAM_EXTRAS);
    // Either document paths or data-provider sources must be present, plus the configuration;
    // anything else is rejected.
    if (extras == null || (!extras.containsKey(PARAM_DOCUMENT_PATHS) && !extras.containsKey(PARAM_SOURCES))
        || !extras.containsKey(PARAM_CONFIGURATION)) {
      throw new IllegalArgumentException("PSPDFActivity was not initialized with proper arguments!");
    }

    // Get the configuration.
    configuration = extras.getParcelable(PARAM_CONFIGURATION);
    if (configuration == null) {
      throw new IllegalArgumentException("PSPDFActivity requires a configuration extra!");
    }

    // Initialize PSPDFKit. If the initialization fails, return.
    try {
      PSPDFKit.initialize(activity, configuration.getConfiguration().getLicenseKey());
    } catch (PSPDFInvalidLicenseException e) {
      activity.finish();
      return;
    }

    // Setup the activity.
    if (configuration.isImmersiveMode()) {
      int flags = 0x0;
      // On API 19 and newer the bars are made translucent; older versions fall back to a
      // full-screen window flag.
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
        // Translucent navigation is applied only when the navigation bar is at the bottom or there
        // is none.
        if(NavigationBarUtils.isNavigationBarAtBottom(activity) || !NavigationBarUtils.hasNavigationBar(activity)) {
          flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        // Below API 21 the translucent status bar needs a separate tinted view to show the primary
        // color.
        if (Build.VERSION.SDK_INT < 21) {
          flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
          setupStatusBarTintView();
        }
        activity.getWindow().addFlags(flags);
      } else {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
      setSystemUiVisibility(0x0);
      activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
    }

    rootView = LayoutInflater.from(activity).inflate(configuration.getLayout(), null);
    activity.setContentView(rootView);

    if (activity.findViewById(R.id.pspdf__activity_fragment_container) == null) {
      throw new PSPDFInvalidLayoutException("The activity layout is missing the required ViewGroup with "
          + "id 'R.id.pspdf__activity_fragment_container.");
    }

    // Setup the menu manager.
    menuManager = new ActivityMenuManager(activity, this, configuration);

    // Set the initial HUD view mode - this might get overwritten below if savedInstanceState is non-null.
    setHudViewMode(configuration.getHudViewMode());

    if (savedInstanceState == null) {
      // A configured page of 0 is treated as "no pending page" (-1), so onDocumentLoaded only
      // jumps when a non-first page was requested; the first page is shown anyway.
      pendingInitialPage = configuration.page() != 0 ? configuration.page() : -1;

      // Get documents, passwords, and content signatures from the intent.
      final ArrayList<Uri> paths = extras.getParcelableArrayList(PARAM_DOCUMENT_PATHS);
      final ArrayList<String> passwords = extras.getStringArrayList(PARAM_PASSWORDS);
      final ArrayList<String> contentSignatures = extras.getStringArrayList(PARAM_CONTENT_SIGNATURES);

      final ArrayList<Parcelable> sourcesWithMixedTypes = extras.getParcelableArrayList(PARAM_SOURCES);

      if (paths != null) {
        setDocument(paths, passwords, contentSignatures);
      } else {
        // Cast sources to data providers.
        final ArrayList<DataProvider> sources = new ArrayList<>(sourcesWithMixedTypes.size());
        for (final Parcelable item : sourcesWithMixedTypes) {
          if (item instanceof DataProvider) {
            sources.add((DataProvider) item);
          }
        }

        setDocument(sources, passwords, contentSignatures);
      }
    } else {
      // After recreation the saved pending page is used, so a jump not yet done before the
      // recreation is still applied.
      pendingInitialPage = savedInstanceState.getInt(STATE_PENDING_INITIAL_PAGE);
      setHudViewMode(HUDViewMode.valueOf(
          savedInstanceState.getString(STATE_HUD_VIEW_MODE, HUDViewMode.getDefault().toString())));
      final String pendingShareActionName = savedInstanceState.getString(STATE_PENDING_SHARE_ACTION);
      if (pendingShareActionName != null) {
        this.pendingShareAction = ShareAction.valueOf(pendingShareActionName);
      }

      // Restore the fragment.
      fragment = (PSPDFFragment) activity.getSupportFragmentManager().findFragmentByTag(PDF_FRAGMENT_TAG);
      setFragment(fragment);
      // Views are created by setFragment above, so hierarchy state can only be restored after it.
      views.onRestoreViewHierarchyState(savedInstanceState);
      final PSPDFViews.Type activeViewItem = PSPDFViews.Type.valueOf(
          savedInstanceState.getString(PARAM_ACTIVE_VIEW_ITEM));
      views.showView(activeViewItem);
    }
  }

  /**
   * Toggles the given view.
   */
  @Override
  public void toggleView(PSPDFViews.Type type) {
    views.toggleView(type);
  }

  @Override
  public void toggleView(PSPDFViews.Type type, long delay) {
    views.toggleView(type, delay);
  }

  /**
   * Enters annotation editing mode (showing contextual menu on selected annotations).
   */
  @Override
  public void startEditingAnnotations() {
    // Without an annotation state manager editing mode cannot be entered, so the call does
    // nothing.
    if (getViews().getFragment().getAnnotationStateManager() == null) {
      // No annotation state manager available, do nothing.
      return;
    }

    // If no annotation creator is set and there is no default creator name, we open a dialog which will
    // set the creator name and continue entering annotation editing mode.
    final AnnotationEditingConfiguration annotationConfig =
        AnnotationConfigurationUtils.getAnnotationEditingConfiguration(activity, configuration.getConfiguration());
    // The creator-name dialog is shown only when neither a saved creator nor a default name
    // exists; editing mode starts only after the user sets one, and abort leaves it off.
    if (!AnnotationCreatorPreferences.get(activity).isAnnotationCreatorSet()
        && annotationConfig.getDefaultCreatorName() == null) {
      AnnotationCreatorInputDialogFragment.show(activity.getSupportFragmentManager(),
          null, new AnnotationCreatorInputDialogFragment.OnAnnotationCreatorSetListener() {
        @Override
        public void onAnnotationCreatorSet(String creator) {
          getViews().getFragment().getAnnotationStateManager().enterAnnotationEditingMode();
        }

        @Override
        public void onAbort() {
          // Do nothing.
        }
      });
    } else {
      getViews().getFragment().getAnnotationStateManager().enterAnnotationEditingMode();
    }
  }

  /**
   * Opens the document in any of the installed apps that can process the PDF mime type.
   */
  @Override
  public void performOpenAction() {
    performShareAction(ShareAction.VIEW);
  }

  /**
   * Performs the share action for the currently loaded document (if file sharing is enabled in
   * the configuration). You can call this method from your custom share action buttons.
   */
  @Override
  public void performShareAction() {
    performShareAction(ShareAction.SEND);
  }


  /**
   * Performs the given share action for the currently loaded document (if file sharing is enabled in
   * the configuration).
   *
   * @param shareAction The share action this dialog should present.
   */
  private void performShareAction(final ShareAction shareAction) {
    if (configuration.isShareEnabled()) {
      final String documentName =
          configuration.getActivityTitle() == null ? "" : configuration.getActivityTitle();

      // Share the file without showing the sharing dialog.
      if (!Features.getInstance().isSharingDialogEnabled()) {
        documentSharingController = DocumentSharingManager.shareDocument(
            activity, this.document, shareAction, new SharingOptions(documentName));
        return;
      }

      // Save the pending share action.
      pendingShareAction = shareAction;

      // Build the configuration for the dialog.
      final DocumentSharingDialogConfiguration.Builder builder =
          new DocumentSharingDialogConfiguration.Builder(activity, shareAction, this.document, getPage());
      if (!TextUtils.isEmpty(documentName)) {
        builder.initialDocumentName(documentName);
      }

      // Show the new share dialog.
      DocumentSharingDialog.show(activity.getSupportFragmentManager(),
          builder.build(), new DocumentSharingDialog.SharingDialogListener() {
            @Override
            public void onAccept(final SharingOptions options) {
              documentSharingController = DocumentSharingManager.shareDocument(activity,
                  PSPDFActivityImpl.this.document, shareAction, options);
            }
          });
    }
  }

  protected void onSaveInstanceState(final Bundle outState) {
    views.onSaveViewHierarchyState(outState);
    outState.putString(PARAM_ACTIVE_VIEW_ITEM, getActiveView().toString());
    outState.putInt(STATE_PENDING_INITIAL_PAGE, pendingInitialPage);
    if (hudViewMode != null) {
      outState.putString(STATE_HUD_VIEW_MODE, hudViewMode.toString());
    }
    if (pendingShareAction != null) {
      outState.putString(STATE_PENDING_SHARE_ACTION, pendingShareAction.toString());
    }
  }

  public void onResume() {
    // Update the event bus and register event handlers.
    setupEventBus(fragment.getEventBus());

    // Listen for restored document sharing callbacks if sharing dialog is shown.
    if (pendingShareAction != null) {
      DocumentSharingDialog.restore(activity.getSupportFragmentManager(),
          new DocumentSharingDialog.SharingDialogListener() {
            @Override
            public void onAccept(final SharingOptions options) {
              documentSharingController = DocumentSharingManager.shareDocument(activity,
                  PSPDFActivityImpl.this.document, pendingShareAction, options);
            }
          });
    }
  }

  public void onPause() {
    // Unsubscribe from event bus.
    eventSubscriptions.unsubscribe();

    // Cancel the share action.
    if (documentSharingController != null) {
      documentSharingController.cancelSharing();
    }
  }

  public void onStop() {
    activity.getSupportFragmentManager().b();
  }

  public void onDestroy() {
    // Detach keyboard observer.
    if (keyboardObserver != null) {
      keyboardObserver.detach();
    }

    // Unregister the text selection listener.
    if (fragment != null) {
      fragment.setTextSelectionListener(null);
    }
  }

  public void onWindowFocusChanged(final boolean hasFocus) {
  }

  @SuppressLint("AlwaysShowAction")
  public boolean onCreateOptionsMenu(final Menu menu) {
    // Create the menu manager and load icons and the menu.
    final boolean result = menuManager.onCreateOptionsMenu(menu, document);

    // Update the menu manager to the active mode.
    menuManager.updateMenuIcons(getActiveView());
    // handle search icon in case we use it as inline search
    if (configuration.getSearchType() == 1 && views.getSearchView() != null
        && views.getSearchView().isShown()) {
      hideActions();
    }
    return result;
  }

  public boolean onOptionsItemSelected(final MenuItem item) {
    return menuManager.onOptionsItemSelected(item);
  }

  /**
   * Returns the currently active UI elements.
   *
   * @return An enumerated value representing the currently visible extra UI elements. Returns
   * {@link PSPDFViews.Type#VIEW_NONE} if no extra views are active.
   */
  public PSPDFViews.Type getActiveView() {
    return views.getActiveViewType();
  }

  /** Returns the configuration used by this {@code PSPDFActivity}. */
  public PSPDFActivityConfiguration getConfiguration() {
    return configuration;
  }

  @Override
  public void onDocumentLoaded(final PSPDFDocument document) {
    // Pass the document on to the action bar and the thumbnail grid.
    this.document = document;

    activityListener.onSetActivityTitle(configuration, document);

    // Close the thumbnail grid on events of the fragment's event bus.
    views.getFragment().getEventBus().eventsMainThread().b(new Action1<Events.Event>() {
      @Override public void call(final Events.Event event) {
        if (getActiveView() == PSPDFViews.Type.VIEW_THUMBNAIL_GRID) {
          views.toggleView(PSPDFViews.Type.VIEW_THUMBNAIL_GRID);
        }
      }
    });

    views.setDocument(document, fragment.getEventBus());

    activity.supportInvalidateOptionsMenu();

    if (showingSystemBars) {
      showPageNumberOverlay(getPage());
    }

    // Set initial page if needed.
    if (pendingInitialPage >= 0) {
      fragment.setPage(pendingInitialPage, false);
      pendingInitialPage = -1;
    }

    // Initialize the new event bus.
    setupEventBus(fragment.getEventBus());
  }

  @Override
  public void onDocumentLoadFailed(Throwable exception) {
    if (getViews().getThumbnailBarView() != null) {
      getViews().getThumbnailBarView().setVisibility(View.INVISIBLE);
    }
    activity.supportInvalidateOptionsMenu();
  }

  /**
   * Automatically toggles system bars visibility based on view visibility.
   */
  void toggleSystemBars() {
    // Only toggle system UI when we are not displaying another view.
    if (getActiveView() != PSPDFViews.Type.VIEW_NONE || actionModeActive) {
      hideKeyboard();
      return;
    }

    // If the HUD is disabled, enter immersive mode when the system UI isn't fullscreen yet.
    if (!isHudEnabled() && !isSystemUiFullscreen()) {
      enterImmersiveMode();
    }
    if (showingSystemBars) {
      hideSystemBars();
    } else {
      showSystemBars();
    }
  }

  /**
   * Set the {@code HUDViewMode} hud view mode that dictates if the action bar is visible.
   *
   * @param hudViewMode Enum value for the hudViewMode ({@code null} is ignored).
   */
  void setHudViewMode(HUDViewMode hudViewMode) {
    // Don't reload everything if we are already in the correct mode.
    if (hudViewMode == null || this.hudViewMode == hudViewMode) {
      return;
    }
    this.hudViewMode = hudViewMode;

    // Enable the HUD on the helper class.
    HudHelper.get(activity).setHudEnabled(true);

    switch (hudViewMode) {
      case HUD_VIEW_MODE_VISIBLE:
        showSystemBars();
        break;
      case HUD_VIEW_MODE_HIDDEN:
        // Hiding needs the fragment and views, which don't exist yet during the first call in
        // onCreate.
        if (fragment != null && views != null) {
          // Close any opened views (i.e. drawer).
          if (views.getActiveViewType() != PSPDFViews.Type.VIEW_NONE) {
            toggleView(PSPDFViews.Type.VIEW_NONE);
          }
          // The recent-show guard is cleared so a hidden HUD mode takes effect at once.
          systemUiChangedRecently = false;
          hideSystemBars();
        }
        HudHelper.get(activity).setHudEnabled(false);
        break;
      default:
        break;
    }
  }

  /**
   * Hides the keyboard.
   */
  protected void hideKeyboard() {
    if (activity.getCurrentFocus() != null) {
      KeyboardUtils.hideKeyboard(activity.getCurrentFocus());
    }
  }

  /**
   * Enables immersive mode for newer Operating Systems. If you need only the "hiding" part,
   * use {@link #hideSystemBars()} instead.
   */
  private void enterImmersiveMode() {
    // Enter immersive mode (Android 4.4 and newer).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && configuration.isImmersiveMode()) {
      setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
          View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    // Hide translucent system bar tint
    if (statusBarTintView != null) {
      final ObjectAnimator animator = ObjectAnimator.ofFloat(statusBarTintView,
          "translationY", 0, -statusBarTintView.getHeight());
      animator.setDuration(TOGGLE_SYSTEM_BARS_ANIMATION_DURATION);
      animator.setInterpolator(new AccelerateInterpolator(1.5f));
      animator.start();
    }
  }

  /**
   * Disables immersive mode on newer Operating Systems.
   */
  private void leaveImmersiveMode() {
    // Leave immersive mode (Android 4.4 and newer).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && configuration.isImmersiveMode()) {
      setSystemUiVisibility(0);
    }

    // Show translucent system bar tint
    if (statusBarTintView != null) {
      final ObjectAnimator animator = ObjectAnimator.ofFloat(statusBarTintView,
          "translationY", -statusBarTintView.getHeight(), 0);
      animator.setDuration(TOGGLE_SYSTEM_BARS_ANIMATION_DURATION);
      animator.setInterpolator(new DecelerateInterpolator(1.5f));
      animator.start();
    }
  }

  /**
   * Hides the action bar and any of the on-screen views above the PDF, including the thumbnail bar.
   * If the thumbnail bar is shown, it will be animated when hiding the action bar.
   */
  void hideSystemBars() {
    hideSystemBars(false);
  }

  private void hideSystemBars(boolean forceImmediatelyEvenIfSticky) {
    // Defer system bar hiding while the system UI is sticky.
    if (!showingSystemBars || (!forceImmediatelyEvenIfSticky && isSystemUiSticky())) {
      // The pending flag only matters while the bars are shown, so it is set to showingSystemBars
      // rather than to true.
      hideSystemBarsPending = showingSystemBars;
      return;
    }
    hideKeyboard();
    showingSystemBars = false;
    toggleActionBarVisibility(showingSystemBars);
    enterImmersiveMode();

    // Update insets, then animate thumbnail bar off-screen.
    refreshHudInsets();

    List<Animator> animators = new ArrayList<>();

    if (configuration.isThumbnailBarEnabled() && views.getThumbnailBarView() != null) {
      // The page overlay moves with the thumbnail bar so it stays above it.
      animators.add(ObjectAnimator.ofFloat(views.getThumbnailBarView(), "translationY", 0,
          views.getThumbnailBarView().getHeight()));
      if (configuration.isShowPageNumberOverlay()) {
        animators.add(ObjectAnimator.ofFloat(views.getPageNumberOverlayView(), "translationY", 0,
            views.getThumbnailBarView().getHeight()));
      }
    }

    // Animate page number view
    if (isShowPageNumberOverlay()) {
      // The overlay's own fade is cancelled so the animator set controls its alpha.
      views.getPageNumberOverlayView().animate().cancel();
      animators.add(ObjectAnimator.ofFloat(views.getPageNumberOverlayView(), "alpha",
          views.getPageNumberOverlayView().getAlpha(), 0));
    }

    if (!animators.isEmpty()) {
      hideSystemBarsAnimator = new AnimatorSet();
      // A forced hide uses zero duration and zero start delay, so the thumbnail bar and overlay
      // jump off-screen at once instead of animating.
      hideSystemBarsAnimator.setDuration(forceImmediatelyEvenIfSticky ? 0 : TOGGLE_SYSTEM_BARS_ANIMATION_DURATION);
      hideSystemBarsAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
      hideSystemBarsAnimator.setStartDelay(forceImmediatelyEvenIfSticky ? 0 : HIDE_SYSTEM_BARS_START_DELAY);
      hideSystemBarsAnimator.playTogether(animators);
      hideSystemBarsAnimator.start();
    }
  }

  /** Shows the action bar and the thumbnail bar at the same time. */
  void showSystemBars() {
    hideSystemBarsPending = false;
    if (showingSystemBars || !isHudEnabled()) {
      return;
    }

    showingSystemBars = true;

    // Temporarily set this to true (it gets reset a short while later)
    // to avoid cases where hide is called immediately after show.
    systemUiChangedRecently = true;
    new Handler().postDelayed(new Runnable() {
      public void run() {
        systemUiChangedRecently = false;
      }
    }, 500);

    toggleActionBarVisibility(showingSystemBars);
    leaveImmersiveMode();

    List<Animator> animators = new ArrayList<>();

    // Animate thumbnail bar on-screen.
    if (configuration.isThumbnailBarEnabled() && views.getThumbnailBarView() != null) {
      animators.add(ObjectAnimator.ofFloat(views.getThumbnailBarView(), "translationY",
          views.getThumbnailBarView().getTranslationY(), 0));
      if (isShowPageNumberOverlay()) {
        animators.add(ObjectAnimator.ofFloat(views.getPageNumberOverlayView(), "translationY",
            views.getThumbnailBarView().getTranslationY(), 0));
      }
    }

    if (!animators.isEmpty()) {
      // Cancel the hide animator if it isn't running yet.
      if (hideSystemBarsAnimator != null && !hideSystemBarsAnimator.isRunning()) {
        hideSystemBarsAnimator.cancel();
      }

      final AnimatorSet animSet = new AnimatorSet();
      animSet.setDuration(TOGGLE_SYSTEM_BARS_ANIMATION_DURATION);
      animSet.setInterpolator(new DecelerateInterpolator(1.5f));
      animSet.playTogether(animators);
      animSet.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          // Refresh the insets once the thumbnail bar has finished animating.
          refreshHudInsets();
          // The AnimatorSet is local, so the listener removes itself to run only once per show.
          animSet.removeListener(this);
        }
      });
      animSet.start();
    }

    // Animate page number view
    if (isShowPageNumberOverlay()) {
      showPageNumberOverlay(getPage());
    }
  }

  private void setHudInsetsEnabled(boolean enabled) {
    useHudInsets = enabled;
    refreshHudInsets();
  }

  private void refreshHudInsets() {
    int topInset;
    final int bottomInset;

    // Insets apply only when enabled and while either the bars are shown or an action mode is
    // active; otherwise both are 0 so content fills the screen.
    if (!useHudInsets || !(showingSystemBars || actionModeActive)) {
      topInset = 0;
      bottomInset = 0;
    } else {
      // Update top inset.
      HudHelper hudHelper = HudHelper.get(activity);
      if (showingSystemBars || hudHelper.getHudState() != null) {

        // Only add the action bar height while the action bar is shown.
        topInset = !hudHelper.actionBarShown ? 0 : hudHelper.getActivity().getSupportActionBar().b();
        if (configuration.isImmersiveMode()) {
          topInset += getStatusBarHeight();
        }
      } else {
        topInset = 0;
      }

      // Update bottom inset.
      if (configuration.isThumbnailBarEnabled() && views.getThumbnailBarView() != null
          && showingSystemBars) {
        bottomInset = views.getThumbnailBarView().getHeight();
      } else if (configuration.isImmersiveMode() && keyboardObserver != null) {
        bottomInset = keyboardObserver.keyboardHeight;
      } else {
        bottomInset = 0;
      }
    }

    // fragment.addInsets is cumulative.
    fragment.addInsets(0, topInset - lastInsetTop, 0, bottomInset - lastInsetBottom);

    // These must track exactly what was handed to addInsets, otherwise every later delta is off by
    // the same amount; setupSystemBars resets the fragment to 0 and these fields with it.
    lastInsetTop = topInset;
    lastInsetBottom = bottomInset;
  }

  /**
   * Returns true if the system UI should currently stay visible.
   */
  protected boolean isSystemUiSticky() {
    final PSPDFSearchView searchView = views.getSearchView();
    boolean inlineSearchShown =
        searchView != null && searchView.isShown() && searchView instanceof PSPDFSearchViewInline;
    // Any of these conditions defers hiding: a recent show, a visible inline search view, an
    // active action mode, or a HUD mode that keeps the bars always visible.
    return systemUiChangedRecently || inlineSearchShown || actionModeActive
        || hudViewMode == HUDViewMode.HUD_VIEW_MODE_VISIBLE;
  }

  private void setSystemUiVisibility(int visibility) {
    int sdkSpecificFlags = 0;
    if (Build.VERSION.SDK_INT >= 19) {
      // On API 19 and newer these layout flags are always added, so the content is laid out as if
      // the bars were hidden and toggling them doesn't resize the layout.
      sdkSpecificFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }
    activity.getWindow().getDecorView().setSystemUiVisibility(visibility | sdkSpecificFlags);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private boolean isSystemUiFullscreen() {
    return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
  }

  @Override
  public void onSystemUiVisibilityChange(int visibility) {
    // Follow the visibility of the navigation bar.
    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
      this.hideSystemBars();
    } else {
      this.showSystemBars();
    }
  }

  /**
   * The user has pressed the back button while watching the document.
   *
   * @return Returns true if the back button was handled.
   */
  public boolean onBackPressed() {
    return views.toggleView(getActiveView());
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Handle file selection for thumbnail grid.
    if (requestCode == 999 || requestCode == 998) {
      PSPDFThumbnailGrid thumbnailGridView = getViews().getThumbnailGridView();
      if (thumbnailGridView != null && resultCode == Activity.RESULT_OK) {
        thumbnailGridView.onFileChooserResult(data.getData(), requestCode);
      }
    }
  }

  /**
   * Gets the current page the user is looking at.
   */
  protected int getPage() {
    return fragment.getPage();
  }

  /**
   * Set the page the user should see.
   *
   * @param page Goto the page page, must be a valid page, ensure it by using {@link PSPDFDocument#getPageCount()}.
   */
  protected void setPage(final int page) {
    fragment.setPage(page);
  }

  /**
   * Set the page the user should see.
   *
   * @param page Index of the page.
   * @param animated If {@code true}, <code>setPage</code> will scroll between pages instead of jumping.
   */
  protected void setPage(final int page, boolean animated) {
    fragment.setPage(page, animated);
  }

  private void hideActions() {
    menuManager.hideMenu();
  }

  private void showActions() {
    menuManager.showMenu();
  }

  // on page tap detected
  @Override
  public boolean onPageClick(PSPDFDocument document, int pageClicked, MotionEvent event,
                             PointF pagePosition, Annotation clickedAnnotation) {
    return false;
  }

  @Override
  public boolean onDocumentClick() {
    toggleSystemBars();
    return true;
  }

  @Override
  public void onPageChanged(final PSPDFDocument document, final int page) {
    // A page has been changed, show bars (auto-border setting only).
    if (hudViewMode == HUDViewMode.HUD_VIEW_MODE_AUTOMATIC_BORDER_PAGES
            && (page == 0 || page == document.getPageCount() -1)) {
        showSystemBars();
    }

    if (isShowPageNumberOverlay()) {
      showPageNumberOverlay(page);
    }
  }

  @Override
  public boolean onDocumentSave(final PSPDFDocument document, final DocumentSaveOptions options) {
    return true;
  }

  @Override
  public void onDocumentSaved(final PSPDFDocument document) {
  }

  @Override
  public void onDocumentSaveFailed(final Throwable exception) {
  }

  @Override
  public void onDocumentZoomed(final PSPDFDocument document, final int page, final float scale) {
  }

  /**
   * Updates the text informing the user about the current page number.
   *
   * @param newPage The new page number the document is on.
   */
  private void updatePageNumberOverlay(final int newPage) {
    if (isShowPageNumberOverlay() && document != null) {
      final String pageLabel = document.getPageLabel(newPage, false);
      if (pageLabel != null && configuration.isShowPageLabels()) {
        // When the label equals the 1-based number, e.g. label "3" on index 2, the plain number
        // format is used to avoid repeating it.
        if (String.valueOf(newPage + 1).equals(pageLabel)) {
          // Same label and index.
          views.getPageNumberOverlayView().setText(activity.getString(R.string.pspdf__page_overlay,
              newPage + 1, document.getPageCount()));
        } else {
          views.getPageNumberOverlayView().setText(activity.getString(R.string.pspdf__page_overlay_with_label,
              pageLabel, newPage + 1, document.getPageCount()));
        }
      } else {
        // Not showing labels, just index.
        views.getPageNumberOverlayView().setText(activity.getString(R.string.pspdf__page_overlay, newPage + 1,
            document.getPageCount()));
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        views.getFragment().getView().announceForAccessibility(
            activity.getString(R.string.pspdf__page_with_number, newPage + 1));
      }
    }
  }

  private boolean isShowPageNumberOverlay() {
    return configuration.isShowPageNumberOverlay() && views.getPageNumberOverlayView() != null;
  }

  private void showPageNumberOverlay(int newPage) {
    if (isShowPageNumberOverlay()) {
      updatePageNumberOverlay(newPage);

      views.getPageNumberOverlayView().animate().cancel();
      views.getPageNumberOverlayView().animate().alpha(1)
          .setStartDelay(0)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              // After fading in, the overlay fades out again after 1500 ms.
              views.getPageNumberOverlayView().animate().alpha(0)
                  .setStartDelay(1500)
                  .setListener(null);
            }
          });
    }
  }

  public PSPDFViews getViews() {
    return views;
  }

  @Override
  public void onShow(View view) {
    if (view instanceof PSPDFSearchViewInline) {
      hideActions();
      // Only call it if we use as search bar - not as icon.
      ActionBar actionBar = activity.getSupportActionBar();
      if (actionBar != null) {
        actionBar.setCustomView(view);
        actionBar.a(true);
      }

      // Use HUD insets while search is shown to avoid overlap with content.
      setHudInsetsEnabled(true);
    }
    menuManager.updateMenuIcons(getActiveView());
  }

  @Override
  public void onHide(View view) {
    if (view instanceof PSPDFSearchViewInline) {
      showActions();
      ActionBar actionBar = activity.getSupportActionBar();
      if (actionBar != null) {
        actionBar.a(false);
      }

      // HUD insets can be removed again.
      setHudInsetsEnabled(false);
    }
    menuManager.updateMenuIcons(getActiveView());
  }

  /**
   * Sets the documents for the activity, replacing the current fragment.
   *
   * @param document The list of document Uris.
   * @param passwords The list of passwords.
   * @param contentSignatures The list of content signatures.
   *
   * @throws com.pspdfkit.exceptions.PSPDFException if not called from the UI thread (uses a UI Fragment).
   */
  public void setDocument(List<Uri> document, List<String> passwords, List<String> contentSignatures) {
    // Must run on the UI thread because it performs a fragment transaction.
    if (!ThreadUtils.isOnUiThread()) {
      throw new PSPDFException("setDocument() may only be called from the UI thread.");
    }

    // Update state.
    this.document = null;

    // Clear last document.
    setFragment(PSPDFFragment.newInstance(document, passwords, contentSignatures, configuration.getConfiguration()));
  }

  /**
   * Sets the documents for the activity from the given {@link DataProvider} list.
   * See method documentation on {@link #setDocument(List, List, List)}
   *
   * @throws com.pspdfkit.exceptions.PSPDFException if not called from the UI thread (uses a UI Fragment).
   */
  public void setDocument(final ArrayList<DataProvider> document, List<String> passwords, List<String> contentSignatures) {
    if (!ThreadUtils.isOnUiThread()) {
      throw new PSPDFException("setDocument() may only be called from the UI thread.");
    }

    // Update state.
    this.document = null;

    // Clear last document.
    setFragment(PSPDFFragment.newInstanceFromSources(document, passwords, contentSignatures, configuration.getConfiguration()));
  }

  private void setFragment(PSPDFFragment fragment) {
    // If we changed fragment (document).
    if (this.fragment != fragment) {
      // Document listeners registered on the old fragment are copied to the new one so external
      // listeners survive a document change.
      if (this.fragment != null) {
        // Re-register fragment listeners.
        fragment.documentListeners.addAll(this.fragment.documentListeners);
      }

      // Reset thumbnail bar and grid.
      if (views != null) {
        views.resetDocument();
      }

      // Add the PSPDFFragment.
      this.fragment = fragment;
      // The fragment is added by tag so onCreate can find it again after recreation and pass it
      // back here.
      activity.getSupportFragmentManager().a().b(
          R.id.pspdf__activity_fragment_container, fragment, PDF_FRAGMENT_TAG).c();
    }

    // Reinitialize UI Views.
    views = new PSPDFViews(rootView, fragment, configuration);
    views.addOnVisibilityChangedListener(this);

    // Reset values.
    activityListener.onSetActivityTitle(configuration, null);

    // Setup System Bar behavior.
    setupSystemBars();

    // Create Search engine if we have a searcher.
    if (views.getSearchView() != null) {
      PSPDFSearchResultHighlighter highlighter =
          new PSPDFSearchResultHighlighter(configuration.getConfiguration());
      // Register search drawable provider.
      fragment.registerDrawableProvider(highlighter);
      views.getSearchView().setSearchViewListener(new ViewListeners(highlighter));
    }

    if (views.getThumbnailBarView() != null) {
      views.getThumbnailBarView().setOnPageChangedListener(new ThumbnailBarListener());
    }

    if (views.getThumbnailGridView() != null) {
      views.getThumbnailGridView().setOnPageClickListener(new ThumbnailGridListener());
    }

    // Allow activity document listeners.
    fragment.registerDocumentListener(this);
    fragment.registerDocumentListener(activityListener);

    DocumentThemeConfiguration documentThemeConfiguration = configuration.getConfiguration().getDocumentThemeConfiguration();
    if (documentThemeConfiguration == null) {
      documentThemeConfiguration = new DocumentThemeConfiguration.Builder(activity).build();
    }
    fragment.setTextSelectionListener(new DefaultTextSelectionListener(activity, fragment, configuration, menuManager.getIconsColor()));

    this.fragment.setBackgroundColor(documentThemeConfiguration.getBackgroundColor());

    setupAnnotationListeners();
  }

  private void setupAnnotationListeners() {
    // Setup keyboard handling.
    keyboardObserver = KeyboardUtils.observeKeyboard(activity.findViewById(android.R.id.content),
        new KeyboardUtils.KeyboardVisibilityListener() {
      @Override
      public void onKeyboardVisible(boolean visible) {
        if (visible) {
          setHudInsetsEnabled(true);
        } else {
          refreshHudInsets();
        }
      }
    });

    // Register a listener for annotation selection/deselection to hide the search box.
    fragment.registerAnnotationSelectedListener(new PSPDFAnnotationManager.OnAnnotationSelectedListener() {
      @Override
      public void onAnnotationSelected(Annotation annotation, boolean longPress) {
        // Selecting an annotation closes an open search, otherwise only clears its results.
        if (getActiveView() == PSPDFViews.Type.VIEW_SEARCH) {
          toggleView(PSPDFViews.Type.VIEW_NONE);
        } else {
          if (views.getSearchView() != null) {
            views.getSearchView().clearSearch();
          }
        }
      }
    });

    fragment.registerAnnotationDeselectedListener(new PSPDFAnnotationManager.OnAnnotationDeselectedListener() {
      @Override
      public void onAnnotationDeselected(Annotation annotation, boolean longPress) {
        // Only free text annotations switch insets off on deselection, matching the keyboard
        // listener that enables them.
        if (annotation.getType() == AnnotationType.FREETEXT) {
          // Disable HUD insets once a free text annotation is deselected.
          setHudInsetsEnabled(false);
        }
      }
    });
  }

  private void setupSystemBars() {
    if (!isHudEnabled()) {
      // If the thumbnail bar is visible, hide the system bars once it has been laid out.
      if (views.getThumbnailBarView() != null && views.getThumbnailBarView().getVisibility() == View.VISIBLE) {
        ViewUtils.addOnGlobalLayoutListener(views.getThumbnailBarView(), new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            if (!isHudEnabled()) {
              hideSystemBars(true);
            }
          }
        });
      } else {
        hideSystemBars(true);
      }
    }

    // Reset the fragment insets.
    fragment.setInsets(0, 0, 0, 0);
    lastInsetTop = 0;
    lastInsetBottom = 0;
  }

  private boolean isHudEnabled() {
    // Returns true for all HUDViewModes except HUD_VIEW_MODE_HIDDEN.
    return hudViewMode != HUDViewMode.HUD_VIEW_MODE_HIDDEN;
  }

  private void setupEventBus(final EventBus eventBus) {
    // Skip setup if we already have subscribed to this event bus.
    if (eventBus == this.eventBus && eventSubscriptions != null && !eventSubscriptions.isUnsubscribed()) {
      return;
    }

    this.eventBus = eventBus;

    // Unsubscribe from previous event bus first.
    if (eventSubscriptions != null) {
      eventSubscriptions.unsubscribe();
    }

    eventSubscriptions = new CompositeSubscription();

    // Subscribe to ToggleSystemBars events.
    eventSubscriptions.a(eventBus.eventsWithTypeMainThread(Commands.ToggleSystemBars.class)
        .c(new Action1<Commands.ToggleSystemBars>() {
      @Override
      public void call(final Commands.ToggleSystemBars event) {
        // Prevent toggling system bars when some overlay view is visible
        // (annotation settings, search, etc.).
        if (getActiveView() != PSPDFViews.Type.VIEW_NONE) {
          return;
        }

        // Action 0 toggles, 1 only shows, 2 only hides; other values are ignored. All are ignored
        // while an overlay view is active.
        switch (event.action) {
          case 0:
            toggleSystemBars();
            break;
          case 1:
            if (!showingSystemBars) {
              showSystemBars();
            }
            break;
          case 2:
            if (showingSystemBars) {
              hideSystemBars();
            }
            break;
          default:
            break;
        }
      }
    }));

    // Subscribe to the ToggleActionBarIconsVisibility event (for example swipe interaction to toggle icons visibility).
    eventSubscriptions.a(eventBus.eventsWithTypeMainThread(Commands.ToggleActionBarIconsVisibility.class)
        .c(new Action1<Commands.ToggleActionBarIconsVisibility>() {
      @Override
      public void call(final Commands.ToggleActionBarIconsVisibility event) {
        // Action 0 shows the menu actions; any other value hides them.
        if (event.action == 0) {
          showActions();
        } else {
          hideActions();
        }
      }
    }));

    // Subscribe to the SelectAnnotation event in order to select a manually created annotation (for example from a dialog).
    eventSubscriptions.a(eventBus.eventsWithTypeMainThread(Commands.SelectAnnotation.class)
        .c(new Action1<Commands.SelectAnnotation>() {
      @Override
      public void call(final Commands.SelectAnnotation event) {
        fragment.setSelectedAnnotation(event.annotation);
      }
    }));

    // Subscribe to the SearchSelectedText event.
    eventSubscriptions.a(eventBus.eventsWithTypeMainThread(Commands.SearchSelectedText.class)
        .c(new Action1<Commands.SearchSelectedText>() {
      @Override
      public void call(final Commands.SearchSelectedText event) {
        onSearchSelectedText(event.selectedText);
      }
    }));
  }

  /**
   * Call only < Android 5.0.
   */
  private void setupStatusBarTintView() {
    TypedArray typedArray = activity.obtainStyledAttributes(new int[]{R.attr.colorPrimary});
    final int primaryColor = typedArray.getColor(0,
        activity.getResources().getColor(R.color.pspdf__color));
    typedArray.recycle();
    statusBarTintView = new View(activity);
    statusBarTintView.setBackgroundColor(primaryColor);

    ViewGroup windowDecorView = ((ViewGroup) activity.getWindow().getDecorView());
    windowDecorView.addView(statusBarTintView, ViewGroup.LayoutParams.MATCH_PARENT,
        getStatusBarHeight());
  }

  private int getStatusBarHeight() {
    final int resIdStatusHeight = activity.getResources()
        .getIdentifier("status_bar_height", "dimen", "android");
    // If the platform has no status bar height resource, 0 is used.
    return resIdStatusHeight != 0 ? activity.getResources()
        .getDimensionPixelSize(resIdStatusHeight) : 0;
  }

  private void onSearchSelectedText(String searchTerm) {
    // Show the system bars (important if we were in "immersive mode").
    if (!showingSystemBars) {
      showSystemBars();
    }

    // Show search view.
    if (views.getSearchView() != null && !views.getSearchView().isDisplayed()) {
      toggleView(PSPDFViews.Type.VIEW_SEARCH);
    }

    // Set the search query.
    PSPDFSearchView searchView = views.getSearchView();
    if (searchView != null) {
      searchView.setInputFieldText(searchTerm, true);
    }
  }

  /**
   * Show or hide the action bar.
   *
   * @param visible True if action bar should be visible.
   */
  private void toggleActionBarVisibility(boolean visible) {
    HudHelper.get(activity).setActionBarVisible(visible);
  }

  public void onActionModeStarted(ActionMode actionMode) {
    leaveImmersiveMode();
    actionModeActive = true;
    // Pending action bar hides are dropped only when the fragment is resumed and the HUD is
    // active.
    if (actionMode != null && fragment.isResumed()) {
      HudHelper hudHelper = HudHelper.get(activity);
      if (!hudHelper.suspended && hudHelper.getHudState() != null) {
        // Remove any existing action bar hide requests from the queue.
        hudHelper.handler.removeCallbacks(hudHelper.pendingHideRequest.get());
      }
    }
    refreshHudInsets();
  }

  void onActionModeFinished(ActionMode actionMode) {
    actionModeActive = false;
    // After an action mode, hidden bars return to immersive mode with insets off; shown bars are
    // hidden if a hide was deferred meanwhile.
    if (!showingSystemBars) {
      enterImmersiveMode();
      setHudInsetsEnabled(false);
    } else if (hideSystemBarsPending) {
      hideSystemBars();
    }
    hideSystemBarsPending = false;
    if (actionMode != null && fragment.isResumed()) {
      HudHelper hudHelper = HudHelper.get(activity);
      if (!hudHelper.suspended) {
        HudState hudState = hudHelper.getHudState();
        // Potentially hide the action bar after action mode ends. The hud state may be null.
        if (hudState != null && !actionMode.equals(hudState.actionMode)) {
          // first remove any pending action bar hide requests, then add a new task to remove the action bar.
          hudHelper.handler.removeCallbacks(hudHelper.hideActionBarRunnable);
          hudHelper.handler.post(hudHelper.hideActionBarRunnable);
        }
      }
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Ctrl+F and the search key are consumed on key down so onKeyUp can open the search view.
    return (keyCode == KeyEvent.KEYCODE_F && event.isCtrlPressed()) || keyCode == KeyEvent.KEYCODE_SEARCH;
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_F && event.isCtrlPressed()) || keyCode == KeyEvent.KEYCODE_SEARCH) {
      if (views.getSearchView() != null) {
        views.getSearchView().show();
      }
      return true;
    }
    return false;
  }

  /**
   * Listeners to handle search results.
   */
  class ViewListeners extends PSPDFSimpleSearchResultListener {

    private static final int SCROLL_ANIMATION_DURATION = 200;

    private final PSPDFSearchResultHighlighter highlighter;

    private ViewListeners(PSPDFSearchResultHighlighter highlighter) {
      this.highlighter = highlighter;
    }

    @Override
    public void onMoreSearchResults(final List<PSPDFSearchResult> results) {
      highlighter.addSearchResults(results);
    }

    @Override
    public void onSearchCleared() {
      highlighter.clearSearchResults();
    }

    @Override
    public void onSearchResultSelected(PSPDFSearchResult result) {
      highlighter.setSelectedSearchResult(result);
      // A null result clears the highlight selection without scrolling.
      if (result != null) {
        fragment.scrollTo(RectUtils.getBoundingBox(result.textBlock.pageRects),
            result.pageNumber, SCROLL_ANIMATION_DURATION, false);
      }
    }
  }

  class ThumbnailBarListener implements PSPDFThumbnailBar.OnPageChangedListener {
    private ThumbnailBarListener() {
    }

    @Override
    public void onPageChanged(final PSPDFThumbnailBar bar, final int page) {
      fragment.setPage(page);
    }
  }

  class ThumbnailGridListener implements PSPDFThumbnailGrid.OnPageClickListener {
    private ThumbnailGridListener() {
    }

    @Override
    public void onPageClick(final PSPDFThumbnailGrid grid, final int page) {
      fragment.setPage(page);
      // Choosing a page in the grid jumps to it and closes the grid.
      grid.hide();
    }
  }
}
