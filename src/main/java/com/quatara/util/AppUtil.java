package com.quatara.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class AppUtil
{
	/**
	 * The store that this build of the game is released on.
	 */
	private static final String releasePlatform = "googleplay";
	
	/**
	 * The mobile network code: the SIM operator less its three-digit country code, or an empty
	 * string when there is no SIM.
	 */
	public static String getMNC(Context context)
	{
		try 
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = tm.getSimOperator();
			// e.g. 310260 gives 260; an operator of three characters or fewer gives an empty
			// string.
			return operator != null && operator.length() > 3 ? operator.substring(3) : "";
		}
		catch (Exception e) 
		{
			return "";
		}
	}
	
	public static String getReleasePlatform()
	{
		return releasePlatform;
	}
	
	public static String getAppName(Context context)
	{
		PackageManager pm = context.getPackageManager();
		return String.valueOf(context.getApplicationInfo().loadLabel(pm));
	}
	
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context)
	{
		PackageInfo info = getPackageInfo(context);
		// 0 when the package can't be found.
		return info != null ? info.versionCode : 0;
	}
	
	public static String getVersionName(Context context)
	{
		PackageInfo info = getPackageInfo(context);
		return info != null && info.versionName != null ? info.versionName : "";
	}
	
	private static PackageInfo getPackageInfo(Context context)
	{
		try 
		{
			// Flags 0: the version fields need nothing extra.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			return null;
		}
	}
}
