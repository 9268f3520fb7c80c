/*
 * Collects the setup wizard's choices as string tokens and turns them into player, rules and side
 * settings on one GameConfigZygote. One config object per player kind and per transport lives as
 * long as the controller. Name, difficulty and address setters write onto those objects, and the
 * kind and transport setters decide which object becomes player one or player two. For a fixed
 * side or a guest game the first mover is set at once; for a random side it is drawn only when
 * getConfigZygoteForGameLaunch runs. Unknown tokens throw IllegalArgumentException, except local
 * player kinds, which fall back to AI.
 */
package com.miletec.checkers.gui.wizard;

import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.ai.AISkill;
import com.miletec.checkers.game.GameRulesHelpers;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.game.config.player.AiPlayerConfig;
import com.miletec.checkers.game.config.player.HumanPlayerConfig;
import com.miletec.checkers.game.config.player.LocalPlayerConfig;
import com.miletec.checkers.game.config.player.RemotePlayerConfig;
import com.miletec.checkers.game.config.player.network.BluetoothGuestPlayerConfig;
import com.miletec.checkers.game.config.player.network.BluetoothHostPlayerConfig;
import com.miletec.checkers.game.config.player.network.WifiGuestPlayerConfig;
import com.miletec.checkers.game.config.player.network.WifiHostPlayerConfig;
import com.miletec.checkers.network.discovery.AddressKind;

import java.util.Random;

public final class GameConfigController implements ComponentRulesSelector.RulesChangedListener
{
    /**
     * The single config being built; getConfigZygote returns it as it stands, while the launch
     * getter first settles a random first mover.
     */
    private final GameConfigZygote configZygote = new GameConfigZygote();
    /**
     * Both leading configs get every name change, so switching between AI and human keeps the name
     * already entered.
     */
    private final AiPlayerConfig leadingAiPlayer = new AiPlayerConfig();
    private final HumanPlayerConfig leadingHumanPlayer = new HumanPlayerConfig();

    /**
     * Player two can come from any of these six objects, and the last kind, transport or guest
     * call decides which one.
     */
    private final AiPlayerConfig localAiOpponent = new AiPlayerConfig();
    private final HumanPlayerConfig localHumanOpponent = new HumanPlayerConfig();
    private final WifiHostPlayerConfig remoteWiFiHostOpponent = new WifiHostPlayerConfig();
    private final WifiGuestPlayerConfig remoteWiFiGuestOpponent = new WifiGuestPlayerConfig();
    private final BluetoothHostPlayerConfig remoteBluetoothHostOpponent = new BluetoothHostPlayerConfig();
    private final BluetoothGuestPlayerConfig remoteBluetoothGuestOpponent = new BluetoothGuestPlayerConfig();

    private final Random random = new Random();
    /**
     * True only after SIDE_RANDOM; a later fixed side clears it, so the last side choice wins.
     */
    private  boolean randomizeFirstPlayerMove = false;

    @SuppressWarnings("WeakerAccess")
    void setGameIsOpen(boolean gameIsOpen)  { configZygote.setGameIsOpen(gameIsOpen); }

    @SuppressWarnings("WeakerAccess")
    void setLeadingPlayerKind(String kind)
    {
        LocalPlayerConfig config = convertToLocalPlayerKind(kind, leadingAiPlayer, leadingHumanPlayer);
        configZygote.setPlayerOneConfig(config);
    }

    @SuppressWarnings("WeakerAccess")
    void setLeadingPlayerName(String name)
    {
        leadingAiPlayer.setPlayerName(name);
        leadingHumanPlayer.setPlayerName(name);
    }

    /**
     * The difficulty always goes to leadingAiPlayer, even while the human config is selected; an
     * unknown token throws before anything is changed.
     */
    @SuppressWarnings("WeakerAccess")
    void setAiPlayerDifficulty(String difficulty) { convertToAiSkill(difficulty, leadingAiPlayer); }

    /**
     * Reached through RulesChangedListener; an id that GameRulesHelpers cannot resolve throws
     * instead of reaching the zygote.
     */
    @Override public void setRulesSet(String rulesId) { configZygote.updateRulesSet(rulesSetFromString(rulesId)); }

    @SuppressWarnings("WeakerAccess")
    void setLeadingPlayerSide(String side)
    {
        // Comparing from the literal makes a null side fall through to the exception rather than
        // throw NullPointerException.
        if ("SIDE_WHITE".equals(side))
        {
            configZygote.setFirstMovePlayerId(Player.FIRST_PLAYER);
            randomizeFirstPlayerMove = false;
        }
        else if ("SIDE_BLACK".equals(side))
        {
            configZygote.setFirstMovePlayerId(Player.SECOND_PLAYER);
            randomizeFirstPlayerMove = false;
        }
        else if ("SIDE_RANDOM".equals(side))
        {
            // the first mover is picked when the game is launched
            randomizeFirstPlayerMove = true;
        }
        else
        {
            throw new IllegalArgumentException("unsupported player side: " + side);
        }
    }

    @SuppressWarnings("WeakerAccess")
    void setLocalOpponentKind(String kind)
    {
        // This writes the same player-two slot as the remote host and guest setters, so it
        // replaces any remote opponent chosen before.
        LocalPlayerConfig config = convertToLocalPlayerKind(kind, localAiOpponent, localHumanOpponent);
        configZygote.setPlayerTwoConfig(config);
    }

    @SuppressWarnings("WeakerAccess")
    void setRemoteHostGameTransportType(String transportType)
    {
        RemotePlayerConfig config = convertToHostPlayerKind(transportType, remoteWiFiHostOpponent, remoteBluetoothHostOpponent);
        configZygote.setPlayerTwoConfig(config);
    }

    @SuppressWarnings("WeakerAccess")
    void setOpponentName(String name)
    {
        localAiOpponent.setPlayerName(name);
        localHumanOpponent.setPlayerName(name);
    }

    @SuppressWarnings("WeakerAccess")
    void setOpponentAiDifficulty(String difficulty) { convertToAiSkill(difficulty, localAiOpponent); }

    void setGiveawayRulesKind(boolean giveawayRules) { configZygote.updateGiveawayRulesKind(giveawayRules); }

    @SuppressWarnings("WeakerAccess")
    void useRemoteGuestOpponent(AddressKind kind)
    {
        // Both guest branches set Player.FIRST_PLAYER as the first mover, overriding any side set
        // earlier; IPv4 and IPv6 share the WiFi guest config.
        if (AddressKind.ADDRESS_BLUETOOTH == kind)
        {
            configZygote.setPlayerTwoConfig(remoteBluetoothGuestOpponent);
            configZygote.setFirstMovePlayerId(Player.FIRST_PLAYER);
        }
        else if (AddressKind.ADDRESS_IP_V4 == kind || AddressKind.ADDRESS_IP_V6 == kind)
        {
            configZygote.setPlayerTwoConfig(remoteWiFiGuestOpponent);
            configZygote.setFirstMovePlayerId(Player.FIRST_PLAYER);
        }
        else
        {
            throw new IllegalArgumentException("unsupported address kind");
        }
    }

    GameConfigZygote getConfigZygote() { return configZygote; }

    GameConfigZygote getConfigZygoteForGameLaunch()
    {
        // A random side is for local and hosted games; a guest keeps the first mover set for it.
        if (randomizeFirstPlayerMove && !configZygote.isPlayingNetworkGuestGame())
        {
            // The remainder can be negative: nextInt returning -3 gives -1, and 7 gives 1, so
            // every odd value picks SECOND_PLAYER. Each call redraws the first mover.
            configZygote.setFirstMovePlayerId(((random.nextInt() % 2) == 0) ? Player.FIRST_PLAYER : Player.SECOND_PLAYER);
        }
        return configZygote;
    }

    private static RemotePlayerConfig convertToHostPlayerKind(
        String transportType, WifiHostPlayerConfig wifiConfig, BluetoothHostPlayerConfig bluetoothConfig)
    {
        // A null or unknown transport throws, so player two is left as it was.
        if ("CHANNEL_WIFI".equals(transportType)) return wifiConfig;
        else if ("CHANNEL_BLUETOOTH".equals(transportType)) return bluetoothConfig;
        else throw new IllegalArgumentException("unsupported transport kind: " + transportType);
    }

    private static LocalPlayerConfig convertToLocalPlayerKind(
            String kind, AiPlayerConfig aiConfig, HumanPlayerConfig humanConfig)
    {
        // Unlike the other converters, a null or unknown kind quietly selects the AI config.
        if ("PLAYER_AI".equals(kind)) return aiConfig;
        else if ("PLAYER_HUMAN".equals(kind)) return humanConfig;
        else return aiConfig;
    }

    private static void convertToAiSkill(String difficulty, AiPlayerConfig aiConfig)
    {
        aiConfig.setAiSkill(difficultyFromString(difficulty));
    }

    /**
     * Each of the three tokens maps to one AISkill; anything else, null included, throws.
     */
    public static AISkill difficultyFromString(String difficulty)
    {
        if ("DIFFICULTY_EASY".equals(difficulty)) return AISkill.EASY;
        else if ("DIFFICULTY_MEDIUM".equals(difficulty)) return AISkill.MEDIUM;
        else if ("DIFFICULTY_HARD".equals(difficulty)) return AISkill.HARD;
        else throw new IllegalArgumentException("unsupported difficulty: " + difficulty);
    }

    public static GameRulesSet rulesSetFromString(String rulesId)
    {
        GameRulesSet set = GameRulesHelpers.rulesFromId(rulesId);
        // A null lookup result means the id is unknown; it is turned into an exception here so the
        // zygote never gets a null rules set.
        if (null == set) { throw new IllegalArgumentException("unsupported rules set: " + rulesId); }
        return set;
    }

    @SuppressWarnings("WeakerAccess")
    void setRemoteGameHostAddress(String address)
    {
        // The address goes to both guest configs, so either transport later picked in
        // useRemoteGuestOpponent already has it.
        remoteWiFiGuestOpponent.setHostRawAddress(address);
        remoteBluetoothGuestOpponent.setAddressToConnect(address);
    }

    @SuppressWarnings("WeakerAccess")
    void setRemoteGameHostPort(int port)
    {
        // Only the WiFi guest takes a port; the Bluetooth guest uses the address alone.
        remoteWiFiGuestOpponent.setHostPort(port);
    }
}
