/*
 * Runs the real service under HomeScreen and changes SharedPreferences as the settings screen
 * would. Each commit reaches the engine's listener, and the frames recorded in StubGL show the
 * effect. Other tests check that the screen lists every key the engine reads and that the
 * renderer's throttle follows the fps option.
 */
package com.fendarel.wormholefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen, and its options reaching the running scene.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{	private final HomeScreen home=new HomeScreen();
	
	private SharedPreferences prefs()
	{	return PreferenceManager.getDefaultSharedPreferences(home.service);
	}
	
	@Test
	public void settingsScreenShowsEveryOption()
	{	PreferenceScreen screen=Robolectric.buildActivity(WallpaperSettings.class).setup().get().getPreferenceScreen();
		// These are the keys applyOptions reads, plus demo; since the counts must match, the
		// screen holds no other option.
		String[] keys={"fps","tunnel_color","wormhole","color_speed","camera_speed","nebula_concentration","ufos","planets","nebula_color","nebula_speed","demo"};
		assertEquals(keys.length,screen.getPreferenceCount());
		for(String sKey:keys)
		{	assertNotNull(sKey,screen.findPreference(sKey));
		}
	}
	
	@Test
	public void changedOptionsReachTheScene()
	{	home.start(480,800);
		// Each commit makes the listener apply every option again before the frames are played.
		prefs().edit().putString("tunnel_color","1").commit();
		prefs().edit().putBoolean("ufos",false).commit();
		home.play(3000);
		int nRings=0;
		for(StubGL.Draw draw:home.stub.draws)
		{	assertFalse(draw.kind().equals("ufo")||draw.kind().equals("satellite"));
			if(draw.kind().equals("ring"))
			{	// Red turns around at 0.4, and may dip one step of 0.011 below it.
				assertTrue(draw.fR+" "+draw.fG+" "+draw.fB,draw.fR>=0.389f&&draw.fG<=0.2f&&draw.fB<=0.2f);
				nRings++;
			}
		}
		assertTrue(nRings>0);
	}
	
	@Test
	public void quickDemoRunsAndTurnsItsOptionOff()
	{	home.start(480,800);
		prefs().edit().putBoolean("demo",true).commit();
		home.play(9500);
		// At 9.5 s the demo has put at least 9 nebulae in the scene and its option is still on; by
		// 10.5 s the option has been turned off.
		assertTrue(home.stub.counts().get("nebula")>=9);
		assertTrue(prefs().getBoolean("demo",false));
		home.play(1000);
		assertFalse(prefs().getBoolean("demo",true));
		home.play(33);
		assertTrue(home.stub.counts().get("nebula")>4);
	}
	
	@Test
	public void frameRateCap()
	{	home.start(480,800);
		for(String sFPS:new String[]{"15","60"})
		{	prefs().edit().putString("fps",sFPS).commit();
			long nStart=SystemClock.uptimeMillis();
			// Nothing else moves the clock between these calls, so each frame sleeps its full
			// interval: at 15 fps 1000/15 is 66, so two frames take at least 132 ms.
			home.engine.renderer.onDrawFrame(home.stub.gl);
			home.engine.renderer.onDrawFrame(home.stub.gl);
			assertTrue(SystemClock.uptimeMillis()-nStart>=2*(1000/Integer.parseInt(sFPS)));
		}
	}
}
