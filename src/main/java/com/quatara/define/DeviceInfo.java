package com.quatara.define;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.quatara.util.AppUtil;

import java.util.Locale;

/**
 * The device and app facts that the requests carry. A value that Android refuses for want of a
 * permission, or that has no source on the device, is an empty string.
 */
public class DeviceInfo
{
	private static DeviceInfo instance;
	
	private final Context context;
	
	private DeviceInfo(Context context)
	{
		// The singleton outlives any activity, so only the application context is kept.
		this.context = context.getApplicationContext();
	}
	
	/**
	 * The first call with a context makes the one instance; getInstance(null) returns it.
	 */
	public static synchronized DeviceInfo getInstance(Context context)
	{
		// A null context before any real one leaves the instance unset, so this can return null.
		if (instance == null && context != null) 
		{
			instance = new DeviceInfo(context);
		}
		return instance;
	}
	
	public Context getContext()
	{
		return context;
	}
	
	private TelephonyManager telephony()
	{
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	private static String orEmpty(String value)
	{
		return value == null ? "" : value;
	}
	
	@SuppressWarnings("deprecation")
	public String getIMEI()
	{
		try 
		{
			return orEmpty(telephony().getDeviceId());
		}
		catch (Exception e) 
		{
			return "";
		}
	}
	
	@SuppressWarnings("deprecation")
	public String getMacAddress()
	{
		try 
		{
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return orEmpty(wifi.getConnectionInfo().getMacAddress());
		}
		catch (Exception e) 
		{
			return "";
		}
	}
	
	public String getAndroidId()
	{
		return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}
	
	public String getAppVersionCode()
	{
		// "0" when the package can't be found.
		return String.valueOf(AppUtil.getVersionCode(context));
	}
	
	public String getappVersionName()
	{
		return AppUtil.getVersionName(context);
	}
	
	public String getDisplaySize()
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width first, in the current orientation, e.g. 1080x1920.
		return dm.widthPixels + "x" + dm.heightPixels;
	}
	
	public String getSystemLanguage()
	{
		// Only the lower-case language code, e.g. en; the country is left out.
		return Locale.getDefault().getLanguage();
	}
	
	@SuppressWarnings("deprecation")
	public String getNetType()
	{
		try 
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network gives an empty string, otherwise a type name such as WIFI.
			return info == null ? "" : orEmpty(info.getTypeName());
		}
		catch (Exception e) 
		{
			return "";
		}
	}
	
	/**
	 * The channel that the game came from; the device gives no source for it.
	 */
	public String getCampaign()
	{
		return "";
	}
	
	public String getPackageName()
	{
		return context.getPackageName();
	}
	
	public String getPhoneNumber()
	{
		try 
		{
			return orEmpty(telephony().getLine1Number());
		}
		catch (Exception e) 
		{
			return "";
		}
	}
	
	public String getCountryCode()
	{
		try 
		{
			// Lower-case ISO country code of the SIM, e.g. us.
			return orEmpty(telephony().getSimCountryIso());
		}
		catch (Exception e) 
		{
			return "";
		}
	}
	
	/**
	 * The platform's customer id; the device gives no source for it.
	 */
	public String getCustomerId()
	{
		return "";
	}
}
