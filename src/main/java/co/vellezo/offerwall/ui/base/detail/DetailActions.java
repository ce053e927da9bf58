/*
 * Contract with two actions: load an ad for a given string, and request participation.
 */
package co.vellezo.offerwall.ui.base.detail;

public interface DetailActions {
    void loadAd(String from);

    void requestParticipate();
}
