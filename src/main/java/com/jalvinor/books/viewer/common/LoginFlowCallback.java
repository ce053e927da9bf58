/*
 * Two-step Boolean callback around the FreeChargingStation offerwall that carries a number and two
 * strings through both steps. Variant 0 receives whether access was granted. With no user index it
 * resets needsRefresh and opens the offerwall. With a user and a grant it chains a variant-1
 * callback into fetchEncryptedUserIdx2, and with a user but no grant it opens the offerwall
 * directly. Variant 1 receives whether that fetch succeeded, then opens the offerwall or shows the
 * unavailable dialog.
 */
package com.jalvinor.books.viewer.common;

import com.jalvinor.books.viewer.ViewerUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LoginFlowCallback implements Function1 {
    public final int variant;

    public final Integer number;
    public final String first;
    public final String second;

    public LoginFlowCallback(int variant, Integer number, String first, String second) {
        this.variant = variant;
        this.number = number;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0 -> {
                boolean granted = (Boolean) obj;

                Integer number = this.number;
                String first = this.first;
                String second = this.second;
                // The consent policy provider is registered as lifecycle callbacks only while
                // FreeChargingStation.loginLauncher is still null.
                if (FreeChargingStation.loginLauncher == null) {
                    ViewerUtils.getInstance().registerActivityLifecycleCallbacks(FreeChargingStation.consentPolicyProvider);
                }

                Integer userIdx = AuthManager.INSTANCE.getUserIdx();
                boolean restart = FreeChargingStation.needsRefresh;

                if (userIdx == null) {
                    // Reached only when AuthManager has no user index; needsRefresh is then set to
                    // false before the offerwall opens.
                    co.vellezo.offerwall.c_2.g(null);
                    FreeChargingStation.needsRefresh = false;

                    FreeChargingStation.openOfferwall(
                            number,
                            first,
                            second
                    );

                } else if (granted) {
                    // The follow-up gets the same number and strings, so variant 1 opens the
                    // offerwall with the same arguments once fetchEncryptedUserIdx2 reports back
                    // with a Boolean.
                    LoginFlowCallback next = new LoginFlowCallback(
                            1,
                            number,
                            first,
                            second
                    );
                    FreeChargingStation.fetchEncryptedUserIdx2(next);
                } else {
                    FreeChargingStation.openOfferwall(
                            number,
                            first,
                            second
                    );
                }

                return Unit.INSTANCE;
            }
            default -> {
                // The caller must pass a non-null Boolean; unboxing null throws
                // NullPointerException.
                boolean succeeded = (Boolean) obj;

                boolean refresh = FreeChargingStation.needsRefresh;

                if (succeeded) {
                    FreeChargingStation.openOfferwall(
                            number,
                            first,
                            second
                    );
                } else {
                    FreeChargingStation.showUnavailableDialog();
                }

                return Unit.INSTANCE;
            }
        }
    }
}
