package com.miletec.checkers.gui.board.render;

import android.content.Context;

import com.miletec.checkers.animation.checkers.AnimationListener;
import com.miletec.checkers.game.config.map.RenderConfig;

/**
 * Набор изображений (обычная шашка и дамка) для обоих игроков, выбор активных изображений и обратная связь с игровым полем со стороны анимации ударов
 *
 */
/*package*/ final class ImagesSetup {

    /**
     * Конструктор
     * @param context контекст для приложения
     * @param config конфигурации для отрисовки
     */
    /*package*/ ImagesSetup(Context context, RenderConfig config) {
        // Создали фабрику
        final DraughtImagesSetup.Builder builder = new DraughtImagesSetup.Builder(context);
        // One builder is reconfigured before each makeWare, so each set call must come right
        // before the makeWare it is meant for.
        builder.setCheckerConfig(config.getFirstMovingPlayer().getNormalTower());
        // Настроенная фабрика для первого игрока
        firstPlayerDraughtImages = builder.makeWare(false);
        builder.setCheckerConfig(config.getFirstMovingPlayer().getQueenTower());
        // Дамка первого игрока
        firstPlayerQueenImages = builder.makeWare(false);
        // Настроим на второго игрока
        builder.setCheckerConfig(config.getSecondMovingPlayer().getNormalTower());
        secondPlayerDraughtImages = builder.makeWare(true);
        builder.setCheckerConfig(config.getSecondMovingPlayer().getQueenTower());
        secondPlayerQueenImages = builder.makeWare(true);
    }

    /**
     * Задать слушателя событий для анимации ударов
     * @param listener слушатель событий
     */
    /*package*/ void setJumpAnimationListener(AnimationListener listener) {
        // The same listener goes to all four sets, so jump animations of either player, plain or
        // queen, reach it.
        firstPlayerDraughtImages.setAnimationsListener(listener);
        firstPlayerQueenImages.setAnimationsListener(listener);
        secondPlayerDraughtImages.setAnimationsListener(listener);
        secondPlayerQueenImages.setAnimationsListener(listener);
    }

    /**
     * Набор дамок для активного игрока
     * @return набор дамок для активного игрока
     */
    /*package*/ DraughtImagesSetup getCurrentQueensImagesSetup() {
        // Returns null until selectFirstPlayerImages or selectSecondPlayerImages has run; the same
        // holds for the other current and opposing getters.
        return currentQueensImagesSetup;
    }

    /**
     * Набор шашек для активного игрока
     * @return набор шашек для активного игрока
     */
    /*package*/ DraughtImagesSetup getCurrentDraughtsImagesSetup() {
        return currentDraughtsImagesSetup;
    }

    /**
     * Набор дамок для противополоднего игрока
     * @return набор дамок для противополоднего игрока
     */
    /*package*/ DraughtImagesSetup getOpposingQueensImagesSetup() {
        return opposingQueensImagesSetup;
    }

    /**
     * Набор шашек для противополоднего игрока
     * @return набор шашек для противополоднего игрока
     */
    /*package*/ DraughtImagesSetup getOpposingDraughtsImagesSetup() {
        return opposingDraughtsImagesSetup;
    }

    /**
     * Выбрать в качестве активного набора изображений картинки для второго игрока
     */
    /*package*/ void selectSecondPlayerImages() {
        // All four current and opposing fields are assigned together, so after either select call
        // current and opposing always belong to different players.
        currentDraughtsImagesSetup = secondPlayerDraughtImages;
        currentQueensImagesSetup = secondPlayerQueenImages;
        // Противоположный игрок
        opposingDraughtsImagesSetup = firstPlayerDraughtImages;
        opposingQueensImagesSetup = firstPlayerQueenImages;
    }

    /**
     * Выбрать в качестве активного набора изображений картинки для первого игрока
     */
    /*package*/ void selectFirstPlayerImages() {
        currentDraughtsImagesSetup = firstPlayerDraughtImages;
        currentQueensImagesSetup = firstPlayerQueenImages;
        // Противоположный игрок
        opposingDraughtsImagesSetup = secondPlayerDraughtImages;
        opposingQueensImagesSetup = secondPlayerQueenImages;
    }

    /**
     * Получить набор обычных шашек для первого игрока
     * @return набор обычных шашек для первого игрока
     */
    /*package*/ DraughtImagesSetup getFirstPlayerDraughtImages() {
        return firstPlayerDraughtImages;
    }

    /**
     * Получить набор дамок для первого игрока
     * @return набор дамок для первого игрока
     */
    /*package*/ DraughtImagesSetup getFirstPlayerQueenImages() {
        return firstPlayerQueenImages;
    }

    /**
     * Получить набор обычных шашек для второго игрока
     * @return набор обычных шашек для второго игрока
     */
    /*package*/ DraughtImagesSetup getSecondPlayerDraughtImages() {
        return secondPlayerDraughtImages;
    }

    /**
     * Получить набор дамок для второго игрока
     * @return набор дамок для второго игрока
     */
    /*package*/ DraughtImagesSetup getSecondPlayerQueenImages() {
        return secondPlayerQueenImages;
    }

    // ПОЛЯ

    /**
     * Набор дамок для первого игрока
     */
    private final DraughtImagesSetup firstPlayerQueenImages;

    /**
     * Набор обычных шашек для первого игрока
     */
    private final DraughtImagesSetup firstPlayerDraughtImages;

    /**
     * Набор дамок для второго игрока
     */
    private final DraughtImagesSetup secondPlayerQueenImages;

    /**
     * Набор обычных шашек для второго игрока
     */
    private final DraughtImagesSetup secondPlayerDraughtImages;

    /**
     * Набор дамок игрока, который делает текущий ход (активеый)
     */
    private DraughtImagesSetup currentQueensImagesSetup;

    /**
     * Набор шашек игрока, который делает текущий ход (активный)
     */
    private DraughtImagesSetup currentDraughtsImagesSetup;

    /**
     * Набор дамок противположного игрока
     */
    private DraughtImagesSetup opposingQueensImagesSetup;

    /**
     * Набор шашек противоположного игрока
     */
    private DraughtImagesSetup opposingDraughtsImagesSetup;
}
