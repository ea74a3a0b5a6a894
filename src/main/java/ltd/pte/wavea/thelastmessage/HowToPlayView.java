/*
 * Builds a modal how-to-play panel: a scaled background, one of five page images, a close button
 * near the bottom-left corner and a centred row of previous arrow, page number and next arrow.
 * Every bitmap is scaled by widthScale/baseScale across and heightScale/baseScale down. All but
 * the two previous-arrow images are stored in BitmapCache so later panels reuse them, while those
 * two belong to the panel and are freed by release. Arrow clicks reach showPage through the static
 * step helpers, and a close click goes to the listener set with setListener.
 */
package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.controls.BitmapButton;
import android.controls.SpacerView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.utility.BitmapCache;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class HowToPlayView extends FrameLayout
{
  public HowToPlayView(Context context, float widthScale, float heightScale, float baseScale, FrameLayout.LayoutParams layoutparams, String lang)
  {
    super(context);
    listener = null;
    backgroundImage = null;
    pageImage = null;
    nextButton = null;
    prevButton = null;
    closeButton = null;
    pageNumberText = null;
    buttonRow = null;
    pageIndex = 0;
    scaleWidth = 0.0F;
    scaleHeight = 0.0F;
    scaleBase = 0.0F;
    packageName = "";
    language = "";
    setLayoutParams(layoutparams);
    language = lang;
    pageIndex = 0;
    scaleWidth = widthScale;
    scaleHeight = heightScale;
    scaleBase = baseScale;
    packageName = context.getPackageName();
    // Both gaps scale with height only; e.g. heightScale 1.5 and baseScale 1 give spacerWidth 60
    // and infoMargin 18.
    int spacerWidth = Math.round((heightScale * 40F) / baseScale);
    int infoMargin = Math.round((heightScale * 12F) / baseScale);
    Log.e("", "infoMargin : " + infoMargin);
    int backHeight;
    Bitmap backBitmap = BitmapCache.get("howtoplay_backBitmap");
    // On a cache miss the drawable is decoded and scaled; on a hit the cached height is read back,
    // so backHeight has the same value either way and closeTop below stays consistent.
    if(backBitmap == null)
    {
      Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.sousa_bg, null);
      int backWidth = Math.round((widthScale * source.getWidth()) / baseScale);
      backHeight = Math.round((heightScale * source.getHeight()) / baseScale);
      backBitmap = Bitmap.createScaledBitmap(source, backWidth, backHeight, true);
      BitmapCache.put("howtoplay_backBitmap", backBitmap);
      // createScaledBitmap may hand back the source itself when the size is unchanged, so the
      // source is recycled only when it is a separate copy; otherwise the cached bitmap would be
      // destroyed.
      if(backBitmap != source) source.recycle();
    } else
    {
      backHeight = backBitmap.getHeight();
    }
    Bitmap pageBitmap = loadPageBitmap(pageIndex);
    int closeHeight;
    Bitmap closeBitmap = BitmapCache.get("option_closeButtonDefaultBitmap");
    if(closeBitmap == null)
    {
      Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.sousa_back1, null);
      int closeWidth = Math.round((widthScale * source.getWidth()) / baseScale);
      closeHeight = Math.round((heightScale * source.getHeight()) / baseScale);
      closeBitmap = Bitmap.createScaledBitmap(source, closeWidth, closeHeight, true);
      BitmapCache.put("option_closeButtonDefaultBitmap", closeBitmap);
      if(closeBitmap != source) source.recycle();
    } else
    {
      closeHeight = closeBitmap.getHeight();
    }
    // The close button sits 16px above the bottom edge of the background.
    closeHeight = 16 + closeHeight;
    // E.g. a 600-pixel background and a 60-pixel button give closeHeight 76 and closeTop 524,
    // leaving 16 pixels under the button.
    int closeTop = backHeight - closeHeight;
    int nextWidth;
    int nextHeight;
    // The pressed image fixes the arrow size: on a miss it is computed from the decoded drawable,
    // on a hit it is read from the cached bitmap.
    Bitmap nextPressedBitmap = BitmapCache.get("howtoplay_nextButtonPressedBitmap");
    if(nextPressedBitmap == null)
    {
      Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.sousa_b_r2, null);
      nextWidth = Math.round((widthScale * source.getWidth()) / baseScale);
      nextHeight = Math.round((heightScale * source.getHeight()) / baseScale);
      nextPressedBitmap = Bitmap.createScaledBitmap(source, nextWidth, nextHeight, true);
      BitmapCache.put("howtoplay_nextButtonPressedBitmap", nextPressedBitmap);
      if(nextPressedBitmap != source) source.recycle();
    } else
    {
      nextWidth = nextPressedBitmap.getWidth();
      nextHeight = nextPressedBitmap.getHeight();
    }
    Bitmap nextDefaultBitmap = BitmapCache.get("howtoplay_nextButtonDefaultBitmap");
    if(nextDefaultBitmap == null)
    {
      Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.sousa_b_r1, null);
      // The default image is scaled to the pressed image's size rather than its own, so both
      // states of the next button are the same size.
      nextDefaultBitmap = Bitmap.createScaledBitmap(source, nextWidth, nextHeight, true);
      BitmapCache.put("howtoplay_nextButtonDefaultBitmap", nextDefaultBitmap);
      if(nextDefaultBitmap != source) source.recycle();
    }
    // The previous-arrow images skip the cache and are decoded on every construction; the panel
    // keeps them in fields so release can recycle them.
    Bitmap prevPressedSource = BitmapFactory.decodeResource(getResources(), R.drawable.sousa_b_l2, null);
    int prevWidth = Math.round((widthScale * prevPressedSource.getWidth()) / baseScale);
    int prevHeight = Math.round((heightScale * prevPressedSource.getHeight()) / baseScale);
    prevPressedBitmap = Bitmap.createScaledBitmap(prevPressedSource, prevWidth, prevHeight, true);
    if(prevPressedBitmap != prevPressedSource) prevPressedSource.recycle();
    Bitmap prevDefaultSource = BitmapFactory.decodeResource(getResources(), R.drawable.sousa_b_l1, null);
    prevDefaultBitmap = Bitmap.createScaledBitmap(prevDefaultSource, prevWidth, prevHeight, true);
    if(prevDefaultBitmap != prevDefaultSource) prevDefaultSource.recycle();
    backgroundImage = new ImageView(context);
    backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    backgroundImage.setImageBitmap(backBitmap);
    addView(backgroundImage);
    pageImage = new ImageView(context);
    // The page image is centred horizontally, and infoMargin pushes it down from the top.
    FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
    pageParams.setMargins(0, infoMargin, 0, 0);
    pageImage.setLayoutParams(pageParams);
    pageImage.setImageBitmap(pageBitmap);
    addView(pageImage);
    closeButton = new BitmapButton(context);
    closeButton.setDefaultBitmap(closeBitmap);
    closeButton.setListener(new CloseButtonListener(this));
    FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The margins below are measured from the top-left corner.
    closeParams.gravity = Gravity.TOP | Gravity.LEFT;
    // The 16-pixel left margin matches the 16-pixel gap kept under the button.
    closeParams.setMargins(16, closeTop, 0, 0);
    closeButton.setLayoutParams(closeParams);
    addView(closeButton);
    FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The row's top lines up with the middle of the close button, e.g. 524 + 60 / 2 = 554.
    rowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    // Uses the bitmap's own height here, since closeHeight now includes the 16-pixel gap.
    rowParams.setMargins(0, closeTop + closeBitmap.getHeight() / 2, 0, 0);
    buttonRow = new LinearLayout(context);
    buttonRow.setLayoutParams(rowParams);
    buttonRow.setGravity(Gravity.CENTER);
    buttonRow.setOrientation(LinearLayout.HORIZONTAL);
    addView(buttonRow);
    prevButton = new BitmapButton(context);
    prevButton.setDefaultBitmap(prevDefaultBitmap);
    prevButton.setPressedBitmap(prevPressedBitmap);
    prevButton.setListener(new PreviousPageListener(this));
    prevButton.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    buttonRow.addView(prevButton);
    // The panel starts on page 0, which has no previous page, but the arrow still keeps its place
    // in the row.
    prevButton.setVisibility(View.INVISIBLE);
    addSpacer(context, spacerWidth);
    pageNumberText = new TextView(context);
    pageNumberText.setTextColor(Color.WHITE);
    // The label is sized from the arrow height minus 8, capped at 24; e.g. a 20-pixel arrow gives
    // 12 and a 40-pixel arrow gives 24.
    float textSize = prevDefaultBitmap.getHeight() - 8F;
    if(textSize > 24F)
      textSize = 24F;
    pageNumberText.setTextSize(textSize);
    pageNumberText.setIncludeFontPadding(false);
    pageNumberText.setText(String.valueOf(pageIndex + 1));
    pageNumberText.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    buttonRow.addView(pageNumberText);
    addSpacer(context, spacerWidth);
    nextButton = new BitmapButton(context);
    nextButton.setDefaultBitmap(nextDefaultBitmap);
    nextButton.setPressedBitmap(nextPressedBitmap);
    nextButton.setListener(new NextPageListener(this));
    nextButton.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    buttonRow.addView(nextButton);
  }

  /**
   * Adds a fixed-width, one-pixel-high gap to the button row; called on each side of the page
   * number so it sits spacerWidth from both arrows.
   */
  private void addSpacer(Context context, int width)
  {
    SpacerView spacer = new SpacerView(context);
    spacer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    spacer.width = width;
    spacer.height = 1;
    spacer.apply();
    buttonRow.addView(spacer);
  }

  /**
   * Returns the scaled image for a zero-based page, from BitmapCache when present. "ja" in any
   * letter case uses the bare name and other languages add a suffix; e.g. page 2 in "en" resolves
   * to sousa_3_en. It expects a drawable with that name in the package.
   */
  private Bitmap loadPageBitmap(int page)
  {
    String name;
    Bitmap bitmap;
    if(language.equalsIgnoreCase("ja"))
      name = "sousa_" + (page + 1);
    else
      name = "sousa_" + (page + 1) + "_" + language;
    // The key adds a prefix to the resource name, so each page and language pair is decoded and
    // scaled once and then reused.
    bitmap = BitmapCache.get("howtoplay_infoPageBitmap" + name);
    if(bitmap == null)
    {
      int identifier = getResources().getIdentifier(name, "drawable", packageName);
      Bitmap source = BitmapFactory.decodeResource(getResources(), identifier, null);
      int width = Math.round((scaleWidth * source.getWidth()) / scaleBase);
      int height = Math.round((scaleHeight * source.getHeight()) / scaleBase);
      bitmap = Bitmap.createScaledBitmap(source, width, height, true);
      BitmapCache.put("howtoplay_infoPageBitmap" + name, bitmap);
      if(bitmap != source) source.recycle();
    }
    return bitmap;
  }

  /**
   * Switches page only within 0 to 4; outside that range it returns false and leaves the page,
   * image and buttons unchanged. Inside it, the arrow at either end is hidden with INVISIBLE so
   * the row keeps its width and the number stays centred.
   */
  private boolean showPage(int page)
  {
    boolean shown = false;
    if(page >= 0 && page < 5)
    {
      pageIndex = page;
      Bitmap bitmap = loadPageBitmap(pageIndex);
      pageImage.setImageBitmap(bitmap);
      if(pageIndex == 0)
        prevButton.setVisibility(View.INVISIBLE);
      else
        prevButton.setVisibility(View.VISIBLE);
      if(pageIndex == 4)
        nextButton.setVisibility(View.INVISIBLE);
      else
        nextButton.setVisibility(View.VISIBLE);
      if(pageNumberText != null)
        pageNumberText.setText(String.valueOf(pageIndex + 1));
      shown = true;
    }
    return shown;
  }

  // Used by the page buttons to step through the pages.
  static void showPreviousPage(HowToPlayView view)
  {
    // The result of showPage is dropped, so a step past either end has no effect; e.g. pageIndex 0
    // gives showPage(-1), which returns false.
    view.showPage(view.pageIndex - 1);
  }

  static void showNextPage(HowToPlayView view)
  {
    view.showPage(view.pageIndex + 1);
  }

  /**
   * Recycles the bitmaps this panel decoded and did not cache: the previous-page images.
   */
  public final void release()
  {
    // Drawing a recycled bitmap throws, so this belongs after the panel is no longer shown; the
    // cached images are left for other panels.
    prevPressedBitmap.recycle();
    prevDefaultBitmap.recycle();
  }

  public final void setListener(OnCloseListener onCloseListener)
  {
    listener = onCloseListener;
  }

  @Override
  public final boolean onTouchEvent(MotionEvent motionevent)
  {
    // Returning true consumes every touch on the panel, so taps do not fall through to views
    // underneath.
    return true;
  }

  /**
   * Read by CloseButtonListener; null means a close click does nothing.
   */
  OnCloseListener listener;
  private ImageView backgroundImage;
  private ImageView pageImage;
  private BitmapButton nextButton;
  private BitmapButton prevButton;
  private BitmapButton closeButton;
  private Bitmap prevPressedBitmap;
  private Bitmap prevDefaultBitmap;
  private TextView pageNumberText;
  private LinearLayout buttonRow;
  /**
   * Zero-based current page, 0 to 4, read by the static step helpers.
   */
  int pageIndex;
  private float scaleWidth;
  private float scaleHeight;
  private float scaleBase;
  private String packageName;
  private String language;
}
