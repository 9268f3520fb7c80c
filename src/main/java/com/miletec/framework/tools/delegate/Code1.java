/*
 * Single-method callback consuming one typed argument and returning nothing.
 */
package com.miletec.framework.tools.delegate;

public interface Code1<T> {
    void invoke(T argument);
}
