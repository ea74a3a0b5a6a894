/*
 * Passes a click on the first menu button to the menu's callback, and does nothing while no
 * callback is set.
 */
package ltd.pte.wavea.thelastmessage;

import android.view.View;

class MenuFirstClickListener implements View.OnClickListener {
  final MenuOverlay menu;

	MenuFirstClickListener(MenuOverlay menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (menu.callback != null) menu.callback.onFirstAction();
	}

}
