/*
 * Runnable posted by MessageListener that refreshes the listener's activity when the handler runs
 * it.
 */
package ltd.pte.wavea.thelastmessage;

final class ReloadDelayedTask
    implements Runnable
{

    ReloadDelayedTask(MessageListener listener)
    {
        parentListener = listener;
    }

    @Override
    public final void run()
    {
        parentListener.activity.refresh();
    }

    final MessageListener parentListener;
}
