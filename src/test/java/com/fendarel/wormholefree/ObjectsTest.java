/*
 * Checks Objects directly, without the service. Each test sets up a scene with setScene and
 * setOptions, steps it with updateSceneFrame at 30 frames a second, draws it into StubGL and sorts
 * the recorded glDrawArrays calls by kind. play feeds the frames and filters the draws; ringFrames
 * reads which quarter of the wormhole atlas each ring shows. Other tests build single Units to
 * check freeing, texture crops and how drawStatic lays out digits.
 */
package com.fendarel.wormholefree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that the scene's drawing rests on, through Objects itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectsTest
{	private final StubGL stub=new StubGL();
	
	/**
	 * Sets a 30 fps scene with tunnel colour 0, colour and camera speed 1, UFOs and planets on and
	 * nebula speed 1; only the wormhole mode, concentration and nebula colour mode vary.
	 */
	private Objects scene(int nWidth,int nHeight,int nCycleMode,int nConcentration,int nNebulaClrMode)
	{	Objects objects=new Objects();
		objects.setScene(nWidth,nHeight,0,0);
		objects.setOptions(30,0,nCycleMode,1,1,nConcentration,true,true,nNebulaClrMode,1);
		return objects;
	}
	
	// Plays nFrames of 1/30 s, a second every 30, then draws the scene.
	private List<StubGL.Draw> play(Objects objects,int nFrames,String sKind)
	{	for(int i=1;i<=nFrames;i++)
		{	objects.updateSceneFrame(i%30==0,1/30.0f);
		}
		stub.clear();
		objects.drawScene(stub.gl,1,2,3,4);
		List<StubGL.Draw> draws=new ArrayList<StubGL.Draw>();
		for(StubGL.Draw draw:stub.draws)
		{	if(draw.kind().equals(sKind))
			{	draws.add(draw);
			}
		}
		return draws;
	}
	
	// Which of the four wormhole frames the drawn rings show.
	private Set<Integer> ringFrames(Objects objects,int nSeconds)
	{	Set<Integer> frames=new TreeSet<Integer>();
		for(StubGL.Draw draw:play(objects,nSeconds*30,"ring"))
		{	frames.add((draw.fTexCoords[0]<0.5f?0:1)+(draw.fTexCoords[5]<0.5f?0:2));
		}
		return frames;
	}
	
	@Test
	public void fullPoolRefusesNewUnitsAndTheFrameGoesOn()
	{	Objects objects=scene(480,800,1,200,0);
		// With concentration 200 the unit pool fills: after 3 s no ring has a place, yet drawing
		// still finishes, with 84 draws reaching the stub.
		assertEquals(0,play(objects,90,"ring").size());
		assertEquals(84,stub.draws.size());
	}
	
	@Test
	public void unitLeavingItsCubeIsFreed()
	{	Objects.Unit unit=new Objects().new Unit();
		unit.createType(2,0,1);
		unit.setPos(256,256,1000);
		unit.setMove(0,0,16);
		unit.setBoundsPassDel(8);
		unit.onFrame(1/30.0f);
		unit.onFrame(1/30.0f);
		assertEquals(2,unit.nType);
		unit.onFrame(1/30.0f);
		assertEquals(0,unit.nType);
	}
	
	@Test
	public void setCurFrameTextureCoordinates()
	{	Objects.Unit unit=new Objects().new Unit();
		unit.createType(3,0,1);
		// Each case gives flip x, flip y, the setCurFrame arguments, the expected crop and the
		// drawn texture coordinates. Frames 1 and 2 crop alike at 256, 512, 256, -256. Flipping x
		// moves the start to 512 and negates the width; flipping y moves the start to 256 and
		// makes the height positive.
		Object[][] cases={
			{false,false,0,0,new int[]{0,256,256,-256},new float[]{0,0.5f,0.5f,0.5f,0,0,0.5f,0}},
			{false,false,1,1,new int[]{256,512,256,-256},new float[]{0.5f,1,1,1,0.5f,0.5f,1,0.5f}},
			{false,false,2,2,new int[]{256,512,256,-256},new float[]{0.5f,1,1,1,0.5f,0.5f,1,0.5f}},
			{true,false,1,1,new int[]{512,512,-256,-256},new float[]{1,1,0.5f,1,1,0.5f,0.5f,0.5f}},
			{false,true,1,1,new int[]{256,256,256,256},new float[]{0.5f,0.5f,1,0.5f,0.5f,1,1,1}}};
		for(Object[] test:cases)
		{	unit.setOrientation((Boolean)test[0],(Boolean)test[1]);
			unit.setCurFrame((Integer)test[2],(Integer)test[3]);
			stub.clear();
			unit.draw(stub.gl);
			assertArrayEquals((int[])test[4],unit.textureCrop);
			assertArrayEquals((float[])test[5],stub.draws.get(0).fTexCoords,0.0001f);
		}
	}
	
	@Test
	public void drawStaticNumbers()
	{	int[][] cases={{1234,144,68,160,84,176,100,192,116},{7,128,84,128,100,240,116},{-5,288,52,128,84,128,100,208,116}};
		for(int[] test:cases)
		{	stub.clear();
			new Objects().drawStatic(stub.gl,7,Objects.STATIC_TYPE_NUMBER,100,50,test[0]);
			List<Integer> drawn=new ArrayList<Integer>();
			for(String sCall:stub.calls)
			{	if(sCall.startsWith("glTexParameteriv"))
				{	drawn.add(Integer.parseInt(sCall.replaceAll(".*\\[(\\d+), 16, 16, -16\\].*","$1")));
				}
				if(sCall.startsWith("glDrawTexiOES"))
				{	assertTrue(sCall,sCall.endsWith(", 50, 0, 16, 16)"));
					drawn.add(Integer.parseInt(sCall.replaceAll("glDrawTexiOES\\((-?\\d+),.*","$1")));
				}
			}
			assertEquals(Arrays.toString(Arrays.copyOfRange(test,1,test.length)),drawn.toString());
		}
	}
	
	@Test
	public void landscapeSpreadsNebulaeWider()
	{	float[] fWidest=new float[2];
		for(int i=0;i<2;i++)
		{	for(StubGL.Draw draw:play(scene(i==0?480:800,i==0?800:480,1,60,0),1,"nebula"))
			{	fWidest[i]=Math.max(fWidest[i],Math.abs(draw.fX));
			}
		}
		assertTrue(fWidest[0]<=128/90.0f);
		assertTrue(fWidest[1]>256/90.0f);
	}
	
	@Test
	public void wormholeChoicesAndCycles()
	{	assertEquals(Set.of(2),ringFrames(scene(480,800,2,4,0),3));
		assertEquals(Set.of(),ringFrames(scene(480,800,7,4,0),3));
		Objects objects=scene(480,800,4,4,0);
		assertEquals(Set.of(0),ringFrames(objects,9));
		// The second call goes on from where the first stopped, so mode 4 shows frame 1 during
		// seconds 10 to 12 and mode 5 during seconds 59 to 61.
		assertEquals(Set.of(1),ringFrames(objects,3));
		objects=scene(480,800,5,4,0);
		assertEquals(Set.of(0),ringFrames(objects,58));
		assertEquals(Set.of(1),ringFrames(objects,3));
	}
	
	@Test
	public void nebulaColourModeRanges()
	{	// mode, then red, green and blue ranges; a mode of several rows alternates between them
		float[][] ranges={
			{0,.4f,1,.3f,.9f,.4f,1},
			{1,.4f,.8f,.1f,.5f,.1f,.5f},{1,.1f,.5f,.4f,.8f,.1f,.5f},{1,.1f,.5f,.1f,.5f,.4f,.8f},
			{2,.4f,1,.1f,.3f,.1f,.3f},
			{3,.1f,.3f,.4f,1,.1f,.3f},
			{4,.1f,.3f,.1f,.3f,.4f,1},
			{5,.6f,1,.1f,.3f,.1f,.3f},{5,.2f,.4f,.6f,1,.1f,.3f},
			{6,.3f,.6f,0,.1f,.6f,1},
			{7,.1f,.3f,.1f,.3f,.6f,1},{7,.2f,.4f,.6f,1,.2f,.6f},
			{8,.6f,1,.3f,.4f,0,.1f}};
		boolean[] bSeen=new boolean[ranges.length];
		for(int nMode=0;nMode<=9;nMode++)
		{	for(StubGL.Draw draw:play(scene(480,800,1,60,nMode),1,"nebula"))
			{	boolean bInRange=false;
				for(int i=0;i<ranges.length&&!bInRange;i++)
				{	float[] r=ranges[i];
					// change every minute (9) starts on one of the modes 0..8
					bInRange=(r[0]==nMode||nMode==9)&&draw.fR>=r[1]&&draw.fR<=r[2]&&draw.fG>=r[3]&&draw.fG<=r[4]&&draw.fB>=r[5]&&draw.fB<=r[6];
					// Only the fixed modes 0 to 8 mark a row as seen, so the final check proves
					// that each of the 13 rows occurs in its own mode, not only through mode 9.
					bSeen[i]|=bInRange&&nMode<9;
				}
				assertTrue("mode "+nMode+": "+draw.fR+" "+draw.fG+" "+draw.fB,bInRange);
			}
		}
		assertArrayEquals(new boolean[]{true,true,true,true,true,true,true,true,true,true,true,true,true},bSeen);
	}
	
	@Test
	public void nebulaConcentrationSpacing()
	{	Objects objects=scene(480,800,1,4,0);
		for(int nSecond=0;nSecond<30;nSecond++)
		{	List<StubGL.Draw> draws=play(objects,nSecond==0?2:30,"nebula");
			assertTrue(draws.size()<=4&&(nSecond>0||draws.size()==4));
			for(StubGL.Draw draw:draws)
			{	for(StubGL.Draw other:draws)
				{	assertTrue(draw==other||Math.abs(draw.fZ-other.fZ)*10>249.9f);
				}
			}
		}
		assertEquals(0,play(scene(480,800,1,0,0),150,"nebula").size());
	}
}
