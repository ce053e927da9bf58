/*
 * Subinterface of VarianceExtension that adds no members of its own.
 */
package app.variance;

public interface VarianceAlias extends VarianceExtension {

}
