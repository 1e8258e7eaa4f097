package com.quatara.common;

/**
 * Settings of the SDK that the game fills in before it calls the SDK.
 */
public class Config
{
	/**
	 * The game's client id, given by the platform.
	 */
	public static String clientId = "";
	
	/**
	 * The SDK's order server, which gives the game order id of a purchase.
	 */
	public static final String orderUrl = "https://sdk.service.example/api/payment/order";
}
