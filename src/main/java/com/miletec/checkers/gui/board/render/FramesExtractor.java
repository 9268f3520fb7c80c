package com.miletec.checkers.gui.board.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.miletec.checkers.animation.checkers.Animation;
import com.miletec.checkers.animation.checkers.FramesAnimation;
import com.miletec.checkers.animation.checkers.FramesProvider;
import com.miletec.checkers.animation.checkers.ImageSizeAnimation;
import com.miletec.framework.tools.Utils;

/**
 * Лента кадров в одном изображении
 *
 */
/*package*/ final class FramesExtractor implements FramesProvider {

    /**
     * Конструктор
     * @param store вектор ресурсов приложения
     * @param id идентификатор ресрса лэнты
     */
    private FramesExtractor(Resources store, int id) {
        // The entry name of resource id carries the frame layout, so store is needed before the
        // bitmap is loaded.
        if(store == null)
            throw new IllegalArgumentException("'store' must be non-null reference");
        final String name = store.getResourceEntryName(id);
        final String [] tokens = name.split("_");

        if(isValidAnimationTokens(tokens)) {
            frames = Utils.loadBitmap(store, id);// Создали ленту
            try {
                // The last three tokens are frame count, frames per row and rows; for
                // "sequence_12_4_3" i is 1, giving 12 frames, 4 per row, 3 rows.
                int i = tokens.length - 3;
                framesCount = Integer.parseInt(tokens[0 + i]);
                framesInRow = Integer.parseInt(tokens[1 + i]);
                final int rows = Integer.parseInt(tokens[2 + i]);
                // The grid must hold every frame, so 4 per row by 3 rows accepts up to 12 frames
                // and rejects 13.
                if(framesCount <= 0 || framesInRow <= 0 || rows <= 0 || framesInRow * rows < framesCount)
                    throw new NumberFormatException(String.format("illegal metadata for animation: %d %d %d", framesCount, framesInRow, rows));
                // Посчитали результат
                frameWidth = frames.getWidth() / framesInRow;
                // Integer division drops leftover pixels: a 130 px wide strip with 4 frames per
                // row gives 32 px frames and 2 unused px.
                frameHeight = frames.getHeight() / rows;
            } catch(NumberFormatException e) {
                // Parse failures and the metadata check above both end here as the same
                // IllegalArgumentException.
                throw new IllegalArgumentException(name + " is not valid animation sequence");
            }
        } else
            throw new IllegalArgumentException(name + " is not valid animation sequence");
    }

    /**
     * Создание анимации для ресурса
     * @param resources ресурсы для приложения
     * @param id идентификатор ресурса
     * @return анимация
     */
    /*package*/ static Animation loadFromResource(Resources resources, int id) {
        // Names that fail the sequence check load as one still image instead of a frame strip.
        if( isValidAnimationTokens(resources.getResourceEntryName(id).split("_")) )
            // Выбрали анимацию
            return new FramesAnimation( new FramesExtractor(resources, id) );
        // Простая анимация
        final Bitmap bitmap = Utils.loadBitmap(resources, id);
        return new ImageSizeAnimation(bitmap, bitmap.getWidth(), 100, 300);
    }

    /**
     * Проверить набор токенов имени ресурса на совпадение с набором для анимации
     * @param tokens набор токенов имени ресурса
     * @return true в случае, если массив токенов задает анимацию
     */
    private static boolean isValidAnimationTokens(String [] tokens) {
        // More than three tokens are needed: the "sequence" prefix plus the three numbers read
        // from the end.
        return 3 < tokens.length && "sequence".compareTo(tokens[0]) == 0;
    }

    @Override
    public Bitmap getFrames() {
        return frames;
    }

    @Override
    public Rect getFrame(int i) {
        // Frames run row by row: with 4 per row, frame 6 lies in grid row 1 and grid column 2.
        final int row = i / framesInRow;
        final int column = i % framesInRow;
        final int left = column * frameWidth;
        final int top = row * frameHeight;
        // drawSource is static, so the Rect returned here is overwritten by the next getFrame call
        // on any instance.
        drawSource.set(left, top, left + frameWidth, top + frameHeight);
        return drawSource;
    }

    @Override
    public int getFramesCount() {
        return framesCount;
    }

    @Override
    public int getFrameWidth() {
        return frameWidth;
    }

    @Override
    public int getFrameHeight() {
        return frameHeight;
    }

    // БАЗОВЫЕ ПОЛЯ

    /**
     * Переиспользуемый источник отрисовки
     */
    private static final Rect drawSource = new Rect();

    /**
     * Общее количество кадров
     */
    private int framesCount = 1;

    /**
     * Сколько кадров в ряд
     */
    private int framesInRow = 1;

    /**
     * Ширина одного кадра
     */
    private final int frameWidth;

    /**
     * Высота одного кадра
     */
    private final int frameHeight;

    /**
     * Сами кадры
     */
    private Bitmap frames = null;
}
