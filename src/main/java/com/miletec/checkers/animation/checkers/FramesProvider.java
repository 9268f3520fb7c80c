/*
 * Supplies one bitmap holding all frames, the source rectangle of each frame, and the frame count
 * and size.
 */
package com.miletec.checkers.animation.checkers;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface FramesProvider {
    Bitmap getFrames();

    Rect getFrame(int frameIndex);

    int getFramesCount();
    int getFrameWidth();
    int getFrameHeight();
}
