/*
 * Sets the wallpaper through HomeScreen and tests the whole path from engine callbacks through
 * SceneRenderer into Objects. The checks read the GL calls StubGL recorded for the last played
 * frame: the order of the backdrop, page scrolling, and the battery saver turning on and off.
 */
package com.fendarel.wormholefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The running wallpaper, through its engine, renderer and scene.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{	private final HomeScreen home=new HomeScreen();
	
	@Test
	public void drawsTheTunnelOverBlack()
	{	home.start(480,800);
		home.play(6000);
		String sCalls=String.join("\n",home.stub.calls);
		// The frame must start with blending off and draw the backdrop from texture 1, the first
		// generated name, 2 pixels past every edge of the 480 by 800 surface.
		assertTrue(sCalls,sCalls.startsWith("glDisable(3042)\nglBindTexture(3553, 1)\nglTexParameteriv(3553, 35741, [0, 0, 64, 128], 0)\nglDrawTexiOES(-2, -2, 0, 484, 804)\n"));
		assertTrue(sCalls.indexOf("glEnable(3042)")<sCalls.indexOf("glDrawArrays"));
		Map<String,Integer> counts=home.stub.counts();
		assertTrue(counts.toString(),counts.get("ring")>0&&counts.get("nebula")>0&&counts.get("starfield")>0);
		home.engine.onDestroy();
	}
	
	@Test
	public void pageOffsetMovesEveryUnit()
	{	home.start(480,800);
		home.play(2000);
		List<Float> xs=new ArrayList<Float>();
		for(float fOffset:new float[]{0.5f,0,1})
		{	home.engine.onOffsetsChanged(fOffset,0,0.5f,0,0,0);
			home.stub.clear();
			home.engine.objects.drawScene(home.stub.gl,1,2,3,4);
			for(StubGL.Draw draw:home.stub.draws)
			{	xs.add(draw.fX);
			}
		}
		// The three draws at offsets 0.5, 0 and 1 list the units in the same order, so matching
		// thirds pair up each unit's three positions.
		int nUnits=xs.size()/3;
		assertTrue(nUnits>40);
		for(int i=0;i<nUnits;i++)
		{	assertEquals(128/90.0f,xs.get(nUnits+i)-xs.get(i),0.001f);
			assertEquals(-128/90.0f,xs.get(2*nUnits+i)-xs.get(i),0.001f);
		}
	}
	
	@Test
	public void lowBatteryThinsTheSceneAndOkayRestoresIt()
	{	home.start(480,800);
		home.play(1000);
		home.broadcast(Intent.ACTION_BATTERY_LOW);
		home.play(2000);
		assertEquals(0,(int)home.stub.counts().get("ring"));
		int nNebulae=home.stub.counts().get("nebula");
		for(int nFrame=0;nFrame<750;nFrame++)
		{	home.play(33);
			int nNow=home.stub.counts().get("nebula");
			// Taking the larger of 2 and the previous count lets the nebula count stay the same or
			// fall each frame, but never rise above 2 once it is there.
			assertTrue(nNebulae+" then "+nNow,nNow<=Math.max(2,nNebulae));
			nNebulae=nNow;
		}
		assertTrue(nNebulae<=2);
		home.broadcast(Intent.ACTION_BATTERY_OKAY);
		home.play(1000);
		assertTrue(home.stub.counts().get("ring")>0);
	}
}
