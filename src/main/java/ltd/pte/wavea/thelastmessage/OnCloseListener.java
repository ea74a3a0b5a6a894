/*
 * Callback run when the how-to-play panel's close button is clicked.
 */
package ltd.pte.wavea.thelastmessage;

public interface OnCloseListener
{

  void onClose();
}
