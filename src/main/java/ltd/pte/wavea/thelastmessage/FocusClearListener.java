package ltd.pte.wavea.thelastmessage;

import android.view.View;
import android.widget.EditText;

final class FocusClearListener
  implements android.view.View.OnFocusChangeListener
{

  FocusClearListener(TheLastMessage thelastmessage)
  {
    activity = thelastmessage;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    TheLastMessage.access$2000();
    if(hasFocus)
    {
      TheLastMessage.access$2000();
      (new StringBuilder("onFocusChange in View Class = ")).append(view.getClass().getName()).append(":Id=").append(view.getId()).toString();
      TheLastMessage.access$2000();
      int viewId = view.getId();
      // The id to clear comes from script variable "R19" as decimal text. A missing entry falls back
      // to 0, and non-numeric text makes parseInt throw NumberFormatException.
      String idText = (String)activity.scriptVariables.get("R19");
      if(idText == null)
        idText = "0";
      int targetId = Integer.parseInt(idText);
      // Only the view with that id is emptied, each time it gains focus. The cast assumes it is an
      // EditText.
      if(viewId == targetId)
        ((EditText)activity.findViewById(targetId)).setText("");
    } else
    {
      TheLastMessage.access$2000();
      (new StringBuilder("onFocusChange out View Class = ")).append(view.getClass().getName()).append(":Id=").append(view.getId()).toString();
      TheLastMessage.access$2000();
    }
  }

  final TheLastMessage activity;
}
