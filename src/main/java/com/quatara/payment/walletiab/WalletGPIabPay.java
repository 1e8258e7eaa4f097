/*
 * Static entry point for paying through a separate wallet app. walletStartSetup sends device, app
 * and SDK info to WalletOpenHelper. walletGPPay runs only after setup has succeeded: it stores the
 * activity, params and listener in static fields and starts payment. The host activity's results
 * must be passed to walletResultHandle, which sends successful payments on to validation. onResume
 * repeats the last payment when the install dialog was showing. isBuying tracks whether a purchase
 * is under way, and each failure branch here sets it back to false.
 */
package com.quatara.payment.walletiab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.util.Purchase;
import com.quatara.payment.walletiab.openapi.WalletGPPayListener;
import com.quatara.payment.walletiab.openapi.WalletPayParams;
import com.quatara.payment.walletiab.openapi.WalletStartSetupListener;

import org.json.JSONObject;

public class WalletGPIabPay 
{
	/**
	 * Results arriving with any other request code are ignored by walletResultHandle.
	 */
	public static final int payRequestCode		= 132400;
	
	public static final String tagKey		= "wlTag";
	
	private static Activity activity;
	private static WalletPayParams payParams;
	private static WalletGPPayListener walletGPPayListener = null;
	
	public static final String walletPayParamsKey = "wlPParmK";
	public static final String googlePurchaseInfoKey = "GPPurIfK";
	public static final String FailMsgKey = "FailMsgK";
	
	
	/**
	 * Only 10 and 20 are acted on. Any other result code, including the default cancel result,
	 * leaves isBuying and the listener untouched.
	 */
	private static final int successResultCode 			= 10;
	private static final int failResultCode 			= 20;
	
	
	
	
	/**
	 * Package-private, so other classes in this package can also change it.
	 */
	static boolean isBuying = false;
	public static boolean isBuying()
	{
		return isBuying;
	}
	public static boolean isWlOpen()
	{
		return WalletInfoConfig.isStartSetupSuccess();
	}

	
	
	public static void walletStartSetup(Context selfContext, WalletStartSetupListener walletSetupListener)
	{
		try 
		{
			// Android's JSONObject.put drops the key when the value is null, so if an info builder
			// fails, its section is missing from the setup JSON.
			JSONObject  jsonObj = new JSONObject();     
			jsonObj.put(WalletHttpRequest.HttpAPIParams.mobileInfoKey, WalletHttpRequest.HttpAPIParams.getMobileInfo(selfContext));
			jsonObj.put(WalletHttpRequest.HttpAPIParams.appInfoKey, WalletHttpRequest.HttpAPIParams.getAppInfo(selfContext));
			jsonObj.put(WalletHttpRequest.HttpAPIParams.sdkInfoKey, WalletHttpRequest.HttpAPIParams.getSdkInfo(selfContext));
			String  jsonStr = jsonObj.toString();
			WalletOpenHelper.walletStartSetup(selfContext, jsonStr, walletSetupListener);
		}catch (Exception e)
		{
			e.printStackTrace();
			Log.e(tagKey, "wl info setup fialed.");
		}
	}
	
	
	public static void walletResultHandle(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == payRequestCode) 
		{
			switch (resultCode) 
			{
				case successResultCode:
				{
					try 
					{
						// If data is null or lacks the purchase JSON, the exception is caught
						// below and reported to the listener as a failure.
						String payJsonStr = data.getStringExtra(walletPayParamsKey);
						String GPPurJsonStr = data.getStringExtra(googlePurchaseInfoKey);
						// Validation uses the activity and listener stored by the last walletGPPay
						// call. isBuying stays true on this path.
						Purchase pur = new Purchase();
						pur.initWithJson(new JSONObject(GPPurJsonStr));
						WalletOpenHelper.validateWalletPayment(activity, payJsonStr, pur, walletGPPayListener);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						if (walletGPPayListener != null) 
						{
							walletGPPayListener.requestFail("wl pay result data failed .Msg: "+e.getLocalizedMessage());
						}
						isBuying = false;
					}
					break;
				}
	
				case failResultCode:
				{
					isBuying = false;
					String failMsg = "wl pay failed or cancel.";
					if (walletGPPayListener != null) 
					{
						// The intent extra is read only when a listener exists. If the extra is
						// absent, the default message is used.
						failMsg = data.getStringExtra(FailMsgKey);
						if (failMsg == null) 
						{
							failMsg = "wl pay failed or cancel.";
						}
						walletGPPayListener.requestFail(failMsg);
					}
					break;
				}
				default:
					break;
			}
		}
	}
	
	
	public static void onResume()
	{
		// Retries only when the install dialog was showing and all three values stored by the last
		// walletGPPay are non-null.
		if (WalletOpenHelper.isInstallDialogShowing()) 
		{
			WalletOpenHelper.dismissInstallDialog();
			if (activity != null && payParams != null && walletGPPayListener != null) 
			{
				walletGPPay(activity, payParams, walletGPPayListener);
			}
		}
	}
	
	
	public static void walletGPPay(Activity activityTmp, WalletPayParams payParamsTmp, WalletGPPayListener walletGPPayListenerTmp)
	{
		if (isWlOpen()) 
		{
			// These values are stored before the enabled check, so onResume can repeat the payment
			// even after the "not enabled" failure below.
			activity = activityTmp;
			payParams = payParamsTmp;
			walletGPPayListener = walletGPPayListenerTmp;
			if (!WalletOpenHelper.isWalletEnabled(activityTmp)) 
			{
				if (walletGPPayListenerTmp != null) 
				{
					walletGPPayListenerTmp.requestFail("wl pay is not enabled. please download or update the wallet app.");
				}
				isBuying = false;
				return;
			}
			else 
			{
				WalletOpenHelper.unregisterWalletInstallReceiver(activityTmp);
				if (walletGPPayListenerTmp != null) 
				{
					walletGPPayListenerTmp.requestStart(payParamsTmp.getSku());
				}
			}
			// isBuying is set before payStart, so it is already true while the wallet flow runs.
			isBuying = true;
			WalletOpenHelper.payStart(activityTmp, payParamsTmp, walletGPPayListenerTmp);
		}
		else 
		{
			if (walletGPPayListenerTmp != null) 
			{
				walletGPPayListenerTmp.requestFail("wl is not start setup, Please configure the wallet information. " +
						"Info: "+WalletInfoConfig.toJson().toString());
			}
			isBuying = false;
		}
		
	}
	
	public static void makeupLocalOrder(Activity activity)
	{
		WalletOpenHelper.makeupLocalOrder(activity);
	}

}
