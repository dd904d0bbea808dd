/*
 * Hosts the live wallpaper: the service records itself in Global and makes one SceneEngine for
 * each wallpaper instance. Each engine builds an Objects scene and a SceneRenderer, and passes the
 * surface callbacks to a GLSurfaceView subclass whose holder is the engine's own surface, so GL
 * draws into the wallpaper. Visibility pauses and resumes the GL thread. Page offsets and battery
 * broadcasts go to the scene, and preference changes are read back into the scene and the
 * renderer.
 */
package com.fendarel.wormholefree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The live wallpaper service. Each engine owns one scene and a GL view that draws it into the
 * engine's surface.
 */
public class Wallpaper extends WallpaperService
{	@Override
	public void onCreate()
	{	super.onCreate();
		Global.wallpaper=this;
	}
	
	@Override
	public Engine onCreateEngine()
	{	return new SceneEngine();
	}
	
	//---------------------------------- Quick colour demo is over: turn its option off
	public void resetQuickDemoOption()
	{	PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("demo",false).apply();
	}
	
	//---------------------------------- Engine: one scene on one surface
	class SceneEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener
	{	final Objects			objects=new Objects();
		/**
		 * The renderer shares this engine's objects, so each engine has exactly one scene and one
		 * drawer for it.
		 */
		final SceneRenderer		renderer=new SceneRenderer(Wallpaper.this,objects);
		private SceneView		view;
		private SharedPreferences prefs;
		
		//------------------ Low and okay battery switch the scene's saver mode
		private BroadcastReceiver batteryReceiver=new BroadcastReceiver()
		{	@Override
			public void onReceive(Context context,Intent intent)
			{	objects.notifyPowerMode(Intent.ACTION_BATTERY_LOW.equals(intent.getAction()));
			}
		};
		
		//------------------ GL view that draws into the engine's surface
		class SceneView extends GLSurfaceView
		{	SceneView()
			{	super(Wallpaper.this);
			}
			
			/**
			 * Returning the engine's holder makes GLSurfaceView render into the wallpaper surface;
			 * this view is never added to a window here.
			 */
			@Override
			public SurfaceHolder getHolder()
			{	return getSurfaceHolder();
			}
			
			// Stops the GL thread.
			void onDestroy()
			{	onDetachedFromWindow();
			}
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{	super.onCreate(surfaceHolder);
			view=new SceneView();
			// setRenderer starts the GL thread, so it must run before any surface callback is
			// passed to the view.
			view.setRenderer(renderer);
			
			// Writes the defaults from the settings XML only the first time, without overwriting
			// saved values, so that nOption finds a value for each key.
			PreferenceManager.setDefaultValues(Wallpaper.this,R.xml.settings,false);
			prefs=PreferenceManager.getDefaultSharedPreferences(Wallpaper.this);
			prefs.registerOnSharedPreferenceChangeListener(this);
			applyOptions();
			
			IntentFilter filter=new IntentFilter(Intent.ACTION_BATTERY_LOW);
			filter.addAction(Intent.ACTION_BATTERY_OKAY);
			// Only these two actions are received: low turns the saver mode on and okay turns it
			// off.
			registerReceiver(batteryReceiver,filter);
		}
		
		@Override
		public void onDestroy()
		{	unregisterReceiver(batteryReceiver);
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			view.onDestroy();
			super.onDestroy();
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{	super.onSurfaceCreated(holder);
			view.surfaceCreated(holder);
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder,int format,int width,int height)
		{	super.onSurfaceChanged(holder,format,width,height);
			view.surfaceChanged(holder,format,width,height);
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{	view.surfaceDestroyed(holder);
			super.onSurfaceDestroyed(holder);
		}
		
		/**
		 * Pausing the view stops the GL thread's frame loop, so onDrawFrame runs only while the
		 * wallpaper is visible.
		 */
		@Override
		public void onVisibilityChanged(boolean visible)
		{	if(visible)
			{	view.onResume();
			}
			else
			{	view.onPause();
			}
		}
		
		/**
		 * Only the horizontal fraction reaches the scene: 0 on the first page, 1 on the last, and
		 * 0.5 in the middle for the three pages WallpaperTest scrolls.
		 */
		@Override
		public void onOffsetsChanged(float xOffset,float yOffset,float xOffsetStep,float yOffsetStep,int xPixelOffset,int yPixelOffset)
		{	objects.notifyViewOffset(xOffset,false);
		}
		
		//------------------ A setting changed: the demo starts, anything else is applied
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key)
		{	if(!"demo".equals(key))
			{	applyOptions();
			}
			else if(prefs.getBoolean("demo",false))
			{	synchronized(objects)
				{	objects.startColorDemo();
				}
			}
		}
		
		//------------------ Hand the saved settings to the scene and the renderer
		private void applyOptions()
		{	renderer.nFPS=nOption("fps");
			// The frame rate goes both to the renderer's throttle and to the scene; all options
			// reach the scene in one locked call, so a frame never sees only some of them.
			synchronized(objects)
			{	objects.setOptions(renderer.nFPS,nOption("tunnel_color"),nOption("wormhole"),nOption("color_speed"),nOption("camera_speed"),
					nOption("nebula_concentration"),prefs.getBoolean("ufos",true),prefs.getBoolean("planets",true),nOption("nebula_color"),nOption("nebula_speed"));
			}
		}
		
		/**
		 * Each list option is a number stored as a string; if a key is missing, the empty default
		 * makes Integer.parseInt throw NumberFormatException.
		 */
		private int nOption(String sKey)
		{	return Integer.parseInt(prefs.getString(sKey,""));
		}
	}
}
