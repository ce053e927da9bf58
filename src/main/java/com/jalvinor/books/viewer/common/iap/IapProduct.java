/*
 * Empty interface; implementers share a type but no methods.
 */
package com.jalvinor.books.viewer.common.iap;

public interface IapProduct {
}
