/*
 * Stand-in for the phone's home screen, run under Robolectric: it sets the wallpaper, plays the
 * GL thread that Robolectric cannot run (it has no EGL) on the StubGL driver, opens the settings
 * screen, scrolls the pages and sends the battery broadcasts, and prints what the scene draws.
 */
package com.fendarel.wormholefree;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.SurfaceHolder;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeScreen
{	public final StubGL			stub=new StubGL();
	public Wallpaper			service;
	public Wallpaper.SceneEngine engine;
	
	//---------------------------------- Set the wallpaper on a surface of nWidth by nHeight
	public void start(int nWidth,int nHeight)
	{	service=Robolectric.setupService(Wallpaper.class);
		engine=(Wallpaper.SceneEngine)service.onCreateEngine();
		SurfaceHolder holder=engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder,PixelFormat.RGBA_8888,nWidth,nHeight);
		engine.onVisibilityChanged(true);
		// What the GL thread does once it has the surface.
		engine.renderer.onSurfaceCreated(stub.gl,null);
		engine.renderer.onSurfaceChanged(stub.gl,nWidth,nHeight);
	}
	
	//---------------------------------- Play frames of about 33 ms for nMillis; the last one stays in stub
	public void play(int nMillis)
	{	long nEnd=SystemClock.uptimeMillis()+nMillis;
		while(SystemClock.uptimeMillis()<nEnd)
		{	ShadowLooper.idleMainLooper(33,TimeUnit.MILLISECONDS);
			stub.clear();
			// Here onDrawFrame runs on the test thread after each 33 ms step of the looper,
			// whereas GLSurfaceView calls it in a loop on its own GL thread.
			engine.renderer.onDrawFrame(stub.gl);
		}
	}
	
	//---------------------------------- What the last frame drew
	public String scene()
	{	float fX=0,fR=0,fG=0,fB=0;
		int nRings=0;
		for(StubGL.Draw draw:stub.draws)
		{	if(draw.kind().equals("ring"))
			{	fX+=draw.fX; fR+=draw.fR; fG+=draw.fG; fB+=draw.fB;
				nRings++;
			}
		}
		String sScene=stub.counts().toString();
		if(nRings>0)
		{	sScene+=String.format(" rings at x %.2f, colour %.2f %.2f %.2f",fX/nRings,fR/nRings,fG/nRings,fB/nRings);
		}
		return sScene;
	}
	
	public void broadcast(String sAction)
	{	service.sendBroadcast(new Intent(sAction));
		ShadowLooper.idleMainLooper();
	}
	
	@Test
	public void run()
	{	start(480,800);
		System.out.println("Wallpaper set on a 480x800 screen");
		for(int nSecond=1;nSecond<=10;nSecond++)
		{	play(1000);
			System.out.println("second "+nSecond+": "+scene());
		}
		
		//----- Settings screen
		PreferenceActivity settings=Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		PreferenceScreen screen=settings.getPreferenceScreen();
		System.out.println("Settings screen:");
		for(int i=0;i<screen.getPreferenceCount();i++)
		{	Preference option=screen.getPreference(i);
			System.out.println("  "+option.getTitle()+": "+(option instanceof ListPreference?((ListPreference)option).getEntry():((CheckBoxPreference)option).isChecked()?"on":"off"));
		}
		((ListPreference)screen.findPreference("tunnel_color")).setValue("1");
		play(3000);
		System.out.println("Tunnel colours red: "+scene());
		((CheckBoxPreference)screen.findPreference("ufos")).setChecked(false);
		play(3000);
		System.out.println("UFOs and satellites off: "+scene());
		((CheckBoxPreference)screen.findPreference("demo")).setChecked(true);
		play(5000);
		System.out.println("Quick colour demo, 5 s: "+scene());
		play(5000);
		System.out.println("Quick colour demo, 10 s: "+scene()+", option "+(PreferenceManager.getDefaultSharedPreferences(service).getBoolean("demo",true)?"on":"off"));
		
		//----- Home screen pages and battery
		for(float fOffset:new float[]{0,0.5f,1})
		{	engine.onOffsetsChanged(fOffset,0,0.5f,0,0,0);
			play(100);
			System.out.println("Page offset "+fOffset+": "+scene());
		}
		broadcast(Intent.ACTION_BATTERY_LOW);
		play(1000);
		System.out.println("Battery low, 1 s: "+scene());
		play(29000);
		System.out.println("Battery low, 30 s: "+scene());
		broadcast(Intent.ACTION_BATTERY_OKAY);
		play(2000);
		System.out.println("Battery okay: "+scene());
		engine.onDestroy();
	}
}
