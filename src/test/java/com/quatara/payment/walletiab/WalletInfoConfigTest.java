/*
 * Checks how setupConfigInfo turns a config JSON into the wallet's open state, how the cache
 * stores and restores that JSON, and that toJson gives back a JSON producing the same config. Each
 * case starts from HostedWalletTestBase.config() and changes one key.
 */
package com.quatara.payment.walletiab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quatara.payment.walletiab.openapi.WalletPay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalletInfoConfigTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	
	@Test
	public void fullConfigOpensWalletAndBlankRequiredKeyKeepsItClosed() throws Exception
	{
		WalletInfoConfig.setupConfigInfo(context, HostedWalletTestBase.config().toString());
		assertTrue(WalletPay.isWlOpen());
		
		for (String key : new String[] { "verCd", "pkgNm", "GPDownloadUrl", "action" }) 
		{
			// For each of these four keys, a value of a single space counts as missing and keeps
			// the wallet closed.
			WalletInfoConfig.setupConfigInfo(context, HostedWalletTestBase.config().put(key, " ").toString());
			assertFalse(key, WalletPay.isWlOpen());
		}
		WalletInfoConfig.setupConfigInfo(context, HostedWalletTestBase.config().put("enableProxyPay", false).toString());
		assertFalse(WalletPay.isWlOpen());
		// prefixProductId is not required: an empty value still opens the wallet.
		WalletInfoConfig.setupConfigInfo(context, HostedWalletTestBase.config().put("prefixProductId", "").toString());
		assertTrue(WalletPay.isWlOpen());
	}
	
	@Test
	public void cacheRestoresConfigWithoutNetwork() throws Exception
	{
		// setWalletInfo only stores the JSON, as the closed state right after
		// setupConfigInfo("{}") shows; only getWalletInfo reads it back and applies it, including
		// walletPkg.
		WalletInfoConfig.ConfigCache.setWalletInfo(context, HostedWalletTestBase.config().toString());
		WalletInfoConfig.setupConfigInfo(context, "{}");
		assertFalse(WalletPay.isWlOpen());
		
		WalletInfoConfig.ConfigCache.getWalletInfo(context);
		assertTrue(WalletPay.isWlOpen());
		assertEquals(HostedWalletTestBase.walletPkg, WalletInfoConfig.walletPkg);
	}
	
	@Test
	public void toJsonFedBackGivesSameConfig() throws Exception
	{
		JSONObject config = HostedWalletTestBase.config();
		WalletInfoConfig.setupConfigInfo(context, config.toString());
		String json = WalletInfoConfig.toJson().toString();
		WalletInfoConfig.setupConfigInfo(context, "{}");
		
		WalletInfoConfig.setupConfigInfo(context, json);
		// The comparison is on text, so value types must match too; verCd, for example, must come
		// back as the string "5", not the number 5.
		assertEquals(config.toString(), WalletInfoConfig.toJson().toString());
	}
}
