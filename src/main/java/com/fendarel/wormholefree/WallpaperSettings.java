/*
 * Shows the settings screen, built from the same XML whose defaults the engine loads; changes
 * reach the engine through its preference listener.
 */
package com.fendarel.wormholefree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen that the wallpaper picker opens: one option for each setting of the scene.
 */
public class WallpaperSettings extends PreferenceActivity
{	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
