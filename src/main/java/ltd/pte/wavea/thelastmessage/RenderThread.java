package ltd.pte.wavea.thelastmessage;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.Arrays;

	/**
	 * Each pass locks the canvas, draws, advances the load stage, runs script records, then posts
	 * the canvas. It repeats until setRunning(false).
	 */
	final class RenderThread extends Thread {

		final TheLastMessage game;
		private SceneView view;
		/** Indicate whether the surface has been created & is ready to draw */
		private volatile boolean running = false;

		public RenderThread(TheLastMessage g, SurfaceHolder surfaceHolder,
				SceneView sceneView) {
			super();
			game = g;
			game.surfaceHolder = surfaceHolder;
			
			view = sceneView;
		}

		public void setRunning(boolean run) {
			running = run;
		}

		@Override
		public void run(){
			boolean drawAllowed = true; // Set by the frame limiter after each pass

			FrameRateLimiter frameRate = new FrameRateLimiter();

			while (running) {
				Canvas c = null;
				// Reset on every pass so that the script loop below can run again.
				game.exitLoop = false; // This variable exits the script loop when true

				if (drawAllowed && game.drawingEnabled) {
					try {
						// lockCanvas can return null. Drawing is then skipped, but load stages and
						// script records still advance.
						c = game.surfaceHolder.lockCanvas();

						synchronized (game.surfaceHolder) {
							if (c != null) {
								game.beforeFrame();
								// draw canvas
								view.onDraw(c);
								TheLastMessage.afterFrame();
							}

							switch(game.loadStage) {
							case 1:
								TheLastMessage.debugTrace();
								game.loadSceneList();
								// Only the clone is sorted; stage 2 reads sceneArray[0] in its own
								// order.
								game.sortedSceneArray = game.sceneArray.clone();
								Arrays.sort(game.sortedSceneArray);
								game.scriptAnalysisRow = -1;

								game.loadStage = 2;
								break;

							// Stage 2 falls through to stage 3, so the first scene is analysed in
							// the same pass.
							case 2: { // Load SCENE at sceneArray[0]
								TheLastMessage.debugTrace();
								game.sceneLoadPending = true ;
								game.scriptAnalysisRow = game.sceneArray[0];
								TheLastMessage.debugTrace();

								game.loadStage = 3;
								// no break: go straight on to analysing the scene
							}

							case 3: // run script until an event requires a different display. 
								if (game.sceneLoadPending) {
									TheLastMessage.debugTrace();
									game.sceneLoadPending = false;
									game.analyseScene(game.scriptAnalysisRow);
								}
								break;
							}

							if (!game.keyWait && !game.scriptPaused) { // we can execute records when keyWait=false
								game.scriptRunning = true;

								// while we don't need to wait for input or draw an image or the scene hasn't changed.
								TheLastMessage.debugTrace();
								// The row is advanced before it is read. Records run until input
								// is needed, an image must be drawn, or an exit is requested.
								while (!game.keyWait  && !game.drawImageFlag  && !game.exitLoop) {
									game.scriptAnalysisRow++;
									TheLastMessage.debugTrace();
									game.analyseRecord(game.readScriptBytes(game.scriptRowRanges[game.scriptAnalysisRow][0],  game.scriptRowRanges[game.scriptAnalysisRow][1]));
								} 
								
								if (game.drawImageFlag) {
									game.drawImageFlag = false;
									TheLastMessage.renderFinished();
									game.renderCount++;
								}
							}
						}
					} finally {
						// The canvas is always posted, even when drawing or the script throws, so
						// the surface is never left locked.
						if (c != null) {
							game.surfaceHolder.unlockCanvasAndPost(c);
						}
					}
				}

				// wait for the frame limiter before the next pass
				drawAllowed = frameRate.isFrameDue();
			}
		}
	}
