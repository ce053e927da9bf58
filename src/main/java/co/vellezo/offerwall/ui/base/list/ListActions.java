/*
 * Empty interface that declares no methods for implementers to provide.
 */
package co.vellezo.offerwall.ui.base.list;

public interface ListActions {
}
