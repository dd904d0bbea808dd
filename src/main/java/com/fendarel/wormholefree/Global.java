/*
 * Holds the static state every part of the wallpaper can reach: the running service, and a switch
 * that gates verbose logging.
 */
package com.fendarel.wormholefree;

import android.util.Log;

/**
 * State shared by the wallpaper service, its renderer and the scene.
 */
public class Global
{	//--------------------- Debug control
	public static boolean	bDebug=false;
	
	//--------------------- The running wallpaper service, set in its onCreate
	public static Wallpaper	wallpaper;
	
	//--------------------- Debug log
	public static void Debug(String sText)
	{	if(bDebug)
		{	Log.v("Ewy",sText);
		}
	}
}
