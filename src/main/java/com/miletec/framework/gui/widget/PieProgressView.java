/*
 * Runs the pie progress animation only while the view is visible and has a bitmap to draw, and
 * stops it when the view becomes invisible or gone. The animation is driven by message 0 on the
 * inherited handler.
 */
package com.miletec.framework.gui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public final class PieProgressView extends PieProgressView16
{
    public PieProgressView(Context context)
    {
        super(context);
    }

    public PieProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PieProgressView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Both hooks below can report the same change on API 8. The hasMessages check keeps a second
     * call from starting a second redraw loop.
     */
    private void handleVisibilityChange(int visibility)
    {
        if (View.VISIBLE == visibility)
        {
            if (!this.updater.hasMessages(0) && null != this.renderedSource)
                this.updater.sendEmptyMessage(0);

        }
        else
        {
            this.updater.removeMessages(0);
        }
    }

    @TargetApi(8)
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        handleVisibilityChange(visibility);
    }

    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);

        if (8 >= Build.VERSION.SDK_INT)
            handleVisibilityChange(visibility);
    }
}
