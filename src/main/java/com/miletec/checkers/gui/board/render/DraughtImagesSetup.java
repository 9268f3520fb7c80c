package com.miletec.checkers.gui.board.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.miletec.checkers.animation.checkers.Animation;
import com.miletec.checkers.animation.checkers.AnimationListener;
import com.miletec.checkers.animation.checkers.ControlPointsMotionOfImage;
import com.miletec.checkers.game.config.map.CheckerRenderConfig;
import com.miletec.framework.tools.Utils;

/**
 * <p>
 * Contains images and animations for the different draught states:
 * <ul>
 * <li>Draught standing on board.</li>
 * <li>Draught which can move.</li>
 * <li>Draught moving, dying or having no moves.</li>
 * </ul>
 * </p>
 */
final class DraughtImagesSetup {

    /**
     * Builder.makeWare sets this to the same instance as multipleCellsMoveAnimation, so both
     * getters return one object.
     */
    private ControlPointsMotionOfImage oneCellMoveAnimation;

    private ControlPointsMotionOfImage multipleCellsMoveAnimation;

    private Animation draughtDeathAnimation;

    private Animation noMovesAnimation;

    /* package */void setAnimationsListener(final AnimationListener _listener) {
        // Only the move animations get the listener; the death and no-moves animations are left
        // without one here.
        oneCellMoveAnimation.setListener(_listener);
        multipleCellsMoveAnimation.setListener(_listener);
    }

    /**
     * Collects image resource identifiers, then loads every bitmap and animation in makeWare. Each
     * makeWare call loads new bitmaps and animations.
     */
    static final class Builder {
        
        /**
         * <p>
         * For loading resources.
         * </p>
         */
        private Context context = null;

        /**
         * <p>
         * Identifier of the image for the state of a draught standing on the board.
         * </p>
         */
        private int draughtMotionImageId = 0;
        /**
         * <p>
         * Identifier of the image for the state of a draught standing on the board showing possible draughts to move.
         * </p>
         */
        private int draughtCanMoveImageId = 0;
        /**
         * <p>
         * Identifier of the image highlighting a selected cell.
         * </p>
         */
        private int highlightForSelectedCellId = 0;
        /**
         * <p>
         * Identifier of the image highlighting a selected draught.
         * </p>
         */
        private int highlightForSelectedDraughtId = 0;

        /**
         * The context is checked here, so a builder never exists without one.
         */
        Builder(final Context _context) {
            if (null == _context) {
                throw new IllegalArgumentException("'context' must be non-null reference");
            }
            this.context = _context;
        }

        DraughtImagesSetup makeWare(final boolean _mirrored) {
            // A zero identifier counts as not provided to the builder.
            if (null == this.context || 0 == this.draughtMotionImageId || 0 == this.highlightForSelectedDraughtId
                    || 0 == this.highlightForSelectedCellId) {
                throw new IllegalStateException("not all data has been provided to the builder");
            }

            final Resources resources = this.context.getResources();
            final DraughtImagesSetup result = new DraughtImagesSetup();
            result.draughtStanding = Utils.loadBitmap(resources, this.draughtMotionImageId);
            result.draughtCanMove = Utils.loadBitmap(resources, this.draughtCanMoveImageId);
            result.highlightForSelectedDraught = Utils.loadBitmap(resources, this.highlightForSelectedDraughtId);
            result.highlightForSelectedCell = Utils.loadBitmap(resources, this.highlightForSelectedCellId);

            // The motion, death and no-moves animations are all extracted from the standing image
            // resource, each by its own extraction call.
            final Animation draughtMotionAnimation = FramesExtractor.loadFromResource(resources, this.draughtMotionImageId);
            // The mirrored flag reaches only the move animation.
            result.oneCellMoveAnimation = new ControlPointsMotionOfImage(draughtMotionAnimation, _mirrored, 0.25f);
            // Single-cell and multi-cell moves share one motion object, so state set through one
            // getter shows through the other.
            result.multipleCellsMoveAnimation = result.oneCellMoveAnimation;

            result.draughtDeathAnimation = FramesExtractor.loadFromResource(resources, this.draughtMotionImageId);

            result.noMovesAnimation = FramesExtractor.loadFromResource(resources, this.draughtMotionImageId);
            return result;
        }

        /**
         * <p>
         * Images setter.
         * </p>
         *
         * @param _checkerConfig
         *            source of the image resource identifiers
         */
        Builder setCheckerConfig(final CheckerRenderConfig _checkerConfig) {
            // A null config, or a null anywhere in these chains, throws a NullPointerException;
            // identifiers assigned before the failing step keep their new values.
            this.draughtMotionImageId = _checkerConfig.getChecker().getTower().getResourceIdentifier();
            this.draughtCanMoveImageId = _checkerConfig.getChecker().getTowerCanMove().getResourceIdentifier();
            this.highlightForSelectedDraughtId = _checkerConfig.getHighlights().getHighlighted()
                    .getResourceIdentifier();
            this.highlightForSelectedCellId = _checkerConfig.getHighlights().getSelectedMove().getResourceIdentifier();
            return this;
        }

    }

    /**
     * <p>
     * Image showing the draught standing on the board.
     * </p>
     */
    private Bitmap draughtStanding;

    /**
     * <p>
     * Image showing the draught if it can move.
     * </p>
     */
    private Bitmap draughtCanMove;

    /**
     * <p>
     * Image highlighting a selected draught.
     * </p>
     */
    private Bitmap highlightForSelectedDraught;

    /**
     * <p>
     * Image highlighting a selected cell.
     * </p>
     */
    private Bitmap highlightForSelectedCell;

    /**
     * Instances come only from Builder.makeWare.
     */
    private DraughtImagesSetup() {
    }

    Bitmap getDraughtStanding() {
        return this.draughtStanding;
    }

    Bitmap getDraughtCanMove() {
        return this.draughtCanMove;
    }

    Bitmap getHighlightForSelectedDraught() {
        return this.highlightForSelectedDraught;
    }

    Bitmap getHighlightForSelectedCell() {
        return this.highlightForSelectedCell;
    }

    ControlPointsMotionOfImage getOneCellMoveAnimation() {
        return this.oneCellMoveAnimation;
    }

    ControlPointsMotionOfImage getMultipleCellsMoveAnimation() {
        return this.multipleCellsMoveAnimation;
    }

    Animation getDraughtDeathAnimation() {
        return this.draughtDeathAnimation;
    }

    Animation getNoMovesAnimation() {
        return this.noMovesAnimation;
    }

}
