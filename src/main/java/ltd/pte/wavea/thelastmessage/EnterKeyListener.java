package ltd.pte.wavea.thelastmessage;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener
  implements android.view.View.OnKeyListener
{

  EnterKeyListener(TheLastMessage thelastmessage)
  {
    activity = thelastmessage;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent keyevent)
  {
    boolean handled = true;
    // Consumes only Enter key-down (action 0, key code 66) so the view never handles it. Key-up
    // and all other keys pass on.
    if(keyevent.getAction() != 0 || keyCode != 66)
      handled = false;
    return handled;
  }

  final TheLastMessage activity;
}
