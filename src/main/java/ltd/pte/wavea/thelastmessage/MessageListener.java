/*
 * Close listener that, when the activity's refreshOnClose flag is set, removes the overlay at once
 * and posts a refresh to the activity's handler.
 */
package ltd.pte.wavea.thelastmessage;

final class MessageListener
    implements OnCloseListener
{

    MessageListener(TheLastMessage lastMessage)
    {
        activity = lastMessage;
    }

    @Override
    public final void onClose()
    {
        // The reload happens only when refreshOnClose is set.
        if(activity.refreshOnClose)
        {
            TheLastMessage.removeOverlay(activity);
            // The refresh is posted rather than called, so it runs after this close callback
            // returns.
            activity.handler.post(new ReloadDelayedTask(this));
        }
    }

    final TheLastMessage activity;
}
