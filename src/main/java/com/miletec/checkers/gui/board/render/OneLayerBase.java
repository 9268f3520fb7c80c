/*
 * Holds one background bitmap loaded from a resource id, plus the playable-area rectangle passed
 * in and returned as the same object; callers draw the bitmap into any destination and read its
 * pixel size.
 */
package com.miletec.checkers.gui.board.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.Utils;

public final class OneLayerBase {
    public OneLayerBase(Context context, int res, Rect playableArea) {
        Guard.nonNullArgument(context, "context");
        Guard.nonNullArgument(playableArea, "playableArea");
        this.playableArea= playableArea;
        baseLayer = Utils.loadBitmap(context, res);
    }

    public Rect getPlayableArea() {
        return playableArea;
    }

    public void drawBaseLayer(Canvas c, Rect destination) {
        // A null source rectangle takes the whole bitmap, stretching it to fill destination; a
        // null paint draws with default settings.
        c.drawBitmap(baseLayer, null, destination, null);
    }

    public int getHeight() {
        return baseLayer.getHeight();
    }

    public int getWidth() {
        return baseLayer.getWidth();
    }

    private final Bitmap baseLayer;
    private final Rect playableArea;
}
