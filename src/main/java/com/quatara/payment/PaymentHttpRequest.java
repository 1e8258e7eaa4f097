/*
 * Sends the JSON from initParams as the body of a request, using the URL, method and headers from
 * getUrl, getMethod and getHeaders, on the shared OkHttp client without blocking. It then hands
 * the answer's orderId, or null, back on the activity's UI thread. Call initParams before
 * asyncStart, or the body stays {}. A network failure, a non-2xx status and an unreadable body
 * each end in exactly one callback.
 */
package com.quatara.payment;

import android.app.Activity;
import android.util.Log;

import com.quatara.common.Config;
import com.quatara.common.http.MVHttpClient;
import com.quatara.common.http.MVHttpRequest;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the SDK's order server for the game order id of a purchase. The headers come from
 * initHeader, the body from initParams.
 */
public class PaymentHttpRequest extends MVHttpRequest
{
	private static final long serialVersionUID = -3279518377384916633L;
	
	private static final String tagKey = "wlTag";
	
	private static final MediaType jsonType = MediaType.parse("application/json");
	
	/**
	 * Because the field is transient, serialization leaves it out, so only the instance made by
	 * the constructor holds an activity to answer on.
	 */
	private final transient Activity activity;
	
	/**
	 * Stays at its last value when initParams is never called or fails part way through.
	 */
	private String params = "{}";
	
	public interface OrderIdCallback
	{
		/**
		 * Called on the activity's UI thread with the order id, or with null when the request fails.
		 */
		void onCallback(String orderId);
	}
	
	public PaymentHttpRequest(Activity activity)
	{
		super("POST", Config.orderUrl, "createOrder");
		this.activity = activity;
	}
	
	/**
	 * A null argument leaves its key out, since JSONObject.put with null removes the key.
	 */
	public void initParams(String serverId, String roleId, String userId, String extraCp, String amount)
	{
		try 
		{
			JSONObject json = new JSONObject();
			json.put("serverId", serverId);
			json.put("roleId", roleId);
			json.put("userId", userId);
			json.put("extraCp", extraCp);
			json.put("amount", amount);
			params = json.toString();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void asyncStart(final OrderIdCallback callback)
	{
		Request.Builder reqBuild = new Request.Builder().url(getUrl());
		for (Map.Entry<String, String> header : getHeaders().entrySet()) 
		{
			reqBuild.addHeader(header.getKey(), header.getValue());
		}
		reqBuild.method(getMethod(), RequestBody.create(jsonType, params));
		// enqueue runs the call on OkHttp's threads, so both callbacks below run off the UI thread
		// and hand their result over through answer.
		MVHttpClient.getHttpClient().newCall(reqBuild.build()).enqueue(new Callback()
		{
			@Override
			public void onFailure(Request request, IOException e)
			{
				Log.e(tagKey, "sdk order request failed. Msg: " + e.getLocalizedMessage());
				answer(callback, null);
			}
			
			@Override
			public void onResponse(Response response) throws IOException
			{
				String orderId = null;
				try 
				{
					if (response.isSuccessful()) 
					{
						// A 2xx answer without an orderId key gives null, so the caller sees it as
						// a failure.
						orderId = new JSONObject(response.body().string()).optString("orderId", null);
					}
					else 
					{
						// The body of an unsuccessful answer is never read, so it is closed here
						// to return its connection to the pool, which WalletPayJobsTest checks.
						response.body().close();
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				answer(callback, orderId);
			}
		});
	}
	
	private void answer(final OrderIdCallback callback, final String orderId)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onCallback(orderId);
			}
		});
	}
}
