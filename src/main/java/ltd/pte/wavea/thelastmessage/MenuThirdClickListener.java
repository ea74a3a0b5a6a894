/*
 * Passes a click on the third menu button to the menu's callback, and does nothing while no
 * callback is set.
 */
package ltd.pte.wavea.thelastmessage;

import android.view.View;

class MenuThirdClickListener implements View.OnClickListener {
  final MenuOverlay menu;

	MenuThirdClickListener(MenuOverlay menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (menu.callback != null) menu.callback.onThirdAction();
	}

}
