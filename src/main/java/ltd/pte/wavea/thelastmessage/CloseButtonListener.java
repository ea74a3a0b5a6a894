/*
 * Forwards a close-button click to the panel's close listener when one is set, and returns false.
 */
package ltd.pte.wavea.thelastmessage;

import android.controls.ButtonListener;

final class CloseButtonListener
  implements ButtonListener
{

  CloseButtonListener(HowToPlayView htpv)
  {
    view = htpv;
  }

  @Override
  public final boolean onClick()
  {
    if(view.listener != null)
      view.listener.onClose();
    return false;
  }

  final HowToPlayView view;
}
