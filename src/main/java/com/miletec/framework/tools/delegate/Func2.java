/*
 * Single-method function combining two arguments, T then P, into R.
 */
package com.miletec.framework.tools.delegate;

public interface Func2<R, T, P> {
    R invoke(T first, P second);
}
