/*
 * Paints a text view's glyphs with a vertical two-color linear gradient whose colors come from XML
 * attributes. On every layout pass, the gradient's span is worked out from the text bounds, the
 * font metrics and the bottom padding. A new shader is put on the paint only when that span has
 * moved, which the two cached edges track.
 */
package com.miletec.framework.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miletec.framework.R;

import java.util.logging.Logger;

public final class GradientColoredTextView extends TextView
{
  private static final Logger LOG = Logger.getLogger(GradientColoredTextView.class.getName());

  /**
   * Opaque white is the default when an attribute is absent.
   */
  private int topColor = Color.WHITE;
  private int bottomColor = Color.WHITE;

  /**
   * Reused for each text-bounds measurement, so layout passes do not allocate a new Rect.
   */
  private final Rect boundsBuffer = new Rect();
  /**
   * These hold the edges of the last installed gradient and stay at -1 until a shader is first
   * set.
   */
  private int oldGradientBottom = -1;
  private int oldGradientTop = -1;

  public GradientColoredTextView(final Context context)
  {
    super(context);
  }

  public GradientColoredTextView(final Context context, final AttributeSet attrs)
  {
    super(context, attrs);
    this.loadFromXml(context, attrs);
  }

  public GradientColoredTextView(final Context context, final AttributeSet attrs, final int defStyle)
  {
    super(context, attrs, defStyle);
    this.loadFromXml(context, attrs);
  }

  private void loadFromXml(final Context context, final AttributeSet attrs)
  {
    final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GradientColoredTextView, 0, 0);
    try
    {
      // If reading fails after the top color is set, the catch keeps that top color and the bottom
      // color stays white.
      this.topColor = a.getColor(R.styleable.GradientColoredTextView_top_color, Color.WHITE);
      this.bottomColor = a.getColor(R.styleable.GradientColoredTextView_bottom_color, Color.WHITE);
    }
    catch (Throwable t)
    {
      LOG.warning("failed to parse colors for GradientColoredTextView: " + t.getMessage());
    }
    finally
    {
      a.recycle();
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    this.resetGradient();
  }

  private void resetGradient()
  {
    final TextPaint paint = this.getPaint();
    // Only the height of these bounds is used, as the vertical extent of the gradient.
    paint.getTextBounds(this.getText().toString(), 0, this.getText().length(), this.boundsBuffer);

    // Example: a 100 px tall view with a font-metrics bottom of 8 and bottom padding of 10 gives
    // 100 - 8 - 10 - 1 = 81. Text bounds 40 px high then put the top edge at 41.
    final int gradientBottom = this.getHeight() - paint.getFontMetricsInt().bottom - this.getTotalPaddingBottom() - 1; // one pixel margin from the text's base line gets us out of "out of rect" borders
    final int gradientTop = gradientBottom - this.boundsBuffer.height();

    // An unchanged span keeps the current shader. A new one is built only when an edge differs
    // from the cached values, so repeated layouts with the same size add no work.
    if ((this.oldGradientTop != gradientTop) || (this.oldGradientBottom != gradientBottom)) {
      paint.setShader(
        new LinearGradient(
          0,
          gradientTop,
          0,
          gradientBottom,
          new int[]{this.topColor, this.bottomColor},
          new float[]{0, 1},
          Shader.TileMode.MIRROR
        )
      );

      // Caching both edges here is what lets later layouts skip the rebuild.
      this.oldGradientTop = gradientTop;
      this.oldGradientBottom = gradientBottom;
    }
  }
}
