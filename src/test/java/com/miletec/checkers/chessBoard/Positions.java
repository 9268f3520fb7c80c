package com.miletec.checkers.chessBoard;

import com.miletec.checkers.chessBoard.movesComputer.KillPosition;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.checkers.game.GameRules;
import com.miletec.checkers.game.GameRulesSet;
import com.miletec.checkers.game.config.map.BoardConfig;
import com.miletec.framework.tools.ColtArrayList;

import java.util.TreeSet;

import static org.junit.Assert.fail;

/**
 * Boards for the engine tests, built as a game builds them: a BoardConfig and GameRules given to
 * ChessBoard. Rows are written as in the map files (row y, column x); '.' empty, w/b men,
 * W/B queens. White moves towards row 0.
 */
final class Positions {

    static ChessBoard board(GameRulesSet rulesSet, boolean giveaway, String... rows) {
        final byte[][] cells = new byte[8][8];
        for (int y = 0; y < 8; ++y) {
            for (int x = 0; x < 8; ++x) {
                cells[x][y] = pieceOf(rows[y].charAt(x)).pieceId;
            }
        }
        final BoardConfig config = new BoardConfig(8);
        config.setInitialBoard(cells);
        return new ChessBoard(config, new GameRules(rulesSet, giveaway), false);
    }

    static ChessBoard board(GameRulesSet rulesSet, String... rows) {
        return board(rulesSet, false, rows);
    }

    /** All legal moves of the player, as the AI asks for them, written by describe. */
    static TreeSet<String> moves(ChessBoard board, Player player) {
        final ColtArrayList<Move> moves = board.getSortedPossibleMoves(player.playerId, new ColtArrayList<Move>());
        final TreeSet<String> result = new TreeSet<String>();
        for (int i = 0; i < moves.size(); ++i) {
            result.add(describe(moves.get(i)));
        }
        return result;
    }

    /** "x,y-x,y" for the path, then " x" and the captured cells in capture order. */
    static String describe(Move move) {
        final StringBuilder text = new StringBuilder();
        final ColtArrayList<Position> path = move.getMoves();
        for (int i = 0; i < path.size(); ++i) {
            text.append(i == 0 ? "" : "-").append(path.get(i).x).append(',').append(path.get(i).y);
        }
        final ColtArrayList<KillPosition> kills = move.getDeadCells();
        for (int i = 0; i < kills.size(); ++i) {
            text.append(i == 0 ? " x" : " ").append(kills.get(i).x).append(',').append(kills.get(i).y);
        }
        return text.toString();
    }

    /** Makes the legal move of the piece at (fromX, fromY) that ends on (toX, toY), as a touch does. */
    static void play(ChessBoard board, int fromX, int fromY, int toX, int toY) {
        final ColtArrayList<Move> moves = board.findMovesForPlayer(fromX, fromY);
        for (int i = 0; i < moves.size(); ++i) {
            final Position end = moves.get(i).getMoves().get(moves.get(i).getMoves().size() - 1);
            if (end.x == toX && end.y == toY) {
                board.makeMove(moves.get(i));
                return;
            }
        }
        fail("no move " + fromX + "," + fromY + " to " + toX + "," + toY + " on\n" + board);
    }

    private static ChessPiece pieceOf(char c) {
        switch (c) {
            case 'w': return ChessPiece.WHITE_SIMPLE;
            case 'W': return ChessPiece.WHITE_QUEEN;
            case 'b': return ChessPiece.BLACK_SIMPLE;
            case 'B': return ChessPiece.BLACK_QUEEN;
            default: return ChessPiece.EMPTY;
        }
    }

    private Positions() {
    }
}
