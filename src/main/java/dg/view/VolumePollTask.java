/*
 * A runnable that posts itself again: each run refreshes the option view's volume bar and
 * schedules itself on the view's handler one second later, for as long as polling stays true.
 */
package dg.view;

/**
 * Refreshes the volume bar once a second while the view is polling.
 */
final class VolumePollTask implements Runnable {

    VolumePollTask(OptionView optionview)
    {
        optionView = optionview;
    }

    @Override
    public final void run()
    {
        // Once polling is cleared the task is not posted again, so the loop ends.
        if(optionView.polling) {
            optionView.refreshVolumeBar();
            optionView.handler.postDelayed(this, 1000);
        }
    }

    final OptionView optionView;
}
