package ltd.pte.wavea.thelastmessage;

import android.view.View;
import android.widget.EditText;

final class FocusClearListener
  implements View.OnFocusChangeListener
{

  FocusClearListener(TheLastMessage thelastmessage)
  {
    activity = thelastmessage;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    if(hasFocus)
    {
      int viewId = view.getId();
      // The id to clear comes from script variable "R19" as decimal text. A missing entry falls back
      // to 0, and non-numeric text makes parseInt throw NumberFormatException.
      String idText = activity.scriptVariables.get("R19");
      if(idText == null)
        idText = "0";
      int targetId = Integer.parseInt(idText);
      // Only the view with that id is emptied, each time it gains focus. The cast assumes it is an
      // EditText.
      if(viewId == targetId)
        ((EditText)activity.findViewById(targetId)).setText("");
    }
  }

  final TheLastMessage activity;
}
