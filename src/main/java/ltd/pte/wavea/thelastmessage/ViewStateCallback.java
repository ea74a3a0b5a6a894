package ltd.pte.wavea.thelastmessage;

import dg.view.OptionListener;

final class ViewStateCallback
  implements OptionListener
{

  ViewStateCallback(TheLastMessage thelastmessage)
  {
    activity = thelastmessage;
  }

  @Override
  public final void onDismiss()
  {
    TheLastMessage.resumeStory(activity);
    // 4 is INVISIBLE, so the option views keep their layout space.
    activity.optionOverlay.setVisibility(4);
    activity.optionView.setVisibility(4);
  }

  @Override
  public final void onConfirm()
  {
    // Options are applied before the views are hidden.
    activity.applyOptions();
    activity.optionOverlay.setVisibility(4);
    activity.optionView.setVisibility(4);
  }

  @Override
  public final void onRefresh()
  {
    // The refresh runs later on uiHandler's thread, not inside this callback.
    activity.handler.post(new ControllerRefreshTask(this));
  }

  final TheLastMessage activity;
}
