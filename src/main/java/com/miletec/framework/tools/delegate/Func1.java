/*
 * Single-method function mapping one T argument to an R result.
 */
package com.miletec.framework.tools.delegate;

/**
 * The result type R comes first, before the argument type.
 */
public interface Func1<R, T> {
    R invoke(T argument);
}
