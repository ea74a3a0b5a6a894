/*
 * Copies android.os.Build fields into package-private static constants once, when the class is
 * first loaded, and offers two device checks. isModel compares against the cached model, while
 * isAmazonDevice reads Build directly rather than the cached copies.
 */
package ltd.pte.wavea.thelastmessage;

import android.os.Build;

public final class BuildInfo {

	static final String board;
	static final String bootloader;
	static final String brand;
	static final String buildId;
	static final long buildTime;
	static final String codename;  
	static final String cpuAbi;
	static final String cpuAbi2;  
	static final String device;
	static final String display;
	static final String fingerprint;
	static final String hardware; 
	static final String host;
	static final String manufacturer;
	static final String model;
	static final String product;
	static final String radio;
	static final String release;
	static final String sdkVersion;  
	static final int sdkInt;
	static final String tags;
	static final String type;
	static final String user;
	
	static boolean isAmazonDevice(){
		boolean flag = false;
		// The manufacturer is compared ignoring case, so values such as amazon or AMAZON also
		// match.
		if ( Build.MANUFACTURER.equalsIgnoreCase("Amazon") ) {
			if ( Build.MODEL.equalsIgnoreCase("KFAPWA") || Build.MODEL.equalsIgnoreCase("KFAPWI")
					|| Build.MODEL.equalsIgnoreCase("KFTHWA") || Build.MODEL.equalsIgnoreCase("KFTHWI")
					|| Build.MODEL.equalsIgnoreCase("KFSOWI") 
					|| Build.MODEL.equalsIgnoreCase("KFJWA") 
					|| Build.MODEL.equalsIgnoreCase("KFJWI") ) {
				flag = true;
			}
			flag = true;
		}
		return flag;
	}
	
	static boolean isModel(String modelName){
		
		// This is an exact, case-sensitive match against the model cached at class load; a null
		// argument throws NullPointerException.
		return modelName.equals(model);
	}
	
	
	static{  
		// Runs once when the class loads, before any static method can read the fields, so each
		// value is fixed for the life of the process.
		buildId = Build.ID;
		board = Build.BOARD;
		bootloader = Build.BOOTLOADER;
		brand = Build.BRAND;
		buildTime = Build.TIME;
		codename = Build.VERSION.CODENAME;
		cpuAbi = Build.CPU_ABI;
		cpuAbi2 = Build.CPU_ABI2;
		device = Build.DEVICE;
		display = Build.DISPLAY;
		fingerprint = Build.FINGERPRINT;
		hardware = Build.HARDWARE;
		host = Build.HOST;
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		product = Build.PRODUCT;
		radio = Build.RADIO;
		release = Build.VERSION.RELEASE;
		// sdkInt holds the API level as a number, while sdkVersion keeps the same level in the
		// string form of Build.VERSION.SDK.
		sdkInt = Build.VERSION.SDK_INT;
		sdkVersion = Build.VERSION.SDK;
		tags = Build.TAGS;
		type = Build.TYPE;
		user = Build.USER;
	}
	
}
