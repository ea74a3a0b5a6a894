/*
 * Click listener that looks up the option view's listener at click time and calls its onRefresh,
 * skipping the call while that listener is null.
 */
package dg.view;

import android.view.View;

/**
 * Forwards a tap on the exit link to the listener's onRefresh.
 */
final class ExitClickListener implements View.OnClickListener {

    ExitClickListener(OptionView optionview)
    {
        optionView = optionview;
    }

    @Override
    public final void onClick(View view)
    {
        if(optionView.listener != null) {
            optionView.listener.onRefresh();
        }
    }

    final OptionView optionView;
}
