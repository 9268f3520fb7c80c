/*
 * Contract with a single dispose method taking no arguments.
 */
package com.miletec.checkers.tools;

public interface Disposable
{
    void dispose();
}
