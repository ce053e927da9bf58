/*
 * Lets a CatalystInstanceImpl call be queued wherever a Runnable is accepted, with the selector
 * fixed at construction, so a single class stands in for eight different deferred calls.
 */
package com.facebook.react.bridge;

// Runs one of several CatalystInstanceImpl callbacks, chosen by the id in a.
public final class a_2 implements Runnable {
  public final int a;
  public final CatalystInstanceImpl b;

  public a_2(CatalystInstanceImpl catalystInstanceImpl, int i) {
    this.a = i;
    this.b = catalystInstanceImpl;
  }

  @Override
  public final void run() {
    switch (this.a) {
      case 0:
        CatalystInstanceImpl.InstanceCallback.a(this.b);
        break;
      case 1:
        CatalystInstanceImpl.e(this.b);
        break;
      case 2:
        CatalystInstanceImpl.g(this.b);
        break;
      case 3:
        CatalystInstanceImpl.d(this.b);
        break;
      case 4:
        CatalystInstanceImpl.a(this.b);
        break;
      case 5:
        CatalystInstanceImpl.c(this.b);
        break;
      case 6:
        CatalystInstanceImpl.b(this.b);
        break;
      // Any id outside 0 to 6, negative ones included, runs f, so an unexpected id still calls
      // something.
      default:
        CatalystInstanceImpl.f(this.b);
        break;
    }
  }
}
