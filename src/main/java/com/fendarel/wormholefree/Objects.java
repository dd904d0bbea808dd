/*
 * Runs a space scene of textured quads for an OpenGL ES 1.1 view: a fixed pool of 84 Unit sprites
 * is filled by AddUnit, moved and faded each frame, and drawn in slot order. Callers use setScene,
 * which on its first call clears the pool and seeds tunnel colours, UFOs and nebulas, then
 * setOptions for user settings, then updateSceneFrame and drawScene every frame. updateSceneFrame
 * spawns wormhole sprites at a wobbling tunnel point, eases the camera toward where the latest
 * expired wormhole sat, sets depth-based alpha, moves units through Unit.onFrame and tops up
 * nebulas. On a flagged second it calls updateSceneSecond, which advances its counters, switches
 * the wormhole look and spawns other bodies on fixed second slots. A slot is free while its nType
 * is TYPE_NONE; units free themselves through reset when they leave their box or fade out.
 */
package com.fendarel.wormholefree;

import android.graphics.Rect;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Comparator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Unit is an inner, non-static class, so every Unit reads this instance's fCameraX/Y and nOffset
 * when drawing and writes fCameraGotoX/Y when a wormhole expires; the static rand is shared by all
 * instances and all units.
 */
public class Objects
{	private static Random 	rand=new Random();
	
	//--------------------- Debug control
	private boolean 		bSaverMode=false;
	/**
	 * Spawn counter that AddNebula turns into a frame and frame set, wrapping from 3 back to 0.
	 */
	private int 			nNebulaCount=0;
	/**
	 * When true, updateSceneFrame moves fCameraX/Y toward fCameraGotoX/Y each frame; when false
	 * the camera keeps its last position.
	 */
	private boolean 		bCameraFollow=true;
	
	//------------------ Size
	private int 			screenWidth,screenHeight;
	/**
	 * Set by setScene when the screen is wider than tall; AddNebula then spreads nebula x over
	 * -128..639 instead of 128..383.
	 */
	private boolean 		bHorizontal;
	
	//------------------- Texture information
	private static final int TEXTURE_0					=0;
	/**
	 * TEXTURE_0 to TEXTURE_3 are values of Unit.nTexture; drawScene maps them in order onto its
	 * four texture id arguments.
	 */
	private static final int TEXTURE_1					=1;
	private static final int TEXTURE_2					=2;
	private static final int TEXTURE_3					=3;
	/**
	 * TEX_WIDTH and TEX_HEIGHT are the atlas size in pixels that setCurFrame divides pixel
	 * positions by to get texture coordinates in 0..1.
	 */
	private static final int TEX_WIDTH 					= 512;
	private static final int TEX_HEIGHT 				= 512;
	private static final int TEX_DEPTH  				= 1024;
	private static final int TEX_BPP 					= 4;
	
	//-------------------Static frames
	private static final int FRAME_WORMHOLE_X			= 0;
	/**
	 * Each FRAME_ group gives a sprite's first cell in the atlas (X, Y in pixels), cell size (SX,
	 * SY), cells per row (NUM), rows (ROWS), animation delay (DELAY) and quad scale (SCALE), all
	 * copied by createType. Example: the wormhole group is a 2 by 2 grid of 256-pixel cells
	 * covering the whole 512 atlas. Every DELAY here is 0, which makes onFrame skip frame cycling
	 * for these types.
	 */
	private static final int FRAME_WORMHOLE_Y			= 0;
	private static final int FRAME_WORMHOLE_SX			= 256;
	private static final int FRAME_WORMHOLE_SY			= 256;
	private static final int FRAME_WORMHOLE_NUM			= 2;
	private static final int FRAME_WORMHOLE_ROWS		= 2;
	private static final int FRAME_WORMHOLE_DELAY		= 0;
	private static final float FRAME_WORMHOLE_SCALE		= 1.0f;

	private static final int FRAME_NEBULA_X				= 0;
	private static final int FRAME_NEBULA_Y				= 0;
	private static final int FRAME_NEBULA_SX			= 256;
	private static final int FRAME_NEBULA_SY			= 256;
	private static final int FRAME_NEBULA_NUM			= 2;
	private static final int FRAME_NEBULA_ROWS			= 2;
	private static final int FRAME_NEBULA_DELAY			= 0;
	/**
	 * The quad spans -1..1 before glScalef, so a nebula spans -8..8 model units before its depth
	 * translation.
	 */
	private static final float FRAME_NEBULA_SCALE		= 8.0f;

	private static final int FRAME_STAR_X				= 0;
	private static final int FRAME_STAR_Y				= 0;
	private static final int FRAME_STAR_SX				= 256;
	private static final int FRAME_STAR_SY				= 256;
	private static final int FRAME_STAR_NUM				= 1;
	private static final int FRAME_STAR_ROWS			= 1;
	private static final int FRAME_STAR_DELAY			= 0;
	private static final float FRAME_STAR_SCALE			= 1.0f;

	private static final int FRAME_STARFIELD_X			= 0;
	private static final int FRAME_STARFIELD_Y			= 0;
	private static final int FRAME_STARFIELD_SX			= 256;
	private static final int FRAME_STARFIELD_SY			= 256;
	private static final int FRAME_STARFIELD_NUM		= 1;
	private static final int FRAME_STARFIELD_ROWS		= 1;
	private static final int FRAME_STARFIELD_DELAY		= 0;
	private static final float FRAME_STARFIELD_SCALE	= 7.0f;

	private static final int FRAME_PLANET_X				= 0;
	/**
	 * Planets use two 64-pixel cells, at x 0 and 64, on row y 256 of texture 3.
	 */
	private static final int FRAME_PLANET_Y				= 256;
	private static final int FRAME_PLANET_SX			= 64;
	private static final int FRAME_PLANET_SY			= 64;
	private static final int FRAME_PLANET_NUM			= 2;
	private static final int FRAME_PLANET_ROWS			= 1;
	private static final int FRAME_PLANET_DELAY			= 0;
	private static final float FRAME_PLANET_SCALE		= 0.35f;

	private static final int FRAME_SUN_X				= 0;
	private static final int FRAME_SUN_Y				= 384;
	private static final int FRAME_SUN_SX				= 128;
	private static final int FRAME_SUN_SY				= 128;
	private static final int FRAME_SUN_NUM				= 1;
	private static final int FRAME_SUN_ROWS				= 1;
	private static final int FRAME_SUN_DELAY			= 0;
	/**
	 * The sun quad spans only -0.04..0.04 model units.
	 */
	private static final float FRAME_SUN_SCALE			= 0.04f;
	
	private static final int FRAME_COMET_X				= 128;
	private static final int FRAME_COMET_Y				= 256;
	private static final int FRAME_COMET_SX				= 128;
	private static final int FRAME_COMET_SY				= 128;
	private static final int FRAME_COMET_NUM			= 1;
	private static final int FRAME_COMET_ROWS			= 1;
	private static final int FRAME_COMET_DELAY			= 0;
	private static final float FRAME_COMET_SCALE		= 0.3f;
	
	private static final int FRAME_UFO_X				= 0;
	private static final int FRAME_UFO_Y				= 320;
	private static final int FRAME_UFO_SX				= 64;
	private static final int FRAME_UFO_SY				= 64;
	private static final int FRAME_UFO_NUM				= 1;
	private static final int FRAME_UFO_ROWS				= 1;
	private static final int FRAME_UFO_DELAY			= 0;
	private static final float FRAME_UFO_SCALE			= 0.4f;

	private static final int FRAME_LOWBATT_X			= 256;
	private static final int FRAME_LOWBATT_Y			= 384;
	private static final int FRAME_LOWBATT_SX			= 128;
	private static final int FRAME_LOWBATT_SY			= 128;
	private static final int FRAME_LOWBATT_NUM			= 1;
	private static final int FRAME_LOWBATT_ROWS			= 1;
	private static final int FRAME_LOWBATT_DELAY		= 0;
	private static final float FRAME_LOWBATT_SCALE		= 0.75f;

	private static final int FRAME_ASTEROID_X			= 128;
	private static final int FRAME_ASTEROID_Y			= 384;
	private static final int FRAME_ASTEROID_SX			= 128;
	private static final int FRAME_ASTEROID_SY			= 128;
	private static final int FRAME_ASTEROID_NUM			= 1;
	private static final int FRAME_ASTEROID_ROWS		= 1;
	private static final int FRAME_ASTEROID_DELAY		= 0;
	private static final float FRAME_ASTEROID_SCALE		= 0.2f;
    
	private static final int FRAME_SATELLITE_X			= 384;
	private static final int FRAME_SATELLITE_Y			= 256;
	private static final int FRAME_SATELLITE_SX			= 128;
	private static final int FRAME_SATELLITE_SY			= 128;
	private static final int FRAME_SATELLITE_NUM		= 1;
	private static final int FRAME_SATELLITE_ROWS		= 1;
	private static final int FRAME_SATELLITE_DELAY		= 0;
	private static final float FRAME_SATELLITE_SCALE	= 0.55f;
	
	//----------------- Static constants
	private static final int zLogo						= 600;		//depth of logo
	/**
	 * Margin AddUnit passes to setBoundsPassDel for each BOUNDS_PASS unit; most spawn code
	 * replaces it right after with its own margin.
	 */
	private static final int DEFAULT_BOUNDS				= 256;

	//----------------- Bounding box consts
	private static final int	BOUNDS_STAY_ALL			= 0;
	private static final int	BOUNDS_STAY_LOW			= 1;
	private static final int	BOUNDS_STAY_MID			= 2;
	private static final int	BOUNDS_STAY_HIGH		= 3;
	/**
	 * setBoundsStay tests each axis argument on its own, so shared values mean different ranges: 1
	 * is LOW on y and FAR on z, 3 is HIGH on y and NEAR on z.
	 */
	private static final int	BOUNDS_STAY_NEAR		= 3;
	private static final int	BOUNDS_STAY_FAR			= 1;
	private static final int	BOUNDS_STAY_FARHALF		= 4;
	
	//----------------- Color control functions
	private static final int CLR_NONE					=0;
	/**
	 * nColorControl modes read by updateSceneFrame before each onFrame: ALPHAZPOS ramps alpha in
	 * from z 256 to 512, ALPHAFADE fades in over z 0..256 and out over 768..1024, ALPHAFADEREAR
	 * fades in only, and NONE leaves fDrawAlpha alone.
	 */
	private static final int CLR_ALPHAZPOS				=1;
	private static final int CLR_ALPHAFADE				=2;
	private static final int CLR_ALPHAFADEREAR			=3;
	
	//--------------------- Wormhole tunnel colors
	private int 			nTunnelColorMode;
	/**
	 * Per channel: current value, per-frame step (Way), step size (Inc) and the range
	 * ClrMin..ClrMax the value bounces in; an Inc of -1 means a fresh random value every frame.
	 */
	private float			fTunnelR,fTunnelRWay,fTunnelRInc,fTunnelRClrMin,fTunnelRClrMax;
	private float			fTunnelG,fTunnelGWay,fTunnelGInc,fTunnelGClrMin,fTunnelGClrMax;
	private float			fTunnelB,fTunnelBWay,fTunnelBInc,fTunnelBClrMin,fTunnelBClrMax;
	/**
	 * Scale given to each new wormhole; updateSceneFrame lowers it by 0.2 per spawn and floors it
	 * at 1.
	 */
	private float 			fWormScale;
	
	//----------------- Stats
	private boolean 		bResourcesLoaded=false;
	/**
	 * When true, updateSceneFrame caps the red tunnel channel at 0.1 and updateSceneSecond skips
	 * planets, asteroids and satellites.
	 */
	private boolean			bDemo=false;
	
	//----------------- Unit limits
	private static final int MAX_UNITS					=84;
	private static final int	PRIORITY_FRONT			= 0;
	private static final int	PRIORITY_MID			= 1;
	private static final int	PRIORITY_BEHIND			= 2;
	
	//----------------------Wallpaper
	private int				nNebulaConcentration=4;	//affects how many nebula are on screen
	/**
	 * Slot index of the low-battery unit, or -1 for none; notifyPowerMode touches that slot only
	 * when it is not -1.
	 */
	private int				nUnitLowBatt=-1;
	
	private boolean			bUFOandSats=true;
	private boolean			bPlanets=true;
	/**
	 * User palette choice; 9 makes setOptions and then updateSceneSecond, once per counted minute,
	 * pick one of modes 0..8 for nCurrentNebulaColorMode.
	 */
	private int				nNebulaColorMode=0;
	/**
	 * Palette AddNebula actually colours new nebulas with; -1 is the palette set when the colour
	 * demo ends.
	 */
	private int				nCurrentNebulaColorMode=0;
	/**
	 * Shared by all nebulas, so the multi-colour palettes alternate from one new nebula to the
	 * next.
	 */
	private int				nNebulaColorSwap=0;
	private int				nNebulaSpeedMode=1;
	private int				nFPS=1;
	/**
	 * Seconds left in the colour demo; at 0 or below the demo branch of updateSceneSecond does
	 * nothing.
	 */
	private int				nDemoColorCountdown=-1;
	private boolean			bSceneInitialized=false;

	/**
	 * Horizontal view offset from notifyViewOffset, -128 for an offset of 0 and 128 for 1; draw
	 * subtracts it from x before dividing by 90.
	 */
	private int 	nOffset =0;
	/**
	 * Advanced once per updateSceneSecond call, so they count calls rather than reading a clock.
	 */
	private int 	nSecInMinute=0;
	private int 	nMinuteInHour=0;
	
	//------------ Global color
	private float 			globalR=1,globalG=1,globalB=1;
	
	//------------------ Debug
	private boolean			bDebugPers=false;

	//------------------ Tunnel and camera
	private float			fTunnelX=0,fTunnelY=0;
	/**
	 * fTunnelX/Y is the wobbling spawn point of wormholes; Way is its per-frame step and Rebound
	 * the pull back once it passes ±48 in x or ±16 in y.
	 */
	private float			fTunnelXWay=3.5f,fTunnelYWay=3.5f,fTunnelXRebound=0.05f,fTunnelYRebound=0.02f;

	private float			fCameraX=0,fCameraY=0;
	private float			fCameraXWay=0,fCameraYWay=0;
	/**
	 * fCameraGotoX/Y is written by onFrame from the position of each wormhole that leaves its box;
	 * fCameraX/Y chases it.
	 */
	private float			fCameraGotoX,fCameraGotoY;
	/**
	 * Stays 0 until setOptions gets a camera speed of 0..2, and a cap of 0 clamps every camera
	 * step to 0.
	 */
	private float			fCameraMoveMax;
	
	public static final int STATIC_TYPE_HGLASS		= 0;
	/**
	 * Codes for drawStatic's nStaticObject argument.
	 */
	public static final int STATIC_TYPE_NUMBER		= 9;
	
	/**
	 * nBoundType values read by onFrame: PASS frees the unit when it leaves boundsCube, STAY
	 * steers it back inside, ALPHADEL and ASCALEDEL fade it below zPosStartFade and free it at
	 * alpha 0.
	 */
	private static final int BOUNDS_NONE			= 0;	//no bounds treatment
	private static final int BOUNDS_PASS			= 1;	//pass bound and delete
	private static final int BOUNDS_STAY			= 2;	//stay inside bounds
	private static final int BOUNDS_SCALEDEL		= 4;
	private static final int BOUNDS_ALPHADEL		= 5;	//fade out and delete below specified z pos
	private static final int BOUNDS_ASCALEDEL		= 6;	//fade out and delete below specified z pos
	
	/**
	 * nAction values; updateSceneSecond adds a once-per-second steering nudge for HOVER, ROOTED
	 * and UFO, the others get none.
	 */
	private static final int ACTION_NONE			= 0;
	private static final int ACTION_CONST			= 1;
	private static final int ACTION_HOVER			= 2;
	private static final int ACTION_ROOTED			= 3;
	private static final int ACTION_FIXED			= 4;
	private static final int ACTION_LINKED			= 5;
	private static final int ACTION_UFO				= 6;
	
	//---------------------- Unit types
	private static final int TYPE_NONE				= 0;
	/**
	 * nType values; TYPE_NONE marks a free pool slot that AddUnit may reuse.
	 */
	private static final int TYPE_STAR				= 1;	//star
	private static final int TYPE_WORMHOLE			= 2;	//wormhole
	private static final int TYPE_NEBULA			= 3;	//nebula
	private static final int TYPE_NEBULA2			= 4;	//second nebula
	private static final int TYPE_STARFIELD			= 5;	//starry background
	private static final int TYPE_PLANET			= 6;	//planet
	private static final int TYPE_SUN				= 7;	//sun
	private static final int TYPE_COMET				= 8;	//comet
	private static final int TYPE_UFO				= 9;	//UFO
	private static final int TYPE_ASTEROID			= 10;	//asteroid
	private static final int TYPE_SATELLITE			= 11;	//satellite
	private static final int TYPE_LOWBATT			= 12;	//low battery icon
	
	/**
	 * Look of new wormholes: 0..3 pick alpha and atlas cell in updateSceneFrame, -1 stops spawning
	 * them.
	 */
	private int				nWormholeType=0;
	/**
	 * Read each counted second: 0..3 fix the type, 4 cycles every 10 seconds, 5 every minute, 6
	 * every hour, 7 means no wormholes.
	 */
	private int				nWormholeCycleMode=1;
	/**
	 * Chooses which upper caps updateSceneFrame applies to the tunnel wobble steps.
	 */
	private int				nWormSpeed=1;	
	
	public static final int STATIC_TYPE_SUN		= 7;
	public static final int STATIC_TYPE_RED		= 4;
	public static final int STATIC_TYPE_BLACK		= 3;
	public static final int STATIC_TYPE_MOON		= 8;
	
	
	//---------------------------------- Bounding cube
	public class BoundsCube
	{
		/**
		 * Box in scene units with top above bottom and near holding the larger z.
		 */
		public int	left,right,top,bottom,far,near;
		
		//returns true if point is in cube
		public boolean ptInCube(int xpos,int ypos,int zpos)
		{	if(xpos>=left&&xpos<=right&&ypos<=top&&ypos>=bottom&&zpos>=far&&zpos<=near)
			{	return true;
			}
			// Every face is inclusive, so a point on the boundary counts as inside; onFrame passes
			// truncated positions, so x 512.9 tests as 512.
			return false;
		}
	}
	
	//---------------------------------- Nested base class for all displayed objects
	public class Unit
	{	//-------------- properties
		/**
		 * Colour and alpha handed to glColor4f in draw; an alpha of exactly 0 makes draw skip the
		 * unit.
		 */
		public float 	fDrawAlpha,fDrawR,fDrawG,fDrawB;
		
		//is this unit in use (if so what type)
		public int 		nType=TYPE_NONE;
		//physical position
		public float 	xPos,yPos,xMove,yMove,zPos,zMove,zOrigPos,xOrigPos,yOrigPos;
		//orientation & distance features
		public float 	fRotate,fRotateWay,fTilt,fTiltWay,fRotateY,fRotateYWay,fFlip,fFlipWay,fGravity,fMaxMove,fSlowDown;	
		//animation frames
		public int 		hFrameSize,vFrameSize,nFrame,nFrameWay,nNumFrames,xFirstFrame,yFirstFrame,nFrameDelay,nFrameDelayCnt;
		//bound handling
		private int 	nBoundType;
		//frame sets (rows of frames)
		private int 	nFrameSet;
		/**
		 * Rows of frames; setCurFrame keeps nFrameSet in 0..nNumFrameSets-1 or picks one at
		 * random.
		 */
		public int 		nNumFrameSets;
		//action handling
		private int 	nAction,nActionStep;
		//handle mirrorring
		private boolean	bMirror,bFlip;
		/**
		 * Tested by onFrame for BOUNDS_PASS and BOUNDS_STAY; reset restores 0..512 in x and y and
		 * 0..1024 in z.
		 */
		public BoundsCube boundsCube=new BoundsCube();
		//texture selection
		public int 		nTexture;
		//Where and How should a new unit be spawned
		public int 		nSpawnType,nSpawnFrameSplit,nSpawnCnt;
		//scale handling
		public float 	fScale;
		public int 		nScaleIncPerFrame;
		/**
		 * fFadePerFrame is taken off fDrawAlpha on each call a fading unit spends below
		 * zPosStartFade.
		 */
		public float	fFadePerFrame;
		public int 		zPosStartFade;
		//handle color control functions
		public int		nColorControl;
		/**
		 * Ceiling the alpha rules in updateSceneFrame scale by.
		 */
		public float 	fMaxAlpha;
		
		//current screen source offset
		public int[] 	textureCrop=new int[4];
		//regular vector buffers
		private float[] vertices = {
				-1.0f, -1.0f,  0.0f,
				1.0f, -1.0f,  0.0f,
				-1.0f,  1.0f,  0.0f,
				1.0f,  1.0f,  0.0f
		};
		/**
		 * Per-vertex texture coordinates, rewritten by setCurFrame and copied into textureBuffer;
		 * the four (u, v) pairs follow the vertex order of the array above.
		 */
		private float texture[] = {    		
				// Mapping coordinates for the vertices
				0.0f, 0.0f,
				1.0f, 0.0f,
				0.0f, 1.0f,
				1.0f, 1.0f
		};

		/**
		 * Direct buffers in native byte order, the form the GL pointer calls read; vertexBuffer
		 * keeps the unit quad for good, textureBuffer is refreshed by setCurFrame.
		 */
		private FloatBuffer vertexBuffer;
		private FloatBuffer textureBuffer;
		
		/**
		 * reset runs first so a new unit starts as a free slot (TYPE_NONE) with the default box,
		 * before any buffer exists.
		 */
		public Unit() 
		{	reset();
			
			// Four bytes per float: the 12 vertex floats need 48 bytes.
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
			byteBuf.order(ByteOrder.nativeOrder());
			vertexBuffer = byteBuf.asFloatBuffer();
			vertexBuffer.put(vertices);
			// put leaves the position at the end; rewinding to 0 makes GL read from the first
			// float.
			vertexBuffer.position(0);

			byteBuf = ByteBuffer.allocateDirect(texture.length * 4);
			byteBuf.order(ByteOrder.nativeOrder());
			textureBuffer = byteBuf.asFloatBuffer();
			textureBuffer.put(texture);
			textureBuffer.position(0);
		}
		
		//free up this unit
		public void reset()
		{	fDrawAlpha=1;
			// Setting nType to TYPE_NONE frees the slot; fields reset leaves alone, such as zPos
			// and the spawn position, are written again by AddUnit when the slot is reused.
			fDrawR=1; fDrawG=1; fDrawB=1;
			zPosStartFade=0;
			fFadePerFrame=0.01f;
			nType=TYPE_NONE;
			xPos=0; yPos=0; xMove=0; yMove=0; zMove=0;
			fRotate=0; fRotateWay=0; fRotateY=0; fRotateYWay=0; fTilt=0; fTiltWay=0; fFlip=0; fFlipWay=0;
			fGravity=0; fMaxMove=2; fSlowDown=0;
			hFrameSize=0; vFrameSize=0; nFrame=0; nFrameWay=1; nNumFrames=1; xFirstFrame=0; yFirstFrame=0; nFrameDelay=1; nFrameDelayCnt=0;
			nBoundType=BOUNDS_NONE;
			nFrameSet=0;
			nAction=ACTION_NONE;
			nActionStep=0;
			bMirror=false; bFlip=false;
			nTexture=TEXTURE_0; nSpawnFrameSplit=0; nSpawnType=0; nSpawnCnt=0;
			fScale=1;
			nScaleIncPerFrame=0;
			nNumFrameSets=1;
			nColorControl=CLR_NONE; fMaxAlpha=1;
			
			boundsCube.left=0;
			boundsCube.right=512;
			boundsCube.top=512;
			boundsCube.bottom=0;
			boundsCube.far=0;
			boundsCube.near=1024;
		}
	
		//Initialize with blank type
		public void createType(int type,int frameSet,int actionType)
		{	nType=type;
			// Copies the FRAME_ constants of the type into frame, scale and texture fields; the
			// type blocks are separate ifs, so an unknown type keeps what these fields held.
			// Nebulas and starfields keep their fDrawAlpha, which AddNebula or the spawn code then
			// sets.
			nFrameSet=frameSet;
			nAction=actionType;
			fDrawR=1; fDrawG=1; fDrawB=1;
			if(nType==TYPE_STAR)		//star
			{	xFirstFrame=FRAME_STAR_X;
				yFirstFrame=FRAME_STAR_Y;
				hFrameSize=FRAME_STAR_SX;
				vFrameSize=FRAME_STAR_SY;
				nNumFrames=FRAME_STAR_NUM;
				nNumFrameSets=FRAME_STAR_ROWS;
				nFrameDelay=FRAME_STAR_DELAY;
				fScale=FRAME_STAR_SCALE;
				nTexture=TEXTURE_0;
				fDrawAlpha=0.3f;
			}
			if(nType==TYPE_WORMHOLE)	//wormhole
			{	xFirstFrame=FRAME_WORMHOLE_X;
				yFirstFrame=FRAME_WORMHOLE_Y;
				hFrameSize=FRAME_WORMHOLE_SX;
				vFrameSize=FRAME_WORMHOLE_SY;
				nNumFrames=FRAME_WORMHOLE_NUM;
				nNumFrameSets=FRAME_WORMHOLE_ROWS;
				nFrameDelay=FRAME_WORMHOLE_DELAY;
				fScale=FRAME_WORMHOLE_SCALE;
				nTexture=TEXTURE_0;
				fDrawAlpha=0.3f;
			}
			if(nType==TYPE_NEBULA)		//nebula
			{	xFirstFrame=FRAME_NEBULA_X;
				yFirstFrame=FRAME_NEBULA_Y;
				hFrameSize=FRAME_NEBULA_SX;
				vFrameSize=FRAME_NEBULA_SY;
				nNumFrames=FRAME_NEBULA_NUM;
				nNumFrameSets=FRAME_NEBULA_ROWS;
				nFrameDelay=FRAME_NEBULA_DELAY;
				fScale=FRAME_NEBULA_SCALE;
				nTexture=TEXTURE_1;
			}
			if(nType==TYPE_NEBULA2)	//second nebula
			{	xFirstFrame=FRAME_NEBULA_X;
				yFirstFrame=FRAME_NEBULA_Y;
				hFrameSize=FRAME_NEBULA_SX;
				vFrameSize=FRAME_NEBULA_SY;
				nNumFrames=FRAME_NEBULA_NUM;
				nNumFrameSets=FRAME_NEBULA_ROWS;
				nFrameDelay=FRAME_NEBULA_DELAY;
				fScale=FRAME_NEBULA_SCALE;
				nTexture=TEXTURE_2;
			}
			if(nType==TYPE_STARFIELD)	//starry background
			{	xFirstFrame=FRAME_STARFIELD_X;
				yFirstFrame=FRAME_STARFIELD_Y;
				hFrameSize=FRAME_STARFIELD_SX;
				vFrameSize=FRAME_STARFIELD_SY;
				nNumFrames=FRAME_STARFIELD_NUM;
				nNumFrameSets=FRAME_STARFIELD_ROWS;
				nFrameDelay=FRAME_STARFIELD_DELAY;
				fScale=FRAME_STARFIELD_SCALE;
				nTexture=TEXTURE_3;
			}
			if(nType==TYPE_PLANET)		//planet
			{	xFirstFrame=FRAME_PLANET_X;
				yFirstFrame=FRAME_PLANET_Y;
				hFrameSize=FRAME_PLANET_SX;
				vFrameSize=FRAME_PLANET_SY;
				nNumFrames=FRAME_PLANET_NUM;
				nNumFrameSets=FRAME_PLANET_ROWS;
				nFrameDelay=FRAME_PLANET_DELAY;
				fScale=FRAME_PLANET_SCALE;
				nTexture=TEXTURE_3;
				fDrawAlpha=1.0f;
			}
			if(nType==TYPE_SUN)		//sun
			{	xFirstFrame=FRAME_SUN_X;
				yFirstFrame=FRAME_SUN_Y;
				hFrameSize=FRAME_SUN_SX;
				vFrameSize=FRAME_SUN_SY;
				nNumFrames=FRAME_SUN_NUM;
				nNumFrameSets=FRAME_SUN_ROWS;
				nFrameDelay=FRAME_SUN_DELAY;
				fScale=FRAME_SUN_SCALE;
				nTexture=TEXTURE_3;
				fDrawAlpha=1.0f;
			}
			if(nType==TYPE_COMET)		//comet
			{	xFirstFrame=FRAME_COMET_X;
				yFirstFrame=FRAME_COMET_Y;
				hFrameSize=FRAME_COMET_SX;
				vFrameSize=FRAME_COMET_SY;
				nNumFrames=FRAME_COMET_NUM;
				nNumFrameSets=FRAME_COMET_ROWS;
				nFrameDelay=FRAME_COMET_DELAY;
				fScale=FRAME_COMET_SCALE;
				nTexture=TEXTURE_3;
				fDrawAlpha=0.7f;
			}
			if(nType==TYPE_UFO)		//ufo
			{	xFirstFrame=FRAME_UFO_X;
				yFirstFrame=FRAME_UFO_Y;
				hFrameSize=FRAME_UFO_SX;
				vFrameSize=FRAME_UFO_SY;
				nNumFrames=FRAME_UFO_NUM;
				nNumFrameSets=FRAME_UFO_ROWS;
				nFrameDelay=FRAME_UFO_DELAY;
				fScale=FRAME_UFO_SCALE;
				nTexture=TEXTURE_3;
				fDrawAlpha=0.7f;
			}
			if(nType==TYPE_ASTEROID)	//asteroid
			{	xFirstFrame=FRAME_ASTEROID_X;
				yFirstFrame=FRAME_ASTEROID_Y;
				hFrameSize=FRAME_ASTEROID_SX;
				vFrameSize=FRAME_ASTEROID_SY;
				nNumFrames=FRAME_ASTEROID_NUM;
				nNumFrameSets=FRAME_ASTEROID_ROWS;
				nFrameDelay=FRAME_ASTEROID_DELAY;
				fScale=FRAME_ASTEROID_SCALE;
				nTexture=TEXTURE_3;
				fDrawAlpha=1.0f;
			}
			if(nType==TYPE_SATELLITE)	//satellite
			{	xFirstFrame=FRAME_SATELLITE_X;
				yFirstFrame=FRAME_SATELLITE_Y;
				hFrameSize=FRAME_SATELLITE_SX;
				vFrameSize=FRAME_SATELLITE_SY;
				nNumFrames=FRAME_SATELLITE_NUM;
				nNumFrameSets=FRAME_SATELLITE_ROWS;
				nFrameDelay=FRAME_SATELLITE_DELAY;
				fScale=FRAME_SATELLITE_SCALE;
				nTexture=TEXTURE_3;
				fDrawAlpha=1.0f;
			}
			if(nType==TYPE_LOWBATT)	//lowbatt icon
			{	xFirstFrame=FRAME_LOWBATT_X;
				yFirstFrame=FRAME_LOWBATT_Y;
				hFrameSize=FRAME_LOWBATT_SX;
				vFrameSize=FRAME_LOWBATT_SY;
				nNumFrames=FRAME_LOWBATT_NUM;
				nNumFrameSets=FRAME_LOWBATT_ROWS;
				nFrameDelay=FRAME_LOWBATT_DELAY;
				fScale=FRAME_LOWBATT_SCALE;
				nTexture=TEXTURE_3;
				fDrawAlpha=1.0f;
			}
			
			// setOrientation clears mirror and flip and rebuilds coordinates with the current
			// cell; setCurFrame(-1,-1) then picks a random frame and row of the new type.
			setOrientation(false,false);
			setCurFrame(-1,-1);
		}
		
		
		//sets frame to specified frame in set
		//if that frame does not exist within set, leave alone
		public void setCurFrame(int frame,int frameset)
		{	if(frame<nNumFrames)
			{	nFrame=frame;
			}
			// -1 also passes the test above, since it is below nNumFrames, and is then replaced by
			// a random index in 0..nNumFrames-1; a value at or above nNumFrames keeps the current
			// frame.
			if(frame==-1)	//random frame
			{	nFrame=rand.nextInt(nNumFrames);
			}
			if(frameset<nNumFrameSets)
			{	nFrameSet=frameset;
			}
			if(frameset==-1)	//random frameset
			{	nFrameSet=rand.nextInt(nNumFrameSets);
			}
			
			// Frame sets are rows stacked from yFirstFrame. Example: nebula set 1 starts at y 0 +
			// 256*1 = 256.
			int startFrameY=yFirstFrame+vFrameSize*nFrameSet;
			
			// textureCrop holds x, y, width and height of the cell in atlas pixels; a mirrored
			// cell starts at its right edge with negative width, an unflipped one at its bottom
			// edge with negative height. Example: planet frame 1, set 0 gives x 64, y 256+64 =
			// 320, width 64, height -64.
			if(bMirror)
			{	textureCrop[0] = xFirstFrame+nFrame*hFrameSize+hFrameSize;
			}
			else
			{	textureCrop[0] = xFirstFrame+nFrame*hFrameSize;
			}
			if(!bFlip)
			{	textureCrop[1] = vFrameSize+startFrameY;
			}
			else
			{	textureCrop[1] = startFrameY;
			}
			if(bMirror)
			{	textureCrop[2] = 0-hFrameSize;
			}
			else
			{	textureCrop[2] = hFrameSize;
			}
			if(!bFlip)
			{	textureCrop[3] = 0-vFrameSize;
			}
			else
			{	textureCrop[3] = vFrameSize;
			}
			
			// Texture coordinates are atlas pixels divided by the 512-pixel atlas size. u runs as
			// the crop does, so a mirrored frame runs from its right edge back to its left.
			texture[0]=(float)textureCrop[0] / TEX_WIDTH;
			texture[1]=(float)startFrameY / TEX_HEIGHT;
			// Pairs follow the vertex order: [0,1] bottom left, [2,3] bottom right, [4,5] top
			// left, [6,7] top right.
			texture[2]=texture[0]+(float)textureCrop[2] / TEX_WIDTH;
			texture[3]=texture[1];
			texture[4]=texture[0];
			texture[5]=texture[1]+(float)vFrameSize / TEX_HEIGHT;
			texture[6]=texture[2];
			texture[7]=texture[5];
			// Swapping the v values gives the bottom vertices (y = -1) the larger v and the top
			// vertices the smaller, which turns the sprite the right way up. Example: nebula frame
			// 1, set 1 gives u 0.5 to 1.0 and v 0.5 to 1.0, and the bottom edge samples v = 1.0.
			// A flipped sprite keeps the unswapped values and is drawn upside down.
			if(!bFlip)
			{	float fTemp=texture[1]; texture[1]=texture[5]; texture[3]=texture[7]; texture[5]=fTemp; texture[7]=fTemp;
			}

    		// Rewinding before and after the put writes the eight floats from the start and leaves
    		// GL reading from index 0.
    		textureBuffer.position(0);
			textureBuffer.put(texture);
			textureBuffer.position(0);
		}
		
		//set physical position
		public void setPos(int xpos,int ypos, int zpos)
		{	xPos=xpos;
			yPos=ypos;
			zPos=zpos;
		}
		
		//set movement components
		public void setMove(float xmove,float ymove, float zmove)
		{	xMove=xmove;
			yMove=ymove;
			zMove=zmove;
		}

		//set Slow down correction
		public void setSlowDown(float fslowdown)
		{	
			// Stores the value as zero or negative whatever sign is passed, because onFrame adds
			// fSlowDown to a fast positive zMove and subtracts it from a fast negative one.
			// Example: 0.1 and -0.1 both store -0.1.
			if(fslowdown>0)
			{	fSlowDown=0-fslowdown;
			}
			else
			{	fSlowDown=fslowdown;
			}
		}

		//add to movement components
		public void setMoveAdd(float xmove,float ymove, float zmove)
		{	xMove+=xmove;
			yMove+=ymove;
			zMove+=zmove;
		}
		
		//set mirroring and flipping
		public void setOrientation(boolean mirror, boolean flip)
		{	bMirror=mirror;
			// Rebuilding the cell at once keeps textureBuffer in step with the new mirror and flip
			// flags.
			bFlip=flip;
			setCurFrame(nFrame, nFrameSet);
		}
		
		//Mirror move
		public void mirrorMove()
		{	if(xPos<256)
			{	xPos=512-xPos;
			}
			else
			{	xPos=512-xPos;
			}
			// Both branches above reflect x about 256, so 100 becomes 412; the sprite is then
			// mirrored and xMove reversed.
			setOrientation(!bMirror,bFlip);
			xMove=0-xMove;
		}
		
		//move unit etc every frame
		public void onFrame(float fDiv)
		{	if(fSlowDown!=0)
			{	if(zMove>(0-fSlowDown))
				{	zMove+=fSlowDown;
				}
				// fSlowDown is zero or negative. A zMove above its magnitude is lowered by it and
				// one below minus its magnitude is raised, so speed decays until it lies within
				// ±|fSlowDown|. Example: fSlowDown -0.1 takes zMove 2.0 to 1.9.
				if(zMove<fSlowDown)
				{	zMove-=fSlowDown;
				}
			}
			// Positions advance by move * fDiv * 30, so fDiv of 1/30 applies one whole move step
			// and 1/15 applies two.
			if(xMove!=0)
			{	xPos+=xMove*fDiv*30;
			}
			if(yMove!=0)
			{	yPos+=yMove*fDiv*30;
			}
			if(zMove!=0)
			{	zPos+=zMove*fDiv*30;
			}
			// Gravity and the angles below change by a fixed amount per call, not scaled by fDiv.
			if(fGravity!=0)
			{	yMove-=fGravity;
			}
			if(fRotateWay!=0)
			{	fRotate+=fRotateWay;
				// Wrapping sets 0 or 359 rather than taking a modulus, so the overshoot is
				// dropped: 359.5 + 1.0 becomes 0.
				if(fRotate>=360)
				{	fRotate=0;
				}
				if(fRotate<0)
				{	fRotate=359;
				}
			}
			if(fRotateYWay!=0)
			{	fRotateY+=fRotateYWay;
				if(fRotateY>=360)
				{	fRotateY=0;
				}
				if(fRotateY<0)
				{	fRotateY=359;
				}
			}
			if(fTiltWay!=0)
			{	fTilt+=fTiltWay;
				if(fTilt>=360)
				{	fTilt=0;
				}
				if(fTilt<0)
				{	fTilt=359;
				}
			}
			if(fFlipWay!=0)
			{	fFlip+=fFlipWay;
				if(fFlip>=360)
				{	fFlip=0;
				}
				if(fFlip<0)
				{	fFlip=359;
				}
			}
			// A PASS unit outside its box is freed by reset in this same call. A wormhole first
			// writes its position less 256 to fCameraGotoX/Y; as wormholes spawn at tunnel x + 240
			// and y + 260 and never move sideways, the target becomes tunnel x - 16 and y + 4 as
			// they were when it was made.
			if(nBoundType==BOUNDS_PASS)
			{	if(!boundsCube.ptInCube((int)xPos,(int)yPos,(int)zPos))
				{	if(nType==TYPE_WORMHOLE)
					{	fCameraGotoX=xPos-256;
						fCameraGotoY=yPos-256;
					}
					reset();
				}
			}
			// Outside a face, that axis's velocity gets 0.2*fDiv*30 back toward the box each
			// frame, and all three axes are then clamped to ±fMaxMove, so a unit overshoots and
			// swings back instead of stopping at the edge.
			if(nBoundType==BOUNDS_STAY)
			{	if(xPos<boundsCube.left)
				{	xMove+=0.2f*fDiv*30;
				}
				if(yPos<boundsCube.bottom)
				{	yMove+=0.2f*fDiv*30;
				}
				if(zPos<boundsCube.far)
				{	zMove+=0.2f*fDiv*30;
				}
				if(xPos>boundsCube.right)
				{	xMove-=0.2f*fDiv*30;
				}
				if(yPos>boundsCube.top)
				{	yMove-=0.2f*fDiv*30;
				}
				if(zPos>boundsCube.near)
				{	zMove-=0.2f*fDiv*30;
				}
				if(xMove>fMaxMove)
				{	xMove=fMaxMove;
				}
				if(yMove>fMaxMove)
				{	yMove=fMaxMove;
				}
				if(zMove>fMaxMove)
				{	zMove=fMaxMove;
				}
				if(xMove<0-fMaxMove)
				{	xMove=0-fMaxMove;
				}
				if(yMove<0-fMaxMove)
				{	yMove=0-fMaxMove;
				}
				if(zMove<0-fMaxMove)
				{	zMove=0-fMaxMove;
				}
			}
			
			if(nBoundType!=BOUNDS_SCALEDEL)
			{
			}
			
			// Below zPosStartFade alpha falls by fFadePerFrame per call; at 0 or less the slot is
			// reset and the method returns before frame cycling.
			if(nBoundType==BOUNDS_ALPHADEL||nBoundType==BOUNDS_ASCALEDEL)
			{	if(zPos<zPosStartFade)
				{	fDrawAlpha-=fFadePerFrame;
					if(fDrawAlpha<=0)
					{	reset();
						return;
					}
				}
			}
			
			//unit has more than one sub frame to cycle
			if(nNumFrames>1&&nFrameDelay!=0)
			{	nFrameDelayCnt++;
				// After nFrameDelay calls the frame steps by nFrameWay, which turns at the last
				// and first frame, so three frames run 0, 1, 2, 1, 0, 1 and so on.
				if(nFrameDelayCnt>=nFrameDelay)
				{	if(nFrame>=nNumFrames-1)
					{	nFrameWay=-1;
					}
					if(nFrame==0)
					{	nFrameWay=1;
					}
					nFrame+=nFrameWay;
					nFrameDelayCnt=0;

					if(bMirror)
					{	textureCrop[0] = xFirstFrame+nFrame*hFrameSize+hFrameSize;
					}
					else
					{	textureCrop[0] = xFirstFrame+nFrame*hFrameSize;
					}
					if(!bFlip)
					{	textureCrop[1] = yFirstFrame+vFrameSize;
					}
					else
					{	textureCrop[1] = yFirstFrame;
					}
					if(bMirror)
					{	textureCrop[2] = 0-hFrameSize;
					}
					else
					{	textureCrop[2] = hFrameSize;
					}
					if(!bFlip)
					{	textureCrop[3] = 0-vFrameSize;
					}
					else
					{	textureCrop[3] = vFrameSize;
					}
				}
			}
		}
		
		//used to determine how big bounding box is
		public void setBoundsPassDel(int nBounds)
		{	nBoundType=BOUNDS_PASS;
			// Grows the default box by nBounds on every side. Example: 130 gives x and y -130..642
			// and z -130..1154; the unit is freed once any truncated coordinate leaves that range.
			boundsCube.left=0-nBounds;
			boundsCube.right=nBounds+512;
			boundsCube.top=nBounds+512;
			boundsCube.bottom=0-nBounds;
			boundsCube.far=0-nBounds;
			boundsCube.near=nBounds+1024;
		}
		
		//used to determine how big bounding box is
		public void setBoundsStay(int xArea,int yArea,int zArea)
		{	int thirds=170;
			int thirdsz=341;
			nBoundType=BOUNDS_STAY;
			if(xArea==BOUNDS_STAY_ALL)
			{	boundsCube.left=0;
				boundsCube.right=512;
			}
			if(xArea==BOUNDS_STAY_MID)
			{	boundsCube.left=thirds;
				boundsCube.right=256+(256-thirds);
			}
			if(yArea==BOUNDS_STAY_ALL)
			{	boundsCube.bottom=0;
				boundsCube.top=512;

			}
			if(yArea==BOUNDS_STAY_MID)
			{	boundsCube.bottom=thirds;
				boundsCube.top=256+(256-thirds);
			}
			if(yArea==BOUNDS_STAY_LOW)
			{	boundsCube.bottom=0;
				boundsCube.top=thirds;
			}
			if(yArea==BOUNDS_STAY_HIGH)
			{	boundsCube.bottom=256+(256-thirds);
				boundsCube.top=512;
			}
			if(zArea==BOUNDS_STAY_ALL)
			{	boundsCube.far=0;
				boundsCube.near=512;
			}
			if(zArea==BOUNDS_STAY_MID)
			{	boundsCube.far=thirdsz;
				boundsCube.near=683;
			}
			if(zArea==BOUNDS_STAY_NEAR)
			{	boundsCube.far=683;
				boundsCube.near=1024;
			}
			if(zArea==BOUNDS_STAY_FAR)
			{	boundsCube.far=0;
				boundsCube.near=thirdsz;
			}
			if(zArea==BOUNDS_STAY_FARHALF)
			{	boundsCube.far=0;
				boundsCube.near=512;
			}
		}
		
		//used to delete unit eventually
		public void setBoundsScaleDel(int nInitialScale,int nScaleInc)
		{	nBoundType=BOUNDS_SCALEDEL;
			nScaleIncPerFrame=nScaleInc;
		}

		//used to delete unit eventually
		public void setBoundsAlphaDel(int zposStartFade,float fadePerFrame)
		{	nBoundType=BOUNDS_ALPHADEL;
			// Fading begins once zPos drops below zposStartFade; with fadePerFrame 0.02 a unit at
			// alpha 1 is freed after 50 such calls.
			zPosStartFade=zposStartFade;
			fFadePerFrame=fadePerFrame;
		}

		//used to delete unit eventually
		public void setBoundsAlphaScaleDel(int zposStartFade,float fadePerFrame,int nInitialScale,int nScaleInc)
		{	nBoundType=BOUNDS_ASCALEDEL;
			nScaleIncPerFrame=nScaleInc;
			zPosStartFade=zposStartFade;
			fFadePerFrame=fadePerFrame;
		}
		
		//draw this unit
		public void draw(GL11 gl)
		{	if(nType!=TYPE_NONE&&fDrawAlpha!=0)
			{	gl.glLoadIdentity();
				
				//Z position
				gl.glTranslatef(0,0,-100+zPos/10);
				// The modelview is rebuilt from identity per unit: depth -100 + zPos/10 (z 0 at
				// -100, z 1024 at 2.4), then x and y centred on 256 and divided by 90 and 25.
				// Wormholes shift by the whole camera offset, other units by a sixth of it.
				// Example: xPos 346 with camera and offset 0 gives x 1.0.
				if(nType==TYPE_WORMHOLE)
				{	gl.glTranslatef((xPos-256-fCameraX-nOffset)/90,0,0);
					gl.glTranslatef(0,(yPos-256-fCameraY)/25,0);
				}
				else
				{	gl.glTranslatef((xPos-256-(fCameraX/6)-nOffset)/90,0,0);
					gl.glTranslatef(0,(yPos-256-(fCameraY/6))/25,0);
				}
				
				// Turns apply in order z (fRotate), y (fRotateY), y again (fTilt) and x (fFlip),
				// each skipped at 0.
				if(fRotate!=0)
				{	gl.glRotatef(fRotate,0,0,1);
				}
				if(fRotateY!=0)
				{	gl.glRotatef(fRotateY,0,1,0);
				}
				if(fTilt!=0)
				{	gl.glRotatef(fTilt,0,1,0);
				}
				if(fFlip!=0)
				{	gl.glRotatef(fFlip,1,0,0);
				}

				gl.glColor4f(fDrawR, fDrawG, fDrawB, fDrawAlpha);
				
				// Scaling comes last, so it acts on the quad before rotation and translation: the
				// -1..1 quad becomes -fScale..fScale.
				gl.glScalef(fScale,fScale,1.0f);
			
		        // Point to our buffers
		        gl.glVertexPointer(3, GL11.GL_FLOAT, 0, vertexBuffer);
		        // Four vertices as a triangle strip form the two triangles of the quad; drawScene
		        // enables the client arrays around its loop, which these pointers need.
		        gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, textureBuffer);
		         
		        // Draw the vertices as triangle strip
		        gl.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
			}
		}
	};
	
	//---------------------------------- Comparator for Float values, never reports equality
	class TComp implements Comparator <Object>
	{	public int compare(Object o1, Object o2) 
		{	Float i1 = (Float)o1;
			// Casts to Float, so any other argument type throws ClassCastException. Turning
			// equality into -1 means a sorted map or set using it keeps equal floats as separate
			// entries.
			Float i2 = (Float)o2;
			int iResult = i1.compareTo(i2);
			if(iResult==0) iResult=-1;
	        return iResult;
	    }
	}
	
	//---------------------------------- All scene units
	private Unit				Units[];
	
	//---------------------------------- constructor, create scene objects
	public Objects()
	{	if(Global.bDebug)
		{	Log.v("Ewy","Objects: construction..");
		}
		
		// The pool is built once and never resized: MAX_UNITS (84) limits how many sprites exist
		// at once, and AddUnit returns -1 once every slot is taken.
		Units = new Unit[MAX_UNITS];
		for(int i=0;i<MAX_UNITS;i++)
		{	Units[i]=new Unit();		//initialize objects
		}
		// A countdown of 0 keeps the demo branch of updateSceneSecond idle until startColorDemo
		// sets it.
		nDemoColorCountdown=0;

		if(Global.bDebug)
		{	Log.v("Ewy","Objects: construction done");
		}
	}
	
	//----------------------------------Scene initialization
	public void setScene(int scrWidth,int scrHeight,int horizonHeight,int groundLevelAtCamera)
	{	if(!bSceneInitialized)
		{	resetScene();
		}
		// On the first call the pool is cleared before sizes are stored and the scene is seeded
		// after, so nebulas placed by initSceneBrains already see bHorizontal; later calls only
		// update size and orientation.
		screenWidth=scrWidth;
		screenHeight=scrHeight;
		
		if(screenWidth>screenHeight)
		{	bHorizontal=true;
		}
		else
		{	bHorizontal=false;
		}
		
		if(!bSceneInitialized)
		{	initSceneBrains();
		}
		bSceneInitialized=true;
	}
	
	//----------------------------------Option message
	public void setOptions(int nFPS, int nColorMode,int nCycleMode,int nColorSpeed,int nCameraSpeed,int nNebulaConcentration,boolean bUFOs,boolean bplanets,int nNebulaClrMode,int nNebulaSpeedMode)
	{	
		// Values outside the handled ranges keep the earlier setting: an unknown camera speed
		// keeps fCameraMoveMax, an unknown colour mode keeps the tunnel ranges (all 0 before a
		// known one), an unknown colour speed keeps the increments.
		nTunnelColorMode=nColorMode;
		nWormholeCycleMode=nCycleMode;
		this.nNebulaConcentration=nNebulaConcentration;
		nNebulaColorMode=nNebulaClrMode;
		nCurrentNebulaColorMode=nNebulaColorMode;
		// Mode 9 starts on one of modes 0..8, as updateSceneSecond picks each minute.
		if(nNebulaColorMode==9)
		{	nCurrentNebulaColorMode=rand.nextInt(9);
		}
		bUFOandSats=bUFOs;
		bPlanets=bplanets;
		this.nFPS=nFPS;
		this.nNebulaSpeedMode=nNebulaSpeedMode;
	
		
		if(nCameraSpeed==0)
		{	fCameraMoveMax=0.5f;
		}
		if(nCameraSpeed==1)
		{	fCameraMoveMax=1.0f;
		}
		if(nCameraSpeed==2)
		{	fCameraMoveMax=2.0f;
		}
		
		//Tunnel color range setup
		switch(nTunnelColorMode)
		{
			case 0:	//Default RGB
			{	fTunnelRClrMin=0.2f; fTunnelRClrMax=1; fTunnelGClrMin=0.2f; fTunnelGClrMax=1; fTunnelBClrMin=0.2f; fTunnelBClrMax=1;
				break;
			}
			case 1:	//Red
			{	fTunnelRClrMin=0.4f; fTunnelRClrMax=1.0f; fTunnelGClrMin=0; fTunnelGClrMax=0+0.2f; fTunnelBClrMin=0; fTunnelBClrMax=0+0.2f;
				break;
			}
			case 2:	//Green
			{	fTunnelRClrMin=0; fTunnelRClrMax=0+0.2f; fTunnelGClrMin=0.4f; fTunnelGClrMax=1+0; fTunnelBClrMin=0; fTunnelBClrMax=0+0.2f;
				break;
			}
			case 3:	//Blue
			{	fTunnelRClrMin=0; fTunnelRClrMax=0+0.2f; fTunnelGClrMin=0; fTunnelGClrMax=0+0.2f; fTunnelBClrMin=0.4f; fTunnelBClrMax=1.0f;
				break;
			}
			default:
			{
			}
		}
		
		//Tunnel color speed setup
		if(nColorSpeed==0)
		{	fTunnelRInc=0.001f; fTunnelGInc=0.002f; fTunnelBInc=0.003f;
		}
		if(nColorSpeed==1)
		{	fTunnelRInc=0.011f; fTunnelGInc=0.012f; fTunnelBInc=0.013f;
		}
		if(nColorSpeed==2)
		{	fTunnelRInc=0.024f; fTunnelGInc=0.020f; fTunnelBInc=0.028f;
		}
		// -1 is a marker: updateSceneFrame sees Inc == -1 and draws a new random channel value
		// every frame.
		if(nColorSpeed==3)
		{	fTunnelRInc=-1f; fTunnelGInc=-1f; fTunnelBInc=-1f;
		}
		
		// Turning UFOs off only marks their slots TYPE_NONE, without reset; turning them on
		// replaces any existing pair through AddUFOs. Nebulas are rebuilt either way, so a new
		// concentration or palette shows at once.
		if(!bUFOandSats)
		{	for(int i=0;i<MAX_UNITS;i++)
			{	if(Units[i].nType==TYPE_UFO)
				{	Units[i].nType=TYPE_NONE;
				}
			}
		}
		else
		{	AddUFOs();
		}
		PrepopulateNebula();
	}
	
	//---------------------------------- Scene initialization
	private void initSceneBrains()
	{	if(Global.bDebug)
		{	Log.v("Ewy","Objects: initSceneBrains..");
		}
		
		// Random start colours in 0..1 with steps of ±0.1; updateSceneFrame swaps a step for ±Inc
		// once a channel leaves its range. Example with range 0.2..1: R at 0.95 rising by 0.1
		// reaches 1.05, is clamped to 1 and then falls by Inc.
		fTunnelR=rand.nextFloat(); fTunnelG=rand.nextFloat(); fTunnelB=rand.nextFloat();
		fTunnelRWay=0.1f; fTunnelGWay=0.1f; fTunnelBWay=-0.1f;
		
		// Uses the field's starting bUFOandSats of true; a later setOptions replaces or removes
		// this pair.
		AddUFOs();
		
		PrepopulateNebula();
		if(Global.bDebug)
		{	int nCount=0;
			for(int i=0;i<MAX_UNITS;i++)
			{	if(Units[i].nType==TYPE_NEBULA||Units[i].nType==TYPE_NEBULA2)
				{	nCount++;
				}
			}
		}
		
		if(Global.bDebug)
		{	Log.v("Ewy","Objects: initSceneBrains done");
		}
	}

	//--------------------------------------- Prepopulate nebula to avoid long wait
	private void PrepopulateNebula()
	{
		// Existing nebulas are reset first, so repeated calls do not stack. New ones are spread in
		// depth at n*1000/concentration: with 4 they start at z 0, 250, 500 and 750. A
		// concentration of 0 adds none and never divides.
		for(int n=0;n<MAX_UNITS;n++)
		{	if(Units[n].nType==TYPE_NEBULA||Units[n].nType==TYPE_NEBULA2)
			{	Units[n].reset();
			}
		}
		
		for(int n=0;n<nNebulaConcentration;n++)
		{	AddNebula((0+n*1000/nNebulaConcentration));
		}
	}
	
	//--------------------------------------- Add UFOs
	private void AddUFOs()
	{
		// Marks any UFO slots free, then adds two when bUFOandSats is set. AddUnit gives them PASS
		// bounds, but setBoundsStay switches them to STAY with x widened to -512..1024, y 0..512
		// and z 0..341, so they roam instead of being freed; the pair spin in opposite directions.
		for(int i=0;i<MAX_UNITS;i++)
		{	if(Units[i].nType==TYPE_UFO)
			{	Units[i].nType=TYPE_NONE;
			}
		}
		int nUnit;
		//first UFO
		if(!bUFOandSats)
		{	nUnit=-1;
		}
		else
		{	nUnit=AddUnit(TYPE_UFO,BOUNDS_PASS,rand.nextInt(512),rand.nextInt(512),0,-1,ACTION_UFO);
		}
		if(nUnit!=-1)
		{	Units[nUnit].setMove(rand.nextFloat()*3+1,rand.nextFloat()*3+1,rand.nextFloat()*3+1);
			Units[nUnit].fMaxMove=16.0f;
			Units[nUnit].setBoundsStay(BOUNDS_STAY_ALL,BOUNDS_STAY_ALL,BOUNDS_STAY_FAR);
			Units[nUnit].boundsCube.left=-512;
			Units[nUnit].boundsCube.right=1024;
			Units[nUnit].fDrawAlpha=0.6f;
			Units[nUnit].fRotateWay=0.04f;
		}
		//second UFO
		if(!bUFOandSats)
		{	nUnit=-1;
		}
		else
		{	nUnit=AddUnit(TYPE_UFO,BOUNDS_PASS,rand.nextInt(512),rand.nextInt(512),0,-1,ACTION_UFO);
		}
		if(nUnit!=-1)
		{	Units[nUnit].setMove(rand.nextFloat()*3+1,rand.nextFloat()*3+1,rand.nextFloat()*3+1);
			Units[nUnit].fMaxMove=16.0f;
			Units[nUnit].setBoundsStay(BOUNDS_STAY_ALL,BOUNDS_STAY_ALL,BOUNDS_STAY_FAR);
			Units[nUnit].boundsCube.left=-512;
			Units[nUnit].boundsCube.right=1024;
			Units[nUnit].fDrawAlpha=0.6f;
			Units[nUnit].fRotateWay=-0.04f;
		}
	}
	
	//--------------------------------------- Add Nebula
	private void AddNebula(int nInitialPos)
	{	//add clouds/nebula(scattered)
		// Either nebula type, each on its own texture (1 or 2), starts in the middle of the box at
		// x and y 128..383 and depth nInitialPos, with a random cell that the quadrant step at the
		// end replaces.
		int nUnit=AddUnit(rand.nextBoolean()?TYPE_NEBULA:TYPE_NEBULA2,BOUNDS_PASS,rand.nextInt(256)+128,rand.nextInt(256)+128,nInitialPos,-1,ACTION_CONST);
		if(nUnit!=-1)
		{	if(bHorizontal)
			{	Units[nUnit].xPos=rand.nextInt(768)-128;
			}
			// Saver mode uses z speed 1; otherwise speed modes 0..6 map to 0.5, 2, 3, 4, 5, 10 and
			// 20, and any other mode calls no setMove.
			if(bSaverMode)
			{	Units[nUnit].setMove(0,0,1);
			}
			else
			{	if(nNebulaSpeedMode==0)
				{	Units[nUnit].setMove(0,0,0.5f);
				}
				if(nNebulaSpeedMode==1)
				{	Units[nUnit].setMove(0,0,2.0f);
				}
				if(nNebulaSpeedMode==2)
				{	Units[nUnit].setMove(0,0,3.0f);
				}
				if(nNebulaSpeedMode==3)
				{	Units[nUnit].setMove(0,0,4.0f);
				}
				if(nNebulaSpeedMode==4)
				{	Units[nUnit].setMove(0,0,5.0f);
				}
				if(nNebulaSpeedMode==5)
				{	Units[nUnit].setMove(0,0,10.0f);
				}
				if(nNebulaSpeedMode==6)
				{	Units[nUnit].setMove(0,0,20.0f);
				}
			}
			Units[nUnit].fMaxMove=16.0f;
			// With margin 160 the nebula is freed past z 1184; alpha starts at 0 and the ALPHAFADE
			// rule in updateSceneFrame raises it up to 0.45.
			Units[nUnit].setBoundsPassDel(160);
			Units[nUnit].fDrawAlpha=0.0f;
			Units[nUnit].fMaxAlpha=0.45f;
			Units[nUnit].nColorControl=CLR_ALPHAFADE;
			Units[nUnit].fRotate=rand.nextInt(360);
			Units[nUnit].fRotateWay=0.04f;
			// Speed modes 0 and 1 slow the spin from 0.04 to 0.01 and 0.02 degrees per frame.
			if(nNebulaSpeedMode==0)
			{	Units[nUnit].fRotateWay=0.01f;
			}
			if(nNebulaSpeedMode==1)
			{	Units[nUnit].fRotateWay=0.02f;
			}
			
			//Nebula colors
			if(nCurrentNebulaColorMode==0)//Rainbow
			{	Units[nUnit].fDrawR=0.4f+rand.nextFloat()*0.6f;
				Units[nUnit].fDrawG=0.3f+rand.nextFloat()*0.6f;
				Units[nUnit].fDrawB=0.4f+rand.nextFloat()*0.6f;
			}
			// Multi-colour palettes step nNebulaColorSwap once per nebula: mode 1 cycles red,
			// green and blue tints, modes 5, 7 and -1 alternate two tints.
			if(nCurrentNebulaColorMode==1)//Lemon Lime
			{	if(nNebulaColorSwap==0)
				{	nNebulaColorSwap=1;
					Units[nUnit].fDrawR=0.4f+rand.nextFloat()*0.4f;
					Units[nUnit].fDrawG=0.1f+rand.nextFloat()*0.4f;
					Units[nUnit].fDrawB=0.1f+rand.nextFloat()*0.4f;
				}
				else if(nNebulaColorSwap==1)
				{	nNebulaColorSwap=2;
					Units[nUnit].fDrawR=0.1f+rand.nextFloat()*0.4f;
					Units[nUnit].fDrawG=0.4f+rand.nextFloat()*0.4f;
					Units[nUnit].fDrawB=0.1f+rand.nextFloat()*0.4f;
				}
				else
				{	nNebulaColorSwap=0;
					Units[nUnit].fDrawR=0.1f+rand.nextFloat()*0.4f;
					Units[nUnit].fDrawG=0.1f+rand.nextFloat()*0.4f;
					Units[nUnit].fDrawB=0.4f+rand.nextFloat()*0.4f;
				}
			}
			if(nCurrentNebulaColorMode==2)//Red
			{	Units[nUnit].fDrawR=0.4f+rand.nextFloat()*0.6f;
				Units[nUnit].fDrawG=0.1f+rand.nextFloat()*0.2f;
				Units[nUnit].fDrawB=0.1f+rand.nextFloat()*0.2f;
			}
			if(nCurrentNebulaColorMode==3)//Forest
			{	Units[nUnit].fDrawR=0.1f+rand.nextFloat()*0.2f;
				Units[nUnit].fDrawG=0.4f+rand.nextFloat()*0.6f;
				Units[nUnit].fDrawB=0.1f+rand.nextFloat()*0.2f;
			}
			if(nCurrentNebulaColorMode==4)//Blue
			{	Units[nUnit].fDrawR=0.1f+rand.nextFloat()*0.2f;
				Units[nUnit].fDrawG=0.1f+rand.nextFloat()*0.2f;
				Units[nUnit].fDrawB=0.4f+rand.nextFloat()*0.6f;
			}
			if(nCurrentNebulaColorMode==5)//Oasis
			{	if(nNebulaColorSwap==0)
				{	nNebulaColorSwap=1;
					Units[nUnit].fDrawR=0.6f+rand.nextFloat()*0.4f;
					Units[nUnit].fDrawG=0.1f+rand.nextFloat()*0.2f;
					Units[nUnit].fDrawB=0.1f+rand.nextFloat()*0.2f;
				}
				else
				{	nNebulaColorSwap=0;
					Units[nUnit].fDrawR=0.2f+rand.nextFloat()*0.2f;
					Units[nUnit].fDrawG=0.6f+rand.nextFloat()*0.4f;
					Units[nUnit].fDrawB=0.1f+rand.nextFloat()*0.2f;
				}
			}
			if(nCurrentNebulaColorMode==6)//Purpler
			{	Units[nUnit].fDrawR=0.3f+rand.nextFloat()*0.3f;
				Units[nUnit].fDrawG=0.0f+rand.nextFloat()*0.1f;
				Units[nUnit].fDrawB=0.6f+rand.nextFloat()*0.4f;
			}
			if(nCurrentNebulaColorMode==7)//Scene
			{	if(nNebulaColorSwap==0)
				{	nNebulaColorSwap=1;
					Units[nUnit].fDrawR=0.1f+rand.nextFloat()*0.2f;
					Units[nUnit].fDrawG=0.1f+rand.nextFloat()*0.2f;
					Units[nUnit].fDrawB=0.6f+rand.nextFloat()*0.4f;
				}
				else
				{	nNebulaColorSwap=0;
					Units[nUnit].fDrawR=0.2f+rand.nextFloat()*0.2f;
					Units[nUnit].fDrawG=0.6f+rand.nextFloat()*0.4f;
					Units[nUnit].fDrawB=0.2f+rand.nextFloat()*0.4f;
				}
			}
			if(nCurrentNebulaColorMode==8)//Redder
			{	Units[nUnit].fDrawR=0.6f+rand.nextFloat()*0.4f;
				Units[nUnit].fDrawG=0.3f+rand.nextFloat()*0.1f;
				Units[nUnit].fDrawB=0.0f+rand.nextFloat()*0.1f;
			}
			if(nCurrentNebulaColorMode==-1)//Demo G&B
			{	if(nNebulaColorSwap==0)
				{	nNebulaColorSwap=1;
					Units[nUnit].fDrawR=0.0f+rand.nextFloat()*0.1f;
					Units[nUnit].fDrawG=0.1f+rand.nextFloat()*0.4f;
					Units[nUnit].fDrawB=0.6f+rand.nextFloat()*0.4f;
				}
				else
				{	nNebulaColorSwap=0;
					Units[nUnit].fDrawR=0.0f+rand.nextFloat()*0.1f;
					Units[nUnit].fDrawG=0.5f+rand.nextFloat()*0.4f;
					Units[nUnit].fDrawB=0.3f+rand.nextFloat()*0.4f;
				}
			}
			//cycle through the four quadrants of the nebula texture
			Units[nUnit].setCurFrame(nNebulaCount%2,nNebulaCount/2);
			// Counts 0, 1, 2, 3 give frame and set (0,0), (1,0), (0,1), (1,1) above.
			nNebulaCount++;
			if(nNebulaCount>3)
			{	nNebulaCount=0;
			}
		}
	}
	
	//--------------------------------------- Start color demo
	public void startColorDemo()
	{	Global.Debug("startColorDemo ---- @");
		// Shows palette 0 for 10 counted seconds with a denser field of 10..16 nebulas, rebuilt at
		// once; updateSceneSecond ends the demo.
		nCurrentNebulaColorMode=0;
		nDemoColorCountdown=10;	//seconds
		
		nNebulaConcentration=rand.nextInt(7)+10;
		PrepopulateNebula();
	}
		
	//----------------------------------Update scene once a second
	private void updateSceneSecond()
	{	nSecInMinute++;
		// The counters advance before anything else, so seconds run 1..59 then 0 and the rules
		// below see the new values.
		if(nSecInMinute>59)
		{	nSecInMinute=0;
			nMinuteInHour++;
			if(nMinuteInHour>59)
			{	nMinuteInHour=0;
			}
			if(nNebulaColorMode==9)	//change rainbow!
			{	nCurrentNebulaColorMode=rand.nextInt(9);
			}
	
		}
		
		//Countdown color change cycle
		if(nDemoColorCountdown>0)
		{	nCurrentNebulaColorMode=0;
			// While counting, palette 0 is held against mode 9's per-minute pick; at 0 the palette
			// becomes -1 with 6 nebulas and the wallpaper is asked to reset its quick demo option.
			nDemoColorCountdown--;
			if(nDemoColorCountdown==0)
			{	nCurrentNebulaColorMode=-1;
				nNebulaConcentration=6;
				Global.wallpaper.resetQuickDemoOption();
			}
		}
		Global.Debug("nDemoColorCountdown = "+nDemoColorCountdown);
		
		
		// Modes 0..3 fix the type; 4 advances at seconds 0, 10, ..., 50, 5 at second 59, 6 at
		// minute 59 second 59, each wrapping 3 to 0; 7 stops wormholes; other modes keep the type.
		switch(nWormholeCycleMode)
		{
		case 0:
		{	nWormholeType=0;
			break;
		}
		case 1:
		{	nWormholeType=1;
			break;
		}
		case 2:
		{	nWormholeType=2;
			break;
		}
		case 3:
		{	nWormholeType=3;
			break;
		}
		case 4:	//	Cycle 10sec
		{	if(nSecInMinute%10==0)
			{	nWormholeType++;
				if(nWormholeType>3)
				{	nWormholeType=0;
				}
			}
			break;
		}
		case 5:	//	Cycle 1min
		{	if(nSecInMinute==59)
			{	nWormholeType++;
				if(nWormholeType>3)
				{	nWormholeType=0;
				}
			}
			break;
		}
		case 6:	//	Cycle 1hrs
		{	if(nMinuteInHour==59&&nSecInMinute==59)
			{	nWormholeType++;
				if(nWormholeType>3)
				{	nWormholeType=0;
				}
			}
			break;
		}
		case 7:	//	No wormhole
		{	nWormholeType=-1;
			break;
		}		
		};
		
		// Spawn slots: starfield at seconds 2, 7, ..., 57; planet 1, 17, 33, 49; sun and asteroid
		// 1, 13, 25, 37, 49; comet and satellite 1 and 31. Each spawn is skipped when AddUnit
		// finds no free slot.
		int nUnit;
		//Starfield
		if(nSecInMinute%5==2)
		{	nUnit=AddUnit(TYPE_STARFIELD,BOUNDS_PASS,rand.nextInt(12)+250,rand.nextInt(12)+250,0-128,0,ACTION_CONST);
			if(nUnit!=-1)
			{	Units[nUnit].setMove(0,0,2);
				Units[nUnit].fMaxMove=16.0f;
				// Starts at z -128, just inside its -130 margin, and fades in once z passes 0.
				Units[nUnit].setBoundsPassDel(130);
				Units[nUnit].fDrawR=1; Units[nUnit].fDrawG=1; Units[nUnit].fDrawB=1;
				Units[nUnit].fDrawAlpha=0.0f;
				Units[nUnit].fMaxAlpha=0.5f;
				Units[nUnit].nColorControl=CLR_ALPHAFADE;
				Units[nUnit].fRotate=rand.nextInt(360);
				Units[nUnit].fRotateWay=0.04f;
			}
		}

		//Planet
		if((nSecInMinute%16==1)&&bPlanets)
		{	if(!bDemo)
			{	nUnit=AddUnit(TYPE_PLANET,BOUNDS_PASS,256,256,0-128,-1,ACTION_CONST);
			}
			else
			{	nUnit=-1;
			}
			if(nUnit!=-1)
			{	Units[nUnit].setMove(0,0,1);
				Units[nUnit].fMaxMove=16.0f;
				Units[nUnit].setBoundsPassDel(130);
				// Dim random tint of 0.2..0.5 per channel.
				Units[nUnit].fDrawR=0.2f+rand.nextFloat()*0.3f; Units[nUnit].fDrawG=0.2f+rand.nextFloat()*0.3f; Units[nUnit].fDrawB=0.2f+rand.nextFloat()*0.3f;
				Units[nUnit].fMaxAlpha=1.0f;
				Units[nUnit].nColorControl=CLR_ALPHAFADEREAR;
				Units[nUnit].fRotate=rand.nextInt(360);
				// Planets sit near the top or bottom edge, y 0..63 or 449..512, with x -128..639.
				Units[nUnit].xPos=rand.nextInt(768)-128;
				if(rand.nextBoolean())
				{	Units[nUnit].yPos=rand.nextInt(64);
				}
				else
				{	Units[nUnit].yPos=512-rand.nextInt(64); 
				}
			}
		}

		//Sun
		if((nSecInMinute%12==1)&&bPlanets)
		{	int nTemp;
			// x 0..127 or 385..512 keeps suns near the left or right side.
			if(rand.nextBoolean())
			{	nTemp=rand.nextInt(128);
			}
			else
			{	nTemp=512-rand.nextInt(128); 
			}
			nUnit=AddUnit(TYPE_SUN,BOUNDS_PASS,nTemp,rand.nextInt(256)+128,0-128,-1,ACTION_CONST);
			if(nUnit!=-1)
			{	Units[nUnit].setMove(0,0,1);
				Units[nUnit].fMaxMove=16.0f;
				Units[nUnit].setBoundsPassDel(130);
				Units[nUnit].fMaxAlpha=1.0f;
				Units[nUnit].nColorControl=CLR_ALPHAFADEREAR;
				Units[nUnit].fRotate=rand.nextInt(360);
				Units[nUnit].fRotateWay=0.04f;
			}
		}

		//Comets
		if(nSecInMinute%30==1&&bPlanets)
		{	int nTemp;
			// Even minutes start comets at x -900 heading right, odd minutes at 900 heading left;
			// margin 1524 frees them once x passes 2036 or -1524.
			if(nMinuteInHour%2==0)
			{	nTemp=-900;
			}
			else
			{	nTemp=900; 
			}
			if(bSaverMode)
			{	nUnit=-1;
			}
			else
			{	nUnit=AddUnit(TYPE_COMET,BOUNDS_PASS,nTemp,rand.nextInt(256)+300,200,-1,ACTION_CONST);
			}
			if(nUnit!=-1)
			{	if(nTemp==-900)
				{	Units[nUnit].setMove(6,-0.5f,1);
				}
				else
				{	Units[nUnit].setMove(-6,-0.5f,1);
				}
				Units[nUnit].fMaxMove=16.0f;
				Units[nUnit].setBoundsPassDel(1524);
				Units[nUnit].fDrawAlpha=0.5f;
				if(nTemp==-900)
				{	Units[nUnit].fRotate=350;
				}
				else
				{	Units[nUnit].fRotate=180;
				}
				Units[nUnit].fRotateWay=0.04f;
				
			}
		}
		
		
		//Asteroids
		if((nSecInMinute%12==1)&&!bSaverMode&&bPlanets)
		{	int nTemp;
			if(rand.nextBoolean())
			{	nTemp=rand.nextInt(128);
			}
			else
			{	nTemp=512-rand.nextInt(128); 
			}
			if(bDemo)
			{	nUnit=-1;
			}
			else
			{	nUnit=AddUnit(TYPE_ASTEROID,BOUNDS_PASS,nTemp,rand.nextInt(256)+192,0-128,-1,ACTION_CONST);
			}
			// Asteroids approach at z speed 5, five times the planets and suns, and spin 2.24
			// degrees per frame.
			if(nUnit!=-1)
			{	Units[nUnit].setMove(0,0,5);
				Units[nUnit].fMaxMove=16.0f;
				Units[nUnit].setBoundsPassDel(130);
				Units[nUnit].fDrawR=0.5f; Units[nUnit].fDrawG=0.5f; Units[nUnit].fDrawB=0.5f;
				Units[nUnit].fMaxAlpha=1.0f;
				Units[nUnit].nColorControl=CLR_ALPHAFADEREAR;
				Units[nUnit].fRotate=rand.nextInt(360);
				Units[nUnit].fRotateWay=2.24f;
			}
		}

		//Satellite
		if((nSecInMinute%30==1)&&!bSaverMode)
		{	int nTemp;
			// Satellites need bUFOandSats but not bPlanets. At speed 8 from x -2000 with margin
			// 2124, one is freed past x 2636, after 580 steps.
			if(nMinuteInHour%2==0)
			{	nTemp=-2000;
			}
			else
			{	nTemp=2000; 
			}
			if(!bDemo&&bUFOandSats)
			{	nUnit=AddUnit(TYPE_SATELLITE,BOUNDS_PASS,nTemp,rand.nextInt(384)+64,200,-1,ACTION_CONST);
			}
			else
			{	nUnit=-1;
			}
			if(nUnit!=-1)
			{	if(nTemp==-2000)
				{	Units[nUnit].setMove(8,rand.nextBoolean()?-0.6f:0.6f,1);
				}
				else
				{	Units[nUnit].setMove(-8,rand.nextBoolean()?-0.6f:0.6f,1);
				}
				Units[nUnit].fMaxMove=16.0f;
				Units[nUnit].setBoundsPassDel(2124);
				Units[nUnit].fDrawAlpha=1.0f;
				Units[nUnit].nColorControl=CLR_NONE;
				if(nTemp==-2000)
				{	Units[nUnit].fRotate=350;
				}
				else
				{	Units[nUnit].fRotate=180;
				}
				Units[nUnit].fRotateWay=0.84f;
			}
		}

		//lowbat warning
		if(bSaverMode)
		{	
		}

		//Move units
		int NebulaCount=0;
		// Once per second, not per frame, each active unit gets a velocity nudge by its action;
		// onFrame applies the changed velocity every frame after.
		for(int i=0;i<MAX_UNITS;i++)
		{	if(Units[i].nType!=TYPE_NONE)
			{	//Unit movement
				if(Units[i].nAction==ACTION_HOVER)
				{	Units[i].xMove+=((rand.nextFloat()-0.5f)*Units[i].fMaxMove);
					Units[i].yMove+=((rand.nextFloat()-0.5f)*Units[i].fMaxMove);
					Units[i].zMove+=((rand.nextFloat()-0.5f)*Units[i].fMaxMove);
				}
				// Pulls each axis back toward the spawn position AddUnit recorded, by a random
				// part of fMaxMove.
				if(Units[i].nAction==ACTION_ROOTED)
				{	if(Units[i].xPos>Units[i].xOrigPos)
					{	Units[i].xMove-=rand.nextFloat()*Units[i].fMaxMove;
					}
					if(Units[i].xPos<Units[i].xOrigPos)
					{	Units[i].xMove+=rand.nextFloat()*Units[i].fMaxMove;
					}
					if(Units[i].yPos>Units[i].yOrigPos)
					{	Units[i].yMove-=rand.nextFloat()*Units[i].fMaxMove;
					}
					if(Units[i].yPos<Units[i].yOrigPos)
					{	Units[i].yMove+=rand.nextFloat()*Units[i].fMaxMove;
					}
					if(Units[i].zPos>Units[i].zOrigPos)
					{	Units[i].zMove-=rand.nextFloat()*Units[i].fMaxMove;
					}
					if(Units[i].zPos<Units[i].zOrigPos)
					{	Units[i].zMove+=rand.nextFloat()*Units[i].fMaxMove;
					}
				}
				if(Units[i].nAction==ACTION_UFO)	//UFOs
				{	Units[i].xMove+=(rand.nextFloat()-2.0f);
					Units[i].yMove+=((rand.nextFloat()-0.5f)/2.0f);
					Units[i].zMove+=(rand.nextFloat()-0.5f);
					if(Units[i].fRotate>10&&Units[i].fRotate<200)
					{	Units[i].fRotateWay=-0.11f;
					}
					else if(Units[i].fRotate<350&&Units[i].fRotate>200)
					{	Units[i].fRotateWay=0.11f;
					}
					if(Units[i].yMove>1)
					{	Units[i].yMove=1;
					}
				}
				if(Global.bDebug)
				{	if(Units[i].nType==TYPE_NEBULA)
					{	NebulaCount++;
					}
					if(Units[i].nType==TYPE_NEBULA2)
					{	NebulaCount++;
					}
				}
			}
		}
		
		if(Global.bDebug)
		{	Log.v("Ewy","Nebula count = "+NebulaCount);
		}
	}

	//---------------------------------- update Frame every frame
	public void updateSceneFrame(boolean bSecond, float fDiv)
	{	//camera swinging
		// Step = 0.4 of the remaining distance, capped at fCameraMoveMax, times fDiv*30. Example:
		// camera 0, target 20, cap 1, fDiv 1/30: the raw step -8 is capped to -1 and the camera
		// moves to 1.
		if(bCameraFollow)
		{	float xDist=(fCameraX-fCameraGotoX);
			float yDist=(fCameraY-fCameraGotoY);
			
			fCameraXWay=xDist*0.4f;
			fCameraYWay=yDist*0.4f;
			if(fCameraXWay>fCameraMoveMax)
			{	fCameraXWay=fCameraMoveMax;
			}
			if(fCameraXWay<0-fCameraMoveMax)
			{	fCameraXWay=0-fCameraMoveMax;
			}
			
			if(fCameraYWay>fCameraMoveMax)
			{	fCameraYWay=fCameraMoveMax;
			}
			if(fCameraYWay<0-fCameraMoveMax)
			{	fCameraYWay=0-fCameraMoveMax;
			}
			
			fCameraX-=fCameraXWay*fDiv*30;
			fCameraY-=fCameraYWay*fDiv*30;
		}
		
		// The tunnel point takes its whole step per call, not scaled by fDiv; past ±48 in x or ±16
		// in y the step is pulled back each frame, with 0.01 more on the negative side, so the
		// point swings to and fro.
		fTunnelX+=fTunnelXWay;
		if(fTunnelX>48.0f)
		{	fTunnelXWay-=fTunnelXRebound;
		}
		if(fTunnelX<-48.0f)
		{	fTunnelXWay+=fTunnelXRebound+0.01f;
		}
		
		fTunnelY+=fTunnelYWay;
		if(fTunnelY>16.0f)
		{	fTunnelYWay-=fTunnelYRebound;
		}
		if(fTunnelY<-16.0f)
		{	fTunnelYWay+=fTunnelYRebound+0.01f;
		}
		
		// The caps limit positive steps only; nWormSpeed 1 caps x at 3.0, so the starting 3.5 is
		// cut on the first frame.
		switch(nWormSpeed)
		{
			case 0:
			{	if(fTunnelXWay>2.0f)
				{	fTunnelXWay=2.0f;
				}
				if(fTunnelYWay>1.6f)
				{	fTunnelYWay=1.6f;
				}
				break;
			}
			case 1:
			{	if(fTunnelXWay>3.0f)
				{	fTunnelXWay=3.0f;
				}
				if(fTunnelYWay>2.6f)
				{	fTunnelYWay=2.6f;
				}
				break;
			}
			case 2:
			{	if(fTunnelXWay>4.0f)
				{	fTunnelXWay=4.0f;
				}
				if(fTunnelYWay>3.6f)
				{	fTunnelYWay=3.6f;
				}
				break;
			}
		}
		
		if(bDemo)
		{	fTunnelRClrMax=0.1f;
		}
		
		// Each channel either jumps to a random value (Inc -1) or walks by Way; below ClrMin the
		// step turns positive, above ClrMax it turns negative and the value is clamped, and
		// nothing stays below 0. Example: G at 0.19 with min 0.2 and Inc 0.012 gets Way 0.012 and
		// rises next frame.
		if(fTunnelRInc==-1)
		{	fTunnelR=rand.nextFloat();
		}
		else
		{	fTunnelR+=fTunnelRWay;
		}
		if(fTunnelR<fTunnelRClrMin)
		{	fTunnelRWay=fTunnelRInc;
		}
		if(fTunnelR>fTunnelRClrMax)
		{	fTunnelRWay=0-fTunnelRInc;
			fTunnelR=fTunnelRClrMax;
		}
		if(fTunnelR<0)
		{	fTunnelR=0;
		}

		
		if(fTunnelGInc==-1)
		{	fTunnelG=rand.nextFloat();
		}
		else
		{	fTunnelG+=fTunnelGWay;
		}
		if(fTunnelG<fTunnelGClrMin)
		{	fTunnelGWay=fTunnelGInc;
		}
		if(fTunnelG>fTunnelGClrMax)
		{	fTunnelGWay=0-fTunnelGInc;
			fTunnelG=fTunnelGClrMax;
		}
		if(fTunnelG<0)
		{	fTunnelG=0;
		}
		
		if(fTunnelBInc==-1)
		{	fTunnelB=rand.nextFloat();
		}
		else
		{	fTunnelB+=fTunnelBWay;
		}
		if(fTunnelB<fTunnelBClrMin)
		{	fTunnelBWay=fTunnelBInc;
		}
		if(fTunnelB>fTunnelBClrMax)
		{	fTunnelBWay=0-fTunnelBInc;
			fTunnelB=fTunnelBClrMax;
		}
		if(fTunnelB<0)
		{	fTunnelB=0;
		}
			
		// Outside saver mode, one wormhole per frame at tunnel x + 240, y + 260 and z 300, in row
		// 0 until the switch below picks its cell.
		int nUnit;
		//worms
		if(bSaverMode)					//Saver
		{	nUnit=-1;
		}
		else							//Wallpaper
		{	if(nWormholeType==-1)
			{	nUnit=-1;
			}
			else
			{	nUnit=AddUnit(TYPE_WORMHOLE,BOUNDS_PASS,(int)fTunnelX+240,(int)fTunnelY+260,300,0,ACTION_CONST);
			}
		}
		
		// Types 0..3 pick alpha 0.2, 0.9, 0.7, 0.2 and cells (0,0), (1,0), (0,1), (1,1). At 16 per
		// step with margin 8 a wormhole is freed past z 1032, since (1032-300)/16 = 45.75, so
		// about 46 steps after spawning at fDiv 1/30.
		if(nUnit!=-1)
		{	switch(nWormholeType)
			{
				case 0:
				{	Units[nUnit].fDrawAlpha=0.2f;
					Units[nUnit].setCurFrame(0,0);
					break;
				}
				case 1:
				{	Units[nUnit].fDrawAlpha=0.9f;
					Units[nUnit].setCurFrame(1,0);
					break;
				}
				case 2:
				{	Units[nUnit].fDrawAlpha=0.7f;
					Units[nUnit].setCurFrame(0,1);
					break;
				}
				case 3:
				{	Units[nUnit].fDrawAlpha=0.2f;
					Units[nUnit].setCurFrame(1,1);
					break;
				}
			}
			if(bSaverMode)
			{	Units[nUnit].setMove(0,0,8);
			}
			else
			{	Units[nUnit].setMove(0,0,16);
			}
			Units[nUnit].fMaxMove=16.0f;
			Units[nUnit].setBoundsPassDel(8);
			// Each wormhole keeps the tunnel colour of the frame it was made in.
			Units[nUnit].fDrawR=fTunnelR; Units[nUnit].fDrawG=fTunnelG; Units[nUnit].fDrawB=fTunnelB;
			if(bSaverMode)
			{	Units[nUnit].fScale=fWormScale;
			}
			else
			{	Units[nUnit].fScale=fWormScale;
			}
			if(fWormScale>1.0f)
			{	fWormScale-=0.2f;
			}
			if(fWormScale<1.0f)
			{	fWormScale=1;
			}
			if(bSaverMode)
			{	Units[nUnit].fRotateWay=1.0f+rand.nextFloat()*2.0f;
			}
			else
			{	Units[nUnit].fRotateWay=10.0f+rand.nextFloat()*8.0f;
			}
		}
		
		//manage nebula elements
		int NebulaCount=0;
		// Tracks the smallest nebula zPos; starting at 1000 lets an empty field pass the spacing
		// test below.
		float fClosestNebula=1000;
		for(int i=0;i<MAX_UNITS;i++)
		{	if(Units[i].nType!=TYPE_NONE)
			{	//count nebula and find the closest
				if(Units[i].nType==TYPE_NEBULA||Units[i].nType==TYPE_NEBULA2)
				{	NebulaCount++;
					if(Units[i].zPos<fClosestNebula)
					{	fClosestNebula=Units[i].zPos;
					}
				}
				
				//color handling: fade in and out along z
				if(Units[i].nColorControl==CLR_ALPHAFADE)
				{	if(Units[i].zPos<0)
					{	Units[i].fDrawAlpha=0;
					}
					else
					{	if(Units[i].zPos<256)
						{	Units[i].fDrawAlpha=(Units[i].zPos/256)*Units[i].fMaxAlpha;
						}
						else
						{	if(Units[i].zPos<768)
							{	Units[i].fDrawAlpha=Units[i].fMaxAlpha;
							}
							else
							{	Units[i].fDrawAlpha=(1024-Units[i].zPos)/256*Units[i].fMaxAlpha;
							}
						}
					}
				}

				//color handling for sun: fade in only
				if(Units[i].nColorControl==CLR_ALPHAFADEREAR)
				{	if(Units[i].zPos<0)
					{	Units[i].fDrawAlpha=0;
					}
					else
					{	if(Units[i].zPos<256)
						{	Units[i].fDrawAlpha=(Units[i].zPos/256)*Units[i].fMaxAlpha;
						}
						else
						{	if(Units[i].zPos<768)
							{	Units[i].fDrawAlpha=Units[i].fMaxAlpha;
							}
							else
							{	Units[i].fDrawAlpha=Units[i].fMaxAlpha;
							}
						}
					}
				}
				
				//alpha from z position
				if(Units[i].nColorControl==CLR_ALPHAZPOS)
				{	Units[i].fDrawAlpha=(Units[i].zPos-256)/256*Units[i].fMaxAlpha;
				}
				
				// The alpha rules above use the position from before this move. For ALPHAFADE with
				// max 0.45: z 128 gives 0.225, z 500 gives 0.45, z 896 gives 0.225. ALPHAFADEREAR
				// keeps the maximum from z 256 on; ALPHAZPOS is 0 at z 256 and the maximum at 512.
				Units[i].onFrame(fDiv);
			}
		}
		
		int nConcentrationLimit=nNebulaConcentration;
		if(bSaverMode)
		{	nConcentrationLimit=2;
		}
		// A nebula is added when the count is under the limit and the rearmost one has passed z
		// 1000/limit; with limit 4 that is z 250, matching PrepopulateNebula's spacing. With a
		// limit of 0 the count test fails first, so the division never runs.
		if(NebulaCount<nConcentrationLimit&&(fClosestNebula>1000/nConcentrationLimit))
		{	AddNebula(0);
		}
		
		// Runs after this frame's moves, so units it spawns first move on the next frame.
		if(bSecond)
		{	updateSceneSecond();
		}
	}

	//----------------------------------touch message
	public void onTouch(float fX,float fY)
	{
	}
	
	//rectangle check current location
	public boolean ptInRect(int x,int y,Rect r)
	{	if(x>r.left&&x<r.right&&y>r.top&&y<r.bottom)
		{	return true;
		}
		else
		{	return false;
		}
	}
	
	//---------------------------------- Set screen offset
	public void notifyViewOffset(float offset,boolean bFlicked)
	{	nOffset=(int)(256*(offset-0.5f));
	}
	
	//---------------------------------- Set screen saver mode
	public void notifyPowerMode(boolean saverMode)
	{	bSaverMode=saverMode;
		
		if(Global.bDebug)
		{	Log.v("Ewy","bSaverMode = "+bSaverMode);
		}

		// Acts only when a low-battery slot is recorded. Saver mode lets it wander in the middle
		// third of every axis with a small random drift; otherwise it is held still in the middle
		// third of x and y with z bounds -250..50 set after setBoundsStay.
		if(nUnitLowBatt!=-1)
		{	if(bSaverMode)
			{	Units[nUnitLowBatt].setBoundsStay(BOUNDS_STAY_MID, BOUNDS_STAY_MID, BOUNDS_STAY_MID);
				Units[nUnitLowBatt].setMove(rand.nextFloat(),0,rand.nextFloat()+1.5f);
				
				if(Global.bDebug)
				{	Log.v("Ewy","bSaverMode==true ");
				}
			}
			else
			{	Units[nUnitLowBatt].setBoundsStay(BOUNDS_STAY_MID, BOUNDS_STAY_MID, BOUNDS_STAY_FAR);
				Units[nUnitLowBatt].boundsCube.near=50;
				Units[nUnitLowBatt].boundsCube.far=-250;
				Units[nUnitLowBatt].setMove(0,0,0);
				if(Global.bDebug)
				{	Log.v("Ewy","bSaverMode==false MID");
				}
			}
			
		}
	}

	//----------------------------------Reset scene
	public void resetScene()
	{	for(int i=0;i<MAX_UNITS;i++)
		{	Units[i].reset();
		}
	}
	
	//----------------------------------Draw static image set
	public void drawStatic(GL11 gl,int glTextureId,int nStaticObject, int x,int y, int nCustOption)
	{	int[] textureCrop=new int[4];
		
		// Draws in window pixels with the OES draw-texture extension: glTexParameteriv sets the
		// crop rectangle in texels and glDrawTexiOES paints it at x, y with the given size. Codes
		// 3 and 4 stretch their crop over the screen plus 2 pixels on each side; code 0 draws a 64
		// by 128 crop centred on screen.
		if(nStaticObject==STATIC_TYPE_BLACK)
		{	textureCrop[0] = FRAME_WORMHOLE_X+0;
			textureCrop[1] = FRAME_WORMHOLE_Y+0;
			textureCrop[2] = FRAME_WORMHOLE_SX/4;
			textureCrop[3] = FRAME_WORMHOLE_SY/2;

			gl.glBindTexture(GL11.GL_TEXTURE_2D, glTextureId);
			gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, textureCrop, 0);
			((GL11Ext) gl).glDrawTexiOES(-2,-2,0,screenWidth+4,screenHeight+4);
		}
		if(nStaticObject==STATIC_TYPE_RED)
		{	textureCrop[0] = 256;
			textureCrop[1] = 448;
			textureCrop[2] = 64;
			textureCrop[3] = 64;

			gl.glBindTexture(GL11.GL_TEXTURE_2D, glTextureId);
			gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, textureCrop, 0);
			((GL11Ext) gl).glDrawTexiOES(-2,-2,0,screenWidth+4,screenHeight+4);
		}

		if(nStaticObject==STATIC_TYPE_HGLASS)
		{	textureCrop[0] = FRAME_WORMHOLE_X+64;
			textureCrop[1] = FRAME_WORMHOLE_Y+0;
			textureCrop[2] = FRAME_WORMHOLE_SX/4;
			textureCrop[3] = FRAME_WORMHOLE_SY/2;
			
			gl.glBindTexture(GL11.GL_TEXTURE_2D, glTextureId);
			gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, textureCrop, 0);
			((GL11Ext) gl).glDrawTexiOES(screenWidth/2-64/2,screenHeight/2-128/2,0,64,128);
		}
		
		//Draw number
		if(nStaticObject==STATIC_TYPE_NUMBER)
		{	gl.glBindTexture(GL11.GL_TEXTURE_2D, glTextureId);
			// Digits are 16-pixel cells from x 128 in the row y 0..16; a height of -16 from y 16
			// reads that row in reverse vertical order.
			textureCrop[2] = 16;
			textureCrop[3] =-16;
			
			//minus sign
			if(nCustOption<0)
			{	textureCrop[0] = 16*18;
				textureCrop[1] = 16;
				gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, textureCrop, 0);
				((GL11Ext) gl).glDrawTexiOES(x-16*3,y,0,16,16);
				
				nCustOption=0-nCustOption;
			}
			
			if(nCustOption>999)
			{	textureCrop[0] = 16*(nCustOption/1000)+128;
				textureCrop[1] = 16;
				gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, textureCrop, 0);
				((GL11Ext) gl).glDrawTexiOES(x-16*2,y,0,16,16);
			}
			
			// Hundreds, tens and units always draw at x-16, x and x+16, so 7 shows as 007; the
			// minus sits at x-48 and thousands at x-32. Example: 1234 uses crops at x 144, 160,
			// 176 and 192.
			textureCrop[0] = 16*(((nCustOption%1000)/100))+128;
			textureCrop[1] = 16;
			gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, textureCrop, 0);
			((GL11Ext) gl).glDrawTexiOES(x-16*1,y,0,16,16);

			
			textureCrop[0] = 16*(((nCustOption%100)/10))+128;
			textureCrop[1] = 16;
			gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, textureCrop, 0);
			((GL11Ext) gl).glDrawTexiOES(x,y,0,16,16);

			textureCrop[0] = 16*((nCustOption%10))+128;
			textureCrop[1] = 16;
			gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, textureCrop, 0);
			((GL11Ext) gl).glDrawTexiOES(x+16*1,y,0,16,16);
		}
		
		// The second call wins, so drawing leaves the colour white.
		gl.glColor4f( globalR, globalG, globalB, 1.0f);
		gl.glColor4f( 1f, 1f, 1f, 1.0f);
	}
	
	//----------------------------------Draw all visible items
	public void drawScene(GL11 gl,int glTextureId,int glTextureId2,int glTextureId3,int glTextureId4)
	{	gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		// Arrays stay enabled for the whole loop because Unit.draw only sets pointers. Units draw
		// in slot order, not sorted by zPos, and a texture is rebound only when it differs from
		// the last drawn unit's; nCurrentTex of -1 forces the first bind.
		gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

		int nCurrentTex=-1;
		for(int i=0;i<MAX_UNITS;i++)							//Wormholes, planets etc
		{	if(Units[i].nType!=TYPE_NONE)
			{	if(Units[i].nTexture!=nCurrentTex)
				{	if(Units[i].nTexture==TEXTURE_0)
					{	gl.glBindTexture(GL11.GL_TEXTURE_2D, glTextureId);
					}
					if(Units[i].nTexture==TEXTURE_1)
					{	gl.glBindTexture(GL11.GL_TEXTURE_2D, glTextureId2);
					}
					if(Units[i].nTexture==TEXTURE_2)
					{	gl.glBindTexture(GL11.GL_TEXTURE_2D, glTextureId3);
					}
					if(Units[i].nTexture==TEXTURE_3)
					{	gl.glBindTexture(GL11.GL_TEXTURE_2D, glTextureId4);
					}
					nCurrentTex=Units[i].nTexture;
				}

				Units[i].draw(gl);
			}
		}

		gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
	}
	
	//----------------------------------Set global colours
	public void setGlobalColors(float r,float g,float b )
	{
	}
	
	/**
	 * Takes the lowest free slot, so spawn order and freed slots decide draw order. createType
	 * sets the look, then come position, bound type and the spawn position ACTION_ROOTED pulls
	 * back to; setCurFrame(-1, nFrameSet) picks a random frame in the requested row, or a random
	 * row for -1. PASS units get the 256 margin. Returns the slot index, or -1 when the pool is
	 * full, which every caller checks.
	 */
	private int AddUnit(int nType,int boundsType,int xpos, int ypos, int zpos,int nFrameSet,int nAction)
	{	for(int i=0;i<MAX_UNITS;i++)
		{	if(Units[i].nType==TYPE_NONE)
			{	Units[i].createType(nType,nFrameSet,nAction);
				
				Units[i].setPos(xpos, ypos, zpos);
				Units[i].nBoundType=boundsType;
				Units[i].xOrigPos=xpos;		//Remember orig position
				Units[i].yOrigPos=ypos;
				Units[i].zOrigPos=zpos;
				Units[i].setCurFrame(-1, nFrameSet);
			
				if(boundsType==BOUNDS_PASS)
				{	Units[i].setBoundsPassDel(DEFAULT_BOUNDS);
				}
				return i;
			}
		}
		
		return -1;
	}

}
