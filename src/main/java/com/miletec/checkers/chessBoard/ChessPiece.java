/*
 * Maps each board byte to a piece kind with a score: 1 for simple pieces, 3 for queens and 0 for
 * stone and empty. It also converts between raw byte grids and piece grids. Each constant
 * registers itself in a byte-keyed lookup map as it is constructed, and a duplicate id throws.
 * Since every constant is built when the enum initializes, all six are registered before
 * findPieceById can run, and an unknown byte throws.
 */
package com.miletec.checkers.chessBoard;

import gnu.trove.map.hash.TByteObjectHashMap;

public enum ChessPiece {
    WHITE_SIMPLE((byte)1, 1),
    WHITE_QUEEN((byte)4, 3),
    BLACK_SIMPLE((byte)2, 1),
    BLACK_QUEEN((byte)5, 3),
    STONE((byte)3, 0),
    EMPTY((byte)0, 0);

    public final byte pieceId;
    public final int score;

    ChessPiece(byte pieceId, int score){
        this.pieceId = pieceId;
        this.score = score;

        Search.addPiece(this);
    }

    /**
     * Swaps color for simple pieces and queens; STONE and EMPTY come back unchanged.
     */
    public static ChessPiece invert(ChessPiece piece) {
        switch (piece) {
            case WHITE_SIMPLE:
                return BLACK_SIMPLE;
            case BLACK_SIMPLE:
                return WHITE_SIMPLE;
            case WHITE_QUEEN:
                return BLACK_QUEEN;
            case BLACK_QUEEN:
                return WHITE_QUEEN;
            default:
                return piece;
        }
    }

    /**
     * Rows may differ in length, and each one is sized from its source row. Every byte goes
     * through findPieceById, so an unknown value throws.
     */
    public static ChessPiece[][] rawBoardToChessPieces(byte[][] rawBoard) {
        ChessPiece[][] piecesBoard = new ChessPiece[rawBoard.length][];

        for (int x = 0; x < rawBoard.length; x++) {
            piecesBoard[x] = new ChessPiece[rawBoard[x].length];

            for (int y = 0; y < rawBoard[x].length; y++) {
                piecesBoard[x][y] = findPieceById(rawBoard[x][y]);
            }
        }

        return piecesBoard;
    }

    public static byte[][] chessPiecesToRawBoard(ChessPiece[][] chessBoard) {
        byte[][] rawBoard = new byte[chessBoard.length][];
        for (int x = 0; x < chessBoard.length; x++) {
            rawBoard[x] = new byte[chessBoard[x].length];
            for (int y = 0; y < chessBoard[x].length; y++) {
                rawBoard[x][y] = chessBoard[x][y].pieceId;
            }
        }
        return rawBoard;
    }

    public static ChessPiece findPieceById(byte pieceId) {
        return Search.findPiece(pieceId);
    }

    /**
     * Kept in a nested class because an enum constructor cannot use the enum's own static fields;
     * this map is created when the first constant registers.
     */
    private static final class Search {
        private static final TByteObjectHashMap<ChessPiece> SEARCH_MAP = new TByteObjectHashMap<ChessPiece>();

        private static void addPiece(ChessPiece piece) {
            if (SEARCH_MAP.get(piece.pieceId) != null) {
                throw new RuntimeException("Duplicated piece ID");
            }
            SEARCH_MAP.put(piece.pieceId, piece);
        }

        private static ChessPiece findPiece(byte pieceId) {
            ChessPiece piece = SEARCH_MAP.get(pieceId);
            if (piece == null) {
                throw new RuntimeException("Piece with unknown ID requested!");
            }
            return piece;
        }
    }

}
