/*
 * Subinterface of VarianceBase that declares no members of its own.
 */
package app.variance;

public interface VarianceExtension extends VarianceBase {

}
