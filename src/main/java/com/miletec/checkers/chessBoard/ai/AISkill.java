/*
 * Difficulty levels, each setting a search depth of 2, 4 or 6 plies and whether forced moves
 * extend the search past it; all three levels turn the extension on.
 */
package com.miletec.checkers.chessBoard.ai;

public enum AISkill {
	EASY {
		@Override
		boolean extendOnForcedMoves() {
			return true;
		}

		@Override
		int getDepth() {
			return 2;
		}
	},
    MEDIUM {
        @Override
        boolean extendOnForcedMoves() {
            return true;
        }

        @Override
        int getDepth() {
            return 4;
        }
    },
    HARD {
        @Override
        boolean extendOnForcedMoves() {
            return true;
        }

        @Override
        int getDepth() {
            return 6;
        }
    };

    abstract boolean extendOnForcedMoves();

    abstract int getDepth();
}
