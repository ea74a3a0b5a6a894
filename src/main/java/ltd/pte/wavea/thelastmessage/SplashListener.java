package ltd.pte.wavea.thelastmessage;

/**
 * Called once the splash has finished fading out.
 */
public interface SplashListener
{

  public abstract void onSplashShown(SplashView splashview);
}
