/*
 * Stores order JSON strings in a private SharedPreferences file, keyed by order id. Orders can be
 * added, removed one by one or read back all at once. Every method catches and prints its
 * exceptions instead of throwing them.
 */
package com.quatara.payment.walletiab;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class MakeupOrderManager
{
	private static final String OrderCacheAddress = "Wl_Order_Cache_cch";

	public static void putOrderInfo(Context context, String orderIdWl, String json)
	{
		try
		{
			// Null or blank ids and payloads are ignored, and an id that is already stored is not
			// overwritten, so the first JSON saved for an order is kept.
			if (json == null || orderIdWl == null || json.trim().isEmpty() || orderIdWl.trim().isEmpty()) 
			{
				return;
			}
			// Mode 0 is MODE_PRIVATE, and commit writes to disk synchronously before returning.
			SharedPreferences sPreferences = context.getSharedPreferences(OrderCacheAddress, 0);
			if (sPreferences != null && !sPreferences.contains(orderIdWl)) 
			{
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.putString(orderIdWl, json).commit();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	
	public static void removeOrderInfo(Context context, String orderIdWl)
	{
		try 
		{
			if (orderIdWl == null || orderIdWl.trim().isEmpty()) 
			{
				return;
			}
			SharedPreferences sPreferences = context.getSharedPreferences(OrderCacheAddress, 0);
			if (sPreferences != null) 
			{
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.remove(orderIdWl).commit();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	public static Map<String, String> getAllOrderInfo(Context context)
	{
		Map<String, String> orderMap = null;
		try
		{
			SharedPreferences sPreferences = context.getSharedPreferences(OrderCacheAddress, 0);
			if (sPreferences != null) 
			{
				@SuppressWarnings("unchecked")
				Map<String, String> ordersMapTmp = (Map<String, String>) sPreferences.getAll();
				orderMap = ordersMapTmp;
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return orderMap;
	}
	
}
