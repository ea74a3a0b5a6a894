/*
 * Runnable that sets the activity's pageChanging and swipeLocked flags back to false when it runs.
 */
package ltd.pte.wavea.thelastmessage;

final class ResetFlagsTask
    implements Runnable
{

    ResetFlagsTask(TheLastMessage lastMessage)
    {
        activity = lastMessage;
    }

    @Override
    public final void run()
    {
        activity.pageChanging = false;
        activity.swipeLocked = false;
    }

    final TheLastMessage activity;
}
