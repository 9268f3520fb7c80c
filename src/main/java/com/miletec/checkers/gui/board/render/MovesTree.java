package com.miletec.checkers.gui.board.render;

import cern.colt.list.IntArrayList;

import com.miletec.checkers.chessBoard.ChessBoard;
import com.miletec.checkers.chessBoard.Utils;
import com.miletec.checkers.chessBoard.movesComputer.Move;
import com.miletec.checkers.chessBoard.movesComputer.Position;
import com.miletec.framework.tools.ColtArrayList;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.delegate.Code1;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntObjectHashMap;

import java.util.ArrayList;

/**
 * Ребра не существуют специально, потому что они никогда не потребуются - нет необходимости рисовать специально какие-то ребра
 * <br><br>
 * Набор произвольный ходов для вершины: массив
 * <br><br>
 * Набор произвольных ходов для всего дерева - массив
 * <br><br>
 * Получение всех ходов для клетки - задание набора цветов для рисования
 * <br><br>
 * Получение линии до ходы, которая содержит клетку - тоже самое
 * <br><br>
 * Получение всех вершин - тоже самое
 *
 */
/*package*/ final class MovesTree {

    /**
     * Дерево без элементов
     */
    public static final MovesTree EMPTY_TREE = new MovesTree();

    /**
     * Построить дерево
     * @param buildingContext контекст построения дерева
     * @param moves доступные ходы для одной из фигур
     * @param chessBoard состояние доски
     * @return дерево - или EMPTY_TREE, если дерево не существует
     */
    /*package*/ static MovesTree create(Object buildingContext, ColtArrayList<Move> moves, ChessBoard chessBoard) {
        // The context is typed Object so Builder stays private; it must come from
        // makeBuildingContext.
        if( !(buildingContext instanceof Builder) )
            throw new IllegalArgumentException("you must pass object from 'makeBuildingContext' as first argument" );
        Guard.nonNullArgument(moves, "moves");
        Guard.nonNullArgument(chessBoard, "chessBoard");
        // Что можно построить?
        if(moves.isEmpty())
            return EMPTY_TREE;
        // Преобразуем
        final Builder builder = (Builder)buildingContext;
        // The buffer belongs to the builder and is emptied by builder.clear() at the end, so one
        // context must not serve two create calls at the same time.
        final ColtArrayList<DetailedMove> detailedMoves = builder.getDetailedMovesBuffer();
        for(int i = 0, count = moves.size(); i < count; ++i) {
            // Получили список ходов
            final ColtArrayList<Position> movePoints = moves.get(i).getMoves();
            final int pointsCount = movePoints.size();
            // A move needs its start cell and at least one landing cell.
            Guard.check(1 < pointsCount, "move with 1 or less positions");
            final int startColumn = movePoints.get(0).x, startRow = movePoints.get(0).y;
            // Переберём все переходы: от одной координаты к другой
            final DetailedMove detailedMove = new DetailedMove(moves.get(i), 32);
            for(int j = 1; j < pointsCount; ++j) {
                final Position currentCoordinate = movePoints.get(j - 1), nextCoordinate = movePoints.get(j);
                // Единичные векторы
                final int sx = com.miletec.framework.tools.Utils.sign(nextCoordinate.x - currentCoordinate.x), sy = com.miletec.framework.tools.Utils.sign(nextCoordinate.y - currentCoordinate.y);
                Guard.check(sx != 0 && sy != 0, "vertical or horizontal move");
                int x = currentCoordinate.x, y = currentCoordinate.y;
                // Walks from the current cell up to but not including the next one; the next cell
                // is picked up as the start of the following segment, or at the end of the move.
                for(; x != nextCoordinate.x; x += sx, y += sy) {
                    final int column = x, row = y;
                    // Берём клетки без шашек, а также начальную клетку хода
                    if( RenderUtils.thereIsNoDraughtInCell( chessBoard.getBoard()[column][row] )  || column == startColumn && row == startRow )
                        detailedMove.add(new Position(column, row));
                }
                // x already equals the target here; y must too, so a segment with unequal x and y
                // distances is rejected.
                if(y != nextCoordinate.y)
                    throw new IllegalStateException();
            }
            // The final landing cell is never reached by the walk above and is added explicitly.
            detailedMove.add(movePoints.get(pointsCount - 1));
            detailedMoves.add(detailedMove);
        }
        Guard.check(detailedMoves.size() > 0, "there is no detailed moves");
        // Сортируем и строим дерево (с уникальными позициями)
        detailedMoves.sort();
        // The root is the start cell of the first sorted move; moves passed in belong to one
        // piece, so they share that start.
        final MovesTree result = new MovesTree(detailedMoves.get(0).get(0));// Стоим корень
        builder.prepare(result);
        // Наполняем дерево
        for(int i = 0, count = detailedMoves.size(); i < count; ++i) {
            final DetailedMove detailedMove = detailedMoves.get(i);
            builder.beginMove();
            // Index 0 is the root, which beginMove already pushed, so payloads are set from index
            // 1 only.
            for(int j = 1, movePoints = detailedMove.size(); j < movePoints; ++j)
                detailedMove.setPayload(j, builder.newMovePoint( detailedMove.get(j) ));
            final int color = builder.endMove();
            // The color index is stored in the Move tag so drawing code can read it back through
            // RenderUtils.getMoveColor.
            RenderUtils.setMoveColor(detailedMove.getOriginal(), color);
        }
        // Фиксируем позиции
        result.nodesIndexedByPosition = new TIntObjectHashMap<Node>(builder.nodesIndexedByPosition);
        result.detailedMoves = new ColtArrayList<DetailedMove>(detailedMoves);
        // Очищаем данные построения и выходим
        builder.clear();
        return result;
    }

    /**
     * Создать контекст для создания дерева
     * @return контекст для создания дерева
     */
    /*package*/ static Object makeBuildingContext() {
        // One context can serve many create calls, since create resets it with clear() before
        // returning.
        return new Builder();
    }


    /**
     * Обойти узлы всех ходов, которые заканчиваются в заданной клетке
     * @param onNodeVisit обработчик посещения узла
     * @param x координата целевой клетки
     * @param y координата целевой клетки
     */
    public void traverseTo(Code1<Node> onNodeVisit, int x, int y) {
        // Допустимые проверки
        Guard.nonNullArgument(onNodeVisit, "onNodeVisit");
        // Сначала помещаем в очередь все возможные позиции
        for(int i = 0, count = detailedMoves.size(); i < count; ++i) {
            final DetailedMove move = detailedMoves.get(i);
            // Only moves whose last cell is (x, y) contribute nodes, but all nodes of each such
            // move are visited.
            if(x == move.get(move.size() - 1).x && y == move.get(move.size() - 1).y)
                for(int j = 0, n = move.size(); j < n; ++j)
                    placeInFound((Node)move.getPayload(j) );
        }
        // Обходим
        foundNodes.forEachValue( new CodeToProcedure<Node>(onNodeVisit));
        foundNodes.clear();
        searchingFront.clear();
    }

    /**
     * Разместить данный узел в очереди для рисования
     * @param node узел дерева или null, если узел не приследовал к ходу
     */
    private void placeInFound(Node node) {
        // Null payloads, such as the unset one at index 0 of each move, are skipped.
        if(node != null) {
            final int hash = Utils.getHash(node.position);
            // Раз добавляем - больше не добавляем
            if( !foundNodes.contains(hash) )
                foundNodes.put(hash, node);
        }
    }

    /**
     * Обойти весь граф и дочерние с помощью обратного вызова
     * @param onNodeVisit обработчик посещения текущего узла
     */
    public void traverseAll(Code1<Node> onNodeVisit) {
        // Допустимые проверки
        Guard.nonNullArgument(onNodeVisit, "onNodeVisit");
        // Сначала помещаем в очередь корень
        beforeTraversal();
        // Depth-first walk using searchingFront as a stack, since the last element is removed each
        // time.
        while( !searchingFront.isEmpty() ) {
            // Считаем
            final Node current = searchingFront.remove(searchingFront.size() - 1);
            final ArrayList<Node> children = current.getChildren();
            for(int i = 0, count = children.size(); i < count; ++i) {
                final Node child = children.get(i);
                // A node is marked when pushed, so a node reachable from several parents is pushed
                // and visited once.
                if( child.colored(colorFresh) ) {// Уникальность элементов дерева
                    searchingFront.add(child);
                    child.color(colorVisited);
                }
            }
            // Обрабатываем текущее положение
            onNodeVisit.invoke(current);
        }
        // If onNodeVisit throws, this is skipped, leaving searchingFront filled and the node marks
        // out of step for the next call.
        afterTraversal();
    }

    /**
     * Настроить все вершины для рисования
     */
    private void beforeTraversal() {
        searchingFront.add(root);
    }

    /**
     * Очистить все структуры для последующего рисования
     */
    private void afterTraversal() {
        searchingFront.clear();
        // Меняем цвет
        byte temp = colorFresh;
        // Swapping the two values makes every node marked in this pass fresh for the next one
        // without touching the nodes: all start at 0, the first pass marks them 1, then 1 counts
        // as fresh.
        colorFresh = colorVisited;
        colorVisited = temp;
    }



    // ИНФОРМАЦИОННЫЕ СВОЙСТВА ДЕРЕВА

    /**
     * Дерево без элементов?
     * @return true если дерево без элементов
     */
    boolean isEmpty() {
        return root == null;
    }

    /**
     * Получить информацию об узле дерева (опционально)
     * @param x координата искомого узла
     * @param y координата искомого узла
     * @return ноду
     */
    Node get(int x, int y) {
        return nodesIndexedByPosition.get( Utils.getHash(x, y) );
    }

    // УЗЕЛ ДЕРЕВА

    /**
     * Узел дерева ходов разноцветных шашек: точка с координатами и набором произвольны ходов, которые можно продолжить из данной точки
     *
     */
    /*package*/ static final class Node {

        /**
         * Закрытый конструктор для узла дерева
         * @param position позиция для создателя
         */
        private Node(Position position) {
            this.position = position;
        }

        /**
         * Задать цвет для обхода дерева
         * @param color цвет для обхода дерева
         */
        void color(byte color) {
            this.traversalColor = color;
        }

        /**
         * Узел дерева окрашен в заданный цвет?
         * @param color цвет
         * @return true если дерево уже окрашено
         */
        boolean colored(byte color) {
            return traversalColor == color;
        }

        /**
         * Получить позицию для данного узла
         * @return позиция для данного узла
         */
        Position getPosition() {
            return position;
        }

        /**
         * Получить дочерние узлы
         * @return дочерние узлы
         */
        private ArrayList<Node> getChildren() {
            return children;
        }

        /**
         * Получить цвета всех ходов, который он участвует - и внутри хода, и конечный
         * @return цвета всех ходов, который он участвует - и внутри хода, и конечный
         */
        private IntArrayList getAllColors() {
            return allColors;
        }

        /**
         * Получить цвета внутреннего хода
         * @return цвета внутреннего хода
         */
        TIntArrayList getMoveInnerColors() {
            return moveInnerColors;
        }

        /**
         * Получить сами цвета или null, если таковые отсутствуют
         * @return сами цвета или null, если таковые отсутствуют
         */
        TIntArrayList getMoveFinalColors() {
            return moveFinalColors;
        }

        /**
         * Узел имеет конечный цвет?
         * @return true в случае, если узел имеет ход, цвет которого можно узнать
         */
        boolean hasFinalColors() {
            // moveFinalColors stays null until the first addFinalColor, so both null and empty
            // mean no final color.
            return moveFinalColors != null && !moveFinalColors.isEmpty();
        }

        /**
         * Задать признак, что узел участвует в ходе, но конечный узел не является этим ходом (или оперирует другими ходами)
         * @param color цвет хода, который не является данным цветом
         */
        private void addInnerColor(int color) {
            // Linear contains keeps allColors a set; the lists stay short because only moves
            // through this node add to them.
            if( !allColors.contains(color) )
                allColors.add(color);
            if( !moveInnerColors.contains(color) )
                moveInnerColors.add(color);
        }

        /**
         * Задать цвет, который можно определить узнать и который сейчас является цветом данной ноды
         * @param color цвет узла дерева
         */
        private void addFinalColor(int color) {
            // Allocated lazily because only nodes where a move ends get final colors.
            if(moveFinalColors == null)
                moveFinalColors = new TIntArrayList(1);
            if( !allColors.contains(color) )
                allColors.add(color);
            moveFinalColors.add(color);
        }

        /**
         * Узел участвует в ходе?
         * @param color цвет
         * @return true если узел учавствует в ходе
         */
        private boolean containsColor(int color) {
            return allColors.contains(color);
        }

        @Override
        public String toString() {
            return position.toString();
        }

        // ПОЛЯ

        /**
         * Позиция
         */
        private final Position position;

        /**
         * Частичная массив цветов для хода, который помечает данный узел дерева
         */
        private final TIntArrayList moveInnerColors = new TIntArrayList(2);

        /**
         * Массив цветов для хода, который помечает данный узел дерева
         */
        private TIntArrayList moveFinalColors;

        /**
         * Все цвета ходов, в которых размещается данный узел. Множество
         */
        private final IntArrayList allColors = new IntArrayList(4);

        /**
         * Дочерние узлы дерева
         */
        private final ArrayList<Node> children = new ArrayList<Node>(2);

        /**
         * Цвет вершины для обхода дерева
         */
        private byte traversalColor = 0;
    }

    // КОНСТРУКТОР

    /**
     * Сделать невалидное дерево
     */
    private MovesTree() {
        root = null;
    }

    /**
     * Сделать пустое дерево
     * @param rootPosition позиция корневой шашки
     */
    /*package*/ MovesTree(Position rootPosition) {
        Guard.nonNullArgument(rootPosition, "source");
        this.root = new Node(rootPosition);// Стоим корень
    }

    // ПОЛЯ

    /**
     * Корень дерева
     */
    private Node root = null;

    /**
     * Неотсортированные ходы
     */
    private ColtArrayList<DetailedMove> detailedMoves;

    /**
     * Массив ходов
     */
    private TIntObjectHashMap<Node> nodesIndexedByPosition;

    /**
     * Массив данных для обхода дерева по всем вершинам
     */
    private final ArrayList<Node> searchingFront = new ArrayList<Node>(4*4);

    /**
     * Ноды результата
     */
    private final TIntObjectHashMap<Node> foundNodes = new TIntObjectHashMap<Node>();

    /**
     * Пока будем использовать два цвета для нод
     */
    private byte colorFresh = 0;
    private byte colorVisited = 1;

    /**
     * Построитель дерева
     *
     */
    private static final class Builder {

        /**
         * Сохранённые удары для сортировки и вставки
         * @return удары для сортировки и вставки
         */
        private ColtArrayList<DetailedMove> getDetailedMovesBuffer() {
            return detailedMoves;
        }

        /**
         * Подготовиться к строительству дерева
         * @param tree дерево
         */
        private void prepare(MovesTree tree) {
            root = tree.root;
        }

        /**
         * Начать добавление хода
         */
        private void beginMove() {
            // Every move starts from the root, which is not stored in nodesIndexedByPosition and
            // never gets colors.
            currentMove.add(root);
            // Сбрасываем цвет
            colorsIntersection = null;
        }

        /**
         * Закончить добавление хода
         */
        private int endMove() {
            final int lastPointIndex = currentMove.size() - 1;
            final Node lastPoint = currentMove.get(lastPointIndex);
            final int finalColor;
            // A new color is needed when no existing color covers every point of the move, or when
            // the last point already ends another move. Example: after root→p→q gets color 0, a
            // later move root→p keeps {0} and ends on p, which has no final color, so it also gets
            // 0.
            if(colorsIntersection == null || colorsIntersection.isEmpty() || lastPoint.hasFinalColors()) {// Не 0, а именно null
                finalColor = uniqueColorsCounter;
                uniqueColorsCounter += 1;
                // Пометим все, что между началом и концом текущего хода
                for(int i = 1; i < lastPointIndex + 1; ++i)
                    currentMove.get(i).addInnerColor(finalColor);
            } else
                finalColor = colorsIntersection.getQuick(0);
            lastPoint.addFinalColor(finalColor);
            // Очищаем пройденный ход
            currentMove.clear();
            return finalColor;
        }

        /**
         * На основе текущей точки хода получить след поскольку ход - это конкатенация всех ходов
         * @param position позиция на пути хода
         */
        private Node newMovePoint(Position position) {
            // Находим точку в кэше
            final int hash = Utils.getHash(position);
            Node node = nodesIndexedByPosition.get(hash);
            // Нужно ли создание точки или ее обновление?
            if(node != null) {
                // Keeps only colors that every point of the move so far also carries.
                if(colorsIntersection != null) {// Нужно сузить круг, в который вписан ход так, чтобы покрыть все позиции
                    for(int i = 0; i < colorsIntersection.size(); ++i)
                        if( !node.containsColor( colorsIntersection.getQuick(i) )) {
                            // Удаляем, перекрыв хвостом
                            final int last = colorsIntersection.size() - 1;// Вместо перебора полностью копируем последний цвет в текущую позицию
                            colorsIntersection.setQuick(i, colorsIntersection.getQuick(last));// Вместо перебора полностью удаляем последний цвет
                            // Colt removeFromTo is inclusive, so this drops exactly the tail
                            // element that was copied into slot i.
                            colorsIntersection.removeFromTo(last, last);
                            --i;// Продолжаем сразу же с только что скопированной ячейки
                        }
                } else {
                    // Прежде всего, создадим и заполним текущий ход
                    this.colorsIntersection = mutableList;
                    colorsIntersection.clear();
                    colorsIntersection.addAllOf( node.getAllColors() );
                }
            } else {
                // Нужно создать, а не обновить
                node = new Node(position);
                nodesIndexedByPosition.put(hash, node);
                // Сбрасываем ход - все (содержащиеся сейчас в дереве) цвета становятся запрещенными
                this.colorsIntersection = EMPTY_COLORS_LIST;
            }
            // И строим ребро: если такое еще не существует
            final ArrayList<Node> children = currentMove.get( currentMove.size() - 1 ).getChildren();
            // Moves sharing a prefix reach the same child again; the check keeps one edge per
            // pair.
            if( !children.contains(node) )
                children.add(node);
            // Такая шашка присутствуем, и она входит в текущий ход
            currentMove.add(node);
            return node;
        }

        /**
         * Сбросить всю информацию, полученную в результате перебора ходов
         */
        private void clear() {
            nodesIndexedByPosition.clear();
            currentMove.clear();
            colorsIntersection = null;
            // Colors restart at 0 for each tree.
            uniqueColorsCounter = 0;
            mutableList.clear();
            detailedMoves.clear();
            root = null;
        }

        // ПОЛЯ ПОСТРОИТЕЛЯ

        /**
         * Отсортированные ходы
         */
        private final ColtArrayList<DetailedMove> detailedMoves = new ColtArrayList<DetailedMove>();

        /**
         * Массив ходов
         */
        private final TIntObjectHashMap<Node> nodesIndexedByPosition = new TIntObjectHashMap<Node>();

        /**
         * Все позиции текущего построения хода
         */
        private final ArrayList<Node> currentMove = new ArrayList<Node>();

        /**
         * Множество цветов, которые входят именно в текущий ход
         */
        private IntArrayList colorsIntersection;

        /**
         * Уникальны поряковый номер очередного хода
         */
        private int uniqueColorsCounter = 0;

        /**
         * Храним цвета - пересечения, чтобы не создавать каждый раз
         */
        private final IntArrayList mutableList = new IntArrayList();

        /**
         * Пустой массив
         */
        private static final IntArrayList EMPTY_COLORS_LIST = new IntArrayList(0);

        /**
         * Корень дерева
         */
        private Node root = null;
    }
}
