/*
 * When the fade-out ends, reaches the splash through the task and the fade-in listener and passes
 * it to its SplashListener, if one is set.
 */
package ltd.pte.wavea.thelastmessage;

import android.view.animation.Animation;

final class SplashFadeOutListener
  implements Animation.AnimationListener
{

  SplashFadeOutListener(SplashFadeOutTask splashfadeouttask)
  {
    task = splashfadeouttask;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    if(task.fadeInListener.splash.listener != null)
      task.fadeInListener.splash.listener.onSplashShown(task.fadeInListener.splash.selfRef);
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  final SplashFadeOutTask task;
}
