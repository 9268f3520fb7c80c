package com.miletec.checkers.tools;

import android.view.animation.Animation;

/**
 * Empty Animation.AnimationListener, so a subclass overrides only the events it needs.
 */
public class AnimationAdapter implements Animation.AnimationListener
{
    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
