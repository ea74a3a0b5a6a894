/*
 * A custom view that draws one of two bitmaps and reports a completed tap. Setting the default
 * bitmap re-measures the view, because onMeasure takes its size from that bitmap; setting the
 * pressed bitmap only redraws. onTouchEvent switches the pressed flag on down, up and cancel, and
 * calls invalidate each time so that onDraw picks the matching bitmap.
 */
package android.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Button drawn from bitmaps: the default bitmap, or the pressed one while touched. It takes the
 * size of the default bitmap and calls its listener when released inside its bounds.
 */
public class BitmapButton extends View
{

  public BitmapButton(Context context)
  {
    super(context);
    defaultBitmap = null;
    pressedBitmap = null;
    listener = null;
    pressed = false;
  }

  public final void setDefaultBitmap(Bitmap bitmap)
  {
    defaultBitmap = bitmap;
    // requestLayout is needed because the measured size comes from this bitmap. The pressed bitmap
    // is drawn at the same origin and never changes the size.
    requestLayout();
    invalidate();
  }

  public final void setPressedBitmap(Bitmap bitmap)
  {
    pressedBitmap = bitmap;
    invalidate();
  }

  public final void setListener(ButtonListener buttonListener)
  {
    listener = buttonListener;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Without a default bitmap the button takes no space.
    if(defaultBitmap == null)
      setMeasuredDimension(0, 0);
    else
      setMeasuredDimension(defaultBitmap.getWidth(), defaultBitmap.getHeight());
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // The pressed bitmap is used only while pressed and only when one is set.
    Bitmap bitmap = (pressed && pressedBitmap != null) ? pressedBitmap : defaultBitmap;
    if(bitmap != null)
      canvas.drawBitmap(bitmap, 0F, 0F, null);
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionevent)
  {
    // Every action is consumed, including moves, so the view keeps receiving the gesture until its
    // up or cancel event.
    switch(motionevent.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      pressed = true;
      invalidate();
      return true;
    case MotionEvent.ACTION_UP:
      // A release outside the view only unpresses it.
      float x = motionevent.getX();
      float y = motionevent.getY();
      // The test uses view-local coordinates and includes the edges, so a release at exactly x
      // equal to getWidth() still calls the listener.
      if(x >= 0F && x <= getWidth() && y >= 0F && y <= getHeight() && listener != null)
        listener.onClick();
      pressed = false;
      invalidate();
      return true;
    case MotionEvent.ACTION_CANCEL:
      pressed = false;
      invalidate();
      return true;
    default:
      return true;
    }
  }

  private Bitmap defaultBitmap;
  private Bitmap pressedBitmap;
  private ButtonListener listener;
  private boolean pressed;
}
