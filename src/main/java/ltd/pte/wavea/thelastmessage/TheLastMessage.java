/*
 * Sets up a full-screen game. onCreate computes scale factors from a 480 by 800 base screen and
 * stacks the scene view, title menu, dimming layer and option panel in one frame layout. It then
 * loads the script for the device language and splits it into rows. Each row is passed to
 * analyseRecord, which fills the drawing lists, touch areas, swipe targets and flags that the
 * drawing and touch code read, and sets keyWait or scriptPaused to stop the pass. Taps, choices
 * and the option panel move the script on through jump, handleTap and refresh, while preferences
 * keep the finished, autosave and push settings.
 */
package ltd.pte.wavea.thelastmessage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import dg.a.AdBanner;
import dg.view.OptionView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's activity: it holds the screen, the script and its state, and plays the script one
 * record at a time from the render thread.
 */
public class TheLastMessage extends Activity {

	private static final String TAG = "TheLastMessage";

	/** The sound pool's typing sound, also the volume the options panel sets. */
	public static SoundManager typingSound;
	/**
	 * Static, so it stays true for any later activity in the same process, and the refresh on
	 * first focus is posted only once per process.
	 */
	static boolean windowFocusHandled = false;

	Handler handler;
	FrameLayout rootLayout;
	SceneView sceneView;
	MenuOverlay menuOverlay;
	View optionOverlay;
	OptionView optionView;
	HowToPlayView overlayView;
	/**
	 * overlayVisible is true while the how-to-play panel is open; the back key checks it before
	 * opening the option panel.
	 */
	boolean overlayVisible, refreshOnClose;
	AdBanner controller;
	boolean soundEnabled;
	/**
	 * Replaced in onCreate by ja, ko or zh when the device locale uses one of them; it selects the
	 * raw script resource, dg_ followed by this value.
	 */
	String language = "en";

	// screen: the script's coordinates are on a base screen, scaled to the display
	Display displayArea;
	/**
	 * baseWidth and baseHeight are the script's coordinate space, and scaleX and scaleY map it to
	 * the display; a 720 by 1280 display gives 1.5 and 1.6.
	 */
	int baseWidth = 480, baseHeight = 800, widthDivisor = 96;
	float scaleX = 1f, scaleY = 1f, scale = 1f, offsetY = 0f;
	float textSize, textOffsetY = 0f, textTop = 40f;
	int paneWidth, paneHeight, lineWidth, boxWidth, boxHeight;

	// render thread and script
	RenderThread renderThread;
	SurfaceHolder surfaceHolder;
	byte[] scriptBytes;
	/**
	 * Each entry is the start offset and length of one line in scriptBytes, without its line
	 * break; splitScript fills it.
	 */
	int[][] scriptRowRanges;
	int[] sceneArray, sortedSceneArray;
	final HashMap<String, Integer> labels = new HashMap<String, Integer>();
	/**
	 * scriptAnalysisRow is the row being run and starts at -1, before the first row; returnRow is
	 * where the return command goes, set by jumpTo.
	 */
	int loadStage, scriptAnalysisRow = -1, returnRow = -1, renderCount;
	boolean sceneLoadPending, keyWait, drawImageFlag, exitLoop, scriptPaused, scriptRunning;
	boolean drawingEnabled = true;
	/**
	 * Values are kept as strings; drawFlag parses them as ints and treats a missing name as 0.
	 */
	final Map<String, String> scriptVariables = new ConcurrentHashMap<String, String>();
	final TextSplitter scriptText = new TextSplitter(this);
	/**
	 * The number of characters of the current text already shown. A text record resets it to 0,
	 * and handleTap raises it to the full length to show the rest at once.
	 */
	int typedCharCount;

	// what a frame draws
	final TreeSet<DrawableItem> bitmapsToDrawFiltered = new TreeSet<DrawableItem>();
	final TreeSet<DrawableItem> bitmapsToDrawLeftOverlay = new TreeSet<DrawableItem>();
	final TreeSet<DrawableItem> bitmapsToDrawRightOverlay = new TreeSet<DrawableItem>();
	final ArrayList<TextItem> textToDraw = new ArrayList<TextItem>();
	final ArrayList<TextItem> textToDraw2 = new ArrayList<TextItem>();
	final ArrayList<TextItem> textToDraw3 = new ArrayList<TextItem>();
	final ArrayList<TextItem> pinnedTextToDraw = new ArrayList<TextItem>();
	final ArrayList<TextItem> pinnedTextToDraw2 = new ArrayList<TextItem>();
	/**
	 * Each marker is a colon-joined string: the scaled left, top, width and height, then the alpha
	 * and colour fields as written.
	 */
	final ArrayList<String> markers = new ArrayList<String>();
	/**
	 * Maps a box number to its corner; leftBoxesTracker keeps the numbers in the order their box
	 * records ran.
	 */
	final HashMap<Integer, Marker> leftBoxes = new HashMap<Integer, Marker>();
	final ArrayList<Integer> leftBoxesTracker = new ArrayList<Integer>();
	boolean redrawScene, skipMainImages, textLocked, showDebugLabel;
	boolean drawRightOverlay = true, hideOverlay101, hideOverlay102, hideOverlay103;
	Bitmap lastSceneBitmap, cachedBitmap;
	Runnable pendingRunnable;

	// input
	final InputFieldManager inputFields = new InputFieldManager(this);
	/**
	 * The number of the input field waiting for an answer, or -1 when none is waiting; handleTap
	 * checks this field.
	 */
	int inputOrder = -1;
	String inputLabel;
	/**
	 * Keyed by 150 plus the choice number. Each value holds the scaled left, width, top and height
	 * as float strings, then the choice name and the row of the choice record.
	 */
	final Map<String, String[]> touchAreas = new ConcurrentHashMap<String, String[]>();
	boolean tapEnabled = true, inputLocked, touchSuspended, waitingChoice;
	boolean pageChanging, swipeLocked;
	/**
	 * Swipes start disabled. A swipe record enables one direction and sets its label, and every
	 * scene record disables all three again.
	 */
	boolean leftSwipeDisabled = true, rightSwipeDisabled = true, downSwipeDisabled = true;
	String leftSwipeTarget, rightSwipeTarget, downSwipeTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		handler = new Handler();

		displayArea = getWindowManager().getDefaultDisplay();
		// Uses the display's full size; a 1080 by 1920 display gives scaleX 2.25 and scaleY 2.4,
		// and scale follows the vertical factor.
		scaleX = displayArea.getWidth() / (float) baseWidth;
		scaleY = displayArea.getHeight() / (float) baseHeight;
		scale = scaleY;
		// Text is 24 base pixels high, which gives 57.6 pixels at scaleY 2.4.
		textSize = 24 * scaleY;
		paneWidth = Math.round(60 * scaleX);
		paneHeight = Math.round(60 * scaleY);
		// Math.max keeps lines at least one pixel wide, even where 3 times scaleX would round to
		// 0, below a scaleX of about 0.17.
		lineWidth = Math.max(1, Math.round(3 * scaleX));
		boxWidth = Math.round(40 * scaleX);
		boxHeight = Math.round(40 * scaleY);

		rootLayout = new FrameLayout(this);
		// addInputField finds this layout again by id 222 when it places input fields.
		rootLayout.setId(222);
		setContentView(rootLayout);

		SoundManager.init(this);
		SoundManager.loadSounds();
		typingSound = SoundManager.getInstance();
		soundEnabled = Prefs.isMusicEnabled(this);

		// Children are added back to front: the scene first, then the title menu, the dimming
		// layer and the option panel, so each later child covers the earlier ones in the frame
		// layout.
		sceneView = new SceneView(this, this);
		sceneView.setOnTouchListener(new GestureController(this, this, null));
		rootLayout.addView(sceneView);

		menuOverlay = new MenuOverlay(this);
		menuOverlay.setCallback(new MainScreenCallback(this));
		rootLayout.addView(menuOverlay);

		optionOverlay = new View(this);
		// Half-transparent black behind the option panel; the back key shows it together with the
		// panel.
		optionOverlay.setBackgroundColor(0x80000000);
		optionOverlay.setVisibility(View.INVISIBLE);
		rootLayout.addView(optionOverlay);
		optionView = (OptionView) getLayoutInflater().inflate(R.layout.option, rootLayout, false);
		optionView.setListener(new ViewStateCallback(this));
		optionView.setVisibility(View.INVISIBLE);
		rootLayout.addView(optionView);

		controller = new AdBanner(this);
		// Posted rather than run here, so the controller starts only after onCreate has returned.
		handler.post(new ControllerStartTask(this));

		String lang = Locale.getDefault().getLanguage();
		// Any other locale keeps en, so the script loaded is dg_en.
		if (lang.equals("ja") || lang.equals("ko") || lang.equals("zh")) language = lang;
		scriptBytes = RawResourceLoader.loadRawBytes(this, "dg_" + language);
		// splitScript reads scriptBytes, so it must run after loading; it fills the row table and
		// the label map that jumps rely on.
		splitScript();

		handler.post(new PopupShowTask(this, this, getWindow()));
		loadStage = 1;
	}

	/**
	 * Splits the script into rows, one record a line, and notes the row of each label.
	 */
	final void splitScript() {
		ArrayList<int[]> rows = new ArrayList<int[]>();
		int start = 0;
		// The loop runs up to i equal to the length, so a last line without a newline is still
		// closed; the bytes a, newline, b give rows {0,1} and {2,1}.
		for (int i = 0; i <= scriptBytes.length; i++) {
			if (i == scriptBytes.length || scriptBytes[i] == '\n') {
				// A carriage return before the newline is dropped from the row, so CRLF files
				// split the same way as LF files.
				int end = (i > start && scriptBytes[i - 1] == '\r') ? i - 1 : i;
				// At the end of the bytes only a non-empty remainder is added, so a trailing
				// newline adds no empty row; empty lines in the middle still become rows.
				if (i < scriptBytes.length || end > start) rows.add(new int[] { start, end - start });
				start = i + 1;
			}
		}
		scriptRowRanges = rows.toArray(new int[rows.size()][]);
		for (int row = 0; row < scriptRowRanges.length; row++) {
			// A label row has the form label,name. If a name appears twice, the later row
			// overwrites the earlier one in the map.
			String[] f = recordAt(row).split(",");
			if (f[0].equals("label")) labels.put(f[1], row);
		}
	}

	/**
	 * Decodes the row as UTF-8 and trims it, so surrounding spaces and tabs never reach the
	 * command match.
	 */
	private String recordAt(int row) {
		return new String(readScriptBytes(scriptRowRanges[row][0], scriptRowRanges[row][1]), StandardCharsets.UTF_8).trim();
	}

	final byte[] readScriptBytes(int start, int length) {
		// Arrays.copyOfRange returns a new array, so callers can change the result without
		// touching the script.
		return Arrays.copyOfRange(scriptBytes, start, start + length);
	}

	/**
	 * Collects, in script order, the rows whose command is scene.
	 */
	final void loadSceneList() {
		ArrayList<Integer> scenes = new ArrayList<Integer>();
		for (int row = 0; row < scriptRowRanges.length; row++) {
			if (recordAt(row).split(",")[0].equals("scene")) scenes.add(row);
		}
		sceneArray = new int[scenes.size()];
		for (int i = 0; i < sceneArray.length; i++) sceneArray[i] = scenes.get(i);
	}

	/**
	 * Clears what the last scene left on the screen and lets taps through again.
	 */
	final void analyseScene(int row) {
		debugTrace();
		bitmapsToDrawFiltered.clear();
		bitmapsToDrawLeftOverlay.clear();
		bitmapsToDrawRightOverlay.clear();
		textToDraw.clear();
		textToDraw2.clear();
		textToDraw3.clear();
		pinnedTextToDraw.clear();
		pinnedTextToDraw2.clear();
		touchAreas.clear();
		markers.clear();
		leftBoxes.clear();
		leftBoxesTracker.clear();
		// Swipe targets are reset here so that a direction set in an earlier scene never carries
		// over.
		leftSwipeTarget = rightSwipeTarget = downSwipeTarget = null;
		leftSwipeDisabled = rightSwipeDisabled = downSwipeDisabled = true;
		waitingChoice = false;
		tapEnabled = true;
	}

	/**
	 * Runs one record: its first field is the command, the others are split by ",".
	 */
	final void analyseRecord(byte[] record) {
		String line = new String(record, StandardCharsets.UTF_8).trim();
		// Only the text before the first comma is the command. Each case splits the line again as
		// its own format needs, so later fields may themselves contain commas.
		String command = line.split(",", 2)[0];
		String[] f;
		switch (command) {
		case "scene":
			analyseScene(scriptAnalysisRow);
			break;
		case "image": // image,main|left|right,name,x,y,layer,order
			f = line.split(",");
			// The name is looked up as a drawable resource, and the bitmap is scaled by both
			// factors; a 100 by 50 image at scaleX 1.5 and scaleY 1.6 becomes 150 by 80.
			int id = getResources().getIdentifier(f[2], "drawable", getPackageName());
			Bitmap source = BitmapFactory.decodeResource(getResources(), id);
			Bitmap bitmap = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scaleX), Math.round(source.getHeight() * scaleY), true);
			DrawableItem item = new DrawableItem(this, bitmap, Integer.parseInt(f[3]) * scaleX, Integer.parseInt(f[4]) * scaleY,
					Integer.parseInt(f[5]), Integer.parseInt(f[6]), f[2]);
			(f[1].equals("left") ? bitmapsToDrawLeftOverlay : f[1].equals("right") ? bitmapsToDrawRightOverlay : bitmapsToDrawFiltered).add(item);
			drawImageFlag = true;
			redrawScene = true;
			break;
		case "text": // text,line*line*line
			// The limit of 2 keeps commas inside the text, and the script then waits for a tap.
			scriptText.setText(line.split(",", 2)[1]);
			typedCharCount = 0;
			keyWait = true;
			break;
		case "item": // item,list 1-5,r,g,b,x,y,text
			// The limit of 8 keeps commas in the final text field. List 5 and list 4 map to the
			// pinned lists, 3 and 2 to their own lists, and any other value to the first list.
			f = line.split(",", 8);
			ArrayList<TextItem> list = f[1].equals("5") ? pinnedTextToDraw2 : f[1].equals("4") ? pinnedTextToDraw
					: f[1].equals("3") ? textToDraw3 : f[1].equals("2") ? textToDraw2 : textToDraw;
			list.add(new TextItem(Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]),
					Math.round(Integer.parseInt(f[5]) * scaleX), Math.round(Integer.parseInt(f[6]) * scaleY), f[7]));
			break;
		case "set": // set,name,value
			f = line.split(",");
			setVariable(f[1], f[2]);
			break;
		case "if": // if,name,value,label
			f = line.split(",");
			// Values are compared as strings. A missing variable gives null, which never equals
			// the record's value, so no jump happens.
			if (f[2].equals(scriptVariables.get(f[1]))) jump(f[3]);
			break;
		case "choice": // choice,n,x,width,y,height,name[,n,x,width,y,height,name...]
			f = line.split(",");
			// Each choice takes six fields, and the loop stops when fewer than six remain; 13
			// fields hold two choices, at i 1 and i 7.
			for (int i = 1; i + 5 < f.length; i += 6) {
				touchAreas.put(Integer.toString(150 + Integer.parseInt(f[i])), new String[] {
						Float.toString(Integer.parseInt(f[i + 1]) * scaleX), Float.toString(Integer.parseInt(f[i + 2]) * scaleX),
						Float.toString(Integer.parseInt(f[i + 3]) * scaleY), Float.toString(Integer.parseInt(f[i + 4]) * scaleY),
						f[i + 5], Integer.toString(scriptAnalysisRow) });
			}
			waitingChoice = true;
			keyWait = true;
			break;
		case "swipe": // swipe,left|right|down,label
			f = line.split(",");
			if (f[1].equals("left")) {
				leftSwipeTarget = f[2];
				leftSwipeDisabled = false;
			} else if (f[1].equals("right")) {
				rightSwipeTarget = f[2];
				rightSwipeDisabled = false;
			} else {
				downSwipeTarget = f[2];
				downSwipeDisabled = false;
			}
			break;
		case "marker": // marker,left:top:width:height:alpha:r:g:b
			String[] m = splitMarker(line.split(",")[1]);
			// The geometry is scaled: 10:20:100:50 at scaleX 1.5 and scaleY 1.6 becomes
			// 15:32:150:80.
			markers.add(Math.round(Integer.parseInt(m[0]) * scaleX) + ":" + Math.round(Integer.parseInt(m[1]) * scaleY) + ":"
					+ Math.round(Integer.parseInt(m[2]) * scaleX) + ":" + Math.round(Integer.parseInt(m[3]) * scaleY) + ":"
					+ m[4] + ":" + m[5] + ":" + m[6] + ":" + m[7]);
			break;
		case "box": // box,n,x,y
			f = line.split(",");
			int box = Integer.parseInt(f[1]);
			leftBoxes.put(box, new Marker(Math.round(Integer.parseInt(f[2]) * scaleX), Math.round(Integer.parseInt(f[3]) * scaleY)));
			// A repeated box number replaces its corner in the map but is added to the tracker a
			// second time.
			leftBoxesTracker.add(box);
			break;
		case "input": // input,n,x,y,maxLength,visibleFlag,label,answers
			f = line.split(",", 8);
			final int order = Integer.parseInt(f[1]);
			final int maxLength = Integer.parseInt(f[4]);
			final int left = Math.round(Integer.parseInt(f[2]) * scaleX), top = Math.round(Integer.parseInt(f[3]) * scaleY);
			inputFields.putField(order, f[7], maxLength);
			inputFields.setVisibleFlag(order, Integer.parseInt(f[5]));
			// FocusClearListener empties the field with the id in R19 whenever it gains focus.
			setVariable("R19", Integer.toString(inputFields.getViewId(order)));
			inputOrder = order;
			inputLabel = f[6];
			// Posted to the handler created in onCreate, so the EditText is built on the main
			// thread rather than on the thread running the script, while keyWait is set at once.
			handler.post(() -> addInputField(order, left, top, maxLength));
			keyWait = true;
			break;
		case "se": // se,1-13
			SoundEffectPlayer.playSoundEffect(this, Integer.parseInt(line.split(",")[1]));
			break;
		case "wait":
			keyWait = true;
			break;
		case "jump": // jump,label
			jump(line.split(",")[1]);
			break;
		case "return":
			// Goes back to the row saved by the last jumpTo, or to -1 if none has run.
			scriptAnalysisRow = returnRow;
			break;
		case "end":
			// commit writes synchronously, so the finished flag is stored before the release task
			// is posted.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("finished", true).commit();
			handler.post(new ActivityReleaseTask(this));
			scriptPaused = true;
			exitLoop = true;
			break;
		default: // label, blank lines
			break;
		}
		// The script never runs past its last row.
		if (atLastRow()) {
			scriptPaused = true;
			exitLoop = true;
		}
	}

	private void addInputField(int order, int left, int top, int maxLength) {
		EditText field = new EditText(this);
		field.setId(inputFields.getViewId(order));
		field.setSingleLine(true);
		field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		field.setOnKeyListener(new EnterKeyListener(this));
		field.setOnFocusChangeListener(new FocusClearListener(this));
		// The width is 240 base pixels scaled, so 360 pixels at scaleX 1.5. A height of -2 is
		// WRAP_CONTENT, and the field is pinned to the top left and placed by its margins.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(240 * scaleX), -2, Gravity.TOP | Gravity.LEFT);
		params.setMargins(left, top, 0, 0);
		((FrameLayout) findViewById(222)).addView(field, params);
	}

	/**
	 * Goes on from the row of the label. Taken under the render thread's lock, so a jump from a
	 * touch never lands in the middle of a pass.
	 */
	private void jump(String label) {
		synchronized (surfaceHolder) {
			Integer row = labels.get(label);
			// An unknown label leaves both the row and the wait unchanged.
			if (row != null) {
				scriptAnalysisRow = row;
				keyWait = false;
			}
		}
	}

	/**
	 * Saves row before jumping, so that a later return command resumes there.
	 */
	final void jumpTo(String label, int row) {
		returnRow = row;
		jump(label);
	}

	final void moveTo(String label) {
		jump(label);
	}

	final void setVariable(String name, String value) {
		scriptVariables.put(name, value);
	}

	final boolean isChoiceActive() {
		return waitingChoice;
	}

	final void closeChoices() {
		touchAreas.clear();
	}

	/** The chosen area is done: its I value goes up by 10, which darkens its left box. */
	final void applyChoice() {
		String key = "I" + scriptVariables.get("R4");
		setVariable(key, Integer.toString(drawFlag(key) + 10));
	}

	final void finishChoice() {
		waitingChoice = false;
	}

	/**
	 * Locks page changes and keeps a ResetFlagsTask ready to post; onPendingRunnablePosted drops
	 * the reference once it has been posted.
	 */
	final void prepareSwipe() {
		pageChanging = true;
		swipeLocked = true;
		pendingRunnable = new ResetFlagsTask(this);
	}

	final void onPendingRunnablePosted() {
		pendingRunnable = null;
	}

	/**
	 * A tap shows the whole text while it is typing; otherwise it checks an input field's answer
	 * or ends the wait for a key. A choice waits for a double tap instead.
	 */
	final boolean handleTap(MotionEvent event) {
		// Returning false leaves the event unhandled while the title menu holds input or the
		// option panel has suspended touches.
		if (inputLocked || touchSuspended) return false;
		String text = scriptText.getText();
		// A tap during typing only completes the text: with 5 of 12 characters shown, it sets the
		// count to 12, and a later tap goes on.
		if (text != null && typedCharCount < text.length()) {
			typedCharCount = text.length();
		} else if (waitingChoice) {
			return true;
		} else if (inputOrder >= 0) {
			EditText field = (EditText) findViewById(inputFields.getViewId(inputOrder));
			// A wrong answer keeps the field waiting. A listed answer jumps to the input's label,
			// hides the keyboard later and clears the pending field.
			if (field != null && inputFields.hasOption(inputOrder, field.getText().toString())) {
				jump(inputLabel);
				handler.post(new HideKeyboardTask(this, inputOrder));
				inputOrder = -1;
			}
		} else {
			keyWait = false;
		}
		return true;
	}

	/**
	 * A non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	private int drawFlag(String name) {
		String value = scriptVariables.get(name);
		return value == null ? 0 : Integer.parseInt(value);
	}

	final int drawFlagI1(int row) {
		return drawFlag("I1");
	}

	final int drawFlagI10(int row) {
		return drawFlag("I10");
	}

	/** Points the label at row from to row to. */
	final void moveLabel(int from, int to) {
		// Every label pointing at from is moved, so two labels on the same row both change.
		for (Map.Entry<String, Integer> entry : labels.entrySet()) {
			if (entry.getValue() == from) entry.setValue(to);
		}
	}

	final void drawDebugLabel(Canvas canvas) {
		// Opaque yellow, drawn at the left edge with its baseline one text size below the top.
		Paint paint = new Paint();
		paint.setARGB(255, 255, 255, 0);
		paint.setTextSize(textSize);
		canvas.drawText("row " + scriptAnalysisRow, 0, textSize, paint);
	}

	final void releaseCachedBitmap() {
		cachedBitmap = null;
	}

	final void beforeFrame() {
		debugTrace();
	}

	static void debugTrace() {
		Log.v(TAG, "trace");
	}

	static void gestureTrace() {
		Log.v(TAG, "gesture");
	}

	static void afterFrame() {
		Log.v(TAG, "frame");
	}

	static void renderFinished() {
		Log.v(TAG, "render");
	}

	static String[] splitMarker(String marker) {
		return marker.split(":");
	}

	/** The splash has gone: the title menu fades in over the first scene, with the ad banner. */
	final void onSplashClosed() {
		menuOverlay.shown = true;
		// The second button is active only once the story has been finished.
		menuOverlay.setSecondButtonActive(isStoryFinished(getApplicationContext()));
		menuOverlay.fadeIn();
		// inputLocked makes handleTap ignore taps while the menu is up; closeMenu clears it again.
		inputLocked = true;
		handler.post(new ApplyFlagsTask(this, true, true));
		handler.post(new AdShowTask(this, this));
	}

	final void closeMenu() {
		menuOverlay.shown = false;
		menuOverlay.fadeOut();
		inputLocked = false;
		handler.post(new ApplyFlagsTask(this, false, false));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed whenever the title menu is hidden. It opens the option panel only when
		// neither that panel nor the how-to-play panel is showing, and it pauses the script and
		// suspends touches until refresh undoes both.
		if (keyCode == KeyEvent.KEYCODE_BACK && !menuOverlay.shown) {
			if (!overlayVisible && optionView.getVisibility() != View.VISIBLE) {
				touchSuspended = true;
				scriptPaused = true;
				optionOverlay.setVisibility(View.VISIBLE);
				optionView.setVisibility(View.VISIBLE);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Opens the how-to-play panel over the story. */
	final void applyOptions() {
		overlayView = new HowToPlayView(this, scaleX, scaleY, 1f, new FrameLayout.LayoutParams(-1, -1), language);
		overlayView.setListener(new MessageListener(this));
		rootLayout.addView(overlayView);
		overlayVisible = true;
		refreshOnClose = true;
	}

	/** Redraws the scene and gives touches and the script back. */
	final void refresh() {
		redrawScene = true;
		touchSuspended = false;
		// The script stays paused if it has already reached the last row; with 100 rows, a script
		// at row 99 does not resume.
		scriptPaused = atLastRow();
	}

	private boolean atLastRow() {
		// With 100 rows, row 99 or beyond counts as the last. With an empty script, -1 already
		// counts, so nothing runs.
		return scriptAnalysisRow >= scriptRowRanges.length - 1;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !windowFocusHandled) {
			windowFocusHandled = true;
			handler.post(new ActivityRefreshTask(this));
		}
	}

	static void jumpToLabel(TheLastMessage activity, String label) {
		activity.jump(label);
	}

	/** Whether the story has been finished once. */
	static boolean isStoryFinished(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("finished", false);
	}

	static void quit(TheLastMessage activity) {
		activity.finish();
	}

	static void removeOverlay(TheLastMessage activity) {
		activity.handler.post(new RemoveViewTask(activity));
	}

	static void resumeStory(TheLastMessage activity) {
		activity.refresh();
	}

	static void clearOverlay(TheLastMessage activity) {
		activity.overlayView = null;
		activity.overlayVisible = false;
		activity.refreshOnClose = false;
	}

	/**
	 * Defaults to 1, so autosave counts as on until another value is stored.
	 */
	public static boolean isAutoSave(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("autosave", 1) == 1;
	}

	/** 1 is on, 2 is off. */
	public static void setAutoSave(Context context, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("autosave", value).commit();
	}

	public static boolean isPushEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push", true);
	}

	/**
	 * Stores the push option and sends the stored registration id to the push server: added when
	 * on, deleted when off.
	 */
	public static void setPushEnabled(Context context, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("push", enabled).commit();
		// UNREGID is the default when no id is stored, so nothing is sent to the server before
		// registration.
		String regId = context.getSharedPreferences("PUSH_REGISTRATION", Context.MODE_PRIVATE).getString("PUSH_REGID", "UNREGID");
		if (!regId.equals("UNREGID")) {
			GCMRegistration registration = new GCMRegistration();
			registration.setContext(context.getApplicationContext());
			if (enabled) registration.register(regId);
			else registration.unregister(regId);
		}
	}

	/** Stores whether the push server holds the registration id. */
	static void onGcmRegistered(Context context, boolean registered) {
		SharedPreferences prefs = context.getSharedPreferences("PUSH_REGISTRATION", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("PUSH_REGISTERED", registered).commit();
	}

	final String getUserAgent() {
		return "TheLastMessage/1.0 (Linux; Android " + BuildInfo.release + "; " + BuildInfo.model + " Build/" + BuildInfo.buildId + ")";
	}
}
