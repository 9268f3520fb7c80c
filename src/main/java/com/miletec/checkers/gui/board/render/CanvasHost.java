/*
 * Lets render helpers ask their host to redraw all of it or one dirty rectangle.
 */
package com.miletec.checkers.gui.board.render;

import android.graphics.Rect;

interface CanvasHost 
{
	void invalidate();
	void invalidate(Rect dirty);
}
