/*
 * Runnable that hides the soft keyboard for one tracked input field and then removes that field,
 * identified by its order number, from the activity's inputFields.
 */
package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardTask
    implements Runnable
{

    HideKeyboardTask(TheLastMessage lastMessage, int order)
    {
        activity = lastMessage;
        this.order = order;
    }

    @Override
    public final void run()
    {
        // inputFields maps the field's order to its view id.
        int resId = activity.inputFields.getViewId(order);
        EditText edittext = (EditText)activity.findViewById(resId);
        // If the view is not found, the keyboard is left alone, but the field is still removed
        // because removeField runs either way.
        if(edittext != null)
        {
            InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hides the keyboard whether it was shown implicitly or explicitly.
            inputmethodmanager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        }
        activity.inputFields.removeField(order);
    }

    final TheLastMessage activity;
    private final int order;
}
