package ltd.pte.wavea.thelastmessage;

import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * Tracks input fields by order number. Keys are the order as a decimal string: gd holds option
 * text, md the length limit, vd the view id.
 */
final class InputFieldManager {

	private HashMap<String,String> gd = null;
	private HashMap<String,Integer> md = null;
	private HashMap<String,Integer> vd = null;
	// visible flag by order: 0 shown while the text is unlocked, 1 while it is locked
	private HashMap<String,Integer> fd = new HashMap<String,Integer>();

	final TheLastMessage activity;

	public InputFieldManager(TheLastMessage item)
	{
		activity = item;

		gd = new HashMap<String,String>();
		vd = new HashMap<String,Integer>();
		md = new HashMap<String,Integer>();
	}

	public final void clearAll() 
	{
		gd.clear();
		vd.clear();
		md.clear();
		fd.clear();
	}
	
	public final void removeField(int order)
	{
		gd.remove(Integer.toString(order));
		md.remove(Integer.toString(order));
		fd.remove(Integer.toString(order));
    boolean canDel = true;
		int vid = getViewId(order);
    FrameLayout layout = (FrameLayout) activity.findViewById(222);
   	EditText et = (EditText) activity.findViewById(vid);
    // If no EditText is found, the view id is kept so a later call can still find it.
    if (et != null) {
      et.setFocusable(false);
      et.setClickable(false);
      layout.removeView(et);
    } else {
      canDel = false;
    }
		if(canDel) 
		{
			vd.remove(Integer.toString(order));
		}
	}

	public final void putField(int order, String str, int maxLength)
	{
	
		gd.put(Integer.toString(order),str);
		// On first use, view ids are probed upward from order until one is free. If ids 5 and 6
		// are taken, order 5 gets 7.
		if(getViewId(order)==0) 
		{
			boolean f = true;
			int nvr = order;
			do 
			{
				EditText et = (EditText) activity.findViewById(nvr);
				f = (et == null) ? false : true;
				if (f) nvr++;
			} while(f);
			vd.put(Integer.toString(order), nvr);
		}
		int len = getLimit(order);
		// The first limit stays; later calls only replace the text.
		if( len == -1 ) {
			md.put(Integer.toString(order),maxLength);
		}
	}

	public final boolean hasOption(int order, String str) 
	{
		String track = (gd.get(Integer.toString(order)) == null) ? "" : gd.get(Integer.toString(order));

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
			// A leading comma is dropped. Only text before the first "/" counts, with whitespace
			// removed. For ",a, b/c", "b" matches and "c" does not.
			String del = track.substring(0,1);
			if( del.equals(",") ) 
			{
				track = track.substring(1);
				if( track.length() == 0 ) 
				{
					gf = true;
				}
			}
			temp = ( gf ) ? null : (track.split("/")[0]).replaceAll("\\s","").replaceAll("\t","").split(",");
		}

		//第二段階
		if(temp != null) 
		{
			for (int i = 0; i < temp.length; i++)
			{
				f = ( temp[i].compareTo(str) == 0 ) ? true : false;
				if (f) break;
			}
		}

		return f;
	}

	public final int getViewId(int order) 
	{
		// 0 means no view id has been assigned.
		return vd.get(Integer.toString(order)) == null ? 0 : vd.get(Integer.toString(order));
	}

  public final HashMap getViewIds()
  {
    // This is the live map, so changes made through it change this manager.
    return vd;
  }

	public final void setVisibleFlag(int order, int flag)
	{
		fd.put(Integer.toString(order), flag);
	}

	public final int getVisibleFlag(int order)
	{
		return fd.get(Integer.toString(order)) == null ? 0 : fd.get(Integer.toString(order));
	}

	public final int getLimit(int order) 
	{
		// -1 means no limit was set.
		return (md.get(Integer.toString(order)) == null) ? -1 : md.get(Integer.toString(order));
	}

}
