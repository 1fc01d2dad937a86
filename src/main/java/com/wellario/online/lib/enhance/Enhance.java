/*
 * Reads a single configuration value from a file bundled in the app's assets, taking the file's
 * last line as the value.
 */
package com.wellario.online.lib.enhance;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Enhance {
	public static final String CP_FILE ="vtcsoftware.ini";
	/**
	 * Decodes the asset as UTF-8 and returns its last line. It returns "" when the file is empty,
	 * missing or unreadable, because IOException is swallowed.
	 */
	public static String readConfig(Context context, String fileName){		
		BufferedReader reader;
		String cp= "";
		try {					
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			// keeps the last line of the file
			String line = reader.readLine(); 
			while (line != null) {
				cp = line;
				line = reader.readLine();
			}
			reader.close();		
			
		} 
		catch (IOException e) {}
		Log.d("CP", cp);
		return cp;
	}
	
}
