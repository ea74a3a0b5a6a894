/*
 * Callback that receives the splash view once its fade-out has finished.
 */
package ltd.pte.wavea.thelastmessage;

public interface SplashListener
{

  void onSplashShown(SplashView splashview);
}
