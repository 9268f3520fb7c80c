package com.miletec.checkers.game;

import com.miletec.checkers.gui.wizard.StringIdMapping;
import com.miletec.checkers.network.data.InitialGameInfoProto.InitialGameInfo;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.OsUtils;

import java.util.EnumMap;

/**
 * The class provides helper methods for conversion from/to game and proto rules types.
 */
public final class GameRulesHelpers {
    /** The mapping of game rules sets from IDs to strings. */
    public static final StringIdMapping RULES_SET_MAPPING = new StringIdMapping();
    /** The association of game rules sets to proto rules types. */
    private static final EnumMap<GameRulesSet, InitialGameInfo.RulesType>
            GAME_RULES_TO_PROTO_RULES =
            new EnumMap<GameRulesSet, InitialGameInfo.RulesType>(GameRulesSet.class);
    /**
     * Inverse of GAME_RULES_TO_PROTO_RULES for the three plain types only. The giveaway proto
     * types are not in this map and are handled by the switch in getGameRulesFromProtoRules.
     */
    private static final EnumMap<InitialGameInfo.RulesType, GameRulesSet>
            PROTO_RULES_TO_GAME_RULES =
            new EnumMap<InitialGameInfo.RulesType, GameRulesSet>(InitialGameInfo.RulesType.class);
    static {
        // Initialize the game rules sets mapping.
        for (final GameRulesSet rs : GameRulesSet.values()) {
            // Links each selector ID to the persistent string that rulesFromId later matches back
            // to the enum.
            RULES_SET_MAPPING.addMapping(rs.getSelectorId(), rs.getPersistentString());
        }

        GAME_RULES_TO_PROTO_RULES.put(
                GameRulesSet.RUSSIAN_CHECKERS,
                InitialGameInfo.RulesType.RUSSIAN_CHECKERS);
        GAME_RULES_TO_PROTO_RULES.put(
                GameRulesSet.ENGLISH_DRAUGHTS,
                InitialGameInfo.RulesType.ENGLISH_DRAUGHTS);
        GAME_RULES_TO_PROTO_RULES.put(
                GameRulesSet.SPANISH_DRAUGHTS,
                InitialGameInfo.RulesType.SPANISH_DRAUGHTS);

        PROTO_RULES_TO_GAME_RULES.put(
                InitialGameInfo.RulesType.RUSSIAN_CHECKERS,
                GameRulesSet.RUSSIAN_CHECKERS);
        PROTO_RULES_TO_GAME_RULES.put(
                InitialGameInfo.RulesType.ENGLISH_DRAUGHTS,
                GameRulesSet.ENGLISH_DRAUGHTS);
        PROTO_RULES_TO_GAME_RULES.put(
                InitialGameInfo.RulesType.SPANISH_DRAUGHTS,
                GameRulesSet.SPANISH_DRAUGHTS);
    }

    /**
     * Converts GameRules instance to InitialGameInfo.RulesType.
     * @param from The GameRules instance to convert.
     * @return The InitialGameInfo.RulesType object, equivalent to GameRules.
     */
    public static InitialGameInfo.RulesType getProtoRulesFromGameRules(final GameRules from) {
        Guard.nonNullArgument(from, "from");

        final GameRulesSet rs = from.getRulesSet();
        // Giveaway is encoded into the proto type only for Russian and English rules. Spanish
        // giveaway falls through to the plain SPANISH_DRAUGHTS type, so the flag is not carried.
        if (from.isGiveAwayMode()) {
            switch (rs) {
                case RUSSIAN_CHECKERS:
                    return InitialGameInfo.RulesType.RUSSIAN_CHECKERS_GIVEAWAY;

                case ENGLISH_DRAUGHTS:
                    return InitialGameInfo.RulesType.ENGLISH_DRAUGHTS_GIVEAWAY;

                default:
                    // Just do nothing. The normal rules are fine in this hypothetical case.
                    break;
            }
        }

        return getAccordingType(GAME_RULES_TO_PROTO_RULES, rs);
    }

    /**
     * Converts InitialGameInfo.RulesType to GameRules instance.
     * @param from The InitialGameInfo.RulesType instance to convert.
     * @return The GameRules object, equivalent to InitialGameInfo.RulesType.
     */
    public static GameRules getGameRulesFromProtoRules(
            final InitialGameInfo.RulesType from, final boolean localGiveAway) {
        Guard.nonNullArgument(from, "from");

        // The giveaway proto types always turn giveaway on. localGiveAway is used only for the
        // plain types.
        switch (from) {
            case RUSSIAN_CHECKERS_GIVEAWAY:
                return new GameRules(GameRulesSet.RUSSIAN_CHECKERS, true);

            case ENGLISH_DRAUGHTS_GIVEAWAY:
                return new GameRules(GameRulesSet.ENGLISH_DRAUGHTS, true);

            default:
                final GameRulesSet result = getAccordingType(PROTO_RULES_TO_GAME_RULES, from);
                return new GameRules(result, localGiveAway);
        }
    }

    /**
     * Maps id of game rules to GameRulesSet.
     *
     * @param id The id of the game rules set.
     * @return The game rules set, which has the corresponding id.
     */
    public static GameRulesSet rulesFromId(final String id) {
        // Returns null when no rules set has this persistent string, including when id is null.
        final GameRulesSet[] allRulesSets = GameRulesSet.values();
        for (final GameRulesSet rs : allRulesSets) {
            if (rs.getPersistentString().equals(id)) {
                return rs;
            }
        }

        return null;
    }

    /** Gets game rules set for current locale. */
    public static GameRulesSet getRulesForCurrentLocale() {
        // The Russian locale is checked first. Any locale that is neither Russian nor Spanish gets
        // English draughts.
        if (OsUtils.isCurrentLocaleRussian()) {
            return GameRulesSet.RUSSIAN_CHECKERS;
        }
        if (OsUtils.isCurrentLocaleSpanish()) {
            return GameRulesSet.SPANISH_DRAUGHTS;
        }
        return GameRulesSet.ENGLISH_DRAUGHTS;
    }

    /** Dereferences enumeration map. */
    private static <K extends Enum<K>, V> V getAccordingType(
            final EnumMap<K, V> map, final K key) {
        // A key that is not in the map is reported through Guard.fail.
        if (map.containsKey(key)) {
            return map.get(key);
        }
        Guard.fail("[GameRulesHelpers]: Invalid type.");
        return null;
    }
}
