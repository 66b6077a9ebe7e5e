/*
 * Holds a static notifyBuy whose body is empty, so calling it does nothing.
 */
package com.tormelin.bookread.text;

public final class MultiBuyCallbacks {
  public static
  void notifyBuy(MultiBuyHelper.MultiBuyListener listener, MultiBuyHelper.MultiBuyInfo info) {}
}
