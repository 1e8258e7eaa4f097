/*
 * Holds the wallet payment settings in static fields that the whole package shares.
 * setupConfigInfo fills these fields from a JSON string, and toJson writes them back out under the
 * same keys. The is...Exist checks treat a null or whitespace-only value as absent.
 * isStartSetupSuccess combines the switch with the version, package, download URL and action
 * checks to decide whether wallet pay can start. The nested ConfigCache keeps the raw JSON string
 * in private SharedPreferences, so a later getWalletInfo call can reload the same fields through
 * setupConfigInfo.
 */
package com.quatara.payment.walletiab;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletInfoConfig
{
   
    public static final boolean isDebug = false;
    
    /**
     * Log tag for this class, also reused by WalletOpenHelper as its own tag.
     */
    public static final String tagKey = "wlTag";
    
    /**
     * 是否开启内部支付
     */
    public static boolean walletPaySwitch = false;
        
    /**
     * 要求的钱包最低版本号
     */
    public static String walletVersion = null;
    
    /**
     * 包名
     */
    public static String walletPkg = null;
    
    /**
     * 钱包vending下载URL
     */
    public static String walletGPDownloadURL = null;
    
    /**
     * 唤起钱包的Action
     */
    public static String openWalletAction = null;
    
    /**
     * 商品Id前缀
     */
    public static String productIdPrefix = null;
    
    /**
     * JSON keys shared by setupConfigInfo and toJson, so a string produced by toJson parses back
     * into the same fields.
     */
    private static final String enableProxyPay = "enableProxyPay";
    
    private static final String verCd = "verCd";
    
    private static final String pkgNm = "pkgNm";
    
    private static final String GPDownloadUrl = "GPDownloadUrl";
    
    private static final String action = "action";
    
    private static final String prefixProductId = "prefixProductId";
    
    /**
     * 配置json字符串到内存中
     * @param context 上下文
     * @param jsonStr 配置
     */
    public static void setupConfigInfo(Context context, String jsonStr)
    {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optBoolean yields false when the key is missing, and optString yields an empty
            // string for a missing key, so after a successful parse a missing entry reads as off
            // or blank rather than null.
            walletPaySwitch = json.optBoolean(enableProxyPay);
            walletVersion = json.optString(verCd);
            walletPkg = json.optString(pkgNm);
            walletGPDownloadURL = json.optString(GPDownloadUrl);
            openWalletAction = json.optString(action);
            productIdPrefix = json.optString(prefixProductId);
        }
        catch (JSONException e)
        {
            // The JSONObject constructor throws before any field is assigned, so an unparsable
            // string leaves every field with the value it had before this call.
            e.printStackTrace();
            Log.e(tagKey, "Wallet Info set up failed! Msg: " + jsonStr);
        }
    }
    
    /**
     * Rebuilds a JSONObject from the current static fields, the reverse of setupConfigInfo. If a
     * put fails, the partly filled object is still returned after logging.
     */
    public static JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try {
            json.put(enableProxyPay,walletPaySwitch);
            json.put(verCd,walletVersion);
            json.put(pkgNm, walletPkg);
            json.put(GPDownloadUrl, walletGPDownloadURL);
            json.put(action, openWalletAction);
            json.put(prefixProductId, productIdPrefix);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e(tagKey, "Wallet Info to json failed! Msg: " + json.toString());
        }
        return json;
    }
    
    public static boolean isWalletVersionExist()
    {
        // Whitespace-only counts as absent; for example "  " fails because trim leaves an empty
        // string.
        return walletVersion != null && !walletVersion.trim().isEmpty();
    }
    
    public static boolean isWalletPkgExist()
    {
        return walletPkg != null && !walletPkg.trim().isEmpty();
    }
    
    public static boolean isWalletGPDownloadURLExist()
    {
        return walletGPDownloadURL != null && !walletGPDownloadURL.trim().isEmpty();
    }
    
    public static boolean isopenWalletActionExist()
    {
        return openWalletAction != null && !openWalletAction.trim().isEmpty();
    }
    
    public static boolean isproductIdPrefixExist()
    {
        return productIdPrefix != null && !productIdPrefix.trim().isEmpty();
    }

    /**
     * productIdPrefix is not part of this check; WalletOpenHelper.configSkuPrefix turns a null
     * prefix into an empty one before a purchase starts.
     */
    public static boolean isStartSetupSuccess()
    {
        return walletPaySwitch 
                && isWalletVersionExist() 
                && isWalletPkgExist() 
                && isWalletGPDownloadURLExist() 
                && isopenWalletActionExist();
    }
    
    public static String getWalletDownloadURL()
    {
        return walletGPDownloadURL;
    }
    
    /**
     * Persists the last config JSON string under one fixed preferences file and key, so it can be
     * reapplied without fetching it again.
     */
    public static class ConfigCache
    {
        private static final String ConfigCacheAddress = "Wl_Config_Cache_cch";
        private static final String ConfigCachekey = "Wl_Config_key_cch";
        
        /**
         * 设置到本地缓存中 
         */
        public static void setWalletInfo(Context context,String jsonStr)
        {
            try
            {
                // A null string is skipped, so the previously cached config is kept rather than
                // cleared.
                if(jsonStr != null)
                {
                    SharedPreferences sPreferences = context.getSharedPreferences(ConfigCacheAddress, Context.MODE_PRIVATE);
                    // apply writes to disk asynchronously, so the call returns before the write
                    // completes.
                    if(sPreferences != null)
                        sPreferences.edit().putString(ConfigCachekey, jsonStr).apply();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
        }
        
        public static void getWalletInfo(Context context)
        {
            try
            {
                SharedPreferences sPreferences = context.getSharedPreferences(ConfigCacheAddress, Context.MODE_PRIVATE);
                if(sPreferences != null)
                {
                    String walletInfoJsonStr = sPreferences.getString(ConfigCachekey, null);
                    // With nothing cached, the static fields are left as they are.
                    if(walletInfoJsonStr != null)
                    {
                        WalletInfoConfig.setupConfigInfo(context,walletInfoJsonStr);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
