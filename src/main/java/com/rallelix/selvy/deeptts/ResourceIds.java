/*
 * Has no members, and its private constructor blocks instantiation from other classes.
 */
package com.rallelix.selvy.deeptts;

public final class ResourceIds {
  private ResourceIds() {
  }
}
