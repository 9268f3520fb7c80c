/*
 * Single-method callback taking no argument whose invoke may not throw IOException.
 */
package com.miletec.framework.tools.delegate;

public interface Code0 extends Code0IOException {
    /**
     * Dropping the throws clause lets callers skip catching IOException.
     */
    @Override
    void invoke();
}
