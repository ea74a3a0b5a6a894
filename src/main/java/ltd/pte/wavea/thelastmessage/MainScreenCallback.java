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
    TheLastMessage.jumpToLabel(activity, "N050");
  }

  @Override
  public final void onSecondAction()
  {
    // Acts only once the story has been finished. Otherwise the menu stays open and nothing runs.
    if(TheLastMessage.isStoryFinished(activity.getApplicationContext()))
    {
      activity.closeMenu();
      activity.setVariable("R38", "5");
      TheLastMessage.jumpToLabel(activity, "N050");
    }
  }

  @Override
  public final void onThirdAction()
  {
    TheLastMessage.quit(activity);
  }

  final TheLastMessage activity;
}
