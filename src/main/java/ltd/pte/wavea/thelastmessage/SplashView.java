/*
 * Full-screen splash that shows an orientation-matched drawable and fades it in and out.
 * setupBackground must run first: it picks splash_portrait or splash_landscape by display shape
 * and sets hasBackground, and fadeIn does nothing while that flag is false. fadeIn starts a 500 ms
 * fade-in whose listener chain, through the handler passed in, holds the image for a second, fades
 * it out over 500 ms and then calls the SplashListener with selfRef.
 */
package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

public final class SplashView extends FrameLayout
{

  public SplashView(Context context, Handler handler)
  {
    super(context);
    listener = null;
    centerX = 0;
    centerY = 0;
    this.context = null;
    hasBackground = false;
    this.handler = null;
    selfRef = null;
    this.context = context;
    this.handler = handler;
    setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    selfRef = this;
  }

  public final void fadeIn()
  {
    if(hasBackground)
    {
      AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
      alphaanimation.setDuration(500L);
      alphaanimation.setAnimationListener(new SplashFadeInListener(this));
      setAnimation(alphaanimation);
    }
  }

  public final void setupBackground(Display display)
  {
    int width = display.getWidth();
    int height = display.getHeight();
    int halfWidth = width / 2;
    int halfHeight = height / 2;
    try
    {
      String name;
      // A square display, where width equals height, gets the landscape image.
      if(width < height)
        name = "splash_portrait";
      else
        name = "splash_landscape";
      // An unknown name yields id 0, and getDrawable then throws Resources.NotFoundException,
      // which the catch below turns into hasBackground false.
      int identifier = getResources().getIdentifier(name, "drawable", context.getPackageName());
      Drawable drawable = context.getResources().getDrawable(identifier);
      if(drawable == null)
      {
        hasBackground = false;
      } else
      {
        hasBackground = true;
        setBackgroundColor(Color.WHITE);
        setBackgroundDrawable(drawable);
        centerX = halfWidth;
        centerY = halfHeight;
      }
    }
    catch(Exception exception)
    {
      hasBackground = false;
    }
  }

  public final void setListener(SplashListener splashlistener)
  {
    listener = splashlistener;
  }

  SplashListener listener;
  private int centerX;
  private int centerY;
  private Context context;
  private boolean hasBackground;
  Handler handler;
  SplashView selfRef;
}
