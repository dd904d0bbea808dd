/*
 * Renders the wallpaper scene on the GL thread as a GLSurfaceView.Renderer. onSurfaceCreated
 * uploads four texture atlases and keeps their generated names in nTextureIds. onSurfaceChanged
 * sets a perspective projection and gives the shared Objects the surface size. onDrawFrame holds
 * the frame rate to nFPS, moves the scene by the time that has passed, then draws a black backdrop
 * and the blended scene over it. Each of these calls on objects locks it, because the engine also
 * changes it from its main-thread callbacks.
 */
package com.fendarel.wormholefree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Runs on the GL thread: loads the texture atlases, sets up the projection and, every frame,
 * moves the scene and draws it.
 */
public class SceneRenderer implements GLSurfaceView.Renderer
{	private static final int[] TEXTURES={R.drawable.texture0,R.drawable.texture1,R.drawable.texture2,R.drawable.texture3};
	
	private Context			context;
	final Objects			objects;
	/**
	 * Indexed like TEXTURES, so entry 0 is the first atlas; onDrawFrame passes entry 0 both to the
	 * backdrop and to drawScene.
	 */
	final int[]				nTextureIds=new int[TEXTURES.length];
	
	//------------------ Frame timing
	int						nFPS=30;
	/**
	 * Uptime in ms of the last frame and of the last whole-second mark; both start at surface
	 * creation.
	 */
	private long			nLastFrame,nLastSecond;
	
	public SceneRenderer(Context context,Objects objects)
	{	this.context=context;
		this.objects=objects;
	}
	
	//---------------------------------- GL state and textures
	public void onSurfaceCreated(GL10 gl,EGLConfig config)
	{	gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		
		// The atlases sit in drawable-nodpi, so they load unscaled, 512 by 512 whatever the density.
		gl.glGenTextures(TEXTURES.length,nTextureIds,0);
		for(int i=0;i<TEXTURES.length;i++)
		{	Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(),TEXTURES[i]);
			gl.glBindTexture(GL10.GL_TEXTURE_2D,nTextureIds[i]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D,0,bitmap,0);
			// The pixels are already in GL at this point, so the Java bitmap can be freed straight
			// away.
			bitmap.recycle();
		}
		nLastFrame=SystemClock.uptimeMillis();
		nLastSecond=nLastFrame;
	}
	
	//---------------------------------- Viewport, projection and scene size
	public void onSurfaceChanged(GL10 gl,int width,int height)
	{	gl.glViewport(0,0,width,height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Units are drawn at eye-space z -100 to about 2.4; the far plane lies past -100.
		GLU.gluPerspective(gl,45.0f,(float)width/height,0.1f,200.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// The scene gets the new size under the lock, since the main thread may be changing
		// options or offsets at the same moment.
		synchronized(objects)
		{	objects.setScene(width,height,0,0);
		}
	}
	
	//---------------------------------- Move and draw one frame
	public void onDrawFrame(GL10 gl)
	{	// No frame comes sooner than 1000/nFPS ms after the one before.
		// At 30 fps, 1000/30 is 33 in integer maths, so a frame that comes 10 ms after the last
		// one sleeps 23 ms; a slow frame gives a negative wait and does not sleep.
		long nWait=nLastFrame+1000/nFPS-SystemClock.uptimeMillis();
		if(nWait>0)
		{	SystemClock.sleep(nWait);
		}
		long nNow=SystemClock.uptimeMillis();
		// Elapsed seconds, measured after the sleep so the sleep counts; for example, a 34 ms gap
		// gives 0.034.
		float fDiv=(nNow-nLastFrame)/1000.0f;
		nLastFrame=nNow;
		
		// bSecond is raised on one frame for each whole second passed.
		boolean bSecond=false;
		if(nNow-nLastSecond>=1000)
		{	bSecond=true;
			// Moving the mark by 1000, rather than setting it to nNow, keeps ticks on whole
			// seconds; after a long stall the flag rises on one frame after another until the mark
			// catches up.
			nLastSecond+=1000;
		}
		
		synchronized(objects)
		{	objects.updateSceneFrame(bSecond,fDiv);
			// The backdrop is drawn with blending off, so it replaces what lies under it; blending
			// is then turned back on for the translucent scene.
			gl.glDisable(GL10.GL_BLEND);
			objects.drawStatic((GL11)gl,nTextureIds[0],Objects.STATIC_TYPE_BLACK,0,0,0);
			gl.glEnable(GL10.GL_BLEND);
			objects.drawScene((GL11)gl,nTextureIds[0],nTextureIds[1],nTextureIds[2],nTextureIds[3]);
		}
	}
}
