/*
 * Declares a path selection control: query visibility, hide it, show it for a MovesClass with a
 * callback receiving a Move, and test a touch event.
 */
package com.miletec.checkers.gui.board.render;

import android.view.MotionEvent;

import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.MovesClass;
import com.miletec.framework.tools.delegate.Code1;

public interface PathSelectionUi {
    public boolean isVisible();
    public void hide();
    public void show(MovesClass movesClass, Code1<Move> onMoveSelected);
    public boolean outside(MotionEvent event);
    public MovesClass getSelectionSource();
}
