/*
 * Converts AI skill levels and rule sets to and from the string ids used for storage. Skill ids
 * are fixed literals handled here, while rule ids go through GameRulesHelpers and GameRulesSet.
 */
package com.miletec.checkers.gui;

import androidx.annotation.Nullable;

import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRulesHelpers;
import com.miletec.checkers.game.GameRulesSet;

public final class Storable {
    /**
     * An unknown or null id gives null rather than a default skill; calling equals on the literal
     * means a null id does not throw.
     */
    public static AISkill aiSkillFromIdOrNull(@Nullable String difficultyId) {
        if ("DIFFICULTY_EASY".equals(difficultyId)) {
            return AISkill.EASY;
        }

        if ("DIFFICULTY_MEDIUM".equals(difficultyId)) {
            return AISkill.MEDIUM;
        }

        if ("DIFFICULTY_HARD".equals(difficultyId)) {
            return AISkill.HARD;
        }

        return null;
    }

    @Nullable
    public static String idForAiSkillOrNull(AISkill aiSkill) {
        String result = null;

        // Switching on a null aiSkill throws NullPointerException; null is returned only for a
        // constant not listed below.
        switch (aiSkill) {
            case EASY:
                result = "DIFFICULTY_EASY";
                break;

            case MEDIUM:
                result = "DIFFICULTY_MEDIUM";
                break;

            case HARD:
                result = "DIFFICULTY_HARD";
                break;
        }

        return result;
    }

    public static GameRulesSet rulesFromId(String checkersRulesId) {
        return GameRulesHelpers.rulesFromId(checkersRulesId);
    }

    public static String idForRules(GameRulesSet rules) {
        // A null rule set gives a null id instead of throwing.
        return (rules == null ? null : rules.getPersistentString());
    }
}
