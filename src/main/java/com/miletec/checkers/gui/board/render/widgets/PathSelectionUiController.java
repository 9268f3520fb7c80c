/*
 * Shows one coloured selector view per candidate move inside a layout container and reports the
 * chosen move through a callback. show and hide both start by moving every current child of the
 * container into viewsCache and removing it. show then takes views from that cache, or inflates
 * new ones, so selectors are reused across calls. source holds the MovesClass being shown while
 * the panel is visible; getSelectionSource throws otherwise. outside tests a touch point against
 * the panel's hit rectangle.
 */
package com.miletec.checkers.gui.board.render.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.MovesClass;
import com.miletec.checkers.gui.board.render.PathSelectionUi;
import com.miletec.checkers.gui.board.render.RenderUtils;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.Utils;
import com.miletec.framework.tools.delegate.Code1;

import java.util.ArrayList;

public final class PathSelectionUiController implements PathSelectionUi {
    /**
     * Selector views taken off the container, kept for reuse by later show calls.
     */
    private final ArrayList<View> viewsCache = new ArrayList<View>(4);
    private final View uiRoot;
    private final ViewGroup pathSelectorsContainer;
    /**
     * Reused by every outside call so no Rect is allocated per touch.
     */
    private final Rect bufferRect = new Rect();
    private final LayoutInflater layoutInflater;
    private final Bitmap movesColorsPalette;
    /**
     * Set by show and cleared by hide.
     */
    private MovesClass source = null;

    public PathSelectionUiController(Activity host) {
        if (host == null) {
            throw new IllegalArgumentException("'host' must be non-null reference");
        }
        this.uiRoot = host.findViewById(R.id.component_game_content_move_selector);
        this.pathSelectorsContainer = (ViewGroup) host.findViewById(R.id.component_game_content_move_selectors_container);
        // The panel starts hidden until show is called.
        this.uiRoot.setVisibility(View.GONE);
        layoutInflater = host.getLayoutInflater();
        this.movesColorsPalette = Utils.loadBitmap(host, R.drawable.multiple_paths_highlight_palette);
    }

    @Override
    public void show(MovesClass moves, final Code1<Move> onMoveSelected) {
        // Clears the selectors of any earlier show first, so repeated calls do not pile up
        // children.
        prepareVisibilityChange(View.VISIBLE);
        this.source = moves;
        // An empty list still makes the panel visible, just with no selectors.
        final ArrayList<Move> movesData = moves.getMoves();
        final int c = movesData.size();
        for (int i = 0; i < c; i++) {
            final Move move = movesData.get(i);
            final PathSelectorView child;
            if (viewsCache.isEmpty()) {
                child = (PathSelectorView) layoutInflater.inflate(R.layout.component_path_selector, pathSelectorsContainer, false);
            } else {
                // Takes from the end of the cache, so the most recently cached view is reused
                // first.
                child = (PathSelectorView) viewsCache.remove(viewsCache.size() - 1);
            }
            final int color = RenderUtils.getMoveColor(move);
            child.setColor(RenderUtils.paletteColor(movesColorsPalette, color));
            // Each listener keeps its own move, so a click reports the move that selector was
            // built for.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMoveSelected.invoke(move);
                }
            });
            this.pathSelectorsContainer.addView(child);
        }
    }

    private void prepareVisibilityChange(int visibility) {
        final int c = pathSelectorsContainer.getChildCount();
        // The child count is read before removeAllViews, so every child is cached before the
        // container is emptied.
        for (int i = 0; i < c; i++) {
            viewsCache.add(pathSelectorsContainer.getChildAt(i));
        }
        pathSelectorsContainer.removeAllViews();
        uiRoot.setVisibility(visibility);
    }

    @Override
    public boolean outside(MotionEvent event) {
        Guard.nonNullArgument(event, "event");
        // Coordinates are cut to int, so 10.9 becomes 10.
        return outside((int) event.getX(), (int) event.getY());
    }

    private boolean outside(int x, int y) {
        // getHitRect gives the panel's bounds in its parent's coordinates, which the point is
        // compared against.
        uiRoot.getHitRect(bufferRect);
        return !bufferRect.contains(x, y);
    }

    @Override
    public void hide() {
        prepareVisibilityChange(View.GONE);
        this.source = null;
    }

    @Override
    public boolean isVisible() {
        return uiRoot.getVisibility() == View.VISIBLE;
    }

    @Override
    public MovesClass getSelectionSource() {
        if (! isVisible()) {
            // Asking for the source while the panel is hidden throws IllegalStateException.
            throw new IllegalStateException();
        }
        return source;
    }
}
