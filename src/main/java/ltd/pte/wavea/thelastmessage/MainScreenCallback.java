package ltd.pte.wavea.thelastmessage;

/**
 * Menu actions for TheLastMessage. The first two close the menu before running their calls.
 */
final class MainScreenCallback
  implements MenuActionListener
{

  MainScreenCallback(TheLastMessage thelastmessage)
  {
    activity = thelastmessage;
  }

  @Override
  public final void onFirstAction()
  {
    activity.closeMenu();
    TheLastMessage.access$500(activity, "N050");
  }

  @Override
  public final void onSecondAction()
  {
    // Acts only when access$1300 returns true for the application context. Otherwise the menu
    // stays open and nothing runs.
    if(TheLastMessage.access$1300(activity.getApplicationContext()))
    {
      activity.closeMenu();
      activity.SystemToUser("R38", "5");
      TheLastMessage.access$500(activity, "N050");
    }
  }

  @Override
  public final void onThirdAction()
  {
    TheLastMessage.access$2800(activity);
  }

  final TheLastMessage activity;
}
