/*
 * Steps the how-to-play panel back one page on each click; at the first page nothing changes.
 */
package ltd.pte.wavea.thelastmessage;

import android.controls.ButtonListener;

final class PreviousPageListener
  implements ButtonListener
{

  PreviousPageListener(HowToPlayView htpv)
  {
    view = htpv;
  }

  @Override
  public final boolean onClick()
  {
    HowToPlayView.showPreviousPage(view);
    return false;
  }

  final HowToPlayView view;
}
