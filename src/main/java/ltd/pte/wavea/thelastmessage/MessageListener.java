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
        TheLastMessage.access$2000();
        // The reload happens only when refreshOnClose is set. The call above always runs.
        if(activity.refreshOnClose)
        {
            TheLastMessage.access$3100(activity);
            // The refresh runs in a later message on activity.handler, after onClose returns.
            activity.handler.post(new ReloadDelayedTask(this));
        }
    }

    final TheLastMessage activity;
}
