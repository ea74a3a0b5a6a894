/*
 * Holds one piece of display text. setText trims the input and turns "*" separators into line
 * breaks, keeping at most three lines. reset clears the text, and getText returns null until
 * setText has run.
 */
package ltd.pte.wavea.thelastmessage;

import android.util.Log;

/**
 * <p>テキストスプリッター</p>
 */

final class TextSplitter {

	private String text;
	private int point = 0;
	
	final TheLastMessage activity;
	
	TextSplitter(TheLastMessage activity)
	{
		this.activity = activity;
		text = null;
		point = 0;
	}
	
	private static void debugMessage(String msg){
		Log.d("debug", "debug: " + msg);
	}
	
	public final void reset() 
	{
		text = null;
		point = 0;
	}
	
	// "*" 区切りで最大3行に分割する
	public final void setText(String str) 
	{
		// str must not be null.
		String input = str.trim();
		String result = "";
		int start = 0;
		for(int j=0;j < 3 ;j++) 
		{
			int s;

			s = input.indexOf("*", start);
			s = (s == -1) ? input.length() : s;
			result += input.substring(start,s);
			debugMessage(input);
			debugMessage(result);
			start = s + 1;
			// Example: "a*b*c*d" gives "a\nb\nc" and drops the fourth part; a trailing "*", as in
			// "a*", adds no empty line.
			if( j < 2 && start < input.length() ) 
			{
				result += "\n";
			} 
			else 
			{
				break;
			}
		}
		text = result;
	}
	
	public final String getText() 
	{
		return text;
	}
	
}
