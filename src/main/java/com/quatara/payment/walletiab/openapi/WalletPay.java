/*
 * Static facade that forwards each call unchanged to WalletGPIabPay, which holds the purchase
 * state. It exposes setup, the buying and open flags, purchase launch, activity-result and resume
 * handling, and resending of locally stored unfinished orders.
 */
package com.quatara.payment.walletiab.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quatara.payment.walletiab.WalletGPIabPay;

public class WalletPay {
	public final static String tagKey = "wlTag";
	public static boolean isBuying(){
		return WalletGPIabPay.isBuying();
	}
	public static boolean isWlOpen(){
		return WalletGPIabPay.isWlOpen();
	}
	
	public static void walletStartSetup(Context context,WalletStartSetupListener listener){
		WalletGPIabPay.walletStartSetup(context,listener);
	}
	
	public static void walletResultHandle(int requestCode, int resultCode, Intent data){
		WalletGPIabPay.walletResultHandle(requestCode, resultCode, data);
	}
	
	public static void onResume(){
		WalletGPIabPay.onResume();
	}
	
	/**
	 * The purchase is driven with the order data in param, and its start, success or failure is
	 * reported through callBack.
	 */
	public static void walletGPPay(Activity act,WalletPayParams param, WalletGPPayListener callBack){
		WalletGPIabPay.walletGPPay(act,param,callBack);
	}
	
	
	/**
	 * 补发本地未完成的订单
	 * 
	 * @param act 参数是当前的activity
	 */
	
	public static void makeupLocalOrder(Activity act){
		WalletGPIabPay.makeupLocalOrder(act);
	}
	
}
