/*
 * Fills the about text with the app name, the installed version and the about text when the screen
 * is created.
 */
package com.lanravo.quicknote;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class About extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		// Stays empty if the package lookup fails, so the text then shows the name and a bare
		// space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		((TextView) findViewById(R.id.about_text)).setText(getString(R.string.app_name) + " " + version
				+ "\n\n" + getString(R.string.about_text));
	}
}
