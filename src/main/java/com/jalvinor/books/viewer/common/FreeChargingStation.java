package com.jalvinor.books.viewer.common;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import autodispose2.AutoDispose;

import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.api.StoreLegacyApi;
import com.jalvinor.books.viewer.common.activity.FreeChargingStationTermsActivity;
import com.jalvinor.books.viewer.common.activity.LoginActivity;
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents;
import com.jalvinor.books.viewer.common.util.ButtonStyle;
import com.jalvinor.books.viewer.common.util.RidiDialog;
import com.jalvinor.books.viewer.reader.bom.BomTocIndex;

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
     * Set elsewhere; when true, start fetches the encrypted user id instead of checking terms.
     * Cleared when the signed-in subject changes.
     */
    public static boolean needsRefresh;

    public static ActivityResultLauncher loginLauncher;
    /**
     * Action to run once the launched login or terms screen returns; only set on the launcher
     * path.
     */
    public static Function0 pendingAction;

    public static BaseActivityEventListener activityListener;

    /**
     * Weak so a finished activity or React context is not kept alive by these static fields.
     */
    public static WeakReference activityRef = new WeakReference(null);
    public static WeakReference contextRef = new WeakReference(null);

    public static final OfferwallActivityTracker consentPolicyProvider = new OfferwallActivityTracker();

    public static final ArrayList PERSONAL_INFO_NOTICES = CollectionsKt.arrayListOf(new String[]{"개인정보를 제공받는 자 : (주)엔비티", "개인정보를 제공받는 자의 개인정보 이용 목적 : 고객센터 운영 및 고객 상담, 광고 정산 및 집행 내역 확인, 광고 성과 측정, 포인트 중복적립방지", "제공하는 개인정보의 항목 : 사용자 해시 ID, 광고식별자(ADID 또는 IDFA), 생년월일, 성별(단, 생년월일과 성별은 가입 시 등록한 선택정보가 있을 경우에 한해 제공)", "개인정보를 제공받는 자의 개인정보 보유 및 이용 기간 : 서비스 종료 또는 동의철회일로부터 1년 (단, 관계법령의 규정에 의하여 별도 보관이 필요한 경우, 해당 기간 동안 보관함)"});

    /**
     * 오퍼월을 열고 무료충전소 진입 이벤트를 기록한다.
     */
    public static void openOfferwall(Integer id, String userSegmentId, String partnerSource) {
        // With an id, the second argument is true only when a segment id is given; without one it
        // is always true.
        if (id != null) {
            co.vellezo.offerwall.c_2.h(id.intValue(), userSegmentId != null, userSegmentId, partnerSource);
        } else {
            co.vellezo.offerwall.c_2.h(null, true, userSegmentId, partnerSource);
        }
        RxBus.post(new AnalyticsEvents.LogOpenFreeChargingStation());
        RxBus.post(new AnalyticsEvents.LogScreenView("free_charging"));
    }

    /**
     * Stores the activity and context first, because requireLogin, requireTermsAgreement and
     * showUnavailableDialog read them back from the weak references.
     */
    public static void start(final ReactApplicationContext reactApplicationContext, final Activity activity) {
        activityRef = new WeakReference(activity);
        contextRef = new WeakReference(reactApplicationContext);
        // Not logged in leads to login; logged in goes to either the encrypted id fetch or the
        // terms check, depending on needsRefresh.
        if (AuthManager.INSTANCE.getUserIdx() != null) {
            if (needsRefresh) {
                fetchEncryptedUserIdx(new com.pspdfkit.jetpack.compose.interactors.b_2(14));
            } else {
                fetchTermsAgreed(new SwitchLambda(1, activity, reactApplicationContext));
            }
        } else {
            requireLogin(new ActivityResultAction(activity, reactApplicationContext, 0));
        }
    }

    /**
     * Does nothing if the activity has already been collected. Prefers the registered launcher;
     * otherwise falls back to startActivityForResult with a React activity listener.
     */
    public static void requireLogin(Function0 action) {
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            ActivityResultLauncher launcher = loginLauncher;
            Intent intent = new Intent(activity, LoginActivity.class);
            if (launcher != null) {
                launcher.launch(intent);
                pendingAction = action;
            } else {
                // Replaces any earlier listener reference; the older listener is not removed from
                // the context here.
                activityListener = new ActivityResultListener(action, 0);
                ReactApplicationContext reactApplicationContext = (ReactApplicationContext) contextRef.get();
                if (reactApplicationContext != null) {
                    // If the React context is gone, the login screen still opens but no listener
                    // receives its result.
                    reactApplicationContext.addActivityEventListener(activityListener);
                }
                activity.startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Same flow as requireLogin, but opens the terms screen and builds its listener with kind 1
     * instead of 0.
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

    public static void showUnavailableDialog() {
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            RidiDialog ridiDialog = new RidiDialog(activity);
            ridiDialog.setTitle("무료충전소를 이용할 수 없습니다. 잠시 후에 다시 시도해주세요.");
            RidiDialog.addButton$default(ridiDialog, "확인", ButtonStyle.SUGGESTION, false, null, 28);
            ridiDialog.show();
        }
    }

    /**
     * The request result is delivered on the observed scheduler, and the subscription is bound to
     * a fresh scope passed to both handlers.
     */
    public static void fetchTermsAgreed(final Function1 callback) {
        final io.reactivex.rxjava3.subjects.d_2 scope = com.android.billingclient.api.a_2.n("create(...)");
        final io.reactivex.rxjava3.internal.operators.single.m_2 single = com.android.billingclient.api.a_2.m(StoreLegacyApi.INSTANCE.getFreeChargingStationService().fetchTermsAgree(), "observeOn(...)");
        com.android.billingclient.api.a_2.i(AutoDispose.autoDisposable(scope), single, "this.to(AutoDispose.autoDisposable(scope))").a(new TermsAgreeConsumer(callback, scope), new BomTocIndex(11, callback, scope));
    }

    public static void fetchEncryptedUserIdx(final Function1 callback) {
        // Wraps the callback so both the success and error handlers report through the same
        // adapter.
        final CallbackAdapter adapter = new CallbackAdapter(callback, 1);
        final io.reactivex.rxjava3.subjects.d_2 scope = com.android.billingclient.api.a_2.n("create(...)");
        final io.reactivex.rxjava3.internal.operators.single.m_2 single = com.android.billingclient.api.a_2.m(StoreLegacyApi.INSTANCE.getFreeChargingStationService().fetchEncryptedUserIdx(), "observeOn(...)");
        com.android.billingclient.api.a_2.i(AutoDispose.autoDisposable(scope), single, "this.to(AutoDispose.autoDisposable(scope))").a(new EncryptedUserIdxConsumer(adapter, scope), new com.google.crypto.tink.internal.x(10, adapter, scope));
    }

}
