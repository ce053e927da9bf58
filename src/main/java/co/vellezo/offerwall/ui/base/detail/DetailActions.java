package co.vellezo.offerwall.ui.base.detail;

public interface DetailActions {
}
