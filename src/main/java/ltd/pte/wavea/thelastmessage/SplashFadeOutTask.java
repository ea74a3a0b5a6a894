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
    try
    {
      // Blocks the handler's thread for one second, keeping the splash fully visible before it
      // fades out.
      Thread.sleep(1000L);
    }
    catch(Exception exception) { }
    AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
    alphaanimation.setDuration(500L);
    alphaanimation.setAnimationListener(new SplashFadeOutListener(this));
    fadeInListener.splash.setAnimation(alphaanimation);
  }

  final SplashFadeInListener fadeInListener;
}
