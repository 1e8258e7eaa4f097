/*
 * Drives whole purchases through GameActivity against the stub servers: setup with and without a
 * server, the order requests and the intent that opens the wallet, the wallet's answer for a paid,
 * unpaid or failed purchase, and the retry of a kept unpaid order. A purchase passes verification
 * only if the test marks its wallet order paid before the library verifies it.
 */
package com.quatara.payment.walletiab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quatara.common.http.MVHttpClient;
import com.quatara.payment.walletiab.openapi.WalletPay;
import com.squareup.okhttp.ConnectionPool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class WalletPayJobsTest extends HostedWalletTestBase
{
	/**
	 * Uses the keys orderId and purchaseToken, which Purchase reads, so requestSuccess reports
	 * GPA.1234 and tok-1.
	 */
	private static final String purchaseJson = "{\"orderId\":\"GPA.1234\",\"purchaseToken\":\"tok-1\"}";
	
	private void answerWallet(ShadowActivity.IntentForResult started, int resultCode, Intent data)
	{
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
	}
	
	private Intent walletPurchase(ShadowActivity.IntentForResult started)
	{
		// Echoes the wlPParmK extra that the wallet was started with and adds the purchase under
		// GPPurIfK.
		return new Intent().putExtra("wlPParmK", started.intent.getStringExtra("wlPParmK")).putExtra("GPPurIfK", purchaseJson);
	}
	
	private String orderIdWl(ShadowActivity.IntentForResult started) throws Exception
	{
		// The wallet order id travels as developerPayload inside wlPParmK, the same key the stub's
		// verify reads.
		return new JSONObject(started.intent.getStringExtra("wlPParmK")).getString("developerPayload");
	}
	
	@Test
	public void setupAppliesServerConfigOrFailsWithoutServer()
	{
		waitFor("startSetupSuccess");
		assertTrue(WalletPay.isWlOpen());
		
		// With the server stopped, the next setup request cannot connect, so setup ends in
		// startSetupFail.
		server.stop();
		WalletPay.walletStartSetup(activity, activity);
		waitFor("startSetupFail");
	}
	
	@Test
	public void failedAnswersReleaseTheirConnection()
	{
		waitFor("startSetupSuccess");
		installWallet(5);
		// Inserted at index 0 so it runs before the base's redirect: the path becomes /missing,
		// which the stub has no route for, so every answer is a 404.
		MVHttpClient.getHttpClient().interceptors().add(0, chain -> chain.proceed(chain.request().newBuilder()
				.url(chain.request().httpUrl().newBuilder().encodedPath("/missing").build()).build()));
		ConnectionPool pool = ConnectionPool.getDefault();
		
		WalletPay.walletStartSetup(activity, activity);
		waitFor("startSetupFail");
		// With every connection idle, each failed answer gave its connection back to the pool.
		assertEquals(pool.getConnectionCount(), pool.getIdleConnectionCount());
		
		activity.buy("gem100", "0.99");
		waitFor("requestFail");
		assertEquals(pool.getConnectionCount(), pool.getIdleConnectionCount());
	}
	
	@Test
	public void purchaseRefusedWhenNotSetUp()
	{
		waitFor("startSetupSuccess");
		WalletInfoConfig.setupConfigInfo(activity, "{}");
		activity.buy("gem100", "0.99");
		// Setting the config from "{}" closes the wallet again, so buy is refused at once with
		// this message.
		assertTrue(activity.messages.get(activity.messages.size() - 1).startsWith("requestFail wl is not start setup"));
		assertFalse(WalletPay.isBuying());
	}
	
	@Test
	public void purchaseGetsBothOrderIdsAndStartsWallet() throws Exception
	{
		ShadowActivity.IntentForResult started = buyUntilWalletOpens("gem100");
		assertTrue(activity.messages.contains("requestStart gem100"));
		assertTrue(WalletPay.isBuying());
		
		JSONObject gameOrder = server.lastGameOrder;
		assertEquals("s1", gameOrder.getString("serverId"));
		assertEquals("r1", gameOrder.getString("roleId"));
		assertEquals("u1", gameOrder.getString("userId"));
		assertEquals("extra", gameOrder.getString("extraCp"));
		assertEquals("0.99", gameOrder.getString("amount"));
		assertEquals("example-game", server.lastGameOrderHeaders.getFirst("games-client-id"));
		// Nobody is signed in during tests, so the user header carries 0.
		assertEquals("0", server.lastGameOrderHeaders.getFirst("games-user-id"));
		assertEquals(activity.getPackageName(), server.lastGameOrderHeaders.getFirst("games-packageName"));
		
		// This is the request code the library starts the wallet with for a result.
		assertEquals(132400, started.requestCode);
		assertEquals(walletAction, started.intent.getAction());
		assertEquals(walletPkg, started.intent.getPackage());
		JSONObject params = new JSONObject(started.intent.getStringExtra("wlPParmK"));
		JSONObject walletOrder = server.getWalletOrder(params.getString("developerPayload"));
		assertNotNull(walletOrder);
		// gm1 comes from the stub's shared counter, whose first step went to this game order; the
		// wallet order then got wl2.
		assertEquals("gm1", walletOrder.getString("orderIdGm"));
		assertEquals("gem100", params.getJSONObject("productInfo").getString("productId"));
		// The stub's verify joins this prefix to the product id, giving pre.gem100.
		assertEquals("pre.", params.getJSONObject("productInfo").getString("prefixProductId"));
	}
	
	@Test
	public void paidResultSucceedsAndUnpaidFailsKeepingOrder() throws Exception
	{
		ShadowActivity.IntentForResult started = buyUntilWalletOpens("gem100");
		server.markPaid(orderIdWl(started));
		// With result code 10, the library reads the returned purchase and has the server verify
		// it.
		answerWallet(started, 10, walletPurchase(started));
		waitFor("requestSuccess");
		assertTrue(activity.messages.contains("requestSuccess gem100 GPA.1234 tok-1"));
		assertFalse(WalletPay.isBuying());
		// A verified order leaves nothing in the makeup store.
		assertTrue(MakeupOrderManager.getAllOrderInfo(activity).isEmpty());
		
		started = buyUntilWalletOpens("gem200");
		// gem200 was never marked paid, so verify answers 1, and the order stays stored under its
		// wlPParmK for a later retry.
		answerWallet(started, 10, walletPurchase(started));
		waitFor("requestFail");
		assertFalse(WalletPay.isBuying());
		assertTrue(MakeupOrderManager.getAllOrderInfo(activity).containsKey(started.intent.getStringExtra("wlPParmK")));
	}
	
	@Test
	public void failedResultReportsWalletMessage()
	{
		ShadowActivity.IntentForResult started = buyUntilWalletOpens("gem100");
		answerWallet(started, 20, new Intent().putExtra("FailMsgK", "user cancelled"));
		// No waitFor is needed here, because result code 20 is reported at once with the wallet's
		// FailMsgK text.
		assertEquals("requestFail user cancelled", activity.messages.get(activity.messages.size() - 1));
		assertFalse(WalletPay.isBuying());
	}
	
	@Test
	public void pendingOrderIsRemovedOncePaid() throws Exception
	{
		ShadowActivity.IntentForResult started = buyUntilWalletOpens("gem100");
		answerWallet(started, 10, walletPurchase(started));
		waitFor("requestFail");
		assertEquals(1, MakeupOrderManager.getAllOrderInfo(activity).size());
		
		server.markPaid(orderIdWl(started));
		// makeupLocalOrder verifies the stored order again; now that it is paid, it is removed on
		// a later looper turn, hence the wait.
		WalletPay.makeupLocalOrder(activity);
		waitFor(() -> MakeupOrderManager.getAllOrderInfo(activity).isEmpty());
	}
}
