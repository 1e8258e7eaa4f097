package com.android.vending.util;

import org.json.JSONObject;

/**
 * A store purchase, read from the purchase JSON that the store gives.
 */
public class Purchase
{
	private String orderId = "";
	private String token = "";
	
	/**
	 * A key missing from the JSON leaves an empty string, not null.
	 */
	public void initWithJson(JSONObject json)
	{
		orderId = json.optString("orderId");
		token = json.optString("purchaseToken");
	}
	
	public String getOrderId()
	{
		return orderId;
	}
	
	public String getToken()
	{
		return token;
	}
}
