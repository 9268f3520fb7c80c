/*
 * Chooses a move for one player by negamax search with alpha-beta pruning over its own copy of the
 * board, and is meant to run on a separate thread through run. The root records candidate moves
 * and their scores under the write lock. getBestMove later sorts them and picks at random among
 * those tied for the top score. Deeper nodes take turns by depth parity and read and fill the
 * Zobrist cache. cancel or interrupting the thread makes pending nodes return 0, so the search
 * unwinds quickly.
 */
package com.miletec.checkers.chessBoard.ai;

import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.chessBoard.ai.ITranspositionTable.ValueType;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.framework.tools.ColtArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class MovesController implements Runnable {
    /**
     * Seeded from the clock, so ties between top moves are broken differently from run to run.
     */
    private static final Random randomGenerator = new Random(System.nanoTime());
    private final ArrayList<RatedMove> ratedMoves = new ArrayList<>();
    private final ColtArrayList<ColtArrayList<Move>> movesForDepth = new ColtArrayList<>(6);
    private final ReentrantReadWriteLock rwlock = new ReentrantReadWriteLock();
    private final Lock readLock = rwlock.readLock();
    private final Lock writeLock = rwlock.writeLock();
    private final AtomicBoolean canceled = new AtomicBoolean(false);
    private final ChessBoard board;
    private final MovesControllerProgressListener progressListener;
    private final Player maxPlayer;
    private final Player minPlayer;
    private final int maxDepth;
    private final boolean extendOnForcedMoves;
    private final Zobrist memoization;

    public MovesController(
            ChessBoard inoutBoard,
            MovesControllerProgressListener i_progressListener,
            AISkill aiSkill,
            Player player) {
        if (null == aiSkill) {
            aiSkill = AISkill.EASY;
        }

        // The search makes and reverses moves on its board, so it works on the copy from makeCopy
        // and not on inoutBoard.
        board = inoutBoard.makeCopy();

        progressListener = i_progressListener;

        maxPlayer = player;
        minPlayer = Player.oppositePlayer(maxPlayer);

        maxDepth = aiSkill.getDepth();
        extendOnForcedMoves = aiSkill.extendOnForcedMoves();

        initMovesForDepth();

        memoization = new Zobrist(maxDepth);
    }

    private void calcMove() {
        // The window is half of Integer.MAX_VALUE on each side, so negating the bounds at every
        // level cannot overflow.
        negamaxRoot(-Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2, memoization.hash(board.getBoard()));
    }

    private int negamaxRoot(int alpha, int beta, long hash) {
        final ColtArrayList<Move> possibleMoves = board.getSortedPossibleMoves(maxPlayer.playerId, getMovesForDepth(0));
        int movesCount = possibleMoves.size();
        // With only one legal move there is nothing to compare, so it is recorded with score 0 and
        // not searched.
        if (1 == movesCount) {
            addRatedMove(possibleMoves.get(0), 0);
            return 0;
        }

        int bestScore = -Integer.MAX_VALUE / 2;
        for (int i = 0; i < movesCount; i++) {
            final Move move = possibleMoves.get(i);

            // makeMove returns the updated hash, and makeReverseMove must follow each child search
            // to restore the board. The window starts one below alpha, so a move that ties the best
            // comes back with its exact score, not with a bound equal to alpha.
            long newHash = board.makeMove(move, hash, memoization);
            int rate = -negamax(1, -beta, -(alpha - 1),
                    move.isForced() && extendOnForcedMoves,
                    newHash);

            board.makeReverseMove(move);

            // A move is recorded if it matched or beat the running best when it was searched, so
            // early entries may score below the final best. getBestMove sorts them before
            // choosing. Moves that are not recorded go back to the pool.
            if (rate >= bestScore) {
                addRatedMove(move, rate);
            } else {
                board.getMovesPool().release(move);
            }
            bestScore = Math.max(bestScore, rate);
            alpha = Math.max(alpha, bestScore);

            if (bestScore > beta) {
                break;
            }

            if (null != progressListener) {
                // Percentage of root moves searched, rounded: the second of three gives 2 / 3 *
                // 100 + 0.5 = 67.17, cast to 67.
                progressListener.setProgress((int)((float)(i + 1) / movesCount * 100.0f + 0.5));
            }
        }

        if (movesCount == 0) {
            // дошли до эндгейма
            bestScore = board.getScoreWithNoFriendlyPieces(0);
        }

        return bestScore;
    }

    private int negamax(int depth, int alpha, int beta, boolean prevConsiderPosMoves, long hash) {
        if (isCanceled()) {
            return 0;
        }

        // Even depths are maxPlayer's turn and odd depths minPlayer's, starting from the root at
        // depth 0.
        int lastSign = depth % 2;
        Player lastPlayer = 0 == lastSign ? maxPlayer: minPlayer;

        // An exact cached score is returned as it is; a bound is returned only when it already
        // lies outside the window on its own side.
        ValueType valType = memoization.containsHash(hash, depth);
        if (ValueType.NONE != valType) {
            int val = memoization.getScore(hash, depth);
            if (ValueType.EXACT_VALUE == valType) {
                return val;
            }

            if (ValueType.LOWER_BOUND == valType && val <= alpha) {
                return val;
            } else if (ValueType.UPPER_BOUND == valType && val >= beta) {
                return val;
            }
        }

        // Stops at maxDepth unless the move into this node was forced and extension is on. The
        // factor lastSign * -2 + 1 is +1 at even depths and -1 at odd ones, so the sign of the
        // board score follows the player to move.
        if (!prevConsiderPosMoves && maxDepth <= depth) {
            return (lastSign * (-2) + 1) * board.getScore(minPlayer, maxPlayer, lastPlayer, depth);
        }

        final ColtArrayList<Move> possibleMoves = board.getSortedPossibleMoves(lastPlayer.playerId, getMovesForDepth(depth));
        final int movesCount = possibleMoves.size();

        // The starting floor rises with depth: at depth 3 it is -1073741823 + 3 = -1073741820.
        int bestScore = -Integer.MAX_VALUE / 2 + depth;
        int newAlpha = alpha;
        for (int i = 0; i < movesCount; ++i) {
            final Move move = possibleMoves.get(i);

            long newHash = board.makeMove(move, hash, memoization);
            int rate = -negamax(depth + 1,
                    -beta,
                    -newAlpha,
                    move.isForced() && extendOnForcedMoves,
                    newHash);
            board.makeReverseMove(move);
            // Child moves are never kept, unlike moves at the root, so each one returns to the
            // pool right after its subtree is searched.
            board.getMovesPool().release(move);

            bestScore = Math.max(bestScore, rate);

            if (bestScore > beta) {
                break;
            }
            // newAlpha narrows the window for later children, while alpha keeps the original bound
            // that the stored type is judged against.
            newAlpha = Math.max(newAlpha, bestScore);
        }

        if (movesCount == 0) {
            // дошли до эндгейма
            bestScore = board.getScoreWithNoFriendlyPieces(depth);
        }

        // Scores at or below the original alpha are stored as LOWER_BOUND and scores at or above
        // beta as UPPER_BOUND, which are the labels the cache lookup above expects.
        ValueType type = ValueType.NONE;
        if (bestScore <= alpha) {
            type = ValueType.LOWER_BOUND;
        } else if (bestScore >= beta) {
            type = ValueType.UPPER_BOUND;
        } else {
            type = ValueType.EXACT_VALUE;
        }

        memoization.setScore(hash, depth, bestScore, type);

        return bestScore;
    }

    public Move getBestMove() {
        readLock.lock();
        try {
            if (ratedMoves.isEmpty()) {
                throw new IllegalStateException("[MovesController]: No moves for player.");
            }

            // Sorts best rate first, with ties ordered by Move.compareTo, which
            // chooseRandomWithBestScore depends on.
            Collections.sort(ratedMoves, new RatedMovesComparator());

            return chooseRandomWithBestScore(ratedMoves);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Expects a non-empty list sorted best first. With scores 5, 5, 3 the scan stops at index 2,
     * and nextInt(2) picks one of the first two.
     */
    private static Move chooseRandomWithBestScore(ArrayList<RatedMove> moves) {
        final int movesCount = moves.size();
        int topRatingRight = 1;
        final int topRating = moves.get(0).getScore();
        for (; topRatingRight < movesCount; ++topRatingRight) {
            if (topRating != moves.get(topRatingRight).getScore()) {
                break;
            }
        }

        return moves.get(randomGenerator.nextInt(topRatingRight)).getMove();
    }

    private void addRatedMove(Move move, int rate) {
        writeLock.lock();
        try {
            ratedMoves.add(new RatedMove(move, rate));
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void run() {
        calcMove();
    }

    public void cancel() {
        canceled.set(true);
    }

    private boolean isCanceled() {
        return canceled.get() || Thread.currentThread().isInterrupted();
    }

    private void initMovesForDepth() {
        final int i_size = maxDepth + 2;
        for (int i = 0; i < i_size; ++i) {
            movesForDepth.add(new ColtArrayList<Move>(7));
        }
    }

    private ColtArrayList<Move> getMovesForDepth(int depth) {
        return (depth < maxDepth + 2) ? movesForDepth.get(depth) : new ColtArrayList<Move>();
    }

    private static final class RatedMove implements Comparable<RatedMove> {
        private final int rate;
        private final Move move;

        RatedMove(Move move, int rate) {
            this.rate = rate;
            this.move = move;
        }

        public Move getMove() {
            return move;
        }

        int getScore() {
            return rate;
        }

        @Override
        public int compareTo(RatedMove other) {
            // A higher rate sorts first: comparing rate 7 with rate 3 gives -1, so the 7 goes
            // ahead.
            return rate != other.rate
                    ? (other.rate > rate) ? 1 : -1
                    : move.compareTo(other.move);
        }
    }

    private static final class RatedMovesComparator implements Comparator<RatedMove> {
        @Override
        public int compare(RatedMove m1, RatedMove m2) {
            return m1.compareTo(m2);
        }
    }
}
