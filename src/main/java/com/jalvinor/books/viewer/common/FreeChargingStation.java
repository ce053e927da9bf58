/*
 * Gates the free charging station offerwall behind sign-in and terms agreement, then opens it.
 * launch and refresh put the opening to run in pendingOpen and call start. start remembers the
 * activity and React context in weak references and walks a chain: a signed-out user gets the
 * login screen, and a user who is not yet refreshed gets a fetched terms-agreement answer. A
 * refreshed user gets a fetched encrypted id, which is handed to the offerwall SDK before
 * openPending runs. Screens start through loginLauncher when it is set, or else through
 * startActivityForResult with a React activity listener. Failed fetches show an unavailable
 * dialog.
 */
package com.jalvinor.books.viewer.common;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import autodispose2.AutoDispose;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.subjects.CompletableSubject;

import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.api.StoreLegacyApi;
import com.jalvinor.books.viewer.common.activity.FreeChargingStationTermsActivity;
import com.jalvinor.books.viewer.common.activity.LoginActivity;
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents;
import com.jalvinor.books.viewer.common.util.ButtonStyle;
import com.jalvinor.books.viewer.common.util.RidiDialog;
import co.vellezo.offerwall.OfwSdkUtils;
import com.jalvinor.books.viewer.RidibooksApp;
import kotlin.Unit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Entry point of the free charging station offerwall. Makes sure the user is logged in
 * and has agreed to the terms before the offerwall is used.
 */
public final class FreeChargingStation {

    /**
     * When true and a user is signed in, start skips the terms check and fetches the encrypted id
     * directly. RefreshCallback resets it to false when the signed-in subject changes.
     */
    public static boolean needsRefresh;

    /**
     * When non-null, requireLogin and requireTermsAgreement launch their screens through it
     * instead of startActivityForResult, and keep the follow-up action in pendingAction.
     */
    public static ActivityResultLauncher loginLauncher;
    /**
     * Follow-up kept when a screen is launched through loginLauncher; each new launch overwrites
     * it.
     */
    public static Function0 pendingAction;

    /**
     * Holds the most recently created result listener from the launcher-less path; each new screen
     * replaces it.
     */
    public static BaseActivityEventListener activityListener;

    /**
     * Weak references keep the static state from holding the activity or React context alive.
     * start refreshes both, and the later steps read them back and do nothing once the activity is
     * cleared.
     */
    public static WeakReference activityRef = new WeakReference(null);
    public static WeakReference contextRef = new WeakReference(null);

    public static final OfferwallActivityTracker consentPolicyProvider = new OfferwallActivityTracker();

    /**
     * Four fixed notice texts about the personal information provided for the offerwall.
     */
    public static final ArrayList PERSONAL_INFO_NOTICES = CollectionsKt.arrayListOf(new String[]{"개인정보를 제공받는 자 : (주)엔비티", "개인정보를 제공받는 자의 개인정보 이용 목적 : 고객센터 운영 및 고객 상담, 광고 정산 및 집행 내역 확인, 광고 성과 측정, 포인트 중복적립방지", "제공하는 개인정보의 항목 : 사용자 해시 ID, 광고식별자(ADID 또는 IDFA), 생년월일, 성별(단, 생년월일과 성별은 가입 시 등록한 선택정보가 있을 경우에 한해 제공)", "개인정보를 제공받는 자의 개인정보 보유 및 이용 기간 : 서비스 종료 또는 동의철회일로부터 1년 (단, 관계법령의 규정에 의하여 별도 보관이 필요한 경우, 해당 기간 동안 보관함)"});

    /**
     * 오퍼월을 열고 무료충전소 진입 이벤트를 기록한다.
     */
    public static void openOfferwall(Integer id, String userSegmentId, String partnerSource) {
        // With an ad id, the second argument is true only when userSegmentId is given; without
        // one, a null id and true are passed. Both paths then post the entry and screen-view
        // analytics events.
        if (id != null) {
            OfwSdkUtils.INSTANCE.showOfferwall(id.intValue(), userSegmentId != null, userSegmentId, partnerSource);
        } else {
            OfwSdkUtils.INSTANCE.showOfferwall(null, true, userSegmentId, partnerSource);
        }
        RxBus.post(new AnalyticsEvents.LogOpenFreeChargingStation());
        RxBus.post(new AnalyticsEvents.LogScreenView("free_charging"));
    }

    /**
     * The opening that waits for the sign-in and terms checks of start (an ad, tab or tag to show);
     * null opens the plain offerwall.
     */
    public static Function0 pendingOpen;

    private static void openPending() {
        // pendingOpen is cleared before the action is invoked, so a later start without a new
        // launch opens the plain offerwall instead of repeating this opening.
        Function0 action = pendingOpen;
        pendingOpen = null;
        if (action != null) {
            action.invoke();
        } else {
            openOfferwall(null, null, null);
        }
    }

    /** Opens the offerwall at the given ad, tab and tag (see openOfferwall). */
    public static void open(Integer adId, String tabSlug, String tagSlug) {
        // tabSlug goes to openOfferwall as the segment argument and tagSlug as the partner
        // argument.
        openOfferwall(adId, tabSlug, tagSlug);
    }

    /**
     * Runs the offerwall opening [action] once the user is signed in and agreed to the terms, on
     * the activity in front, with the app's React context; the checks are those of start.
     */
    public static void launch(ReactApplicationContext reactApplicationContext, Function0 action) {
        // Prefers the app's current activity and falls back to the one remembered by the last
        // start. With neither, nothing is stored or opened.
        Activity activity = RidibooksApp.Companion.getCurrentActivity();
        if (activity == null) {
            activity = (Activity) activityRef.get();
        }
        if (activity == null) {
            return;
        }
        pendingOpen = action;
        start(reactApplicationContext, activity);
    }

    /** Runs the checks of start again on [activity] and opens the plain offerwall. */
    public static void refresh(ReactApplicationContext reactApplicationContext, Activity activity) {
        if (activity == null) {
            return;
        }
        // Clearing pendingOpen makes the chain end in the plain offerwall, even if an earlier
        // launch left an opening waiting.
        pendingOpen = null;
        start(reactApplicationContext, activity);
    }

    public static void start(final ReactApplicationContext reactApplicationContext, final Activity activity) {
        // Refreshed on every call, including the recursive call after agreement, so dialogs and
        // screens use the latest activity.
        activityRef = new WeakReference(activity);
        contextRef = new WeakReference(reactApplicationContext);
        if (AuthManager.INSTANCE.getUserIdx() != null) {
            if (needsRefresh) {
                // The terms are agreed: the offerwall opens for the user's encrypted id.
                fetchEncryptedUserIdx(encryptedUserIdx -> {
                    if (encryptedUserIdx == null) {
                        showUnavailableDialog();
                    } else {
                        OfwSdkUtils.INSTANCE.setUserId((String) encryptedUserIdx);
                        openPending();
                    }
                    return Unit.INSTANCE;
                });
            } else {
                // Agreed terms start over (now with needsRefresh set); otherwise the terms screen
                // comes first, and agreeing there starts over too.
                fetchTermsAgreed(agreed -> {
                    // A null answer means the fetch failed, so the user gets the unavailable
                    // dialog instead of the terms screen.
                    if (agreed == null) {
                        showUnavailableDialog();
                    } else if ((Boolean) agreed) {
                        start(reactApplicationContext, activity);
                    } else {
                        // The terms screen gets an ActivityResultAction of kind 1, against kind 0
                        // for login.
                        requireTermsAgreement(new ActivityResultAction(activity, reactApplicationContext, 1));
                    }
                    return Unit.INSTANCE;
                });
            }
        } else {
            // A null user index means signed out, so login comes before any terms or id fetch.
            requireLogin(new ActivityResultAction(activity, reactApplicationContext, 0));
        }
    }

    public static void requireLogin(Function0 action) {
        // Does nothing when the remembered activity is gone. Without a launcher, an
        // ActivityResultListener of kind 0 is registered on the React context, if it is still
        // alive, before LoginActivity starts with request code 0.
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            ActivityResultLauncher launcher = loginLauncher;
            Intent intent = new Intent(activity, LoginActivity.class);
            if (launcher != null) {
                launcher.launch(intent);
                pendingAction = action;
            } else {
                activityListener = new ActivityResultListener(action, 0);
                ReactApplicationContext reactApplicationContext = (ReactApplicationContext) contextRef.get();
                if (reactApplicationContext != null) {
                    reactApplicationContext.addActivityEventListener(activityListener);
                }
                activity.startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Same flow as requireLogin, but it opens FreeChargingStationTermsActivity and builds the
     * listener with kind 1. It also uses loginLauncher and request code 0.
     */
    public static void requireTermsAgreement(Function0 action) {
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            ActivityResultLauncher launcher = loginLauncher;
            Intent intent = new Intent(activity, FreeChargingStationTermsActivity.class);
            if (launcher != null) {
                launcher.launch(intent);
                pendingAction = action;
            } else {
                activityListener = new ActivityResultListener(action, 1);
                ReactApplicationContext reactApplicationContext = (ReactApplicationContext) contextRef.get();
                if (reactApplicationContext != null) {
                    reactApplicationContext.addActivityEventListener(activityListener);
                }
                activity.startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Shows a one-button retry-later dialog on the remembered activity, or nothing if that
     * activity is gone.
     */
    public static void showUnavailableDialog() {
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            RidiDialog ridiDialog = new RidiDialog(activity);
            ridiDialog.setTitle("무료충전소를 이용할 수 없습니다. 잠시 후에 다시 시도해주세요.");
            ridiDialog.addButton("확인", ButtonStyle.SUGGESTION, false, null);
            ridiDialog.show();
        }
    }

    public static void fetchTermsAgreed(final Function1 callback) {
        // The CompletableSubject is the AutoDispose scope, and completing it ends the
        // subscription. The error path completes it after answering null, and the success consumer
        // receives it as well.
        final CompletableSubject scope = CompletableSubject.create();
        // Results are observed on the main thread, so the callbacks can show dialogs and start
        // screens.
        final Single<?> single = StoreLegacyApi.INSTANCE.getFreeChargingStationService().fetchTermsAgree().observeOn(AndroidSchedulers.mainThread());
        single.to(AutoDispose.autoDisposable(scope)).subscribe(new TermsAgreeConsumer(callback, scope), error -> {
            // A failed request answers null: the terms state is unknown.
            callback.invoke(null);
            scope.onComplete();
        });
    }

    public static void fetchEncryptedUserIdx(final Function1 callback) {
        final Function1 adapter = callback;
        final CompletableSubject scope = CompletableSubject.create();
        // Same pattern as fetchTermsAgreed. The callback gets null on failure, which start turns
        // into the unavailable dialog.
        final Single<?> single = StoreLegacyApi.INSTANCE.getFreeChargingStationService().fetchEncryptedUserIdx().observeOn(AndroidSchedulers.mainThread());
        single.to(AutoDispose.autoDisposable(scope)).subscribe(new EncryptedUserIdxConsumer(adapter, scope), error -> {
            adapter.invoke(null);
            scope.onComplete();
        });
    }

}
