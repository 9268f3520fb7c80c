/*
 * Callback run each time a moving image reaches the next point of its path.
 */
package com.miletec.checkers.animation.checkers;

public interface AnimationListener {
    void animationFinished();
}
