package com.quatara.util;

import com.kd.gp.plbadg.BuildConfig;

/**
 * Looks resource ids up by name in the R class that the build makes for the app's package, so
 * that the SDK's code needs no R of its own.
 */
public class ResourceUtil
{
	/**
	 * e.g. "com.kd.gp.plbadg.R$" + "string" names R.string, since $ is how the JVM names a nested
	 * class.
	 */
	private static final String rClassName = BuildConfig.class.getPackage().getName() + ".R$";
	
	public static int getStyleId(String name)
	{
		return getResourceId("style", name);
	}
	
	public static int getStringId(String name)
	{
		return getResourceId("string", name);
	}
	
	public static int getLayoutId(String name)
	{
		return getResourceId("layout", name);
	}
	
	public static int getId(String name)
	{
		return getResourceId("id", name);
	}
	
	/**
	 * 0, which no resource has, when the app has no resource of that type and name.
	 */
	private static int getResourceId(String type, String name)
	{
		try 
		{
			// R fields are static, hence getInt(null).
			return Class.forName(rClassName + type).getField(name).getInt(null);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return 0;
		}
	}
}
