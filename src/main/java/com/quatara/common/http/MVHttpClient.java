package com.quatara.common.http;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class MVHttpClient
{
	private static OkHttpClient httpClient;
	
	/**
	 * The one client that every request of the SDK goes through.
	 */
	public static synchronized OkHttpClient getHttpClient()
	{
		if (httpClient == null) 
		{
			httpClient = new OkHttpClient();
			httpClient.setConnectTimeout(15, TimeUnit.SECONDS);
			httpClient.setReadTimeout(15, TimeUnit.SECONDS);
		}
		return httpClient;
	}
}
