package com.quatara.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quatara.common.Config;
import com.quatara.payment.walletiab.openapi.WalletGPPayListener;
import com.quatara.payment.walletiab.openapi.WalletPay;
import com.quatara.payment.walletiab.openapi.WalletPayParams;
import com.quatara.payment.walletiab.openapi.WalletStartSetupListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Example of a game's activity that pays through the wallet. Each answer of the library is logged
 * and kept in messages, in the order it came.
 */
public class GameActivity extends Activity implements WalletStartSetupListener, WalletGPPayListener
{
	/**
	 * Added to by the library's callbacks while the tests read it from their own thread, so a
	 * copy-on-write list lets them iterate without locking.
	 */
	public final List<String> messages = new CopyOnWriteArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before any wallet call so that the requests carry it; the order server gets it as
		// the games-client-id header.
		Config.clientId = "example-game";
		WalletPay.walletStartSetup(this, this);
	}
	
	/** Buys one item of the game's shop. */
	public void buy(String sku, String amount)
	{
		// The order server receives these as serverId s1, userId u1, roleId r1 and extraCp extra.
		WalletPay.walletGPPay(this, new WalletPayParams("s1", "u1", "r1", sku, amount, "extra"), this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Lets the library see a wallet installed while the game was away: the install prompt
		// closes and the waiting purchase starts again.
		WalletPay.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The wallet's answer to a started purchase reaches the library only through here.
		WalletPay.walletResultHandle(requestCode, resultCode, data);
	}
	
	@Override
	public void startSetupSuccess(String msg)
	{
		show("startSetupSuccess");
		// Orders left unvalidated by an earlier run are sent again once the config is there.
		WalletPay.makeupLocalOrder(this);
	}
	
	@Override
	public void startSetupFail(String msg)
	{
		show("startSetupFail " + msg);
	}
	
	@Override
	public void requestStart(String sku)
	{
		show("requestStart " + sku);
	}
	
	@Override
	public void requestSuccess(String sku, String orderId, String token)
	{
		show("requestSuccess " + sku + " " + orderId + " " + token);
	}
	
	@Override
	public void requestFail(String msg)
	{
		show("requestFail " + msg);
	}
	
	private void show(String message)
	{
		Log.i(WalletPay.tagKey, message);
		messages.add(message);
	}
}
