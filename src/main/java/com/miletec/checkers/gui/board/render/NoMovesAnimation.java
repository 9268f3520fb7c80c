package com.miletec.checkers.gui.board.render;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.miletec.checkers.animation.checkers.Animation;
import com.miletec.checkers.animation.checkers.NullAnimation;

/**
 * Предупреждение о недоступности ходом
 */
/*package*/ final class NoMovesAnimation {

    /**
     * Конструктор
     * @param imagesSetup набор изображений для отрисовки
     */
    /*package*/ NoMovesAnimation(ImagesSetup imagesSetup) {
        if(imagesSetup == null)
            throw new IllegalArgumentException("'imagesSetup' must be non-null reference");
        // Запоминание параметров
        this.imagesSetup = imagesSetup;
        // Starting with NullAnimation lets animate and draw run before the first perform.
        this.animation = NullAnimation.INSTANCE;
    }

    /**
     * Продвинуть анимацию по таймеру
     */
    /*package*/ void animate() {
        animation.animate( timer.millisecondsSinceStart() );
    }

    /**
     * Окончание анимации
     * @return true в случае, если анимация окончена
     */
    /*package*/ boolean finished() {
        return animation == null || animation.finished();
    }

    /**
     * Задать анимацию
     * @param queen дамка или нет
     * @param x координата для рисования
     * @param y координата рисования
     */
    /*package*/ void perform(boolean queen, int x, int y) {
        // true picks the current player's queen set, false the plain set; a select method on
        // ImagesSetup must have run first, or the current set is null.
        if(queen)// Запускается новая анимация
            animation = imagesSetup.getCurrentQueensImagesSetup().getNoMovesAnimation();
        else
            animation = imagesSetup.getCurrentDraughtsImagesSetup().getNoMovesAnimation();
        // The timer restarts before beginAnimation, so animate measures time from this perform.
        timer.start();
        animation.beginAnimation(100.0F, 50.0F, 0);
        originX = x;
        originY = y;
    }

    /**
     * Нарисовать себя, если это необходимо
     * @param canvas поле для рисования
     */
    /*package*/ void draw(Canvas canvas) {
        // A null canvas is ignored; a finished animation is not drawn.
        if(canvas != null && !finished())
            AnimationDrawHelper.draw(canvas, animation, originX, originY, rect);
    }

    // ПОЛЯ

    /**
     * Текущая анимация
     */
    private Animation animation = null;

    /**
     * Таймер отсчета анимации
     */
    private final AnimationTimer timer = new AnimationTimer();

    /**
     * Текущий набор картинок для отрисовки
     */
    private final ImagesSetup imagesSetup;

    /**
     * Переиспользуемая структура
     */
    private final RectF rect = new RectF();

    /**
     * Точки рисования анимации
     */
    private int originX, originY;
}
