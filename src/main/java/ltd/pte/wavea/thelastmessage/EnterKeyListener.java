package ltd.pte.wavea.thelastmessage;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener
  implements View.OnKeyListener
{

  EnterKeyListener(TheLastMessage thelastmessage)
  {
    activity = thelastmessage;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent keyevent)
  {
    boolean handled = true;
    // Consumes only Enter key-down so the view never handles it. Key-up and all other keys pass
    // on.
    if(keyevent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER)
      handled = false;
    return handled;
  }

  final TheLastMessage activity;
}
