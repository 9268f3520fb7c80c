/*
 * Decodes a Base64 board code into a ChessBoard, the player to move and an optional position. The
 * decoded bytes hold a rules index, the board size, an x and a y, and then size*size cell bytes in
 * row order. getBoard copies the cells into a BoardConfig, picks the rules from
 * INDEX_TO_GAME_RULES and packs the three results into a BoardAndPositionData.
 */
package com.miletec.checkers.persistence;

import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.map.BoardConfig;
import com.miletec.checkers.tools.base64.Base64;

public final class BoardAndPositionBase64Loader {

    public static final class BoardAndPositionData {
        private final ChessBoard board;
        private final Player player;
        private final Position pos;

        BoardAndPositionData(final ChessBoard board, final Player player, final Position pos) {
            this.board = board;
            this.player = player;
            this.pos = pos;
        }

        public ChessBoard getBoard() {
            return board;
        }

        public Player getPlayer() {
            return player;
        }

        public Position getPos() {
            return pos;
        }
    }

    /**
     * Indexed by the first decoded byte: 0 to 2 are the English, Russian and Spanish sets with the
     * boolean false, 3 to 5 the same sets with it true.
     */
    private static final GameRules[] INDEX_TO_GAME_RULES = new GameRules[]{
            new GameRules(GameRulesSet.ENGLISH_DRAUGHTS, false),
            new GameRules(GameRulesSet.RUSSIAN_CHECKERS, false),
            new GameRules(GameRulesSet.SPANISH_DRAUGHTS, false),
            new GameRules(GameRulesSet.ENGLISH_DRAUGHTS, true),
            new GameRules(GameRulesSet.RUSSIAN_CHECKERS, true),
            new GameRules(GameRulesSet.SPANISH_DRAUGHTS, true)
    };

    public static BoardAndPositionData getBoard(final String boardCode) {
        final byte[] data = Base64.decodeBase64(boardCode);

        final int size = data[1];
        final byte[][] board = new byte[size][size];
        // Cells start after the four header bytes; for size 8, len is 68 and byte 13 lands at row
        // (13-4)/8 = 1, column (13-4)%8 = 1.
        final int len = size * size + 4;
        for (int i = 4; i < len; i++) {
            board[(i - 4) / size][(i - 4) % size] = data[i];
        }

        final BoardConfig config = new BoardConfig(size);
        config.setInitialBoard(board);
        final byte tx = data[2];
        final byte ty = data[3];
        // The player is always FIRST_PLAYER, and an x outside 0..size-1, such as -1, yields a null
        // position.
        return new BoardAndPositionData(
                new ChessBoard(config, INDEX_TO_GAME_RULES[data[0]], false),
                Player.FIRST_PLAYER,
                tx >= 0 && tx < size ? new Position(tx, ty) : null
        );
    }


}
