/*
 * Cache bound kinds and the contract for updating a board hash incrementally.
 */
package com.miletec.checkers.chessBoard.ai;

public interface ITranspositionTable {
    enum ValueType {
        NONE(0),
        EXACT_VALUE(1),
        LOWER_BOUND(2),
        UPPER_BOUND(3);

        /**
         * Indexed by code, so the order must follow each constant's code: VALUE_BY_CODE[2] is
         * LOWER_BOUND.
         */
        public static final ValueType VALUE_BY_CODE[] = {
                ValueType.NONE,
                ValueType.EXACT_VALUE,
                ValueType.LOWER_BOUND,
                ValueType.UPPER_BOUND };

        public int getCode() {
            return code;
        }

        private final int code;
        ValueType(int i) {
            code = i;
        }
    };

    /**
     * Returns the hash after toggling the key for pieceCode at that cell.
     */
    long updateCell(long hash, int x, int y, byte pieceCode);
}
