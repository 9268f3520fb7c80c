package com.miletec.checkers.game;

/** The struct_like describing the rules of the current game. */
public final class GameRules {
    /** The game rules set. */
    private final GameRulesSet rulesSet;
    /** Whether giveaway mode is active. */
    private final boolean giveAwayMode;

    /**
     * The giveaway flag is stored separately from the rules set; the proto form combines both into
     * a single RulesType value.
     */
    public GameRules(GameRulesSet rulesSet, boolean giveAwayMode) {
        this.rulesSet = rulesSet;
        this.giveAwayMode = giveAwayMode;
    }

    /**
     * Gets the game rules set.
     * @return The game rules set.
     */
    public GameRulesSet getRulesSet() {
        return rulesSet;
    }

    /**
     * Gets whether giveaway mode is active.
     * @return Whether giveaway mode is active.
     */
    public boolean isGiveAwayMode() {
        return giveAwayMode;
    }
}
