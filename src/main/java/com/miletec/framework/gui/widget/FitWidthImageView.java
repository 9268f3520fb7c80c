package com.miletec.framework.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miletec.framework.R;

import java.util.logging.Logger;

/**
 * Image view that scales its drawable to fill the view width, aligned by the given gravity.
 */
public final class FitWidthImageView extends ImageView {
  /**
   * The gravity attribute is read as an ordinal, so constant order defines the XML values: 0 is
   * CENTER and 1 is BOTTOM.
   */
  public enum ContentGravity {
    CENTER,
    BOTTOM
  }

  private static final Logger LOG = Logger.getLogger(FitWidthImageView.class.getName());

  private ContentGravity gravity = ContentGravity.CENTER;

  public FitWidthImageView(final Context context) {
      super(context);
  }

  public FitWidthImageView(final Context context, final AttributeSet attrs)    {
      super(context, attrs);
      this.loadFromXml(context, attrs);
  }

  public FitWidthImageView(final Context context, final AttributeSet attrs, final int defStyle)    {
      super(context, attrs, defStyle);
      this.loadFromXml(context, attrs);
  }

  private void loadFromXml(final Context context, final AttributeSet attrs)
  {
    final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FitWidthImageView, 0, 0);
    try
    {
      final int gravityIdx = a.getInt(R.styleable.FitWidthImageView_gravity, ContentGravity.CENTER.ordinal());
      // An out-of-range value throws here. The warning is logged and the gravity stays CENTER.
      this.gravity = ContentGravity.values()[gravityIdx];
    }
    catch (Throwable t)
    {
      LOG.warning("failed to parse gravity for FitWidthImageView: " + t.getMessage());
    }
    finally
    {
      a.recycle();
    }
  }

  public ContentGravity getGravity()    {
      return this.gravity;
  }

  public void setGravity(final ContentGravity gravity)    {
    if (null == gravity)        {
      throw new IllegalArgumentException("'gravity' must be non-null reference");
    }

    // The matrix is built in onMeasure, so a new measure pass is requested for the new gravity.
    this.gravity = gravity;
    this.requestLayout();
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)    {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Without a drawable, or with a zero intrinsic width, no ratio can be computed and the
    // previous matrix is kept.
    if ((null == this.getDrawable()) || (0 == this.getDrawable().getIntrinsicWidth())) {
        return;
    }

    // The ratio is evaluated only on the width cause the image has to fill all
    // the width available, having only one scale.
    final float ratio = (float)this.getMeasuredWidth() / this.getDrawable().getIntrinsicWidth();

    final Matrix matrix = new Matrix();

    // Example: a 1080 px wide view and a 540x300 image give ratio 2 and a scaled height of 600. In
    // a 400 px tall view, BOTTOM shifts by 400 - 600 = -200 and CENTER by half of that, -100.
    if (ContentGravity.BOTTOM == this.gravity) {
      matrix.postScale(ratio, ratio);

      // moves the scaled image so that its bottom meets the bottom of the view
      matrix.postTranslate(0, this.getMeasuredHeight() - (this.getDrawable().getIntrinsicHeight() * ratio));
    }
    else if (ContentGravity.CENTER == this.gravity) {
      matrix.postScale(ratio, ratio);

      // moves the scaled image so that its middle meets the middle of the view
      matrix.postTranslate(0, (this.getMeasuredHeight() - (this.getDrawable().getIntrinsicHeight() * ratio)) / 2);
    }

    this.setImageMatrix(matrix);
  }
}
