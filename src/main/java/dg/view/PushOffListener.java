/*
 * Turns push off when the option screen's push-off button becomes checked, and logs each check at
 * error level with an empty tag.
 */
package dg.view;

import android.util.Log;
import android.widget.CompoundButton;

import ltd.pte.wavea.thelastmessage.TheLastMessage;

final class PushOffListener 
    implements CompoundButton.OnCheckedChangeListener
{

    PushOffListener(OptionView optionview)
    {
        optionView = optionview;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        if(isChecked) { // オプション画面プッシュ・オフ
            Log.e("", "push_off");
            // Writes false only while push is enabled, so checking the button during OptionView's
            // setup leaves the storage untouched.
            if(TheLastMessage.isPushEnabled(optionView.getContext())) {
                TheLastMessage.setPushEnabled(optionView.getContext(), false);
            }
        }
    }

    final OptionView optionView;
}
