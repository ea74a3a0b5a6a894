/*
 * Builds one menu button as a frame stacking three images: a normal image, a pressed image shown
 * while held, and an optional overlay icon shown instead of both while the button is inactive. The
 * button's size comes from the normal bitmap. The constructor also writes that bitmap's height
 * into the owning menu's buttonHeight.
 */
package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class MenuButton extends FrameLayout {

	ImageView pressedImage;
	private ImageView normalImage, overlayIcon;
	private float marginRatio = 0.02f;
	boolean active;

	final MenuOverlay menu;

	public MenuButton(MenuOverlay menu,Context context, int normal, int pressed) {
		super(context);

		this.menu = menu;

		// The cast needs normal to be a bitmap resource.
		BitmapDrawable bd = (BitmapDrawable)context.getResources().getDrawable(normal);
		// Each new button overwrites this value, so the menu ends up with the height of the last
		// button created.
		menu.buttonHeight = bd.getBitmap().getHeight();
		// The button is laid out at three quarters of the bitmap's size. Example: a 400 by 100
		// bitmap gives 300 by 75, with margins of 2 pixels above and below (100 × 0.02 + 0.5,
		// truncated).
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int)(bd.getBitmap().getWidth() * 0.75f), (int)(bd.getBitmap().getHeight() * 0.75f));
		int margin = (int)(menu.buttonHeight * marginRatio + 0.5f);
		params.setMargins(0, margin, 0, margin);
		setLayoutParams(params);

		normalImage = new ImageView(context);
		normalImage.setImageDrawable(bd);

		addView(normalImage, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		pressedImage = new ImageView(context);
		pressedImage.setImageResource(pressed);
		pressedImage.setVisibility(View.INVISIBLE);

		addView(pressedImage, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// The touch listener returns false, so clicks still reach the OnClickListener that the
		// menu sets.
		setOnTouchListener(new MenuButtonTouchListener(this));

		active = true;
	}

	public final void addOverlayIcon(Context context) {
		overlayIcon = new ImageView(context);
		overlayIcon.setImageResource(R.drawable.b2_3);
		overlayIcon.setVisibility(View.INVISIBLE);
		addView(overlayIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Going inactive hides both images and shows the overlay icon, if there is one. Going active
	 * again shows only the normal image and leaves the pressed image hidden.
	 */
	public final void setActive(boolean active) {
		this.active = active;
		if (!active) {
			normalImage.setVisibility(View.INVISIBLE);
			pressedImage.setVisibility(View.INVISIBLE);
			if (overlayIcon != null) {
				overlayIcon.setVisibility(View.VISIBLE);
			}
		} else {
			normalImage.setVisibility(View.VISIBLE);
			if (overlayIcon != null) {
				overlayIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

}
