/*
 * Callback that BitmapButton calls after a touch is released within the button.
 */
package android.controls;

/**
 * Called when a BitmapButton is released inside its bounds.
 */
public interface ButtonListener
{

  boolean onClick();
}
