/*
 * Extends HttpRequest with three extra values carried alongside the request (an order, payment
 * parameters and a request code) and with a method that adds device, app and current-user identity
 * as "games-" headers. Callers construct it with method, URL and function, and the identity
 * headers are added only when initHeader runs. The getters and setters only hold the extra values
 * and never touch the headers.
 */
package com.quatara.common.http;

import android.annotation.SuppressLint;
import android.os.Build;

import com.quatara.account.MobUserManager;
import com.quatara.account.po.MobUser;
import com.quatara.common.Config;
import com.quatara.define.DeviceInfo;
import com.quatara.define.GPOrder;
import com.quatara.define.PaymentParam;
import com.quatara.util.AppUtil;

public class MVHttpRequest extends	HttpRequest
{

	private static final long serialVersionUID = -5526348261374086910L;
	
	private GPOrder	order;
	private PaymentParam param;
	
	/**
	 * Plain int carried with the request; it stays 0 until setRequestCode is called.
	 */
	private int		requestCode;
	
	
	public GPOrder getOrder() {
		return order;
	}

	public void setOrder(GPOrder order) {
		this.order = order;
	}
	
	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
	
	public PaymentParam getParam() {
		return param;
	}

	public void setParam(PaymentParam param) {
		this.param = param;
	}

	
	public MVHttpRequest(String method, String url, String function)
	{
		super(method, url, function);
	}
	
	/**
	 * Most values come from the devInfo argument; model, system version and the platform come from
	 * Build or constants. The MNC lookup takes its context from DeviceInfo.getInstance(null)
	 * rather than from devInfo.
	 */
	@SuppressLint("DefaultLocale")
	public void initHeader(DeviceInfo devInfo)
	{
		addHeader("games-model", Build.MODEL);
		addHeader("games-imei", devInfo.getIMEI());
		// Always sent as an empty string.
		addHeader("games-gid", "");
		addHeader("games-mac", devInfo.getMacAddress());
		addHeader("games-androidId", devInfo.getAndroidId());
		addHeader("games-appVersionCode", devInfo.getAppVersionCode());
		addHeader("games-appVersionName", devInfo.getappVersionName());
		// The integer API level is sent as its decimal string, for example 30 becomes "30".
		addHeader("games-sysVersionCode", String.valueOf(android.os.Build.VERSION.SDK_INT));
		addHeader("games-sysVersionName", android.os.Build.VERSION.RELEASE);
		addHeader("games-screenSize", devInfo.getDisplaySize());
		addHeader("games-language", devInfo.getSystemLanguage());
		addHeader("games-netType", devInfo.getNetType());
		addHeader("games-campaign", devInfo.getCampaign());
		addHeader("games-packageName", devInfo.getPackageName());
		addHeader("games-phoneNumber", devInfo.getPhoneNumber());
		addHeader("games-countryCode", devInfo.getCountryCode());
		addHeader("games-customerId", devInfo.getCustomerId());
		addHeader("games-phoneMNC", AppUtil.getMNC(DeviceInfo.getInstance(null).getContext()));
		addHeader("games-platform", "android");
		addHeader("games-releasePlatform", AppUtil.getReleasePlatform());
		
		addHeader("games-client-id", Config.clientId);
		
		// A missing manager and a missing current user are treated alike: only "games-user-id" is
		// sent, with the value "0", and the role, server, token and login type headers are left
		// out.
		MobUserManager mobUserManager = MobUserManager.getInstance(); 
		MobUser user = mobUserManager != null ? mobUserManager.getCurrentUser() : null;
		if (user != null)
		{
			addHeader("games-user-id", user.getUserid());
			addHeader("games-role-id", user.getRoleId());
			addHeader("games-role-name", user.getRoleName());
			addHeader("games-server-id", user.getServerId());
			addHeader("games-server-name", user.getServerName());
			addHeader("games-token", user.getToken());
			// Concatenating with "" turns the login type into its string form.
			addHeader("games-loginType", user.getLoginType()+"");
		}
		else
			addHeader("games-user-id", "0");
	}
	

}
