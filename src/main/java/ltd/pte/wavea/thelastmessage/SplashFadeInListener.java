/*
 * Once the splash has faded in, posts the fade-out task on the splash's handler to run one second
 * later; repeat and start do nothing.
 */
package ltd.pte.wavea.thelastmessage;

import android.view.animation.Animation;

final class SplashFadeInListener
  implements Animation.AnimationListener
{

  SplashFadeInListener(SplashView splashview)
  {
    splash = splashview;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    splash.handler.postDelayed(new SplashFadeOutTask(this), 1000L);
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  final SplashView splash;
}
