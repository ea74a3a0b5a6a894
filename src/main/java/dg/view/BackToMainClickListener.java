/*
 * Click listener that looks up the option view's listener at click time and calls its onDismiss.
 * Nothing happens while no listener is set.
 */
package dg.view;

import android.view.View;

/**
 * Forwards a tap on the back link to the listener's onDismiss.
 */
final class BackToMainClickListener implements View.OnClickListener {

    BackToMainClickListener(OptionView optionview)
    {
        optionView = optionview;
    }

    @Override
    public final void onClick(View view)
    {
        if(optionView.listener != null) {
            optionView.listener.onDismiss();
        }
    }

    final OptionView optionView;
}
