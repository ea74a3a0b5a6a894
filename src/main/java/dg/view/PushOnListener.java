/*
 * Turns push on when the option screen's push-on button becomes checked, and logs each check at
 * error level with an empty tag.
 */
package dg.view;

import android.util.Log;
import android.widget.CompoundButton;

import ltd.pte.wavea.thelastmessage.TheLastMessage;

final class PushOnListener implements CompoundButton.OnCheckedChangeListener {

    PushOnListener(OptionView optionview)
    {
        optionView = optionview;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        if(isChecked) {
            // オプション画面プッシュオン
            Log.e("", "push_on");
            // Writes true only while push is disabled, so checking the button during OptionView's
            // setup leaves the storage untouched.
            if(!TheLastMessage.isPushEnabled(optionView.getContext())) {
                TheLastMessage.setPushEnabled(optionView.getContext(), true);
            }
        }
    }

    final OptionView optionView;
}
