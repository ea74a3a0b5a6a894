/*
 * Reacts to the auto-save ON radio button: once it becomes checked while auto-save is stored as
 * off, it writes 1 through TheLastMessage, and unchecking does nothing.
 */
package dg.view;

import android.widget.CompoundButton;

import ltd.pte.wavea.thelastmessage.TheLastMessage;

final class AutoSaveOnListener
implements CompoundButton.OnCheckedChangeListener
{

AutoSaveOnListener(OptionView optionview)
{
    optionView = optionview;
}

@Override
public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
{
    if(isChecked && !TheLastMessage.isAutoSave(optionView.getContext())) {
        TheLastMessage.setAutoSave(optionView.getContext(), 1); // 1=ON
    }
}

final OptionView optionView;
}
