/*
 * A PathSelectionUi that shows nothing: show and hide do nothing, it never reports itself visible
 * or a touch outside, and it has no selection source.
 */
package com.miletec.checkers.gui.board.render.widgets;

import android.view.MotionEvent;

import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.MovesClass;
import com.miletec.checkers.gui.board.render.PathSelectionUi;
import com.miletec.framework.tools.delegate.Code1;

public final class PathSelectionUiEmptyAdapter implements PathSelectionUi {
    @Override
    public void show(MovesClass moves, Code1<Move> onMoveSelected) {

    }

    @Override
    public void hide() {

    }

    @Override
    public boolean outside(MotionEvent event) {
        // Returns false, so no touch counts as outside the selector.
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public MovesClass getSelectionSource() {
        // Returns null because nothing is ever shown.
        return null;
    }
}
