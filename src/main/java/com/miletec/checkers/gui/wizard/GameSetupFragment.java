/*
 * Single-method contract through which an implementer receives a FragmentContext.
 */
package com.miletec.checkers.gui.wizard;

interface GameSetupFragment
{
    void setup(FragmentContext fragmentContext);
}
