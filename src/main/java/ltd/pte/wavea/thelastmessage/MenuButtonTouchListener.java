/*
 * Shows an active MenuButton's pressed image from touch down until release or cancel. Returning
 * false lets the view handle the touch as usual, so clicks still register.
 */
package ltd.pte.wavea.thelastmessage;

import android.view.MotionEvent;
import android.view.View;

class MenuButtonTouchListener implements View.OnTouchListener {

	final MenuButton button;

	MenuButtonTouchListener(MenuButton button)
	{
		this.button = button;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (button.active) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				button.pressedImage.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				button.pressedImage.setVisibility(View.INVISIBLE);
				break;
			}
		}
		return false;
	}

}
