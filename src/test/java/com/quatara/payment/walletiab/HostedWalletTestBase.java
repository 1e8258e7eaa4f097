/*
 * Prepares each test around a GameActivity host. The wallet config is first set from an empty
 * object, a PayServerStub starts on a free loopback port, and an interceptor sends every request
 * of the shared client there, all before the activity is created, so the setup call from onCreate
 * already reaches the stub. After each test, the stub stops and the prompt, receiver and buying
 * flag are cleared. The helpers install a fake wallet package and pump the main looper until an
 * expected message or started activity appears.
 */
package com.quatara.payment.walletiab;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.quatara.common.http.MVHttpClient;
import com.quatara.example.GameActivity;
import com.quatara.stubs.PayServerStub;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The example game activity as host, with the library's shared client sent to the stand-in
 * servers on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedWalletTestBase
{
	static final String walletPkg = "com.wallet.example";
	static final String walletAction = "com.wallet.example.PAY";
	static final String downloadUrl = "https://store.example/apps/wallet";
	
	PayServerStub server;
	ActivityController<GameActivity> controller;
	GameActivity activity;
	
	static JSONObject config() throws Exception
	{
		// These values open the wallet path; installWallet(5) meets the verCd of 5, while
		// installWallet(4) does not.
		return new JSONObject().put("enableProxyPay", true).put("verCd", "5").put("pkgNm", walletPkg)
				.put("GPDownloadUrl", downloadUrl).put("action", walletAction).put("prefixProductId", "pre.");
	}
	
	@Before
	public void startHost() throws Exception
	{
		WalletInfoConfig.setupConfigInfo(RuntimeEnvironment.getApplication(), "{}");
		server = new PayServerStub(config());
		final int port = server.getPort();
		List<Interceptor> interceptors = MVHttpClient.getHttpClient().interceptors();
		// The client is one shared instance that outlives each test, so without clearing,
		// interceptors from earlier tests would pile up and point at ports that are already
		// closed.
		interceptors.clear();
		interceptors.add(chain -> {
			// Keeps the path and query but swaps scheme, host and port, so the https URLs such as
			// Config.orderUrl land on the stub.
			HttpUrl url = chain.request().httpUrl().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
			return chain.proceed(chain.request().newBuilder().url(url).build());
		});
		// setup() runs the activity through onResume, and onCreate has already started
		// walletStartSetup, so tests wait for startSetupSuccess before buying.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}
	
	@After
	public void stopHost()
	{
		server.stop();
		// These are reached through static members that outlast the activity; clearing them keeps
		// one test's prompt, receiver or buying flag from reaching the next test.
		WalletOpenHelper.dismissInstallDialog();
		WalletOpenHelper.unregisterWalletInstallReceiver(activity);
		WalletGPIabPay.isBuying = false;
	}
	
	@SuppressWarnings("deprecation")
	void installWallet(int versionCode)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = walletPkg;
		info.versionCode = versionCode;
		// Robolectric's package manager then reports the wallet package as installed with this
		// versionCode.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}
	
	void waitFor(String message)
	{
		// Matches by prefix, because most messages carry details after the event name, as in
		// "requestFail <msg>".
		waitFor(() -> activity.messages.stream().anyMatch(m -> m.startsWith(message)));
	}
	
	static void waitFor(BooleanSupplier condition)
	{
		// Gives up after ten seconds. Each round runs the tasks posted to the main looper, which
		// is where answers passed through runOnUiThread arrive, then sleeps 10 ms while OkHttp
		// threads work.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) 
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try 
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e) 
			{
				throw new AssertionError(e);
			}
		}
	}
	
	/** Buys with the wallet installed and returns the wallet's start, as the wallet app gets it. */
	ShadowActivity.IntentForResult buyUntilWalletOpens(String sku)
	{
		waitFor("startSetupSuccess");
		installWallet(5);
		activity.buy(sku, "0.99");
		// The wallet opens only after the order requests have come back, so this polls instead of
		// checking at once.
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		return shadowOf(activity).getNextStartedActivityForResult();
	}
}
