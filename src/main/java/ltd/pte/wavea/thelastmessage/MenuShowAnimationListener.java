/*
 * When the menu's fade-in starts, makes the overlay visible so the animation can be seen, and
 * shows or hides the three buttons according to the menu's shown flag. End and repeat events are
 * ignored.
 */
package ltd.pte.wavea.thelastmessage;

import android.view.View;
import android.view.animation.Animation;

class MenuShowAnimationListener implements Animation.AnimationListener {
	final MenuOverlay menu;

	MenuShowAnimationListener(MenuOverlay menu)
	{
		this.menu = menu;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {
		menu.setVisibility(View.VISIBLE);
		int v = menu.shown ? View.VISIBLE : View.INVISIBLE;
		menu.firstButton.setVisibility(v);
		menu.secondButton.setVisibility(v);
		menu.thirdButton.setVisibility(v);
	}

}
