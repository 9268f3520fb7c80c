/*
 * Holds a square grid of piece bytes, applies moves to it, and hands move generation, win checks,
 * scoring and draw inspection to a RulesManager built from the GameRules. A player move goes
 * through makeMove(Move): it snapshots the board into a rollback list of at most two entries,
 * applies the move, logs it, bumps the half-move counter and reports the new board to the draw
 * inspector. rollBack restores the older snapshot and takes back two half-moves. Search code
 * instead uses the hash-returning makeMove together with makeReverseMove, which record and replay
 * per-cell undo data on the Move. Methods that check for rules throw IllegalStateException while
 * none are set.
 */
package com.miletec.checkers.chessBoard;

import cern.colt.list.IntArrayList;

import com.miletec.checkers.chessBoard.ai.ITranspositionTable;
import com.miletec.checkers.chessBoard.ai.NullTranspositionTable;
import com.miletec.checkers.chessBoard.movesComputer.KillPosition;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.MovesPool;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.config.map.BoardConfig;
import com.miletec.framework.tools.ColtArrayList;
import com.miletec.framework.tools.EmptyColtArrayList;
import com.miletec.framework.tools.Guard;

import gnu.trove.set.hash.TIntHashSet;

import java.util.ArrayList;
import java.util.Arrays;

public final class ChessBoard {

    /**
     * Shared empty result that findMovesForPlayer returns for coordinates off the board, so no
     * list is allocated there.
     */
    private static final ColtArrayList<Move> EMPTY_MOVES_LIST = new EmptyColtArrayList<Move>();
    /**
     * Moves are taken from and released back to this pool; makeCopy passes the same pool to the
     * copy, and each setRules call builds its RulesManager on it.
     */
    private final MovesPool movesPool;
    private final GameLogger gameLog;

    /**
     * Indexed board[x][y]; each cell holds a ChessPiece pieceId.
     */
    private byte board[][];
    private int size;
    private BoardConfig boardConfig; //todo only used by make copy.

    private GameRules rules = null;
    private RulesManager rulesManager = null;
    /**
     * Passed as the memoization argument when the caller does not need a board hash, as in
     * makeMove(Move) and filterEquivalentMoves, which ignore the returned value.
     */
    private final NullTranspositionTable nullMemoization = new NullTranspositionTable();

    /**
     * Holds at most two snapshots, each taken before one of the last two player moves;
     * appendMoveToRollback drops the oldest before adding a new one.
     */
    private ArrayList<RawBoard> rollbackMoves = new ArrayList<RawBoard>();
    /**
     * Counts only moves made through makeMove(Move); the hash-returning makeMove and
     * makeReverseMove leave it unchanged.
     */
    private int halfMovesCounter =  0;
    private boolean endgame = false;
    /**
     * In this class, endgame and shakeHalfMovesCount are only carried through save states and
     * makeCopy.
     */
    private int shakeHalfMovesCount =  0;

    public enum GameState {
        FIRST_PLAYER_WINS,
        SECOND_PLAYER_WINS,
        DRAW,
        IN_PROGRESS;
    }

    /**
     * Fills every cell with EMPTY. setRules ignores null, so rules can remain unset after
     * construction, while a null pool fails the Guard check.
     */
    private ChessBoard(final int size, final GameRules rules, final MovesPool pool){
        Guard.nonNullArgument(pool, "movesPool");

        movesPool = pool;
        setRules(rules);

        this.size = size;
        board = new byte[size][size];
        for (int i = 0; i < size; ++i)
            for (int j = 0; j < size; ++j)
                board[i][j] = ChessPiece.EMPTY.pieceId;

        gameLog = new GameLogger(size);
    }
    /**
     * Called first by the rule-based queries, so a missing setRules call fails with a clear
     * message instead of a null rulesManager.
     */
    private void throwIfRulesWereNotSet(){
        if(null == rules) {
            throw new IllegalStateException("rules were not specified through the 'setRules' method");
        }
    }
    /**
     * Creates its own MovesPool; with emptyBoard set, every cell stays EMPTY instead of taking the
     * configured layout.
     */
    public ChessBoard(final BoardConfig boardConfig, final GameRules rules, boolean emptyBoard){
        this(boardConfig, rules, emptyBoard, new MovesPool());
    }
    /**
     * The initial layout is copied row by row, so later moves on this board never change the
     * config's array.
     */
    private ChessBoard(final BoardConfig boardConfig, final GameRules rules, boolean emptyBoard, final MovesPool pool){
        this(boardConfig.getBoardSize(), rules, pool);
        this.boardConfig = boardConfig;

        if (emptyBoard) return;

        final byte[][] initialBoard = boardConfig.getInitialBoard();
        for (int i = 0; i < size; ++i)
            System.arraycopy(initialBoard[i], 0, board[i], 0, size);
    }

    /**
     * A null argument keeps the previous rules. Otherwise a new RulesManager is built on the
     * shared pool, replacing the old one.
     */
    public void setRules( final GameRules rules) {
        if(null == rules) {
            return;
        }
        this.rules = rules;

        rulesManager = new RulesManager(rules, movesPool);
    }

    /**
     * The snapshot is taken before the move, so rollBack can restore the pre-move board. The draw
     * inspector then gets the post-move board with the incremented counter. For example, with a
     * counter of 0 the snapshot has parity 0, and the inspector receives parity 1.
     */
    public void makeMove(final Move move) {
        appendMoveToRollback();
        makeMove(move, 0, nullMemoization);
        gameLog.addHalfMove(move);
        ++halfMovesCounter;

        rulesManager.getDrawsInspector().makeMove(new RawBoard(board, halfMovesCounter));
    }
    /**
     * Coordinates outside 0..size-1 give the shared empty list; otherwise only moves that start at
     * (x, y) are returned.
     */
    public ColtArrayList<Move> findMovesForPlayer(int x, int y) {
        if(0 > x || size <= x || 0 > y || size <= y) {
            return EMPTY_MOVES_LIST;
        }

        return findMoves(x, y);
    }
    /**
     * Hashes the first position of each valid move for the player. Several moves from the same
     * cell collapse into one set entry.
     */
    public TIntHashSet findMoveStartsForPlayer(final Player player){
        Guard.nonNullArgument(player, "player");

        final TIntHashSet moveStarts = new TIntHashSet();

        final ColtArrayList<Move> playerMoves = getMovesForPlayer(player.playerId);
        for(int i = 0, size = playerMoves.size(); i < size; ++i){
            Move move = playerMoves.get(i);
            ColtArrayList<Position> positions = move.getMoves();

            final Position moveStart = positions.get(0);
            moveStarts.add(Utils.getHash(moveStart.x, moveStart.y));
        }

        return moveStarts;
    }
    /**
     * True only when two snapshots are held, that is after two player moves since construction,
     * the last rollback or the last restore.
     */
    public boolean canRollback(){
        return 2 == rollbackMoves.size();
    }
    /**
     * With no snapshots this does nothing; with exactly one it throws. The draw inspector first
     * undoes the current board, then the board before the last move. The board is then reset to
     * the older snapshot, taken before the second-to-last move, and the list is cleared, so a
     * further rollback needs two more moves.
     */
    public void rollBack(){
        if(0 == rollbackMoves.size()){
            return;
        }
        if(!canRollback()){
            throw new IllegalStateException();
        }

        rulesManager.getDrawsInspector().undoMove(new RawBoard(board, halfMovesCounter))
                .undoMove(rollbackMoves.get(1));
        gameLog.undoMove();

        //todo slow better use copy board method!
        byte[][] rawBoard = rollbackMoves.get(0).getRawBoard();
        for(int i = 0; i < size; ++i){
            System.arraycopy(rawBoard[i], 0,  board[i], 0, size);
        }

        rollbackMoves.clear();
        halfMovesCounter -= 2;
    }
    /**
     * Returns the live array, not a copy; writes to it change this board.
     */
    public byte[][] getBoard(){
        return board;
    }

    /**
     * A draw is checked first and takes priority over any win. If both players report a win,
     * Guard.failInDebug is called, and if it returns, FIRST_PLAYER_WINS is reported.
     */
    public GameState getGameState(final byte turn){
        if(gameFinishedWithDrawResult()){
            return GameState.DRAW;
        }

        final boolean firstPlayerWins = getPlayerWins(turn, Player.FIRST_PLAYER.playerId);
        final boolean secondPlayerWins = getPlayerWins(turn, Player.SECOND_PLAYER.playerId);
        if(firstPlayerWins && secondPlayerWins){
            Guard.failInDebug("[ChessBoard]: Both players win.");
        }

        if(firstPlayerWins){
            return GameState.FIRST_PLAYER_WINS;
        }
        if(secondPlayerWins){
            return GameState.SECOND_PLAYER_WINS;
        }

        return GameState.IN_PROGRESS;
    }

    public boolean gameFinishedWithDrawResult() {
        return rulesManager.getDrawsInspector().inspectDraw();
    }
    public int getDrawMessageId() {
        return rulesManager.getDrawsInspector().getDrawMessageId();
    }

    /**
     * The last argument is true for any player id other than the first player's.
     */
    private boolean getPlayerWins(final byte turn, final byte player){
        throwIfRulesWereNotSet();
        return rulesManager.setBoard(board)
                .getPlayerWins(turn, player, Player.FIRST_PLAYER.playerId != player);
    }

    /**
     * For a draw or a game in progress, Guard.failInDebug is called, and if it returns, the result
     * is null.
     */
    public Player getWinnerOrNull(byte turn) {
        final GameState state = getGameState(turn);
        if(GameState.FIRST_PLAYER_WINS  == state){
            return Player.FIRST_PLAYER;
        }
        if(GameState.SECOND_PLAYER_WINS == state){
            return Player.SECOND_PLAYER;
        }
        Guard.failInDebug("[ChessBoard]: There is no winner.");
        return null;
    }

    public Player getLoserOrNull(byte turn) {
        final Player winnerOrNull = getWinnerOrNull(turn);
        return winnerOrNull == null ? null : Player.oppositePlayer(winnerOrNull);
    }

    public int getSize() {
        return size;
    }

    /**
     * The current draw result is passed along, so the score can reflect a drawn position.
     */
    public int getScore(final Player player, final Player opponent, final Player nextPlayer, int ply){
        throwIfRulesWereNotSet();
        return rulesManager.setBoard(board).getScore(player, opponent, nextPlayer, ply, gameFinishedWithDrawResult());
    }

    private void appendMoveToRollback(){
        if(2 == rollbackMoves.size()){ //todo only keep two last moves...
            rollbackMoves.remove(0);
        }

        rollbackMoves.add(new RawBoard(board, halfMovesCounter));
    }

    /***
     *
     * @param move
     * @param boardHash
     * @param memoization
     * @return new board hash
     */

    public long makeMove(final Move move, long boardHash, final ITranspositionTable memoization) {
        // Cells are changed only at the start, at the final position and at each dead cell;
        // intermediate positions are never written. Before each write, the cell and its old value
        // are appended to the move's undo list, and the hash is updated through the memoization.
        final ColtArrayList<Position> moves = move.getMoves();
        final int movesSize = moves.size();
        // the move have only "from" position..
        if(2 > movesSize) {
            // A move that holds only its start position leaves the board, the undo list and the
            // hash unchanged.
            return boardHash;
        }

        final Position from = moves.get(0);
        final byte startCell = board[from.x][from.y];

        //update hash, //todo code duplication!
        move.appendUndoItem(from.x, from.y, startCell);
        board[from.x][from.y] = ChessPiece.EMPTY.pieceId;
        boardHash = memoization.updateCell( boardHash, from.x, from.y, startCell);

        // If any position after the start is flagged becameQueen, the piece placed at the
        // destination is promoted. WHITE_SIMPLE becomes WHITE_QUEEN, and any other value becomes
        // BLACK_QUEEN.
        byte insertValue = startCell;
        for (int k = 1; k < movesSize; ++k) {
            if (moves.get(k).becameQueen()) {
                if (ChessPiece.WHITE_SIMPLE.pieceId == insertValue) {
                    insertValue = ChessPiece.WHITE_QUEEN.pieceId;
                }else {
                    insertValue = ChessPiece.BLACK_QUEEN.pieceId;
                }

                break;
            }
        }

        final Position to = moves.get(movesSize - 1);
        // The destination is recorded as EMPTY instead of its read value, so replaying the undo
        // list clears it again.
        move.appendUndoItem(to.x, to.y, ChessPiece.EMPTY.pieceId);
        board[to.x][to.y] = insertValue;
        boardHash = memoization.updateCell(boardHash, to.x, to.y, insertValue);


        //todo why dont we delete all killedPositions at once?
        final ColtArrayList<KillPosition> killPositions = move.getDeadCells();
        // Each captured cell is recorded with its current value, emptied and passed to updateCell
        // with that value. Captures are applied after the destination is written.
        for (int deadPositionI = 0, deadPositionsCount = killPositions.size(); deadPositionI < deadPositionsCount; ++deadPositionI){
            final KillPosition deadPosition = killPositions.get(deadPositionI);

            //update hash, //todo code duplication....
            insertValue = board[deadPosition.x][deadPosition.y];
            move.appendUndoItem(deadPosition.x, deadPosition.y, insertValue);
            board[deadPosition.x][deadPosition.y] = ChessPiece.EMPTY.pieceId;
            boardHash = memoization.updateCell(boardHash, deadPosition.x, deadPosition.y, insertValue);
        }

        return boardHash;
    }

    /**
     * The undo list is read as (x, y, old value) triples from the end backward, so the last write
     * is undone first. Only the board is restored, not any hash or counter.
     */
    public void makeReverseMove(final Move move){
        final IntArrayList undoItems = move.getUndoList();
        for(int i = undoItems.size() - 3; i >= 0; i -= 3){
            board[undoItems.get(i + 0)][undoItems.get(i + 1)] = (byte) undoItems.get(i + 2);
        }
    }

    /**
     * The boolean passed to the rules is true only for the first player's id.
     */
    private ColtArrayList<Move> getMovesForPlayer(byte playerId){

        throwIfRulesWereNotSet();

        return rulesManager.setBoard(board).getValidMoves(Player.FIRST_PLAYER.playerId == playerId);
    }
    /**
     * movesOut is cleared and refilled with every valid move. The list is sorted only when its
     * first move is an action move, and an empty list is returned as is.
     */
    public ColtArrayList<Move> getSortedPossibleMoves(byte playerId, ColtArrayList<Move> movesOut) {

        ColtArrayList<Move> moves = getMovesForPlayer(playerId);
        movesOut.clear();
        movesOut.addAll(moves);

        if (movesOut.isEmpty()) {

            return movesOut;
        }

        Move firstMove = movesOut.get(0);
        if (firstMove.isActionMove()) {

            // only action moves get sorted.
            movesOut.sort();
        }

        return movesOut;
    }

    /**
     * The side is chosen from the piece at (x, y): a white simple piece or white queen asks for
     * the first player's moves, and any other cell asks for the other side's. Moves that start
     * elsewhere are released back to the pool, and equivalent survivors are filtered out.
     */
    private ColtArrayList<Move> findMoves(final int x, final int y){
        throwIfRulesWereNotSet();

        ColtArrayList<Move> moves = rulesManager.setBoard(board)
                .getValidMoves(ChessPiece.WHITE_SIMPLE.pieceId == board[x][y] || ChessPiece.WHITE_QUEEN.pieceId == board[x][y]);

        final ColtArrayList<Move> filteredMoves = new ColtArrayList<Move>();
        for (int i = 0, size = moves.size(); i < size; ++i) {
            final Move move = moves.get(i);
            final ColtArrayList<Position> positions = move.getMoves();
            final Position pos = positions.get(0);
            if (x != pos.x || y != pos.y){
                movesPool.release(move);
            }else {
                filteredMoves.add(move);
            }
        }

        filterEquivalentMoves(filteredMoves);

        return filteredMoves;
    }

    /**
     * Each move is applied to a copy and then reversed, and the resulting RawBoard is compared
     * with those already seen. A move that reaches an already-seen position is released and
     * removed. Because the copy's counter never changes, every result has the same parity, so only
     * piece placement decides. Removal runs from the highest index down, so the indices still to
     * be removed stay valid.
     */
    private void filterEquivalentMoves(final ColtArrayList<Move> moves) {
        final ChessBoard cloned = makeCopy();
        final ChessBoardStatesTracker statesTracker = new ChessBoardStatesTracker();
        final IntArrayList removedMovesIds = new IntArrayList();

        final int movesCount = moves.size();
        for(int i = 0; i < movesCount; ++i){
            final Move move = moves.get(i);

            cloned.makeMove(move, 0, nullMemoization);
            RawBoard board = new RawBoard( cloned.board, cloned.halfMovesCounter);
            if( statesTracker.hasState(board)){
                removedMovesIds.add(i);
            }else {
                statesTracker.addState(board);
            }

            cloned.makeReverseMove(move);
        }

        for(int i = removedMovesIds.size() - 1; i  >= 0; --i){
            movesPool.release(moves.get(removedMovesIds.get(i)));
            moves.remove(removedMovesIds.get(i));
        }
    }

    //TODO: find a better way of dealing with this.
    public int getScoreWithNoFriendlyPieces(int ply) {
        return rulesManager.getScoreWithNoFriendlyPieces(ply);
    }

    public MovesPool getMovesPool() {
        return movesPool;
    }

    /**
     * Prints a header of column numbers 1..size, then one row per line labelled size down to 1.
     * The first printed row is board[0], read from board[0][size-1] down to board[0][0], so the
     * array is mirrored on both axes. Cell values outside the listed cases throw
     * IllegalStateException.
     */
    @Override
    public String toString() {

        String board = "";
        int verticalLine =  1;
        board += "  ";
        while( verticalLine <= size ) {
            board += verticalLine;
            ++verticalLine;
        }
        board += '\n';

        int verticalPosition = size - 1;
        while( verticalPosition >= 0 ) {
            board += (verticalPosition + 1);
            board += " ";
            int horizontalPosition = 0;
            while (horizontalPosition < size) {
                switch (this.board[size - 1 - verticalPosition][size - horizontalPosition - 1]) {
                    case 0: //ChessPiece.EMPTY:
                        board += ".";
                        break;
                    case 1: //ChessPiece.WHITE_SIMPLE:
                        board += "w";
                        break;
                    case 2: //ChessPiece.BLACK_SIMPLE:
                        board += "b";
                        break;
                    case 3: //ChessPiece.STONE:
                        board += "@";
                        break;
                    case 4: //ChessPiece.WHITE_QUEEN:
                        board += "W";
                        break;
                    case 5: //ChessPiece.BLACK_QUEEN:
                        board += "B";
                        break;
                    case 6:
                        board += "x";
                        break;
                    default:
                        throw new IllegalStateException("[ChessBoard]: Invalid cell.");
                }

                ++horizontalPosition;
            }

            board += '\n';
            --verticalPosition;
        }

        return board;
    }

    /**
     * The board and the rollback list are copied, so later moves leave the save state as it was.
     */
    public ChessBoardSaveState getSaveState(){
        return new ChessBoardSaveState.ChessBoardSaveStateBuilder()
                .setRawBoard(new RawBoard(board, halfMovesCounter))
                .setRollbackMoves(new ArrayList<RawBoard>(rollbackMoves))
                .setHalfMovesCounter(halfMovesCounter)
                .setShakeHalfMovesCount(shakeHalfMovesCount)
                .setEndgame(endgame)
                .build();
    }

    /**
     * Adopts the caller's array without copying it. The size is taken as given and not checked
     * against the array; rollback list, counters and flags are left untouched.
     */
    public void restoreFromRawState(byte[][] board, int size) {
        if (null == board) {
            throw new IllegalArgumentException("'board' must be non-null reference");
        }

        this.board = board;
        this.size = size;
    }

    public void restoreFromSaveState(final ChessBoardSaveState saveState){
        if(null == saveState){
            throw new IllegalArgumentException("[ChessBoard]: Can't restore from null state.");
        }

        // The board and the rollback list are copied from the save state, so later moves leave it
        // as it was and it can be restored again.
        board = saveState.getRawBoard().getRawBoard();
        // The board field is assigned before this check and the size check, so if either throws,
        // the field already holds the saved array or null.
        if(null == board){
            throw new IllegalArgumentException("[ChessBoard]: 'board' must be non-null reference.");
        }

        // The row count is taken as the size, and the grid is treated as square.
        size = board.length;
        if(size <= 0){
            throw new IllegalArgumentException("[ChessBoard]: Restoring board with size less or equal zero.");
        }

        final byte[][] savedBoard = board;
        board = new byte[size][size];
        for (int i = 0; i < size; i++) {
            System.arraycopy(savedBoard[i], 0, board[i], 0, size);
        }

        rollbackMoves = new ArrayList<RawBoard>(saveState.getRollbackMoves());
        halfMovesCounter = saveState.getHalfMovesCounter();
        shakeHalfMovesCount = saveState.getShakeHalfMovesCount();
        endgame = saveState.isEndgame();
    }

    /**
     * The copy starts from the configured layout, and its cells are then overwritten with the
     * current ones. It shares the pool, configuration and rules, and copies the counter and flags,
     * but its rollback list starts empty.
     */
    public ChessBoard makeCopy(){
        throwIfRulesWereNotSet();

        ChessBoard newBoard = new ChessBoard( boardConfig, rules, false, movesPool);
        newBoard.board = new byte[size][size];
        for (int i = 0; i < size; i++) {
            System.arraycopy(board[i], 0, newBoard.board[i], 0, size);
        }

        newBoard.halfMovesCounter = halfMovesCounter;
        newBoard.endgame =  endgame;
        newBoard.shakeHalfMovesCount = shakeHalfMovesCount;

        return newBoard;
    }

    /**
     * Deep-copied snapshot of a grid plus the parity of the half-move count, so equal piece
     * layouts with different sides to move compare unequal. For example, counters 4 and 6 both
     * give parity 0. The row count is used for both dimensions.
     */
    public static final class RawBoard{
        private final byte[][] board;
        private final int halfMoveTurn;

        RawBoard(final byte[][] board, final int halfMovesCount){
            int size = board.length;
            this.board = new byte[size][size];
            for(int i = 0; i < size; ++i){
                System.arraycopy(board[i], 0, this.board[i], 0, size);
            }

            this.halfMoveTurn = halfMovesCount % 2;
        }

        public byte[][] getRawBoard(){
            return board;
        }

        @Override
        public int hashCode(){
            final int size = board.length;

            int hash = 37;
            for(int i = 0; i < size; ++i){
                for(int j = 0; j < size; ++j){
                    hash = (hash * 953) + board[i][j];
                }
            }
            hash = hash * 953 + halfMoveTurn;

            return hash;
        }
        @Override
        public boolean equals(final Object object){
            if(object == this) return true;
            if(object == null) return false;
            if(!(object instanceof  RawBoard)){
                return false;
            }

            final RawBoard another = (ChessBoard.RawBoard) object;
            if(halfMoveTurn != another.halfMoveTurn){
                return false;
            }

            final int size = board.length;
            if(size != another.board.length) {
                return false;
            }

            for(int i = 0; i < size; ++i){
                if(!Arrays.equals(board[i], another.board[i])){
                    return false;
                }
            }

            return true;
        }
    }
}
