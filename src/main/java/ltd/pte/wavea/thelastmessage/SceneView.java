package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * SurfaceView that draws the scene bitmaps, overlays, markers and script text of TheLastMessage.
 */
final class SceneView extends SurfaceView implements SurfaceHolder.Callback	{

	final TheLastMessage game;

	private int spare = 0,
			frameCount = 0;

	/**
	 * This is our constructor.
	 */
	public SceneView(TheLastMessage g, Context context)	{
		super(context);

		game = g;
		TheLastMessage.debugTrace();

		/**
		 * setFormat as PixelFormat.TRANSLUCENT to allow background to be seen
		 */
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		getHolder().addCallback(this);
		// The thread is only created here; surfaceCreated starts it, and replaces it first if it
		// has already terminated.
		game.renderThread = new RenderThread(game, getHolder(), this);
	}

    /**
     * Draws the two pinned text lists onto the canvas.
     */
    private Canvas drawTwoTextLists(Canvas canvas) {
		// Draw from copies of the game's lists, so items added or removed during this pass only
		// show up on the next frame.
		ArrayList<TextItem> copy_pinnedTextToDraw = new ArrayList<TextItem>(game.pinnedTextToDraw);
		ArrayList<TextItem> copy_pinnedTextToDraw2 = new ArrayList<TextItem>(game.pinnedTextToDraw2);

		Iterator<TextItem> tti2 = copy_pinnedTextToDraw.iterator();
		while (tti2.hasNext()) {
			TextItem ti = tti2.next();
			int r = ti.getRed();
			int g = ti.getGreen();
			int b = ti.getBlue();
			String text = ti.getText();

			int lTx = ti.getX() ;
			int lTy = ti.getY() ;
			// Get a Paint to paint it
			Paint paint2 = new Paint();
			paint2.setARGB(255, r, g, b);
			paint2.setTextSize(game.textSize);
			Typeface tf = Typeface.DEFAULT;
			paint2.setTypeface(tf);
			paint2.setAntiAlias(true);
			// Draw it
			canvas.drawText(text, lTx, lTy, paint2);
		}

		Iterator<TextItem> tti3 = copy_pinnedTextToDraw2.iterator();
		while (tti3.hasNext()) {
			TextItem ti = tti3.next();
			int r = ti.getRed();
			int g = ti.getGreen();
			int b = ti.getBlue();
			String text = ti.getText();

			int lTx = ti.getX() ;
			int lTy = ti.getY() ;
			// Get a Paint to paint it
			Paint paint3 = new Paint();
			paint3.setARGB(255, r, g, b);
			paint3.setTextSize(game.textSize);
			Typeface tf = Typeface.DEFAULT;
			paint3.setTypeface(tf);
			paint3.setAntiAlias(true);
			// Draw it
			canvas.drawText(text, lTx, lTy, paint3);
		}
		// The same canvas that was passed in is returned, so callers can keep assigning the
		// result.
		return canvas;
	}

	/**
	 * Draw the script wrapped to the screen 
	 * @param canvas
	 */
	private void drawWrappedScript(Canvas canvas) {
		// Index in scrTemp where the next line to draw begins.
		int offset = 0;

		try {
			boolean isType = true;

			String scrTemp = game.scriptText.getText();

			// if there's no text. reset frameCount.
			if (scrTemp == null ) {
				// Only frameCount is reset; typedCharCount keeps its value.
				frameCount = 0;
			}
			else {

				// One more character is revealed every second frame. For example, after 10 frames
				// with text, 5 characters are shown.
				if ( (frameCount % 2) == 0) {
					game.typedCharCount++;
				}
				frameCount++;
				
		    	int scrLenTemp = scrTemp.length();
				// Clamp to the script length. For example, a count of 12 on a 10-character script
				// becomes 10.
				game.typedCharCount = Math.min(game.typedCharCount, scrLenTemp);
				isType = game.typedCharCount < scrLenTemp;
				
				// start typing the final message out
				if (game.typedCharCount < scrLenTemp) scrTemp = scrTemp.substring(0, game.typedCharCount);
				
				// Find the X offset for drawing Text.
				int lTx = (int) ((game.baseWidth / game.widthDivisor)*5*game.scaleX) ;
		    	// Find the Y offset for drawing Text. 
		    	int lTy = Math.round((game.textOffsetY + Math.round(120*game.scaleY) + Math.round(game.textTop*game.scaleY))) ;
		    	// Get a Paint to paint white on black
				Paint paint = new Paint();
				paint.setARGB(255, 255, 255, 255);
				paint.setTextSize(game.textSize); 
				Typeface tf = Typeface.DEFAULT ;
				paint.setTypeface(tf);
				paint.setAntiAlias(true);

		    	int drawn = Integer.MAX_VALUE ;
		    	// The usable line width is the canvas width minus the left margin on both sides.
		    	int measuredTextWidth = canvas.getWidth() - lTx*2;
		    	
		    	// Everything up to the next newline goes on one line and the newline itself is
		    	// skipped. Only the last paragraph is broken by measured width. The loop ends when
		    	// breakText fits nothing, which includes an empty remainder.
		    	while (drawn != 0) {
		    		String scrRem = scrTemp.substring(offset) ;
		    		// break at paragraph from here
		    		int indexOfReturn = scrRem.indexOf("\n");
		    		if (indexOfReturn != -1) {
		    			scrRem = scrRem.substring(0, indexOfReturn);
		    			canvas.drawText(scrRem, lTx, lTy, paint);

						lTy += game.textSize ;
						offset += scrRem.length() + 1 ;
		    		}else {
		    			drawn = paint.breakText(scrRem, true, measuredTextWidth, null);
		    			if (drawn != 0) {
			    			canvas.drawText(scrTemp.substring(offset, offset+drawn), lTx, lTy, paint);
							lTy += game.textSize ;
							offset += drawn ;
		    			}
		    		}
		    	}
				// play the typing sound while characters are still being typed
				if (scrLenTemp != game.typedCharCount && (frameCount % 2) == 0 && isType) {
					if (game.soundEnabled && !SoundEffectPlayer.isPlaying() && TheLastMessage.typingSound != null) {
						TheLastMessage.typingSound.play();
					}
				}
			}
		} catch (Exception e) {
			// Any failure while drawing the script text is swallowed, and the frame goes on
			// without that text.
			TheLastMessage.debugTrace();
		}

	}
	/**
	 * Draws the three script text lists onto the canvas.
	 */
    private Canvas drawThreeTextLists(Canvas canvas) {
		// The three lists are drawn in order, so later lists paint over earlier ones.
		ArrayList<TextItem> copy_textToDraw = new ArrayList<TextItem>(game.textToDraw);
		ArrayList<TextItem> copy_textToDraw_2 = new ArrayList<TextItem>(game.textToDraw2);
		ArrayList<TextItem> copy_textToDraw_3 = new ArrayList<TextItem>(game.textToDraw3);

		Iterator<TextItem> tti = copy_textToDraw.iterator();
		while (tti.hasNext()) {
			TextItem ti = tti.next();
			int r = ti.getRed();
			int g = ti.getGreen();
			int b = ti.getBlue();
			String text = ti.getText();

			int lTx = ti.getX() ;
			int lTy = ti.getY() ;
			// Get a Paint to paint it
			Paint paint = new Paint();
			paint.setARGB(255, r, g, b);
			paint.setTextSize(game.textSize);
			Typeface tf = Typeface.DEFAULT;
			paint.setTypeface(tf);
			paint.setAntiAlias(true);
			// Draw it
			canvas.drawText(text, lTx, lTy, paint);
		}

		Iterator<TextItem> tti2 = copy_textToDraw_2.iterator();
		while (tti2.hasNext()) {
			TextItem ti = tti2.next();
			int r = ti.getRed();
			int g = ti.getGreen();
			int b = ti.getBlue();
			String text = ti.getText();

			int lTx = ti.getX() ;
			int lTy = ti.getY() ;
			// Get a Paint to paint it
			Paint paint2 = new Paint();
			paint2.setARGB(255, r, g, b);
			paint2.setTextSize(game.textSize);
			Typeface tf = Typeface.DEFAULT;
			paint2.setTypeface(tf);
			paint2.setAntiAlias(true);
			// Draw it
			canvas.drawText(text, lTx, lTy, paint2);
		}

		Iterator<TextItem> tti3 = copy_textToDraw_3.iterator();
		while (tti3.hasNext()) {
			TextItem ti = tti3.next();
			int r = ti.getRed();
			int g = ti.getGreen();
			int b = ti.getBlue();
			String text = ti.getText();

			int lTx = ti.getX() ;
			int lTy = ti.getY() ;
			// Get a Paint to paint it
			Paint paint3 = new Paint();
			paint3.setARGB(255, r, g, b);
			paint3.setTextSize(game.textSize);
			Typeface tf = Typeface.DEFAULT;
			paint3.setTypeface(tf);
			paint3.setAntiAlias(true);
			// Draw it
			canvas.drawText(text, lTx, lTy, paint3);
		}
    	return canvas;
    }
    
	/**
	 * Draws the scene, overlays, boxes, markers and script text.
	 */
	@Override
	public final void onDraw(Canvas canvas) {
		// Should set the background to black.
		canvas.drawColor(Color.BLACK);
		// draw the debug label
		if (game.showDebugLabel ) {
			game.drawDebugLabel(canvas);
		}

		// Focus handling is triggered from the draw if the window has not handled it yet.
		if (!TheLastMessage.windowFocusHandled) {
			onWindowFocusChanged(true);
		}
		// CAN ONLY PAINT IN A THREAD THAT CREATES THE SURFACE.
		try {
			// TreeSet copies keep the DrawableItem ordering: by layer, then higher order first
			// within a layer.
			TreeSet<DrawableItem> copy_bitmapsToDrawFiltered = new TreeSet<DrawableItem>(game.bitmapsToDrawFiltered);
			TreeSet<DrawableItem> copy_bitmapsToDrawLeftOverlay = new TreeSet<DrawableItem>(game.bitmapsToDrawLeftOverlay);
			TreeSet<DrawableItem> copy_bitmapsToDrawRightOverlay = new TreeSet<DrawableItem>(game.bitmapsToDrawRightOverlay);

			int allowedToDrawI1 = game.drawFlagI1(game.scriptAnalysisRow);
			int allowedToDrawI10 = game.drawFlagI10(game.scriptAnalysisRow);

			// Main images are redrawn while waiting for a key only if redrawScene is set. When not
			// waiting, they are redrawn if neither I1 nor I10 allows drawing, or if R22 is 1. A
			// missing R22 counts as 0.
			int drawMainImages = (game.keyWait && game.redrawScene) ? 1 : 0;
			// override always TRUE to allow background changes.
			if (allowedToDrawI1 == 0 && allowedToDrawI10 == 0 && !game.keyWait) drawMainImages = 1 ;
			// if backgroundImage is to be drawn, but no text (eg. blank screen)
			if (Integer.parseInt(game.scriptVariables.get("R22") == null ? "0" : game.scriptVariables.get("R22")) == 1 && !game.keyWait) drawMainImages = 1 ;
			
			// If set, then don't draw main images this frame.
			boolean flagNoMainSceneImages = game.skipMainImages ;
			// skipMainImages lasts for one frame only: it is cleared here, and this frame draws
			// neither the fresh images nor the cached composite.
			if (flagNoMainSceneImages) {
				game.skipMainImages = false;
			} else {
				if (drawMainImages == 1) {
					Bitmap lastBitmap = null;
					
					int order6Count=0;

					Iterator<DrawableItem> iterator = copy_bitmapsToDrawFiltered.iterator();
					while (iterator.hasNext()) {
	
						DrawableItem dI = iterator.next();
						
						// Items with order 6 to 9 lock the text; see the branch after the loop.
						if (dI.getOrder() == 6 || dI.getOrder() == 7 || dI.getOrder() == 8 || dI.getOrder() == 9) ++order6Count;
						
						Bitmap b = dI.getBitmap() ;
						float x = dI.getX();
						float y = dI.getY();
						
						// While a pending runnable is set, it is posted once for every item drawn.
						if (game.pendingRunnable != null) {
							synchronized (game.pendingRunnable) {
								game.handler.post(game.pendingRunnable);
								game.onPendingRunnablePosted();
							}
						}
						
						TheLastMessage.debugTrace();
						
						canvas.drawBitmap(b,x, y, null); 

						// Now compile lastBitmap which is used to quickly re-draw all the same images 
						Bitmap tempBitmap = Bitmap.createBitmap(Math.round(game.baseWidth*game.scaleX), game.displayArea.getHeight(),Bitmap.Config.ARGB_8888);
						Bitmap localBitmap = dI.getBitmap();
						float localX = dI.getX();
						float localY = dI.getY();
						Canvas tempCanvas = new Canvas(tempBitmap);
						if (lastBitmap != null) tempCanvas.drawBitmap(lastBitmap, new Matrix(), null);  
						{
							// For layer 99, the script text lists are drawn into the composite
							// underneath that item's bitmap.
							if (dI.getLayer() == 99 ) {
								tempCanvas = drawThreeTextLists(tempCanvas);
							}
						}
						tempCanvas.drawBitmap(localBitmap, localX, localY, null);
						lastBitmap = tempBitmap;
					}  // end while          
					
					TheLastMessage.debugTrace();
					// With no order 6 to 9 items, the text is unlocked and each text box is shown
					// where its flag is 0.
					if (order6Count<=0) {
						game.textLocked = false;
						Set<Map.Entry<String, String>> entrySet = game.inputFields.getViewIds().entrySet();
						for (Map.Entry<String, String> entry : entrySet) {
							String k = entry.getKey();

							int id = Integer.parseInt(k);
							
							int ex = game.inputFields.getViewId(id);
							int ey = game.inputFields.getVisibleFlag(id);
							game.handler.post(new EditTextVisibleWhenZero(this,ex,ey));
						} 
					} else {
						// Otherwise the text is locked and boxes are shown where their flag is 1.
						// If R23 is above 0, the label at row R4 is moved to the row stored in
						// variable I<R4>; missing values default to -1.
						game.textLocked = true;
			
						allowedToDrawI1 = Integer.parseInt(game.scriptVariables.get("R23") == null ? "0" : game.scriptVariables.get("R23"));
						if (allowedToDrawI1 > 0 ) {
							String forwardTempCallingLabel = game.scriptVariables.get("R4") == null ? "-1" : game.scriptVariables.get("R4");
							String targetString = game.scriptVariables.get("I" + forwardTempCallingLabel) == null ? "-1" : game.scriptVariables.get("I" + forwardTempCallingLabel);

							// A non-numeric value throws here, and the catch below then skips the
							// rest of the image and text drawing for this frame.
							int moveRow = Integer.parseInt(forwardTempCallingLabel);
							int targetRow = Integer.parseInt(targetString);

							game.moveLabel(moveRow, targetRow);
							
						}
						Set<Map.Entry<String, String>> entrySet = game.inputFields.getViewIds().entrySet();
						for (Map.Entry<String, String> entry : entrySet) {
							String k = entry.getKey();

							int id = Integer.parseInt(k);
							
							int ex = game.inputFields.getViewId(id);
							int ey = game.inputFields.getVisibleFlag(id);
							game.handler.post(new EditTextVisibleWhenOne(this,ex,ey));
						}
					}
					
					game.lastSceneBitmap = lastBitmap ; // for on rotation

					// Cleared so that later key-wait frames reuse the cached composite instead of
					// rebuilding it.
					game.redrawScene = false;

				}  
				else {
					canvas.drawBitmap(game.lastSceneBitmap, 0, 0, null);  				
				}
			}  
			
			// When locked, the first text list is left out.
			if (!game.textLocked) {
				canvas = drawThreeTextLists(canvas);
			} else {
				canvas = drawTwoTextLists(canvas);
			}
			
			// we do this to keep the text separate from the images.
			Iterator<DrawableItem> iterator = copy_bitmapsToDrawLeftOverlay.iterator();
			while (iterator.hasNext()) {

				DrawableItem dI = iterator.next();
				Bitmap b = dI.getBitmap() ;
				float x = dI.getX();
				float y = dI.getY();
				int order = dI.getOrder();

				// Overlays with order 101, 102 and 103 can each be hidden on their own.
				if (order == 101 && game.hideOverlay101) continue ;
				else if (order == 102 && game.hideOverlay102) continue ;
				else if (order == 103 && game.hideOverlay103) continue ;
				canvas.drawBitmap(b, x, y, null);
			}

			// draw right column over the scene
			if (game.drawRightOverlay) {
				Iterator<DrawableItem> iteratorRightOver = copy_bitmapsToDrawRightOverlay.iterator();
				while (iteratorRightOver.hasNext()){
					DrawableItem dI = iteratorRightOver.next();

					Bitmap b = dI.getBitmap() ;
					float x = dI.getX();
					float y = dI.getY();

					canvas.drawBitmap(b, x, y, null);  
				}
			}
			
		} catch (Exception e) {
			// An exception stops the remaining image and text drawing for this frame only. Boxes,
			// pane outline, markers and script text are still drawn.
			TheLastMessage.debugTrace();
		}

		// darken the left boxes that are ready to draw
		HashMap<Integer, Marker> copy_leftBoxes = new HashMap<Integer, Marker>(game.leftBoxes);
		ArrayList<Integer> copy_leftBoxesTracker = new ArrayList<Integer>(game.leftBoxesTracker);

		Iterator<Integer> iteratorBoxes = copy_leftBoxesTracker.iterator();
		while (iteratorBoxes.hasNext() ){

			Integer currBox = iteratorBoxes.next();
			// make sure this is ready to draw 
			if (Integer.parseInt(game.scriptVariables.get("I"+currBox) == null ? "0" : game.scriptVariables.get("I"+currBox)) >= 10) {
				Marker m = null;
				if (copy_leftBoxes.containsKey(currBox)) m = copy_leftBoxes.get(currBox);
				if (m != null) {

					int lTx = m.getX() ;
					int r = lTx+game.boxWidth;
					int lTy = m.getY() ;
					int b = lTy+game.boxHeight;
					Paint paint = new Paint();
					paint.setColor(Color.BLACK);
					paint.setAlpha(128);
					// Alpha 128 out of 255 gives roughly half-transparent black.
					canvas.drawRect(new Rect(lTx,lTy,r,b), paint);
				}
			}
		}

		// outline the selected pane in red
		int filterType = Integer.parseInt(game.scriptVariables.get("R3") == null ? "0" : game.scriptVariables.get("R3"));
		if (filterType > 0) {

			Paint filterPaint = new Paint();

			if (filterType <= 8 ) {
				int left, right, top, bot ;
				
				// Pane n spans paneWidth*(n-1) to paneWidth*n. For example, n = 3 with paneWidth
				// 100 spans 200 to 300.
				left = (filterType == 1) ? 0 : Math.round(game.paneWidth * (filterType-1)) ;
				right = Math.round(game.paneWidth * filterType);
				top = 0 ;
				bot = 0 ;

				filterPaint.setStrokeWidth(game.lineWidth);
				filterPaint.setColor(Color.RED);

				// draw top/bottom lines of the pane
				canvas.drawLine(left,top,right, bot, filterPaint);
				
				canvas.drawLine(left,game.paneHeight ,right,game.paneHeight , filterPaint);

				left = (filterType == 1) ? 0 : Math.round(game.paneWidth * (filterType-1)) ;
				right = Math.round(game.paneWidth * filterType);
				top = 0 ;
				bot = game.paneHeight ;

				// draw left and right columns of the pane
				canvas.drawLine(left,top,left , bot, filterPaint);
				canvas.drawLine(right,top,right, bot, filterPaint);

			} else {
				// wrap these back around for the lower half of the screen
				filterType = (filterType - 1) % 8 + 1 ;
				int left, right, top, bot ;

				left = (filterType == 1) ? 0 : Math.round(game.paneWidth * (filterType-1)) ;
				right = Math.round(game.paneWidth * filterType);
				top = game.paneHeight ;
				bot = game.paneHeight ;

				filterPaint.setStrokeWidth(game.lineWidth);
				filterPaint.setColor(Color.RED);

				// draw top/bottom lines of the pane
				canvas.drawLine(left,top,right, bot, filterPaint);
				canvas.drawLine(left,game.paneHeight*2,right, game.paneHeight*2, filterPaint);

				left = (filterType == 1) ? 0 : Math.round(game.paneWidth * (filterType-1)) ;
				right = (filterType == 1) ? game.paneWidth : Math.round(game.paneWidth * filterType);
				
				top = game.paneHeight ;
				bot = game.paneHeight *2;

				// draw left and right columns of the pane
				canvas.drawLine(left,top,left , bot, filterPaint);
				canvas.drawLine(right,top,right, bot, filterPaint);
			}
		}

		// show colored markers on side bar
		Iterator<String> iterator = new ArrayList<String>(game.markers).iterator();
		while (iterator.hasNext()){
			{
				String buildMessage = iterator.next();

				// split out by the separator
				String messageArray[] = TheLastMessage.splitMarker(buildMessage);
				int left = Integer.parseInt(messageArray[0]);
				int top = Integer.parseInt(messageArray[1]);
				int width = Integer.parseInt(messageArray[2]);
				int height = Integer.parseInt(messageArray[3]);
				int transparency = Integer.parseInt(messageArray[4]);
				int r = Integer.parseInt(messageArray[5]);
				int g = Integer.parseInt(messageArray[6]);
				int b = Integer.parseInt(messageArray[7]);

				Paint paint2 = new Paint();
				Rect rect = new Rect(left, top, left + width, height + top);
				paint2.setARGB(transparency, r, g, b);
				canvas.drawRect(rect, paint2); 
			}
		}

		// draw text
		drawWrappedScript(canvas);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		TheLastMessage.debugTrace();
	}

	/**
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		TheLastMessage.debugTrace();
		// A Thread can be started only once, so a terminated render thread is replaced before
		// start.
		if (game.renderThread.getState() == Thread.State.TERMINATED ) {
			game.renderThread = new RenderThread(game, getHolder(), this);
		}
		game.renderThread.setRunning(true);
		game.renderThread.start();
	}

	/**
	 * Callback invoked when the Surface has been destroyed and must no longer
	 * be touched. WARNING: after this method returns, the Surface/Canvas must
	 * never be touched again!
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {		
		boolean retry = true;
		// Stop the loop first, then keep joining, even through interrupts, so this does not return
		// while the thread may still be drawing.
		game.renderThread.setRunning(false);
		while (retry) {
			try {
				game.renderThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
		// The cached bitmap is recycled only after the render thread has ended, so no draw can
		// still be using it.
		if (game.cachedBitmap != null) {
			game.cachedBitmap.recycle();
			game.releaseCachedBitmap();
		}
		
	}
}
