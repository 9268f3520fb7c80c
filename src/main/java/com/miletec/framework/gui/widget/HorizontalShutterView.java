/*
 * Draws its second child shifted left by a horizontal offset, so the first child shows through.
 * Drags move the offset directly through a gesture detector, while releases and flings start a
 * timed open or close animation. That animation runs as Handler messages: an init message fixes
 * the motion curve, then frame messages every 25 ms update the offset and invalidate until the
 * time runs out. While the shutter is not fully open, this view intercepts touches from its
 * children. With fewer than two children, drawing and touch handling fall back to plain
 * FrameLayout behavior.
 */
package com.miletec.framework.gui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.miletec.framework.tools.Guard;

/**
 * Frame layout whose second child is a shutter that can be dragged or flung to the left,
 * revealing the first child behind it.
 */
public final class HorizontalShutterView extends FrameLayout {
  public enum ShutterState {
    OPEN,
    CLOSED;
  }

  private final class GesturesHandler extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(final MotionEvent e) {
      return true;
    }

    @Override
    public void onLongPress(final MotionEvent e) {
      performLongClick();
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
      return performClick();
    }

    @Override
    public boolean onScroll(
      final MotionEvent e1,
      final MotionEvent e2,
      final float distanceX,
      final float distanceY)
    {
      // The finger takes over from a running open or close animation.
      animator.removeCallbacksAndMessages(null);
      animationKind = ShutterAnimation.STABLE;

      // Both offsets follow the finger. The virtual offset keeps the undamped drag, so the rubber
      // effect below is computed from the full overshoot.
      shutterShift -= distanceX;
      shutterShiftVirtual -= distanceX;

      // The shutter cannot move right past its closed position. Both offsets reset to zero, so a
      // drag back to the left starts from there.
      if (0 < shutterShift) {
        shutterShift = 0;
        shutterShiftVirtual = 0;
      }
      if (0 > shutterShift) {
        // beyond the max open distance the shutter follows the finger with a rubber-like resistance
        if (-shutterShiftVirtual >= maxOpenDistance()) {
          // An overshoot b past the max distance is damped with rubber r = (width - max) / 3 as r
          // - r/(b/(r-1)+1), which starts at 0. Example: width 600 and first child left 60 give
          // max 540 and r 20, so an overshoot of 19 gives 20 - 20/2 = 10 and a shift of -550.
          final float shutterShiftVirtualBounced = -(shutterShiftVirtual + maxOpenDistance());
          final float dragRubber =
            (getWidth() - maxOpenDistance()) / 3;

          shutterShift = -(maxOpenDistance() +
            (dragRubber -
             dragRubber/
              (1/(dragRubber - 1) * shutterShiftVirtualBounced + 1))
          );
        }
      }
      if (0 != distanceX) {
        invalidate();
      }
      return true;
    }

    @Override
    public boolean onFling(
      final MotionEvent e1,
      final MotionEvent e2,
      final float velocityX,
      final float velocityY)
    {
      // A fling with no horizontal speed is left unhandled.
      if (0 == velocityX) {
        return false;
      }
      // Leftward (negative) velocity opens and rightward closes. This call runs after
      // onTouchEvent's ACTION_UP choice, so it replaces that animation.
      launchAnimation(
        0 > velocityX ? ShutterAnimation.OPEN : ShutterAnimation.CLOSE);
      return true;
    }
  }

  private final class ShutterAnimation implements Handler.Callback {
    /**
     * Animation kinds are stored as bytes in animationKind, where STABLE means no animation is
     * running.
     */
    public static final byte STABLE = 40;
    public static final byte OPEN = 41;
    public static final byte CLOSE = 42;

    private long startTime = 0;
    private float timeToFinishMotion = 0;
    private float startDistance = 0;
    private float startAcceleration = 0;
    private float startVelocity = 0;

    @Override
    public boolean handleMessage(Message msg) {
      if (MSG_CODE_INIT_ANIMATION == msg.what) {
        final float totalDistance = maxOpenDistance();
        startTime = SystemClock.elapsedRealtime();
        startDistance = -shutterShift;
        // This is the distance still to cover: back to zero when closing, or up to the full open
        // distance when opening.
        final float currentDistance = (CLOSE == animationKind) ? startDistance : totalDistance - startDistance;

        // Time scales with that distance, so the whole open distance takes 400 ms.
        timeToFinishMotion = Math.abs(MILISECONDS_PER_SCREEN * currentDistance / totalDistance);

        // decelerated motion which stops exactly when the distance is passed
        startAcceleration = -2 * currentDistance / (timeToFinishMotion * timeToFinishMotion);
        // With v0 = 2d/T and a = -2d/T², the covered distance v0·t + a·t²/2 reaches d at t = T
        // with zero speed. Example: max 540 and the shutter at -135 while opening give d = 405 and
        // T = 300 ms. At 150 ms it has covered 303.75, so the shift is -438.75.
        startVelocity = 2 * currentDistance / timeToFinishMotion;
        animator.sendEmptyMessageDelayed(MSG_CODE_ANIMATE, ANIMATION_FRAME_DURATION_MS);
        return true;
      }
      // Each frame compares the time elapsed since init with the motion time to choose between
      // following the curve and ending.
      final long dt = SystemClock.elapsedRealtime() - startTime;
      final boolean finishedInTheTime = timeToFinishMotion > dt;
      float finalState = 0;

      switch (animationKind)
      {
        case OPEN:
          if (finishedInTheTime) {
            // finalState gives the covered distance its sign: negative moves the shutter left to
            // open, and positive moves it right to close.
            finalState = -1;
          }
          else {
            // Once the motion time has passed, the shutter snaps exactly to its end position, so
            // the curve's rounding cannot leave it short.
            setShutterShift(-maxOpenDistance());
          }
          break;
        case CLOSE:
          if (finishedInTheTime) {
            finalState = 1;
          }
          else {
            setShutterShift(0);
          }
          break;
        default:
          break;
      }

      if (finishedInTheTime) {
        final float shift = -startDistance +
          finalState * (startVelocity * dt + ((startAcceleration / 2 * (dt * dt))));
        setShutterShift(shift);
        animator.sendEmptyMessageDelayed(MSG_CODE_ANIMATE, ANIMATION_FRAME_DURATION_MS);
      }
      else {
        // No further frame is posted, so the animation stops here.
        animationKind = STABLE;
      }

      invalidate();
      return true;
    }
  }

  private static final int MILISECONDS_PER_SCREEN = 400;
  private static final int FRAMES_PER_SECOND = 40;
  /**
   * This gives 25 ms between animation frames.
   */
  private static final long ANIMATION_FRAME_DURATION_MS = 1000 / FRAMES_PER_SECOND;

  private static final int MSG_CODE_INIT_ANIMATION = 10;
  private static final int MSG_CODE_ANIMATE = MSG_CODE_INIT_ANIMATION + 1;

  private GestureDetector gestureDetector = null;

  private byte animationKind = ShutterAnimation.STABLE;
  /**
   * This is the shutter's horizontal translation: 0 when closed, negative when moved left, and
   * -maxOpenDistance() when fully open.
   */
  private float shutterShift = 0f;
  /**
   * Equals shutterShift except during a rubber-damped overshoot, where it keeps the raw finger
   * position.
   */
  private float shutterShiftVirtual = 0f;

  /**
   * Uses the Looper of the thread that builds the view; each message runs
   * ShutterAnimation.handleMessage.
   */
  private final Handler animator = new Handler(new ShutterAnimation());

  public HorizontalShutterView(final Context context)    {
    super(context);
    this.construct();
  }

  public HorizontalShutterView(final Context context, final AttributeSet attrs)    {
    super(context, attrs);
    this.construct();
  }

  public HorizontalShutterView(final Context context, final AttributeSet attrs, final int defStyle)    {
    super(context, attrs, defStyle);
    this.construct();
  }

  private void construct()    {
    this.gestureDetector = new GestureDetector(this.getContext(), new GesturesHandler());
  }

  private boolean shutterNotOperational()    {
    return 1 >= this.getChildCount();
  }

  private View getViewBehindShutter()    {
    return this.getChildAt(0);
  }

  private View getShutter()    {
    return this.getChildAt(1);
  }

  /**
   * This is the full opening distance in pixels, from the first child's left edge to this view's
   * right edge.
   */
  private float maxOpenDistance()    {
    return this.getWidth() - this.getViewBehindShutter().getLeft();
  }

  private void launchAnimation(final byte kind)
  {
    this.animationKind = kind;
    // One animation at a time: the messages of an earlier one are dropped.
    this.animator.removeCallbacksAndMessages(null);
    // The shift is read when the init message is handled, not here, so the motion starts from
    // wherever the shutter is at that moment.
    this.animator.sendEmptyMessage(MSG_CODE_INIT_ANIMATION);
  }

  private void setShutterShift(float shift)
  {
    shutterShift = shift;
    shutterShiftVirtual = shift;
  }

  @Override
  protected boolean drawChild(final Canvas canvas, final View child, final long drawingTime)
  {
    if (this.shutterNotOperational())
    {
      return super.drawChild(canvas, child, drawingTime);
    }
    else if (child == getShutter())
    {
      // The translation is undone in finally, so it never carries over to drawing the other child.
      try
      {
        canvas.save();
        canvas.translate(shutterShift, 0);
        return super.drawChild(canvas, child, drawingTime);
      }
      finally
      {
        canvas.restore();
      }
    }
    else
    {
      return super.drawChild(canvas, child, drawingTime);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(final MotionEvent event)
  {
    if (this.shutterNotOperational())
    {
      return super.onInterceptTouchEvent(event);
    }

    // Touches are taken from the children until the shutter reaches the full open distance; after
    // that, they receive events normally.
    return (shutterShift > -this.maxOpenDistance());
  }
  @Override
  public boolean onTouchEvent(final MotionEvent event)
  {
    if (this.shutterNotOperational())
    {
      return super.onTouchEvent(event);
    }

    boolean gesturesHandled;

    // On release, the shutter settles open if it was dragged past half the open distance, and
    // closed otherwise. The detector runs next, so a fling in the same event overrides this
    // choice.
    if (MotionEvent.ACTION_UP == event.getAction()) {
      launchAnimation(
        (shutterShift < -this.maxOpenDistance()*0.5f) ? ShutterAnimation.OPEN : ShutterAnimation.CLOSE);
    }

    gesturesHandled = this.gestureDetector.onTouchEvent(event);

    if (!gesturesHandled)
    {
      gesturesHandled = super.onTouchEvent(event);
    }

    return gesturesHandled;
  }

  public ShutterState getState()
  {
    // While an animation runs, its target state is reported. At rest, only a shutter at or past
    // the full open distance counts as open.
    switch (animationKind)
    {
      case ShutterAnimation.STABLE:
        return shutterShift <= -this.maxOpenDistance() ? ShutterState.OPEN : ShutterState.CLOSED;
      case ShutterAnimation.OPEN:
        return ShutterState.OPEN;
      case ShutterAnimation.CLOSE:
        return ShutterState.CLOSED;
    }

    Guard.failInDebug("unexpected animation state");
    return ShutterState.CLOSED;
  }
}
