/*
 * Full-screen overlay for the game menu. Top and bottom frame images are scaled to the display
 * width, and three MenuButtons are stacked in the centre, each passing clicks to a
 * MenuActionListener. The overlay starts invisible. fadeIn and fadeOut run alpha animations whose
 * listeners set visibility at the start and at the end, while setMenuVisible and hide change it at
 * once. The shown field, read by the show listener, decides whether the buttons appear during a
 * fade-in.
 */
package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ゲーム上のメニュー画像を表示するクラスです。
 */

public final class MenuOverlay extends FrameLayout
{

	MenuButton firstButton;
	MenuButton secondButton;
	MenuButton thirdButton;

	/**
	 * Decides whether fadeIn shows the buttons; nothing in this class sets it, so it stays false
	 * unless other code writes it.
	 */
	boolean shown;

  MenuActionListener callback;

	private Animation showAnimation;
	private Animation hideAnimation;

	private float scale = 2.0f;

	/**
	 * Written by each MenuButton constructor with its normal bitmap's height, and read once for
	 * the top margin of the button column.
	 */
	float buttonHeight;

	public MenuOverlay(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		{
			LinearLayout inner = new LinearLayout(context);
			inner.setOrientation(LinearLayout.VERTICAL);

			ImageView imgAreaTop = new ImageView(context);
			imgAreaTop.setImageResource(R.drawable.op_top);
			imgAreaTop.setAdjustViewBounds(true);
			imgAreaTop.setScaleType(ImageView.ScaleType.MATRIX);
			LayoutParams paramsArea = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsArea.gravity= Gravity.CENTER_HORIZONTAL|Gravity.TOP;
			addView(imgAreaTop, paramsArea);

			ImageView imgAreaBottom = new ImageView(context);
			imgAreaBottom.setImageResource(R.drawable.op_bottom);
			imgAreaBottom.setAdjustViewBounds(true);
			imgAreaBottom.setScaleType(ImageView.ScaleType.MATRIX);
			paramsArea = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsArea.gravity= Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
			addView(imgAreaBottom, paramsArea);

			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int w = display.getWidth();

			scale = w / 480.0f;

			Bitmap bmpAreaTop = BitmapFactory.decodeResource(getResources(), R.drawable.op_top);
			Bitmap bmpAreaBottom = BitmapFactory.decodeResource(getResources(), R.drawable.op_bottom);
			// bmpScale is bitmap width over display width, so dividing by it fits the image to the
			// screen width. Example: a 960-pixel bitmap on a 480-pixel display gives 2, halving
			// width and height. The bottom image uses the top image's factor.
			float bmpScale = (float)bmpAreaTop.getWidth() / w;
			Bitmap scaledTop = Bitmap.createScaledBitmap(bmpAreaTop, (int)(bmpAreaTop.getWidth()/bmpScale), (int)(bmpAreaTop.getHeight()/bmpScale), true);
			Bitmap scaledBottom = Bitmap.createScaledBitmap(bmpAreaBottom, (int)(bmpAreaBottom.getWidth()/bmpScale), (int)(bmpAreaBottom.getHeight()/bmpScale), true);
			// Only the decoded originals are recycled; the views show the scaled copies. At a factor
			// of 1 the scaled copy is the original itself, and it stays.
			if (scaledTop != bmpAreaTop) bmpAreaTop.recycle();
			if (scaledBottom != bmpAreaBottom) bmpAreaBottom.recycle();
			imgAreaTop.setImageBitmap(scaledTop);
			imgAreaBottom.setImageBitmap(scaledBottom);

			firstButton = new MenuButton(this, context, R.drawable.b1_1, R.drawable.b1_2);
			firstButton.setOnClickListener(new MenuFirstClickListener(this));
			inner.addView(firstButton);

			secondButton = new MenuButton(this, context, R.drawable.b2_1, R.drawable.b2_2);
			// Only the second button gets an overlay icon, so only it shows one while inactive.
			secondButton.addOverlayIcon(context);
			secondButton.setOnClickListener(new MenuSecondClickListener(this));
			inner.addView(secondButton);

			thirdButton = new MenuButton(this, context, R.drawable.b3_1, R.drawable.b3_2);
			thirdButton.setOnClickListener(new MenuThirdClickListener(this));
			inner.addView(thirdButton);

			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity=Gravity.CENTER;
			// The buttons must be built before this line, because their constructors set
			// buttonHeight. Example: a height of 100 gives a margin of 88 pixels (87.5 + 0.5,
			// truncated).
			params.topMargin = (int)(buttonHeight * 0.875f + 0.5f);
			addView(inner, params);
		}

		setVisibility(View.INVISIBLE);

		// Fade-in takes 100 ms and fade-out 300 ms.
		showAnimation = new AlphaAnimation(0f, 1f);
		showAnimation.setDuration(100);
		showAnimation.setAnimationListener(new MenuShowAnimationListener(this));

		hideAnimation = new AlphaAnimation(1f, 0f);
		hideAnimation.setDuration(300);
		hideAnimation.setAnimationListener(new MenuHideAnimationListener(this));
	}

	public final void fadeIn() {
		startAnimation(showAnimation);
	}

	public final void fadeOut() {
		startAnimation(hideAnimation);
	}

	public final void hide() {
		setVisibility(View.INVISIBLE);
	}

	public final void setCallback(MenuActionListener callback) {
		this.callback = callback;
	}

	public final void setMenuVisible(boolean buttonsVisible) 
	{
		// Shows the overlay at once without animation; the buttons follow the argument, not the
		// shown field.
		setVisibility(View.VISIBLE);
		int v = buttonsVisible ? View.VISIBLE : View.INVISIBLE;
		firstButton.	setVisibility(v);
		secondButton.	setVisibility(v);
		thirdButton.	setVisibility(v);
	}

	public final void setSecondButtonActive(boolean active) {
		secondButton.setActive(active);
	}

}
