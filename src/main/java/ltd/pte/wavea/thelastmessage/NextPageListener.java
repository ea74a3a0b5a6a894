/*
 * Advances the how-to-play panel by one page on each click; at the last page nothing changes.
 */
package ltd.pte.wavea.thelastmessage;

import android.controls.ButtonListener;

final class NextPageListener
  implements ButtonListener
{

  NextPageListener(HowToPlayView htpv)
  {
    view = htpv;
  }

  @Override
  public final boolean onClick()
  {
    HowToPlayView.showNextPage(view);
    return false;
  }

  final HowToPlayView view;
}
