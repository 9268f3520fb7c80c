/*
 * Hashes 8x8 boards by XORing a fixed random key for each cell and piece, and caches search scores
 * by hash. Entries are split into two map pairs by depth parity. Each pair holds the score and a
 * descriptor of depth << 4 | bound code, and only depths 3 to maxDepth are stored.
 */
package com.miletec.checkers.chessBoard.ai;

import gnu.trove.map.hash.TLongIntHashMap;

import java.util.Random;

final class Zobrist implements ITranspositionTable {
    /**
     * Index 0 of each cell's keys is never filled and stays 0, so a code mapped to it adds
     * nothing; code 3 maps to -1 and throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] PIECE_TO_INDEX = {
            0, 1, 2, -1, 3, 4
    };

    private static final long[][][] BIT_STRINGS = new long[8][8][5];

    static {
        // A fixed seed gives the same keys in every run.
        Random random = new Random(-118803390L);
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                for (int v = 1; v < 5; ++v) {
                    BIT_STRINGS[i][j][v] = random.nextLong();
                }
            }
        }
    }

    private final int maxDepth;
    private final TLongIntHashMap[] scores;
    private final TLongIntHashMap[] description;

    Zobrist(int maxDepth) {
        this.maxDepth = maxDepth;

        scores = new TLongIntHashMap[2];
        description = new TLongIntHashMap[2];
        for (int i = 0; i < 2; ++i) {
            scores[i] = new TLongIntHashMap(100);
            description[i] = new TLongIntHashMap(100);
        }
    }

    public long hash(byte[][] board) {
        if (8 != board.length) {
            throw new IllegalArgumentException("[Zobrist]: Unsupported board size.");
        }

        long result = 0x0;
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                result = result ^ BIT_STRINGS[i][j][PIECE_TO_INDEX[board[i][j]]];
            }
        }

        return result;
    }


    @Override
    public long updateCell(long hash, int i, int j, byte pieceCode) {
        // XOR undoes itself, so applying the same cell and code twice gives back the original
        // hash.
        return hash ^ BIT_STRINGS[i][j][PIECE_TO_INDEX[pieceCode]];
    }

    public ValueType containsHash(long hash, int depth) {
        if (3 > depth) {
            return ValueType.NONE;
        }

        int descripIdx = depth % 2;
        if (!description[descripIdx].contains(hash)) {
            return ValueType.NONE;
        }

        int desc = description[descripIdx].get(hash);

        int typeCode = desc % 16;
        // An entry counts only if it was stored at this depth or a smaller one: descriptor 5 << 4
        // | 1 = 81 is ignored at depth 3 but read as EXACT_VALUE at depth 5.
        return desc >>> 4 > depth ? ValueType.NONE : ValueType.VALUE_BY_CODE[typeCode];
    }

    public int getScore(long hash, int depth) {
        // Call only after containsHash has reported an entry, or the map's no-entry value is
        // returned.
        return 3 > depth ? 0 : scores[depth % 2].get(hash);
    }

    public void setScore(long hash, int depth, int score, ValueType type) {
        if (3 > depth || maxDepth < depth) {
            return;
        }

        int descriptorIdx = depth % 2;
        scores[descriptorIdx].put(hash, score);
        description[descriptorIdx].put(hash, (depth << 4) | type.getCode());
    }
}
