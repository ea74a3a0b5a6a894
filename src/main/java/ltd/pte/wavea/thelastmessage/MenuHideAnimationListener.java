/*
 * Makes the menu invisible once its fade-out ends, so the overlay stays hidden instead of coming
 * back at full opacity after the alpha animation finishes.
 */
package ltd.pte.wavea.thelastmessage;

import android.view.View;
import android.view.animation.Animation;

class MenuHideAnimationListener implements Animation.AnimationListener {
	final MenuOverlay menu; 

	MenuHideAnimationListener(MenuOverlay menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		menu.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}

}
