/*
 * Runnable that, when an overlay is present, detaches it from the root layout, releases it and
 * clears the activity's reference; with no overlay it does nothing.
 */
package ltd.pte.wavea.thelastmessage;

final class RemoveViewTask
    implements Runnable
{

    RemoveViewTask(TheLastMessage lastMessage)
    {
        activity = lastMessage;
    }

    @Override
    public final void run()
    {
        if(activity.overlayView != null)
        {
            activity.rootLayout.removeView(activity.overlayView);
            activity.overlayView.release();
            TheLastMessage.clearOverlay(activity);
        }
    }

    final TheLastMessage activity;
}
