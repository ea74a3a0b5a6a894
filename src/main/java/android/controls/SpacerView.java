/*
 * A blank view whose size is held in two public fields. Changes take effect only after apply
 * writes the fields to the layout params and requests a layout.
 */
package android.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Empty view of a fixed size, used to leave gaps between other views. Set width and height, then
 * call apply().
 */
public class SpacerView extends View
{

  public SpacerView(Context context)
  {
    super(context);
    width = 0;
    height = 0;
  }

  /**
   * Copies width and height into the layout params, creating them if the view has none.
   */
  public final void apply()
  {
    ViewGroup.LayoutParams params = getLayoutParams();
    if(params == null)
    {
      setLayoutParams(new ViewGroup.LayoutParams(width, height));
    } else
    {
      params.width = width;
      params.height = height;
    }
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The measure specs are ignored, so the parent's limits never shrink the spacer.
    setMeasuredDimension(width, height);
  }

  public int width;
  public int height;
}
