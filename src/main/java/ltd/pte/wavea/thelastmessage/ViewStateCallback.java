package ltd.pte.wavea.thelastmessage;

import android.view.View;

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
    // INVISIBLE, so the option views keep their layout space.
    activity.optionOverlay.setVisibility(View.INVISIBLE);
    activity.optionView.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onConfirm()
  {
    // Options are applied before the views are hidden.
    activity.applyOptions();
    activity.optionOverlay.setVisibility(View.INVISIBLE);
    activity.optionView.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onRefresh()
  {
    // The refresh runs later on the handler's thread, not inside this callback.
    activity.handler.post(new ControllerRefreshTask(this));
  }

  final TheLastMessage activity;
}
