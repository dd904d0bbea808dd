/*
 * Stand-in for the device's GL ES 1.1 driver, which Robolectric does not have: it records each call
 * made through it, hands out fresh texture names from glGenTextures and keeps what each
 * glDrawArrays drew. It renders nothing.
 */
package com.fendarel.wormholefree;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class StubGL implements InvocationHandler
{	public static final String[] KINDS={"ring","nebula","starfield","planet","sun","comet","asteroid","ufo","satellite","lowbatt"};
	
	//---------------------------------- What one glDrawArrays drew
	public static class Draw
	{	public int		nTexture;
		public float	fR,fG,fB,fA;
		public float[]	fTexCoords=new float[8];
		// Sum of the translations since the last glLoadIdentity.
		public float	fX,fY,fZ;
		
		// Texture names 1 to 4 are the four atlases as the renderer generates them; on texture 4
		// the unit type is told by its region.
		public String kind()
		{	if(nTexture==1)
			{	return "ring";
			}
			if(nTexture<4)
			{	return "nebula";
			}
			int nX=Math.round(Math.min(fTexCoords[0],fTexCoords[2])*512);
			int nY=Math.round(Math.min(fTexCoords[1],fTexCoords[5])*512);
			if(nY<256)
			{	return "starfield";
			}
			if(nX>=384)
			{	return "satellite";
			}
			if(nX>=256)
			{	return "lowbatt";
			}
			if(nX>=128)
			{	return nY<384?"comet":"asteroid";
			}
			if(nY<320)
			{	return "planet";
			}
			return nY<384?"ufo":"sun";
		}
	}
	
	public final GL11			gl=(GL11)Proxy.newProxyInstance(GL11.class.getClassLoader(),new Class<?>[]{GL11.class,GL11Ext.class},this);
	public final List<String>	calls=new ArrayList<String>();
	public final List<Draw>		draws=new ArrayList<Draw>();
	
	private int					nNextTexture=1,nBound;
	private float				fR=1,fG=1,fB=1,fA=1,fX,fY,fZ;
	private FloatBuffer			texCoords;
	
	public void clear()
	{	calls.clear();
		draws.clear();
	}
	
	//---------------------------------- How many units of each kind were drawn
	public Map<String,Integer> counts()
	{	Map<String,Integer> counts=new LinkedHashMap<String,Integer>();
		for(String sKind:KINDS)
		{	counts.put(sKind,0);
		}
		for(Draw draw:draws)
		{	counts.merge(draw.kind(),1,Integer::sum);
		}
		return counts;
	}
	
	//---------------------------------- Every GL call
	public Object invoke(Object proxy,Method method,Object[] args)
	{	StringBuilder sCall=new StringBuilder(method.getName()).append('(');
		for(int i=0;args!=null&&i<args.length;i++)
		{	sCall.append(i>0?", ":"").append(args[i] instanceof int[]?Arrays.toString((int[])args[i]):String.valueOf(args[i]));
		}
		calls.add(sCall.append(')').toString());
		
		String sName=method.getName();
		if(sName.equals("glGenTextures"))
		{	for(int i=0;i<(Integer)args[0];i++)
			{	((int[])args[1])[(Integer)args[2]+i]=nNextTexture++;
			}
		}
		if(sName.equals("glBindTexture"))
		{	nBound=(Integer)args[1];
		}
		if(sName.equals("glColor4f"))
		{	fR=(Float)args[0]; fG=(Float)args[1]; fB=(Float)args[2]; fA=(Float)args[3];
		}
		// Here any glLoadIdentity zeroes the one summed translation, whatever the matrix mode, and
		// translations simply add up; in GL each mode has its own matrix, and translations combine
		// with rotations and scales.
		if(sName.equals("glLoadIdentity"))
		{	fX=0; fY=0; fZ=0;
		}
		if(sName.equals("glTranslatef"))
		{	fX+=(Float)args[0]; fY+=(Float)args[1]; fZ+=(Float)args[2];
		}
		if(sName.equals("glTexCoordPointer"))
		{	texCoords=(FloatBuffer)args[3];
		}
		if(sName.equals("glDrawArrays"))
		{	Draw draw=new Draw();
			draw.nTexture=nBound;
			draw.fR=fR; draw.fG=fG; draw.fB=fB; draw.fA=fA;
			draw.fX=fX; draw.fY=fY; draw.fZ=fZ;
			texCoords.get(0,draw.fTexCoords);
			draws.add(draw);
		}
		// Every call returning int gives 0 and every call returning boolean gives false, so
		// glIsEnabled reports false even after glEnable, unlike in GL.
		if(method.getReturnType()==int.class)
		{	return 0;
		}
		return method.getReturnType()==boolean.class?false:null;
	}
}
