/*
 * Draws an image as a pie wedge that sweeps clockwise from the top of the view until it fills a
 * circle, then shrinks away as its start edge follows round. The image becomes a bitmap, at its
 * own size or at view size once laid out, and is set as a BitmapShader on the paint that fills the
 * arc. Message 0 on updater drives the animation: handleMessage invalidates and re-posts it, and
 * onDraw advances the angle by the elapsed time. Detaching frees the bitmap and stops the loop,
 * and attaching rebuilds both.
 */
package com.miletec.framework.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.miletec.framework.R;
import com.miletec.framework.tools.Guard;

import java.util.logging.Logger;

public class PieProgressView16 extends View implements Handler.Callback
{
    @SuppressWarnings("unused")
    private static final Logger LOG = Logger.getLogger(PieProgressView16.class.getName());

    private final Rect bounds_cache = new Rect();
    /**
     * Arc bounds, set to the full view size in onLayout, so a non-square view draws an elliptical
     * wedge.
     */
    private final RectF oval = new RectF();
    private final Paint paint = new Paint();

    private Drawable source;
    Bitmap renderedSource;
    /**
     * True only when this class created renderedSource. A bitmap taken from a BitmapDrawable
     * belongs to that drawable and is never recycled here.
     */
    private boolean needRecycle = true;
    /**
     * -1 means no frame has been timed yet, so the next onDraw only records the time.
     */
    private long lastUpdateTime = -1;
    /**
     * Degrees swept from the arc's start at 270, which is twelve o'clock. It starts at three
     * quarters of a circle.
     */
    private int currentAngle = 270;
    // direction of the sweep; flips after each full rotation
    private int currentSign = 1;
    private float animationSpeed;
    /**
     * A queued message 0 is how this class and its subclass tell that the redraw loop is running.
     */
    final Handler updater = new Handler(this);

    public PieProgressView16(final Context context)
    {
        super(context);
        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);
    }

    public PieProgressView16(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);
        loadFromXml(context, attrs);
    }

    public PieProgressView16(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);
        loadFromXml(context, attrs);
    }

    /**
     * The period defaults to 1 second. Any failure is only logged, so the view still constructs
     * without an image. The one-argument constructor skips this, which leaves speed 0 and no image
     * until setPeriod and setImage are called.
     */
    private void loadFromXml(final Context context, final AttributeSet attrs)
    {
        final TypedArray xml = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PieProgressView, 0, 0);

        try
        {
            setupAnimationSpeed(xml.getFloat(R.styleable.PieProgressView_period_seconds, 1.f));
            setupPieFill(xml.getDrawable(R.styleable.PieProgressView_image));
        }
        catch (final Throwable e)
        {
            LOG.warning("failed to setup bitmap for PieProgressView: " + e.getMessage());
        }
        finally
        {
            xml.recycle();
        }
    }

    /**
     * Speed is in degrees per millisecond: 1.5 s gives 360 / 1500 = 0.24. A period that rounds to
     * 0 ms or less, such as 0.0004 s, gives speed 0, and the wedge stands still.
     */
    private void setupAnimationSpeed(final float periodSeconds)
    {
        final long periodMillis = Math.round(periodSeconds * 1000.f);

        if (0 < periodMillis)
            this.animationSpeed = 360.f / (float)periodMillis;
        else
            this.animationSpeed = 0.f;
    }

    private void setupPieFill(final Drawable source)
    {
        if (null == source)
            return;

        // Kept so the view can be set up again after it is reattached to a window.
        this.source = source;

        // A drawable with no intrinsic size is rasterized at view size once the view has been
        // laid out. The redraw loop starts here all the same.
        if (0 >= source.getIntrinsicWidth() || 0 >= source.getIntrinsicHeight())
        {
            this.updater.sendEmptyMessage(0);
            return;
        }

        final Bitmap bitmap;

        if (source instanceof BitmapDrawable)
        {
            bitmap = ((BitmapDrawable)source).getBitmap();
            this.needRecycle = false;
        }
        else
        {
            bitmap = renderDrawableIntoBitmap(source, source.getIntrinsicWidth(), source.getIntrinsicHeight());
            this.needRecycle = true;
        }

        this.renderedSource = bitmap;
        setupPaint();

        this.updater.sendEmptyMessage(0);
    }

    private Bitmap renderDrawableIntoBitmap(final Drawable source, final int width, final int height)
    {
        final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);

        this.bounds_cache.set(0, 0, width, height);
        source.setBounds(this.bounds_cache);
        source.draw(canvas);

        return result;
    }

    private void setupSourceWithoutIntrinsicBounds()
    {
        this.renderedSource = renderDrawableIntoBitmap(this.source, getWidth(), getHeight());
        this.needRecycle = true;

        setupPaint();
    }

    /**
     * CLAMP repeats the bitmap's edge pixels wherever the arc reaches past the bitmap. The shader
     * maps the bitmap at its own pixel size from the view's top-left corner.
     */
    private void setupPaint()
    {
        Guard.check(null != this.renderedSource, "'renderedSource' has not been set up");

        final BitmapShader shader = new BitmapShader(this.renderedSource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.paint.setShader(shader);
    }

    /**
     * Keeps source, so onDraw, onLayout or onAttachedToWindow can rebuild the bitmap from it.
     */
    private void freeResources()
    {
        if (this.needRecycle && null != this.renderedSource)
            this.renderedSource.recycle();

        this.renderedSource = null;
        this.paint.setShader(null);
    }

    public void setPeriod(final float period)
    {
        setupAnimationSpeed(period);
    }

    /**
     * The old bitmap is freed before the new one is built, so a logged failure leaves the view
     * with nothing to draw.
     */
    public void setImage(final int imageResId)
    {
        final Drawable source = getContext().getResources().getDrawable(imageResId);
        freeResources();

        if (null == source)
            this.updater.removeMessages(0);

        try
        {
            setupPieFill(source);

            // setupPieFill already queues a message for every image. This check keeps that to a
            // single loop.
            if (!this.updater.hasMessages(0))
                this.updater.sendEmptyMessage(0);
        }
        catch (final Throwable e)
        {
            LOG.warning("failed to setup bitmap for PieProgressView: " + e.getMessage());
        }
    }

    /**
     * When a bitmap exists, the view takes its pixel size, whatever the parent asked for.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (null != this.renderedSource)
            setMeasuredDimension(this.renderedSource.getWidth(), this.renderedSource.getHeight());
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
    {
        super.onLayout(changed, l, t, r, b);

        this.oval.set(0.f, 0.f, getWidth(), getHeight());

        if (null == this.renderedSource && null != this.source)
            setupSourceWithoutIntrinsicBounds();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Sets up again what onDetachedFromWindow freed and stopped.
        if (null == this.renderedSource && !this.updater.hasMessages(0))
            setupPieFill(this.source);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // The redraw loop stops, and onAttachedToWindow sets the source up again.
        this.updater.removeMessages(0);
        freeResources();
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        if (null == this.renderedSource)
            if (null != this.source)
                setupSourceWithoutIntrinsicBounds();
            else
                return;

        if (-1L != this.lastUpdateTime)
        {
            final long currentTime = System.nanoTime();
            final long updateInterval = currentTime - this.lastUpdateTime;
            this.lastUpdateTime = currentTime;

            // Elapsed nanoseconds become milliseconds, then degrees. For example, 33 ms at 0.36
            // degrees per ms (a 1 s period) gives round(11.88) = 12 degrees.
            this.currentAngle += Math.round(updateInterval / 1000000.f * this.animationSpeed);
        }
        else
        {
            this.lastUpdateTime = System.nanoTime();
        }

        // Past a full turn, the angle wraps once and the direction flips. In the flipped half the
        // sweep is -(360 - angle): at angle 90 the arc runs 270 degrees counterclockwise from the
        // top.
        if (360 < this.currentAngle)
        {
            this.currentAngle -= 360;
            this.currentSign *= -1;
        }

        final float angle = this.currentSign > 0 ? currentAngle : 360 - currentAngle;

        if (null != this.renderedSource)
            canvas.drawArc(this.oval, 270.f, this.currentSign * angle, true, this.paint);
    }

    /**
     * 1000 / 30 is integer division, so ticks come 33 ms apart. The loop re-posts itself until
     * removeMessages(0) is called.
     */
    @Override
    public boolean handleMessage(final Message msg)
    {
        invalidate();
        // about 30 frames per second
        this.updater.sendEmptyMessageDelayed(0, 1000 / 30);
        return true;
    }
}
