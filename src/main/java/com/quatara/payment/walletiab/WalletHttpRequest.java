/*
 * Sends the wallet's JSON requests to a fixed server as asynchronous POSTs and reports the outcome
 * through WalletPayListener. The three public entry points differ only in the API path appended to
 * HttpAPI.wlDomain. postRequest builds the call, encodes the body with encryptData when
 * HttpAPI.encrypt is set, and on a response decodes it with decryptData before calling
 * requestSuccess. HttpAPI holds the compile-time URL and encoding switches. HttpAPIParams holds
 * the JSON key names plus builders that gather device, app, SDK, wallet, payment and product
 * details, each returning null if building fails.
 */
package com.quatara.payment.walletiab;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.quatara.common.Config;
import com.quatara.common.http.MVHttpClient;
import com.quatara.define.DeviceInfo;
import com.quatara.payment.walletiab.openapi.WalletPayParams;
import com.quatara.util.AppUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class WalletHttpRequest 
{
	
	
	private static final String tagKey = "wlTag";
	
	
	
	
	/**
	 * The URL is wlDomain followed by "/api/shellpay/queryPayConfig", since walletInfoAPI extends
	 * walletMidAPI.
	 */
	public static void walletInfoRequest(String jsonString, WalletPayListener callBack)
	{
		postRequest(HttpAPI.wlDomain + HttpAPI.walletInfoAPI , jsonString, callBack);
	}
	
	
	public static void walletOrderRequest(String jsonString, WalletPayListener callBack)
	{
		postRequest(HttpAPI.wlDomain + HttpAPI.walletOrderAPI , jsonString, callBack);
	}
	
	
	public static void walletPayValidateRequest(String jsonString, WalletPayListener callBack)
	{
		postRequest(HttpAPI.wlDomain + HttpAPI.walletPayValidateAPI , jsonString, callBack);
	}
	
	
	
	
	/**
	 * enqueue returns at once, and OkHttp calls the callback later on its own worker thread, not
	 * the caller's. Listeners must switch threads themselves before touching UI.
	 */
	private static void postRequest(String url, String jsonParams, final WalletPayListener callBack)
	{

		try 
		{
			// A null url with a listener fails at once. A null url without a listener falls
			// through to reqBuild.url, and any exception from there is caught below.
			if (url == null && callBack != null) 
			{
				callBack.requestFail("url is null!");
				return; 
			}
			OkHttpClient client = MVHttpClient.getHttpClient();
			Request.Builder reqBuild = new Request.Builder();
			reqBuild.url(url);
			// Sends "true" or "false" so the server knows whether the body is encoded.
			reqBuild.addHeader(HttpAPI.encryptKey, String.valueOf(HttpAPI.encrypt));
			// With null or empty params no body is attached, and OkHttp's builder then defaults
			// the method to GET.
			if (jsonParams != null && jsonParams.length() > 0) 
			{
				String finalParams = encryptData(jsonParams);
				
				RequestBody formBody = RequestBody.create(MediaType.parse(
						HttpAPI.encrypt ? HttpAPI.mediaType : HttpAPI.deMediaType), finalParams);
				reqBuild.post(formBody);
			}
			Request request = reqBuild.build();
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) 
				{
					e.printStackTrace();
					if (callBack != null) 
					{
						callBack.requestFail(request.toString()+"Msg: "+e.getLocalizedMessage());
					}
				}
						
				@Override
				public void onResponse(Response response) throws IOException 
				{
					String data = null;
					// isSuccessful is true for status codes 200 to 299. The body is read only in
					// that case, and string() both consumes and closes it.
					boolean isSuccess = response.isSuccessful();
					if (isSuccess) 
					{
						data = response.body().string();
					}
					if (HttpAPI.encrypt) 
					{
						// On a failed response data is still null here, and decryptData returns
						// null unchanged.
						data = decryptData(data);
					}
					if (isSuccess) 
					{
						if (callBack != null) 
						{
							callBack.requestSuccess(data);
						}
					}
					else 
					{
						// The body was not read on this path, so it is closed explicitly to
						// release the connection.
						response.body().close();
						if (callBack != null) 
						{
							callBack.requestFail("response failed Msg: "+response.toString());
						}
					}
				}
			});
			
		} 
		catch (Exception e) 
		{
			// Errors thrown while building the request are only printed; no listener method is
			// called for them.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Null or blank input is returned unchanged. Otherwise the text's default-charset bytes are
	 * Base64 encoded without line breaks, then passed to RC4.encry_RC4_string. For example, "{}"
	 * becomes "e30=" before the RC4 step.
	 */
	public static String encryptData(String data)
	{
		if (data == null || data.trim().isEmpty()) 
		{
			return data;
		}
		String encryptStr = data;
		if (HttpAPI.encrypt) 
		{
			encryptStr = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);

			// decryptData must use this same key string for the round trip to work.
			String keyStr  = "RC4_KEY_PLACEHOLDER";
			encryptStr = RC4.encry_RC4_string(encryptStr, keyStr);
		}	
		
		return encryptStr;
	}

	/**
	 * Reverses encryptData in the opposite order: RC4.decry_RC4 first, then Base64 decoding, with
	 * the bytes turned back into a string using the default charset. Null, blank or unencoded data
	 * passes through untouched.
	 */
	public static String decryptData(String data)
	{
		String decryptStr = data;
		if (decryptStr != null && !decryptStr.trim().isEmpty() && HttpAPI.encrypt)
		{
			String keyStr  = "RC4_KEY_PLACEHOLDER";
			decryptStr = RC4.decry_RC4(decryptStr, keyStr);
			decryptStr = new String(Base64.decode(decryptStr, Base64.NO_WRAP));
		}
		
		return decryptStr;
	}
	
	
	
	
	static class HttpAPI
	{
	    static final String wlPayTestDomain = "test.pay.service.example:8050";
	    static final String wlPayDomain = "pay.service.example";
	    
	    
	    static final boolean isHttps = true;
	    static final String httpPrefix   = "http://";
	    static final String httpsPrefix  = "https://";
	    
	    static final boolean isTestDomain = false;
	    
	    static final String requestPrefix = isHttps?httpsPrefix:httpPrefix;
	    static final String requestDomain = isTestDomain?wlPayTestDomain:wlPayDomain;
	    
	    static final String wlDomain = requestPrefix+requestDomain;
	    
	    static final String walletMidAPI      =  "/api/shellpay";
	    static final String walletInfoAPI     =  walletMidAPI +"/queryPayConfig";
	    static final String walletOrderAPI      = walletMidAPI +"/order/create";
	    static final String walletPayValidateAPI  = walletMidAPI +"/payResultVerify";
	    
	    static final String enMediaType     = "html/text";
	    static final String deMediaType     = "application/json";
	    static final String mediaType       = enMediaType;
	    static final String encryptKey      = "encrypt";
	    
	    /**
	     * This single flag controls the "encrypt" header, the body media type, and both
	     * encryptData and decryptData.
	     */
	    static final boolean encrypt    = true;

	}
	
	
	public static class HttpAPIParams
	{
	    public static final String developerPayloadKey    = "developerPayload"; // wllet pay request data developerPayload key
	    
	    
	      public static final String walletKey        = "wallet";   // wallet request data key
	      public static final String pkgNm          = "pkgNm";      // package name key
	      public static final String verCd          = "verCd";      // version code key
	      
	      public static final String mobileInfoKey      = "mobileInfo";   // mobile info request data key
	      
	    public static final String os             = "os";       // mobile os key
	    public static final String osValue          = "android";    // mobile os value
	    public static final String androidId        = "androidId";    // android id key
	    public static final String imei           = "imei";     // imei(mobile device identification) key
	    public static final String mac            = "mac";      // mobile address key
	    public static final String brand          = "brand";      // mobil brand key
	    public static final String model          = "model";      // mobile model key
	    public static final String screenSize       = "screenSize";   // screen size key
	    public static final String sysVerCd         = "sysVerCd";   // system version code key
	    public static final String sysVerNm         = "sysVerNm";   // system version name key
	    public static final String language         = "language";   // mobile language key
	    public static final String netType          = "netType";    // netType key
	    public static final String campaign         = "campaign";   // channel id key
	    public static final String phoneNum         = "phoneNum";   // phone number key
	    public static final String countryCode        = "countryCode";  // sim country code key
	    
	    public static final String appInfoKey       = "appInfo";    // app info request data key
	    public static final String appKey           = "app";
	    public static final String appId          = "appId";      // app id key
	    public static final String verNm          = "verNm";      // version name key
	    public static final String appNmB64         = "appNmB64";   // app base64 key
	    
	    public static final String sdkInfoKey       = "sdkInfo";    // sdk info request data key
	    public static final String version          = "version";     // sdk version key
	    
	    public static final String payInfoKey       = "payInfo";    // pay info request data key
	    public static final String orderIdGm        = "orderIdGm";    // app order id key
	    public static final String orderIdWl        = "orderIdWl";    // wl order id key
	    public static final String extraCp          = "extraCp";      // cp define data key
	    public static final String prefixProductId    = "prefixProductId";// product id tail define by app
	    public static final String amount         = "amount";     // pay value key
	    public static final String userId         = "userId";     // userId key
	    public static final String roleId         = "roleId";     // roleId key
	    public static final String serverId         = "serverId";   // serverId key
	    public static final String productId        = "productId";    // app pruduct id key
	    
	    public static final String productInfoKey     = "productInfo";    // pruduct info request data key
	    public static final String productIds       = "productIds";// pruduct id list
	    
	    
	    public static final String walletInfoKey      = "walletInfo";   // wallet info request data key
	    public static final String verifyResults      = "verifyResults";
	    
	    
	    
	    /**
	     * If any lookup throws, the partly built object is discarded and null is returned, so
	     * callers get either the whole object or nothing. Individual null values simply leave
	     * their key out.
	     */
	    public static JSONObject getMobileInfo(Context context)
	    {
	      JSONObject jsonObject = null;
	      try 
	      {
	        jsonObject = new JSONObject();
	        DeviceInfo devInfo = DeviceInfo.getInstance(context);
	        jsonObject.put(os, osValue);
	        jsonObject.put(androidId, devInfo.getAndroidId());
	        jsonObject.put(imei, devInfo.getIMEI());
	        jsonObject.put(mac, devInfo.getMacAddress());
	        jsonObject.put(brand, Build.BRAND);
	        jsonObject.put(model, Build.MODEL);

	        jsonObject.put(screenSize, devInfo.getDisplaySize());
	        // The integer API level is stored as a string, for example "30".
	        jsonObject.put(sysVerCd, ""+Build.VERSION.SDK_INT);
	        jsonObject.put(sysVerNm, Build.VERSION.RELEASE);
	        jsonObject.put(language, devInfo.getSystemLanguage());
	        jsonObject.put(netType, devInfo.getNetType());
	        jsonObject.put(campaign, devInfo.getCampaign());
	        jsonObject.put(phoneNum, devInfo.getPhoneNumber());
	        jsonObject.put(countryCode, devInfo.getCountryCode());
	        
	      }
	      catch (Exception e) 
	      {
	        e.printStackTrace();
	        Log.e(tagKey, "get mobile info failed.");
	        jsonObject = null;
	      }
	      return jsonObject;
	    }
	    
	    
	    public static JSONObject getAppInfo(Context context)
	    {
	      JSONObject jsonObject = null;
	      try {
	        jsonObject= new JSONObject();
	        jsonObject.put(appId, Config.clientId);
	        jsonObject.put(pkgNm, context.getPackageName());
	        String  appName = AppUtil.getAppName(context);
	        // The app name is stored as Base64 without line breaks, for example "Ab" becomes
	        // "QWI=". A null app name throws here, so the method returns null.
	        String base64appName = new String(Base64.encode(appName.getBytes(), Base64.NO_WRAP)); 
	        jsonObject.put(appNmB64, base64appName);
	        jsonObject.put(verCd, AppUtil.getVersionCode(context)+ "");
	        jsonObject.put(verNm, AppUtil.getVersionName(context));
	      }
	      catch (Exception e) 
	      {
	        e.printStackTrace();
	        Log.e(tagKey, "get app info failed.");
	        jsonObject = null;
	      }
	      return jsonObject;
	    }
	    
	    
	    public static JSONObject getSdkInfo(Context context)
	    {
	      JSONObject jsonObject = null;
	      try {
	        jsonObject= new JSONObject();
	        jsonObject.put(version, "1.2.2");
	      }
	      catch (Exception e) 
	      {
	        e.printStackTrace();
	        Log.e(tagKey, "get sdk info failed.");
	        jsonObject = null;
	      }
	      return jsonObject;
	    }
	    
	    
	    /**
	     * Reports the wallet package and version currently held in WalletInfoConfig.
	     */
	    public static JSONObject getWalletInfo(Context context)
	    {
	      JSONObject jsonObject = null;
	      try {
	        jsonObject= new JSONObject();
	        jsonObject.put(pkgNm, WalletInfoConfig.walletPkg);
	        jsonObject.put(verCd, WalletInfoConfig.walletVersion);
	      }
	      catch (Exception e) 
	      {
	        e.printStackTrace();
	        Log.e(tagKey, "get wallet info failed.");
	        jsonObject = null;
	      }
	      return jsonObject;
	    }
	    
	    
	    /**
	     * A null payParams throws on the first getter, so the method returns null. The app's sku
	     * is sent under "productId" and the prefix sku under "prefixProductId".
	     */
	    public static JSONObject getPayInfo(Context context, WalletPayParams payParams)
	    {
	      JSONObject jsonObject = null;
	      try 
	      {
	        jsonObject= new JSONObject();
	        jsonObject.put(orderIdGm, payParams.getOrderIdGm());
	        jsonObject.put(orderIdWl, payParams.getOrderIdWl());
	        jsonObject.put(amount, payParams.getAmount());
	        jsonObject.put(productId, payParams.getSku());
	        jsonObject.put(userId, payParams.getUserId());
	        jsonObject.put(roleId, payParams.getRoleId());
	        jsonObject.put(serverId, payParams.getServerId());
	        jsonObject.put(extraCp, payParams.getExtraCp());
	        jsonObject.put(prefixProductId, payParams.getPrefixSku());
	      }
	      catch (Exception e) 
	      {
	        e.printStackTrace();
	        Log.e(tagKey, "get pay info failed.");
	        jsonObject = null;
	      }
	      return jsonObject;
	    }
	    
	    
	    /**
	     * Sends the same two product keys as getPayInfo, without the order, amount or user fields.
	     */
	    public static JSONObject getProductInfo(Context context, WalletPayParams payParams)
	    {
	      JSONObject jsonObject = null;
	      try 
	      {
	        jsonObject= new JSONObject();
	        jsonObject.put(productId, payParams.getSku());
	        jsonObject.put(prefixProductId, payParams.getPrefixSku());
	      }
	      catch (Exception e) 
	      {
	        e.printStackTrace();
	        Log.e(tagKey, "get product info failed.");
	        jsonObject = null;
	      }
	      return jsonObject;
	    }

	}
	
	
	/**
	 * requestFail is called for a null url, a network failure or a non-2xx status. requestSuccess
	 * receives the decoded body text. Both run on OkHttp's thread.
	 */
	interface WalletPayListener
	{
		public void requestSuccess(String result);
		public void requestFail(String failMsg);
	}

}
