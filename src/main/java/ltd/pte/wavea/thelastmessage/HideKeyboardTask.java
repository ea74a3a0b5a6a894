package ltd.pte.wavea.thelastmessage;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard for one tracked input field, then stops tracking that field.
 */
final class HideKeyboardTask
    implements Runnable
{

    HideKeyboardTask(TheLastMessage lastMessage, int i)
    {
        activity = lastMessage;
        viewId = i;
    }

    @Override
    public final void run()
    {
        // viewId is a key into inputFields, which maps it to a view resource id.
        int resId = activity.inputFields.getViewId(viewId);
        EditText edittext = (EditText)activity.findViewById(resId);
        // If the view is not found, the keyboard is left as it is, but the entry is still removed
        // below.
        if(edittext != null)
        {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService("input_method");
            inputmethodmanager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        }
        activity.inputFields.removeField(viewId);
    }

    final TheLastMessage activity;
    private final int viewId;
}
