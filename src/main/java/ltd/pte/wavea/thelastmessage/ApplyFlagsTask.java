package ltd.pte.wavea.thelastmessage;

final class ApplyFlagsTask
    implements Runnable
{

    /**
     * Both flags are fixed here and applied when the task runs.
     */
    ApplyFlagsTask(TheLastMessage lastMessage, boolean flag, boolean flag1)
    {
        activity = lastMessage;
        enabledFlag = flag;
        visibleFlag = flag1;
    }

    @Override
    public final void run()
    {
        // Enabled state is set before visibility.
        activity.controller.setEnabled(enabledFlag);
        activity.controller.setVisible(visibleFlag);
    }

    final TheLastMessage activity;
    private final boolean enabledFlag;
    private final boolean visibleFlag;
}
