/*
 * Bundle of a board snapshot, the rollback snapshots, the half-move and shake counters and the
 * endgame flag, produced by ChessBoard.getSaveState and read back by restoreFromSaveState. Only
 * the nested builder can create one, and its getters are package-private. build throws unless
 * every field was set, and a null board or list does not count as set.
 */
package com.miletec.checkers.chessBoard;

import java.util.ArrayList;
import java.util.HashSet;

public final class ChessBoardSaveState {
    private ChessBoard.RawBoard rawBoard;
    private ArrayList<ChessBoard.RawBoard> rollbackMoves;
    private int halfMovesCounter;
    private int shakeHalfMovesCount;
    private boolean endgame;

    /**
     * Private so instances come only from the builder.
     */
    private ChessBoardSaveState(){}

    ChessBoard.RawBoard getRawBoard() {
        return rawBoard;
    }

    ArrayList<ChessBoard.RawBoard> getRollbackMoves() {
        return rollbackMoves;
    }

    int getHalfMovesCounter() {
        return halfMovesCounter;
    }

    int getShakeHalfMovesCount() {
        return shakeHalfMovesCount;
    }

    boolean isEndgame() {
        return endgame;
    }

    static class ChessBoardSaveStateBuilder {

        //every field must be set before build.
        private enum SaveStateFields
        {
            RAW_BOARD,
            ROLLBACK_MOVES,
            HALF_MOVES_COUNTER,
            SHAKE_HALF_MOVES_COUNTER,
            ENDGAME
        }

        /**
         * Records which setters have been called; build compares it against every SaveStateFields
         * constant.
         */
        private final HashSet<SaveStateFields> setFields = new HashSet<SaveStateFields>();

        private ChessBoard.RawBoard rawBoard;
        private ArrayList<ChessBoard.RawBoard> rollbackMoves;
        private int halfMovesCounter;
        private int shakeHalfMovesCount;
        private boolean endgame;

        ChessBoardSaveStateBuilder(){}

        /**
         * Passing null stores null but does not mark the field, so build will still reject it.
         */
        ChessBoardSaveStateBuilder setRawBoard(final ChessBoard.RawBoard rawBoard){
            this.rawBoard = rawBoard;
            if(null != rawBoard){
                setFields.add(SaveStateFields.RAW_BOARD);
            }

            return this;
        }
        ChessBoardSaveStateBuilder setRollbackMoves(ArrayList<ChessBoard.RawBoard> rollbackMoves){
            this.rollbackMoves = rollbackMoves;
            if(null != rollbackMoves){
                setFields.add(SaveStateFields.ROLLBACK_MOVES);
            }

            return this;
        }
        /**
         * Primitive setters always mark their field, even for zero or false.
         */
        ChessBoardSaveStateBuilder setHalfMovesCounter(final int halfMovesCounter){
            this.halfMovesCounter = halfMovesCounter;
            setFields.add(SaveStateFields.HALF_MOVES_COUNTER);

            return this;
        }
        ChessBoardSaveStateBuilder setShakeHalfMovesCount(final int shakeHalfMovesCount){
            this.shakeHalfMovesCount = shakeHalfMovesCount;
            setFields.add(SaveStateFields.SHAKE_HALF_MOVES_COUNTER);

            return this;
        }
        ChessBoardSaveStateBuilder setEndgame(final boolean endgame){
            this.endgame = endgame;
            setFields.add(SaveStateFields.ENDGAME);

            return this;
        }

        /**
         * A new state field needs its own enum constant and setter call, or build will throw. The
         * rollback list is stored by reference, so getSaveState passes in a fresh copy.
         */
        public ChessBoardSaveState build(){
            SaveStateFields[] fields = SaveStateFields.values();
            for(int i = 0, len = fields.length; i < len; ++i) {
                if (!setFields.contains(fields[i])) {
                    throw new IllegalStateException("[ChessBoardSaveStateBuilder]: " + fields[i] + " field is no set.");
                }
            }

            final ChessBoardSaveState saveState = new ChessBoardSaveState();
            saveState.rawBoard = rawBoard;
            saveState.rollbackMoves = rollbackMoves;
            saveState.halfMovesCounter = halfMovesCounter;
            saveState.shakeHalfMovesCount = shakeHalfMovesCount;
            saveState.endgame = endgame;

            return saveState;
        }
    }
}
