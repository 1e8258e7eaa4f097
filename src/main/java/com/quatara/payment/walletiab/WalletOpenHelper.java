/*
 * Drives the wallet purchase flow and the checks around it, sharing state through
 * WalletInfoConfig's static fields and the WalletGPIabPay.isBuying flag. payStart first fixes the
 * SKU prefix. It then asks the game server for an order id, then the wallet server for its own
 * order id, and finally launches the wallet app for a result; each asynchronous step starts the
 * next only from its success callback. After a purchase, validateWalletPayment caches the request,
 * sends it for server validation and removes it only on a success code, so makeupLocalOrder can
 * resend what remains. Every failure path clears isBuying and reports to the listener when one is
 * given, while the remaining helpers check for a recent enough installed wallet, prompt an install
 * and watch for it.
 */
package com.quatara.payment.walletiab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.android.vending.util.Purchase;
import com.quatara.define.DeviceInfo;
import com.quatara.payment.PaymentHttpRequest;
import com.quatara.payment.walletiab.openapi.WalletGPPayListener;
import com.quatara.payment.walletiab.openapi.WalletPayParams;
import com.quatara.payment.walletiab.openapi.WalletStartSetupListener;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class WalletOpenHelper
{
    /**
     * At most one receiver is held: createWalletInstallReceiver registers only while this is null,
     * and unregisterWalletInstallReceiver clears it.
     */
    private static WalletInstallReceiver installReceiver;
    
    /**
     * The install prompt currently held, if any; dismissInstallDialog closes and clears it before
     * a new one is made.
     */
    private static InstallationTipsDialog tipsDialog;
    
    /**
     * verifyResults value that marks a product as validated; every other value is handled as a
     * failure.
     */
    private static final int verificationSuccessCode = 0;
    
    private static final String tagKey = WalletInfoConfig.tagKey;
    
    /**
     * Resends every cached validation request with no purchase and no listener. Its only effects
     * are removing orders that now validate and clearing isBuying.
     */
    static void makeupLocalOrder(final Activity activity)
    {
        try
        {
            Map<String, String> map = MakeupOrderManager.getAllOrderInfo(activity);
            if(map != null)
            {
                for(String value : map.values())
                {
                    validateWalletPayment(activity, value, null, null);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The whole paramsStr serves as both key and value in the local order store.
     */
    static void validateWalletPayment(final Activity activity , final String paramsStr , final Purchase pur , final WalletGPPayListener wGpPayListener)
    {
        if(paramsStr == null)
        {
            WalletGPIabPay.isBuying = false;
            if(wGpPayListener != null)
                wGpPayListener.requestFail("The validated request param is null.");
        }
        else
        {
            // Cached before the request so that a lost or failed validation stays stored for
            // makeupLocalOrder; it is removed only when a result equals verificationSuccessCode.
            MakeupOrderManager.putOrderInfo(activity,paramsStr,paramsStr);
            WalletHttpRequest.walletPayValidateRequest(paramsStr, new WalletHttpRequest.WalletPayListener()
            {
                @Override
                public void requestSuccess(String jsonString)
                {
                    try
                    {
                        JSONObject json = new JSONObject(jsonString);
                        // productIds and verifyResults are read as parallel arrays, with
                        // verifyResults entry i holding the result for productIds entry i. A null
                        // or shorter verifyResults throws inside the loop and ends in the catch
                        // below.
                        JSONArray productIds = json.optJSONArray("productIds");
                        JSONArray verifyResults = json.optJSONArray("verifyResults");
                        if(productIds == null || productIds.length() == 0)
                        {
                            WalletGPIabPay.isBuying = false;
                            if(wGpPayListener != null)
                                wGpPayListener.requestFail("Validation result value of productIds length is 0 or value is null.");
                        }
                        else
                        {
                            for (int i = 0; i < productIds.length(); i++)
                            {
                                String productId = productIds.getString(i);
                                // Drops the first prefix-length characters; for example, prefix
                                // "wl_" and productId "wl_gem100" give sku "gem100". Only the
                                // length is used, not a match against the prefix text.
                                String sku = productId.substring(WalletInfoConfig.productIdPrefix.length());
                                int verifyResult = verifyResults.getInt(i);
                                // The listener is called once per product, so a response listing
                                // several ids produces several callbacks, which may mix successes
                                // and failures.
                                switch (verifyResult)
                                {
                                    case verificationSuccessCode :// 验证成功
                                        WalletGPIabPay.isBuying = false;
                                        MakeupOrderManager.removeOrderInfo(activity,paramsStr);
                                        if(wGpPayListener != null)
                                        {
                                        	String GPOrderId = "";
                                        	String purchaseToken = "";
                                        	// Without a Google Play purchase, as in
                                        	// makeupLocalOrder retries, the order id and token are
                                        	// passed as empty strings.
                                        	if(pur != null)
                                        	{
                                        		GPOrderId = pur.getOrderId();
                                        		purchaseToken = pur.getToken();
                                        	}
                                            wGpPayListener.requestSuccess(sku, GPOrderId, purchaseToken);
                                        }
                                        break;
                                    default:
                                        WalletGPIabPay.isBuying = false;
                                        if(wGpPayListener != null)
                                            wGpPayListener.requestFail("Validation result int value error.");
                                        break;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        WalletGPIabPay.isBuying = false;
                        if(wGpPayListener != null)
                            wGpPayListener.requestFail("Validation pay failed. Msg: " + e.getLocalizedMessage());
                    }
                }
                
                @Override
                public void requestFail(String failMsg)
                {
                    WalletGPIabPay.isBuying = false;
                    if(wGpPayListener != null)
                        wGpPayListener.requestFail(failMsg);
                }
            });
        }
    }
    
    /**
     * Last step of payStart: sends the wallet order id as developerPayload together with the
     * product info to the wallet app. On success isBuying stays set here; only the failure path
     * clears it.
     */
    static void openWalletToPay(final Activity activity,final WalletPayParams params,final WalletGPPayListener wGpPayListener)
    {
        try
        {
            JSONObject json = new JSONObject();
            
            json.put("developerPayload", params.getOrderIdWl());
            
            json.put("productInfo", WalletHttpRequest.HttpAPIParams.getProductInfo(activity, params));
            
            // openWalletApp does not catch its own exceptions, so a launch failure lands in the
            // catch below.
            openWalletApp(activity, WalletInfoConfig.openWalletAction, json.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(wGpPayListener != null)
                wGpPayListener.requestFail("open to wl app fail. Msg: " + e.getLocalizedMessage());
            WalletGPIabPay.isBuying = false;
        }
    }
    
    /**
     * Sends device, app, SDK, wallet and payment sections to the wallet server and expects an
     * orderIdWl back. It runs after requestQuataraOrderId has stored the game order id in params.
     */
    static void requestWalletOrderId(final Activity activity,final WalletPayParams params,final WalletGPPayListener wGpPayListener)
    {
        try
        {
            JSONObject json = new JSONObject();
            
            json.put("mobileInfo", WalletHttpRequest.HttpAPIParams.getMobileInfo(activity));
            
            json.put("appInfo", WalletHttpRequest.HttpAPIParams.getAppInfo(activity));
            
            json.put("sdkInfo", WalletHttpRequest.HttpAPIParams.getSdkInfo(activity));
            
            json.put("walletInfo", WalletHttpRequest.HttpAPIParams.getWalletInfo(activity));
            
            json.put("payInfo", WalletHttpRequest.HttpAPIParams.getPayInfo(activity, params));
           
            WalletHttpRequest.walletOrderRequest(json.toString(), new WalletHttpRequest.WalletPayListener()
            {
                @Override
                public void requestSuccess(String jsonString)
                {
                    try
                    {
                        JSONObject json = new JSONObject(jsonString);
                        // A missing key defaults to an empty string, which is handled the same as
                        // an explicit empty id.
                        String orderIdWl = json.optString("orderIdWl","");
                        if(orderIdWl.isEmpty())
                        {
                            if(wGpPayListener != null)
                                wGpPayListener.requestFail("The order number of the request for the purse is empty.");
                            WalletGPIabPay.isBuying = false;
                        }
                        else
                        {
                            // Stored in params so openWalletToPay can put it into
                            // developerPayload.
                            params.setOrderIdWl(orderIdWl);
                            openWalletToPay(activity, params, wGpPayListener);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        if(wGpPayListener != null)
                            wGpPayListener.requestFail("An error in the order number of a request for a purse. Msg: " + e.getLocalizedMessage());
                        WalletGPIabPay.isBuying = false;
                    }
                }
                
                @Override
                public void requestFail(String failMsg)
                {
                    if(wGpPayListener != null)
                        wGpPayListener.requestFail(failMsg);
                    WalletGPIabPay.isBuying = false;
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(wGpPayListener != null)
                wGpPayListener.requestFail("The params of the request for the order number of the wallet failed.Msg: " + e.getLocalizedMessage());
            WalletGPIabPay.isBuying = false;
        }
    }
    
    /**
     * First network step of payStart: obtains the game-side order id through PaymentHttpRequest,
     * using server, role, user, extra and amount from params and headers from DeviceInfo.
     */
    static void requestQuataraOrderId(final Activity activity, final WalletPayParams params,final WalletGPPayListener wGpPayListener)
    {
        try
        {
            PaymentHttpRequest request = new PaymentHttpRequest(activity);
            DeviceInfo di = DeviceInfo.getInstance(activity);
            request.initHeader(di);
            request.initParams(params.getServerId(), params.getRoleId(), params.getUserId(),
                    params.getExtraCp(), params.getAmount());
            request.asyncStart(new PaymentHttpRequest.OrderIdCallback()
            {
                @Override
                public void onCallback(String orderId)
                {
                    // A null, empty or whitespace-only id ends the flow; only a usable id moves on
                    // to the wallet order request.
                    if(orderId == null || orderId.trim().isEmpty())
                    {
                        if(wGpPayListener != null)
                            wGpPayListener.requestFail("request quatara sdk orderId fail. orderId: " + orderId);
                        WalletGPIabPay.isBuying= false;
                    }
                    else
                    {
                        params.setOrderIdGm(orderId);
                        requestWalletOrderId(activity,params,wGpPayListener);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(wGpPayListener != null)
                wGpPayListener.requestFail("request quatara sdk orderId failed");
            WalletGPIabPay.isBuying = false;
        }
        
    }
    
    /**
     * Normalises the shared prefix in place, null to "" and otherwise trimmed, so the substring in
     * validateWalletPayment sees a non-null value. For example, " wl_ " becomes "wl_" and is also
     * copied into params.
     */
    static void configSkuPrefix(WalletPayParams params)
    {
        if(WalletInfoConfig.productIdPrefix == null)
            WalletInfoConfig.productIdPrefix = "";
        else
            WalletInfoConfig.productIdPrefix = WalletInfoConfig.productIdPrefix.trim();
        
        params.setPrefixSku(WalletInfoConfig.productIdPrefix);
    }
    
    /**
     * Sets the prefix and starts the chain of order requests; the outcome reaches the listener
     * asynchronously or through the wallet activity result.
     */
    static void payStart(final Activity activity,final WalletPayParams params,final WalletGPPayListener wGpPayListener)
    {
        configSkuPrefix(params);
        
        requestQuataraOrderId(activity,params,wGpPayListener);
    }
    
    /**
     * Fetches the wallet config from the server and loads it into WalletInfoConfig. The success
     * callback fires whenever the request succeeds, even if setupConfigInfo could not parse the
     * body and left the fields unchanged.
     */
    static void walletStartSetup(final Context context , String params , final WalletStartSetupListener startSetupListener)
    {
        try
        {
            WalletHttpRequest.walletInfoRequest(params, new WalletHttpRequest.WalletPayListener()
            {
                @Override
                public void requestSuccess(String jsonString)
                {
                    WalletInfoConfig.setupConfigInfo(context,jsonString);
                    if(startSetupListener != null)
                    {
                        startSetupListener.startSetupSuccess(jsonString);
                    }
                }
                
                @Override
                public void requestFail(String failMsg)
                {
                    if(startSetupListener != null)
                        startSetupListener.startSetupFail(failMsg);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(startSetupListener != null)
                startSetupListener.startSetupFail("request wl info fialed Msg: " + e.getLocalizedMessage());
        }
    }
    
    /**
     * Returns true only when a recent enough wallet is installed. Otherwise it shows the install
     * prompt and returns false at once, without waiting for the user.
     */
    static boolean isWalletEnabled(final Activity activity)
    {
        boolean isSuccess = false;
        if(isWalletAvilible(activity)) // 钱包安装判断
        {
            isSuccess = true;
        }
        else
        {
            try
            {
                // Closing any earlier prompt first keeps a single dialog referenced by tipsDialog.
                dismissInstallDialog();
                // 安装钱包引导
                tipsDialog = new InstallationTipsDialog(activity, new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        if(!isWalletAvilible(activity))
                        {
                            // 第一次安装时添加一个接收器
                            createWalletInstallReceiver(activity);
                            
                            // 打开安装地址有两种情况，在第二次提示安装成功之后也会打开钱包的安装地址，所以再做一次判断还处理未安装的情况
                            openWalletDownloadUrl(activity, WalletInfoConfig.getWalletDownloadURL());
                            
                        }
                        else
                        {
                            // 安装了 移除安装提示
                            dismissInstallDialog();
                        }   
                    }
                });
                tipsDialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return isSuccess;
    }
    
    /**
     * 添加一个钱包包名安装检测的接受者
     */
    static void createWalletInstallReceiver(Activity activity)
    {
        try
        {
            // getBroadcastReceiver returns null when registration fails, so a later click tries to
            // register again.
            if(installReceiver == null)
                installReceiver = WalletInstallReceiver.getBroadcastReceiver(activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(WalletInfoConfig.tagKey , "wl install receiver fail.");
        }
    }
    
    /**
     * 移除安装广播接收者
     */
    static void unregisterWalletInstallReceiver(Activity activity)
    {
        try
        {
            if(installReceiver != null)
            {
                // The receiver was registered on the application context, so it has to be
                // unregistered on that same context.
                activity.getApplicationContext().unregisterReceiver(installReceiver);
                installReceiver = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(WalletInfoConfig.tagKey , "wl install unreceiver failed..");
        }
    }
    
    static boolean isInstallDialogShowing()
    {
        return tipsDialog != null && tipsDialog.isShowing();
    }
    
    static void dismissInstallDialog()
    {
        if(tipsDialog != null)
        {
            if(tipsDialog.isShowing())
                tipsDialog.dismiss();
            
            // Cleared even when not showing, so isInstallDialogShowing then reports false.
            tipsDialog = null;
        }
    }
    
    /**
     * Requires both that the wallet package is installed and that its versionCode is at least
     * walletVersion; for example, required "12" passes with installed 15 and fails with installed
     * 10. Any exception, including a null or non-numeric walletVersion, counts as not installed.
     */
    static boolean isWalletAvilible(Context context)
    {
        boolean avilible = false;
        boolean versionChecked = false;
        try
        {
            avilible = isApplicationAvilible(context, WalletInfoConfig.walletPkg);
            String version = getApplicationVersionCode(context, WalletInfoConfig.walletPkg);
            // An empty string means the package was not found, so versionChecked stays false.
            if(!version.trim().isEmpty())
                versionChecked = Integer.parseInt(WalletInfoConfig.walletVersion) <= Integer.parseInt(version);
        }
        catch (Exception e)
        {
            // 如果异常返回false ， 通过没有安装钱包处理
            e.printStackTrace();
            versionChecked = false;
        }
        return avilible && versionChecked;
    }
    
    static boolean isApplicationAvilible(Context context, String appPackageName)
    {
        return getApplicationInfo(context, appPackageName) != null;
    }
    
    /**
     * 获取应用版本号
     */
    static String getApplicationVersionCode(Context context, String appPackageName)
    {
        PackageInfo pkgInfo = getApplicationInfo(context, appPackageName);
        // versionCode becomes a decimal string; an empty string signals that the package is not
        // installed.
        return pkgInfo != null ? pkgInfo.versionCode + "" : "";
    }
    
    static PackageInfo getApplicationInfo(Context context, String appPackageName)
    {
        try
        {
            // Scans the full installed list and matches package names exactly. A null
            // appPackageName throws in equals, which is caught, giving null.
            List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
            if (pinfo != null)
            {
                for (int i = 0; i < pinfo.size(); i++)
                {
                    PackageInfo pkgInfo = pinfo.get(i);
                    String pn = pkgInfo.packageName;
                    if (appPackageName.equals(pn))
                    {
                        return pkgInfo;
                    }
                }
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Opens the URL with whatever app handles ACTION_VIEW; failures such as a null URL or no
     * matching app are only logged.
     */
    static void openWalletDownloadUrl(Context context,String urlStr)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri url =  Uri.parse(urlStr);
            intent.setData(url);
            context.startActivity(intent);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(WalletInfoConfig.tagKey,"download url is failed. Msg: " + e.getLocalizedMessage() );
        }
    }
    
    static void openWalletApp(Activity context,String openAction,String paramsJson)
    {
        Intent i = new Intent();
        // The request JSON travels as a single string extra, and exceptions from
        // startActivityForResult are not caught here, so they reach openWalletToPay.
        i.putExtra(WalletGPIabPay.walletPayParamsKey, paramsJson);
        i.setAction(openAction);
        if(WalletInfoConfig.isWalletPkgExist())
            i.setPackage(WalletInfoConfig.walletPkg);
        // The result comes back to the activity's onActivityResult with request code payRequestCode.
        // setPackage limits resolution to the wallet app when its package is known.
        context.startActivityForResult(i, WalletGPIabPay.payRequestCode);
    }
}
