/*
 * Preference screen activity with a static helper that reads the default shared preferences; the
 * music setting reads as true until a value is stored under the key music.
 */
package ltd.pte.wavea.thelastmessage;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity{
	public static boolean isMusicEnabled(Context context){
	    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("music", true);
	}
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 
	} 

}
