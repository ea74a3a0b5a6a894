/*
 * Turns touches on a view into game input for TheLastMessage: onTouch feeds each event to a
 * GestureDetector, which calls back into this listener. A double tap below a scaled line counts as
 * a single tap. A double tap above the line, while a choice is active, is matched against the
 * activity's touch areas to pick a choice and jump the script. Flings move to the activity's left,
 * right or down target and turn taps off until the activity turns them on again.
 */
package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

final class GestureController extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener
{
	GestureDetector detector;
	Context context;

	final TheLastMessage activity;


	// コンストラクタ
	public GestureController(TheLastMessage activity)
	{
		// With this constructor the detector stays null, so onTouch cannot be used on an instance
		// built this way.
		this.activity = activity;
	}
	public GestureController(TheLastMessage activity, Context context, GestureDetector detector)
	{
		this.activity = activity;
		// When no detector is passed, one is built on this listener so that its callbacks reach
		// the methods below.
		if(detector == null)
		{
			detector = new GestureDetector(context,this);
		}

		this.context = context;
		this.detector = detector;
	}


	public final GestureDetector getDetector() 
	{
		return this.detector;
	}

	// 処理する検出を追加する
	@Override
	public final boolean onDoubleTapEvent(MotionEvent ev)
	{
		// Only the down event of the second tap acts; the move and up events of the sequence are
		// consumed without effect.
		if (ev.getAction() != MotionEvent.ACTION_DOWN) 
		{
			return (true);
		}

		// Taps that are turned off (as after a swipe), locked input or suspended touch leave the
		// event unhandled.
		if (!activity.tapEnabled)
		{
			return false;
		}

		if( activity.inputLocked ) return false;

		if(activity.touchSuspended) 
			{
			return false;
		}
		float x = ev.getX();
		float y = ev.getY()-activity.offsetY;
		// y is measured from the content offset, and the 120-unit line grows with the scale: at
		// scale 2.0, taps more than 240 pixels down count as single taps.
		int low = Math.round(120 * activity.scale);

		TheLastMessage.gestureTrace();
		// 判定ラインより下のタップはシングルタップとして扱う
		if(y > low) 
			{
			TheLastMessage.gestureTrace();
			onSingleTapUp(ev);
		}
		else if( !activity.isChoiceActive() )
			{
			// Above the line with no choice active, the tap is consumed and nothing else happens.
			return true;
		}
		else
			{
			//鍵一覧を作成する
			int nowRow = activity.scriptAnalysisRow - 1;
			Iterator<Integer> ite;
			boolean jumpflag = false;
			String jumpTarget="0";
			HashMap<String,String[]> keyMap = new HashMap<String,String[]>();
			ArrayList<Integer> lst= new ArrayList<Integer>();
			keyMap.putAll(activity.touchAreas);

			for (String target: activity.touchAreas.keySet())
			{
				// Keys of touchAreas must be numeric strings; they are sorted as numbers, so areas
				// are tested in ascending order and the first eligible hit wins.
				lst.add(Integer.parseInt(target));
			}
			//昇順に並び替える
			Collections.sort(lst);

			//Iteratorを取得
			ite = lst.iterator();

			String keyColName = "0";
			int keycolint = 0;
			while(ite.hasNext()) 
				{
				keyColName = ite.next().toString();
				String[] temp = keyMap.get(keyColName);

				// Each area value is read as x, width, y and height, so the hit box runs from x to
				// x+width and from y to y+height, edges included.
				float areaX = Float.parseFloat(temp[0]);
				float areaX2 = areaX + Float.parseFloat(temp[1]);
				float areaY = Float.parseFloat(temp[2]);
				float areaY2 = areaY + Float.parseFloat(temp[3]);

				// Every area jumps to the same script label.
				jumpTarget = "g149";
				int nowRowPos = Integer.parseInt(temp[5]);


				//見つかったら処理
				if(x >= areaX && x <= areaX2 && y >= areaY && y <= areaY2) 
					{
					TheLastMessage.gestureTrace();
					//探したかったアレイが入っています
					keycolint = Integer.parseInt(keyColName);

					// Key 150 reads variable I0, key 151 reads I1, and so on. A hit picks a choice
					// only when the key lies in 150 to 199 and that variable holds 1 to 9, with a
					// missing variable counted as 0. Example: key 152 with I2 set to 3 is
					// selected.
					int tempnum = keycolint - 150;
					String sStore = activity.scriptVariables.get("I" + tempnum);
					sStore = (sStore == null)?"0":sStore;
					int iStore = Integer.parseInt(sStore);
					if(keycolint >= 150 && keycolint <= 199 
						&& iStore > 0 && iStore < 10)
					{
						jumpflag = true;
						break;
					}
				}
			}

			if (jumpflag)
			{
				TheLastMessage.gestureTrace();
				activity.waitingChoice = false;
				//DoubleTap
				activity.setVariable("R23","0");
				// R3 gets the one-based choice number and R4 the zero-based one: key 152 gives R3
				// = 3 and R4 = 2. The choice is closed, applied and finished before the jump.
				activity.setVariable("R3",Integer.toString(keycolint-150+1));
				activity.setVariable("R4",Integer.toString(keycolint-150));
				activity.closeChoices();
				activity.setVariable("R25","0");
				activity.applyChoice();
				activity.finishChoice();
				activity.jumpTo(jumpTarget,nowRow);
			} 
			else
			{
				TheLastMessage.gestureTrace();
				// A tap above the line that hits no eligible area is consumed without effect.
				return true;
			}
		}

		return(true);
	}

	// 処理する検出を追加する
	@Override
	public final boolean onFling(MotionEvent ev1, MotionEvent ev2, float velocityX, float velocityY)
	{
		try {

		String R39=activity.scriptVariables.get("R39");

		R39 = R39 == null ? "0" : R39;
		int r39 = Integer.parseInt(R39);

		if ( activity.swipeLocked || activity.touchSuspended || activity.pageChanging ) 
		{
			return false;
		}

		// Script variable R39 set to 1 blocks swipes, as do the lock, overlay, suspension and
		// page-change flags.
		if(r39==1) return false;
		if( activity.inputLocked ) return false;
		if( activity.overlayVisible ) return false;


		// スワイプ
		if (ev1.getX() - ev2.getX() > 120 && Math.abs(velocityX) > 200) 
		{
			TheLastMessage.gestureTrace();
			if(!activity.leftSwipeDisabled) 
				{
				if (activity.leftSwipeTarget != null) 
				{
					activity.prepareSwipe();
					activity.moveTo(activity.leftSwipeTarget);
					activity.tapEnabled = false;
				}
			}
		} 
		else if (ev2.getX() - ev1.getX() > 120 && Math.abs(velocityX) > 200) 
		{
			TheLastMessage.gestureTrace();
			if(!activity.rightSwipeDisabled) 
				{
				if (activity.rightSwipeTarget != null) 
				{
					activity.prepareSwipe();
					activity.moveTo(activity.rightSwipeTarget);
					activity.tapEnabled = false;
				}
			}
		} 
		else if (ev2.getY() - ev1.getY() > 120 && Math.abs(velocityY) > 200) 
		{
			TheLastMessage.gestureTrace();
			if(!activity.downSwipeDisabled) {
				activity.prepareSwipe();
				activity.moveTo(activity.downSwipeTarget);
				activity.tapEnabled = false;
			}
		}

		

		return false;
		}
		catch (Exception e)
		{
			// Any exception, such as one from a non-numeric R39 value, leaves the fling unhandled.
			return false;
		}
	}

	// 処理する検出を追加する
	@Override
	public final boolean onSingleTapUp(MotionEvent e) 
	{
		TheLastMessage.gestureTrace();

		// The activity decides what a tap does, and its result goes back to the detector.
		return activity.handleTap(e);
	}

	// 振り分けメソッド
	@Override
	public final boolean onTouch(View v, MotionEvent e) 
	{

		return this.detector.onTouchEvent(e);

	}
}
