/*
 * Reacts to the auto-save OFF radio button: once it becomes checked while auto-save is stored as
 * on, it writes 2 through TheLastMessage, and unchecking does nothing.
 */
package dg.view;

import android.widget.CompoundButton;

import ltd.pte.wavea.thelastmessage.TheLastMessage;

final class AutoSaveOffListener 
    implements CompoundButton.OnCheckedChangeListener
{

    AutoSaveOffListener(OptionView optionview)
    {
        optionView = optionview;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        if(isChecked && TheLastMessage.isAutoSave(optionView.getContext())) {
            TheLastMessage.setAutoSave(optionView.getContext(), 2);
        }
    }

    final OptionView optionView;
}
