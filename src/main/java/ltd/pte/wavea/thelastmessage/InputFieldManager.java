/*
 * Manages EditText fields on the FrameLayout whose id is 222. putField records a field's option
 * text, gives it the first free view id at or above its order number, and keeps the first length
 * limit it is given. removeField detaches the view and forgets the field. hasOption checks whether
 * a string is one of the comma-separated entries in a field's option text.
 */
package ltd.pte.wavea.thelastmessage;

import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * Tracks input fields by order number. Keys are the order as a decimal string: options holds the
 * option text, limits the length limit, viewIds the view id.
 */
final class InputFieldManager {

	private HashMap<String,String> options = null;
	private HashMap<String,Integer> limits = null;
	private HashMap<String,Integer> viewIds = null;
	// visible flag by order: 0 shown while the text is unlocked, 1 while it is locked
	private HashMap<String,Integer> visibleFlags = new HashMap<String,Integer>();

	final TheLastMessage activity;

	public InputFieldManager(TheLastMessage activity)
	{
		this.activity = activity;

		options = new HashMap<String,String>();
		viewIds = new HashMap<String,Integer>();
		limits = new HashMap<String,Integer>();
	}

	public final void clearAll() 
	{
		options.clear();
		viewIds.clear();
		limits.clear();
		visibleFlags.clear();
	}
	
	public final void removeField(int order)
	{
		options.remove(Integer.toString(order));
		limits.remove(Integer.toString(order));
		visibleFlags.remove(Integer.toString(order));
    boolean canDel = true;
		// The viewIds entry survives when no view with that id is found, so getViewId still
		// returns it; the other maps are cleared either way.
		int vid = getViewId(order);
    FrameLayout layout = (FrameLayout) activity.findViewById(222);
   	EditText et = (EditText) activity.findViewById(vid);
    if (et != null) {
      et.setFocusable(false);
      et.setClickable(false);
      layout.removeView(et);
    } else {
      canDel = false;
    }
		if(canDel) 
		{
			viewIds.remove(Integer.toString(order));
		}
	}

	public final void putField(int order, String str, int maxLength)
	{
	
		options.put(Integer.toString(order),str);
		// A view id is chosen only the first time an order is seen. Example: order 5, with views 5
		// and 6 already present, gets id 7.
		if(getViewId(order)==0) 
		{
			boolean taken = true;
			int viewId = order;
			do 
			{
				EditText et = (EditText) activity.findViewById(viewId);
				taken = et != null;
				if (taken) viewId++;
			} while(taken);
			viewIds.put(Integer.toString(order), viewId);
		}
		// The first limit stays; later maxLength values are ignored until removeField or clearAll,
		// although the option text is replaced on every call.
		int len = getLimit(order);
		if( len == -1 ) {
			limits.put(Integer.toString(order),maxLength);
		}
	}

	public final boolean hasOption(int order, String str) 
	{
		// A missing option counts as empty, so track is never null below; an empty track or an
		// empty search string returns false.
		String track = (options.get(Integer.toString(order)) == null) ? "" : options.get(Integer.toString(order));

		//判別元が空、または、検索文字が空ならreturnで終了する
		if( track != null && (track.compareTo("") == 0 || str.compareTo("") == 0)) return false;

		/*
		 * 実際の判別する作業　ここから
		 */
		boolean gf = false;
		boolean  f = false;
		String temp[] = null;

		//第一段階
		if( track != null && !track.equals("") ) 
		{
			// A leading comma is dropped; if nothing is left, the field has no list and the result
			// is false.
			String del = track.substring(0,1);
			if( del.equals(",") ) 
			{
				track = track.substring(1);
				if( track.length() == 0 ) 
				{
					gf = true;
				}
			}
			// Only the text before the first slash is used; it loses all whitespace and is split
			// on commas. Example: ", a, b / c" becomes "a,b", so "a" and "b" match but "c" does
			// not. Matching is exact and case-sensitive.
			temp = ( gf ) ? null : (track.split("/")[0]).replaceAll("\\s","").replaceAll("\t","").split(",");
		}

		//第二段階
		if(temp != null) 
		{
			for (int i = 0; i < temp.length; i++)
			{
				f = temp[i].compareTo(str) == 0;
				if (f) break;
			}
		}

		return f;
	}

	public final int getViewId(int order) 
	{
		return viewIds.get(Integer.toString(order)) == null ? 0 : viewIds.get(Integer.toString(order));
	}

  public final HashMap getViewIds()
  {
    // Returns the map itself, so changes made by callers change this manager's state.
    return viewIds;
  }

	public final void setVisibleFlag(int order, int flag)
	{
		visibleFlags.put(Integer.toString(order), flag);
	}

	public final int getVisibleFlag(int order)
	{
		// An order with no flag set reads as 0.
		return visibleFlags.get(Integer.toString(order)) == null ? 0 : visibleFlags.get(Integer.toString(order));
	}

	public final int getLimit(int order) 
	{
		// -1 marks an order with no limit recorded, and putField relies on it.
		return (limits.get(Integer.toString(order)) == null) ? -1 : limits.get(Integer.toString(order));
	}

}
