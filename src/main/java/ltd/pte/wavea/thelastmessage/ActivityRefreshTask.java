/*
 * Runnable that calls the held activity's refresh when run, so a refresh can be posted or
 * scheduled.
 */
package ltd.pte.wavea.thelastmessage;

final class ActivityRefreshTask
    implements Runnable
{

    ActivityRefreshTask(TheLastMessage lastMessage)
    {
        activity = lastMessage;
    }

    @Override
    public final void run()
    {
        activity.refresh();
    }

    final TheLastMessage activity;
}
