/*
 * Empty interface that declares no methods for implementers to provide.
 */
package co.vellezo.offerwall.ui.base.listpager;

public interface ListPagerActions {
}
