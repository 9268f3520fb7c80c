/*
 * Loads level and view settings from JSON raw resources through a Gson instance that knows the
 * resource types. loadGameMap parses a GameMapConfig, checks that its initial board is square and
 * matches the declared size, then transposes that board in place before handing the config back.
 * loadGameView only parses. Read failures become unchecked exceptions, so callers never handle
 * IOException.
 */
package com.miletec.checkers.persistence;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miletec.checkers.game.config.map.BoardConfig;
import com.miletec.checkers.game.config.map.GameMapConfig;
import com.miletec.checkers.game.config.map.GameViewConfig;
import com.miletec.checkers.persistence.bits.DimensionResourceGsonAdapter;
import com.miletec.checkers.persistence.bits.DrawableResourceGsonAdapter;
import com.miletec.checkers.persistence.bits.RawResourceGsonAdapter;
import com.miletec.checkers.persistence.bits.StringResourceGsonAdapter;
import com.miletec.framework.resloader.DimensionResource;
import com.miletec.framework.resloader.DrawableResource;
import com.miletec.framework.resloader.RawResource;
import com.miletec.framework.resloader.StringResource;
import com.miletec.framework.tools.Utils;

import java.io.IOException;

public final class GameConfigLoader {

    private final Context context;
    /**
     * Built once in the constructor with the context-bound resource adapters and reused by both
     * load methods.
     */
    private final Gson gson;

    public GameConfigLoader(final Context context) {
        this.context = context;
        this.gson = makeGSON(context);
    }

    public GameMapConfig loadGameMap(final int resId) {
        try {
            final String value = Utils.streamToStringAndClose(context.getResources().openRawResource(resId));
            // Gson syntax errors are runtime exceptions, so they pass straight out; only read
            // errors reach the IOException handler below.
            final GameMapConfig config = gson.fromJson(value, GameMapConfig.class);
            final BoardConfig boardConfig = config.getBoardConfig();

            final int boardSize = boardConfig.getBoardSize();
            final byte[][] board = boardConfig.getInitialBoard();
            // The checks run before mirrorChessBoard because the swap reads board[j][i] for each j
            // < i and needs a square array; a 3-row board declared as size 4 fails here.
            if (boardSize != board.length) {
                throw new RuntimeException("Invalid initial board dimensions.");
            }

            for (int i = 0; i < boardSize; i++) {
                if (boardSize != board[i].length) {
                    throw new RuntimeException("Invalid initial board dimensions. " + i);
                }
            }

            // The array from getInitialBoard is changed in place, so the returned config carries
            // the transposed board.
            mirrorChessBoard(board);
            return config;
        } catch (final IOException ex) {
            throw new RuntimeException("Unable to load level file. Please teach me how.", ex);
        }
    }

    public GameViewConfig loadGameView(final int resId) {
        try {
            final String value = Utils.streamToStringAndClose(context.getResources().openRawResource(resId));
            return gson.fromJson(value, GameViewConfig.class);
        } catch (final IOException ex) {
            throw new RuntimeException("Unable to load level file. Please teach me how.", ex);
        }
    }

    /**
     * Transposes a square array by swapping each cell below the diagonal with its mirror; with j <
     * i each pair is swapped once, so board[2][0] and board[0][2] trade values and the diagonal
     * stays put.
     */
    private static void mirrorChessBoard(final byte[][] board) {
        for (int i = 0, len = board.length; i < len; i++) {
            for (int j = 0; j < i; j++) {
                final byte temp = board[i][j];
                board[i][j] = board[j][i];
                board[j][i] = temp;
            }
        }
    }

    /**
     * Each adapter turns a resource name in JSON into a resource object initialized against the
     * given context, so fields of these four types can be written as plain names in the level
     * files.
     */
    private static Gson makeGSON(final Context context) {
        final GsonBuilder builder = new GsonBuilder();

        builder.registerTypeAdapter(DrawableResource.class, new DrawableResourceGsonAdapter(context));
        builder.registerTypeAdapter(RawResource.class, new RawResourceGsonAdapter(context));
        builder.registerTypeAdapter(StringResource.class, new StringResourceGsonAdapter(context));
        builder.registerTypeAdapter(DimensionResource.class, new DimensionResourceGsonAdapter(context));

        return builder.create();
    }

}
