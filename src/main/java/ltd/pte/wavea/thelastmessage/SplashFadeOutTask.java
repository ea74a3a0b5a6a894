package ltd.pte.wavea.thelastmessage;

import android.view.animation.AlphaAnimation;

final class SplashFadeOutTask
  implements Runnable
{

  SplashFadeOutTask(SplashFadeInListener splashfadeinlistener)
  {
    fadeInListener = splashfadeinlistener;
  }

  @Override
  public final void run()
  {
    // Runs one second after the fade-in ends (SplashFadeInListener), so the splash stays fully
    // visible before it fades out.
    AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
    alphaanimation.setDuration(500L);
    alphaanimation.setAnimationListener(new SplashFadeOutListener(this));
    fadeInListener.splash.setAnimation(alphaanimation);
  }

  final SplashFadeInListener fadeInListener;
}
