/*
 * Single-method callback taking no argument whose invoke may throw IOException.
 */
package com.miletec.framework.tools.delegate;

import java.io.IOException;

public interface Code0IOException {
    void invoke() throws IOException;
}
