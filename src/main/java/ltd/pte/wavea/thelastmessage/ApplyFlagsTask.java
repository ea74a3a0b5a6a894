/*
 * Runnable that applies an enabled flag and a visible flag, both captured at construction, to the
 * activity's controller, and does so in that order on whichever thread runs it.
 */
package ltd.pte.wavea.thelastmessage;

final class ApplyFlagsTask
    implements Runnable
{

    ApplyFlagsTask(TheLastMessage lastMessage, boolean enabled, boolean visible)
    {
        activity = lastMessage;
        enabledFlag = enabled;
        visibleFlag = visible;
    }

    @Override
    public final void run()
    {
        activity.controller.setEnabled(enabledFlag);
        activity.controller.setVisible(visibleFlag);
    }

    final TheLastMessage activity;
    private final boolean enabledFlag;
    private final boolean visibleFlag;
}
