package com.miletec.checkers.gui.board.render;

import android.graphics.Bitmap;

import com.miletec.checkers.chessBoard.ChessPiece;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.framework.tools.Guard;

/**
 * Вспомогательные методы доступа к разным типам объектов
 *
 */
public final class RenderUtils {

    // МЕТОДЫ ПРОВЕРКИ ПРИМЕНЕНИЯ

    /**
     * Проверить, что в клетке нет шашки
     * @param cell код клетки с полной информацией
     * @return <b>true</b>, если в клетке нет шашки или дамки
     */
    /*package*/ static boolean thereIsNoDraughtInCell(byte cell) {
        // Only the four draught kinds count as occupied; EMPTY, STONE and any other value mean no
        // draught.
        ChessPiece figure = ChessPiece.findPieceById(cell);
        switch(figure) {
            case WHITE_SIMPLE:
            case WHITE_QUEEN:
            case BLACK_SIMPLE:
            case BLACK_QUEEN:
                return false;
            // Не имеет смысла рисоваться
            case EMPTY:
            case STONE:
                return true;
            default:
                return true;
        }
    }

    // МЕТОДЫ ДОСТУПА

    /**
     * (Произвольно!) задать цвет для хода
     * @param move ход
     * @param color цвет хода
     */
    /*package*/ static void setMoveColor(Move move, int color) {
        Guard.nonNullArgument(move, "move");
        // The color index takes the Move tag, replacing any earlier value.
        move.setTag(color);
    }

    /**
     * Получить размещенный в поле <b>tag</b> интдекс цвета для элемента палитры
     * @param move ход, повесивший на себя индекс цвета
     * @return индекс цвета
     */
    public static int getMoveColor(Move move) {
        Guard.nonNullArgument(move, "move");
        return move.getTag();
    }

    /**
     * Доступ к элементу палитры по индексу
     * @param palette палитра
     * @param colorIndex индекс цвета
     * @return элемент палитры
     */
    public static int paletteColor(Bitmap palette, int colorIndex) {
        Guard.nonNullArgument(palette, "palette");
        // Indexes go row by row and wrap over the palette: in a 4x2 palette index 5 reads (1, 1)
        // and index 9 reads (1, 0). A negative index gives negative coordinates, which getPixel
        // rejects.
        return palette.getPixel(colorIndex % palette.getWidth(), (colorIndex / palette.getWidth()) % palette.getHeight());
    }
}
