/*
 * Click listener that looks up the option view's listener at click time and calls its onConfirm,
 * skipping the call while that listener is null.
 */
package dg.view;

import android.view.View;

/**
 * Forwards a tap on the how-to-play link to the listener's onConfirm.
 */
final class HowToPlayClickListener implements View.OnClickListener {

    HowToPlayClickListener(OptionView optionview)
    {
        optionView = optionview;
    }

    @Override
    public final void onClick(View view)
    {
        if(optionView.listener != null) {
            optionView.listener.onConfirm();
        }
    }

    final OptionView optionView;
}
