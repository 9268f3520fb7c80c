/*
 * Lists the supported rule sets. Each one bundles Android resource ids for its name, icon,
 * starting level and selector control with a persistent string key. Each also builds the
 * rule-specific move computer, scores computer and draws inspector. Every factory call creates a
 * new object, and the moves and scores computers receive the MovesPool passed in. The sets differ
 * beyond move generation: English passes 2 to RussianCheckersScores where the others pass 3, and
 * Spanish reuses the English draws inspector but has its own level resource.
 */
package com.miletec.checkers.game;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.drawsInspector.EnglishDraughtsDraws;
import com.miletec.checkers.chessBoard.drawsInspector.IDrawsInspector;
import com.miletec.checkers.chessBoard.drawsInspector.RussianCheckersDraws;
import com.miletec.checkers.chessBoard.movesComputer.EnglishDraughtsMoves;
import com.miletec.checkers.chessBoard.movesComputer.IMovesComputer;
import com.miletec.checkers.chessBoard.movesComputer.MovesPool;
import com.miletec.checkers.chessBoard.movesComputer.RussianCheckersMoves;
import com.miletec.checkers.chessBoard.movesComputer.SpanishDraughtsMoves;
import com.miletec.checkers.chessBoard.scoresComputer.IScoresComputer;
import com.miletec.checkers.chessBoard.scoresComputer.RussianCheckersScores;

/**
 * The game rules set.
 * This is a part of vocabular, describing the game configuration.
 */
public enum GameRulesSet {
    /** English draughts rules set. */
    ENGLISH_DRAUGHTS(
            R.string.rules_set_english,
            R.drawable.button_rules_english_normal,
            R.raw.game_level_8x8,
            R.id.component_rules_selector_rules_set_english,
            "RULES_ENGLISH") {

        @Override
        public IMovesComputer getMovesComputer(MovesPool pool) {
            return new EnglishDraughtsMoves(pool);
        }

        @Override
        public IScoresComputer getScoresComputer(MovesPool pool) {
            // Same scores class as the other sets, but with 2 instead of 3 as the first argument.
            return new RussianCheckersScores(2, pool);
        }

        @Override
        public IDrawsInspector getDrawsInspector() {
            return new EnglishDraughtsDraws();
        }
    },

    /** Russian checkers rules sets. */
    RUSSIAN_CHECKERS(
            R.string.rules_set_russian,
            R.drawable.button_rules_russian_normal,
            R.raw.game_level_8x8,
            R.id.component_rules_selector_rules_set_russian,
            "RULES_RUSSIAN") {

        @Override
        public IMovesComputer getMovesComputer(MovesPool pool) {
            return new RussianCheckersMoves(pool);
        }

        @Override
        public IScoresComputer getScoresComputer(MovesPool pool) {
            return new RussianCheckersScores(3, pool);
        }

        @Override
        public IDrawsInspector getDrawsInspector() {
            return new RussianCheckersDraws();
        }
    },

    /** Spanish draughts rules set. */
    SPANISH_DRAUGHTS(
            R.string.rules_set_spanish,
            R.drawable.button_rules_spanish_normal,
            R.raw.game_level_8x8_spanish,
            R.id.component_rules_selector_rules_set_spanish,
            "RULES_SPANISH") {

        @Override
        public IMovesComputer getMovesComputer(MovesPool pool) {
            return new SpanishDraughtsMoves(pool);
        }

        @Override
        public IScoresComputer getScoresComputer(MovesPool pool) {
            return new RussianCheckersScores(3, pool);
        }

        @Override
        public IDrawsInspector getDrawsInspector() {
            // Spanish uses the English draws inspector rather than a class of its own.
            return new EnglishDraughtsDraws();
        }
    };

    public int getNameId() {
        return nameId;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * Raw resource with the starting level; English and Russian share the same one.
     */
    public int getGameMapId() {
        return gameMapId;
    }

    /**
     * Also serves as the numeric id in the id-to-string mapping that GameRulesHelpers builds from
     * every constant.
     */
    public int getSelectorId() {
        return selectorId;
    }

    /**
     * Stored key; rulesFromId returns the first constant with a matching string, so keys must stay
     * unique, and renaming one stops values saved under the old key from being read.
     */
    public String getPersistentString() {
        return persistentString;
    }

    /**
     * Each constant overrides these three factories.
     */
    public abstract IMovesComputer getMovesComputer(final MovesPool pool);
    public abstract IScoresComputer getScoresComputer(final MovesPool pool);
    public abstract IDrawsInspector getDrawsInspector();

    final int nameId;
    final int iconId;
    final int gameMapId;
    final int selectorId;
    final String persistentString;

    /**
     * Fields are package-private and final, set once here for each constant.
     */
    GameRulesSet(final int nameId, final int iconId, final int gameMapId, final int selectorId,
                 final String persistentString) {
        this.nameId = nameId;
        this.iconId = iconId;
        this.gameMapId = gameMapId;
        this.selectorId = selectorId;
        this.persistentString = persistentString;
    }
}
