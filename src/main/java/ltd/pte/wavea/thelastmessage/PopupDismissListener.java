/*
 * When the splash view reports it, notifies the activity through onSplashClosed and then removes
 * that splash view from the root layout, in that order.
 */
package ltd.pte.wavea.thelastmessage;

final class PopupDismissListener
    implements SplashListener
{

    PopupDismissListener(PopupShowTask task)
    {
        parentTask = task;
    }

    @Override
    public final void onSplashShown(SplashView splashview)
    {
        parentTask.activity.onSplashClosed();
        parentTask.activity.rootLayout.removeView(splashview);
    }

    final PopupShowTask parentTask;
}
