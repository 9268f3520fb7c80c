/*
 * Defines the two sides, each with a byte id and the set of piece kinds it owns, and maps between
 * players, ids and piece codes.
 */
package com.miletec.checkers.chessBoard;

import java.util.Arrays;
import java.util.EnumSet;

public enum Player  {
    FIRST_PLAYER((byte)1, ChessPiece.WHITE_SIMPLE, ChessPiece.WHITE_QUEEN),
    SECOND_PLAYER((byte)2, ChessPiece.BLACK_SIMPLE, ChessPiece.BLACK_QUEEN);

    public final byte playerId;
    private final EnumSet<ChessPiece> pieces;

    private Player(byte value, ChessPiece... pieces) {
        this.playerId = value;
        this.pieces = EnumSet.copyOf(Arrays.asList(pieces));
    }

    public boolean isOwnedPiece(ChessPiece piece) {
        return pieces.contains(piece);
    }

    /**
     * Returns null for an id that matches neither player, such as 0.
     */
    public static Player playerByIdOrNull(int playerId) {
        for (Player value : values()) {
            if (value.playerId == playerId) {
                return value;
            }
        }
        return null;
    }

    /**
     * Any player other than FIRST_PLAYER, null included, gets the black piece codes.
     */
    public static byte pieceByPlayer(Player player, boolean bQueen) {
        if (bQueen) {
            return FIRST_PLAYER == player ? ChessPiece.WHITE_QUEEN.pieceId : ChessPiece.BLACK_QUEEN.pieceId;
        }
        return FIRST_PLAYER == player ? ChessPiece.WHITE_SIMPLE.pieceId : ChessPiece.BLACK_SIMPLE.pieceId;
    }

    /**
     * Null maps to FIRST_PLAYER as well, because only FIRST_PLAYER itself maps to SECOND_PLAYER.
     */
    public static Player oppositePlayer(Player player) {
        return FIRST_PLAYER == player ? SECOND_PLAYER : FIRST_PLAYER;
    }
}
