package com.quatara.common.http;

import com.squareup.okhttp.OkHttpClient;

public class MVHttpClient
{
	private static OkHttpClient httpClient;
	
	/**
	 * The one client that every request of the SDK goes through.
	 */
	public static synchronized OkHttpClient getHttpClient()
	{
		// Synchronized so that threads racing on first use still share one client.
		if (httpClient == null) 
		{
			httpClient = new OkHttpClient();
		}
		return httpClient;
	}
}
