/*
 * Listens for package added or replaced broadcasts. When the package matches the configured wallet
 * package, it brings the stored activity back to the front. getBroadcastReceiver builds the
 * filter, keeps the activity and registers the receiver on the application context, returning null
 * if any step throws.
 */
package com.quatara.payment.walletiab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

class WalletInstallReceiver extends BroadcastReceiver
{
    private static final String tagKey = "wlTag";
    
    private Activity activity;
    
    static WalletInstallReceiver getBroadcastReceiver(Activity activity)
    {
        WalletInstallReceiver receiver = null;
        try
        {
            receiver = new WalletInstallReceiver();
            IntentFilter filter = new IntentFilter();  
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);  
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);  
            // Package broadcasts carry a package: URI, so the filter needs this scheme or nothing
            // matches.
            filter.addDataScheme("package");
            receiver.activity = activity;
            activity.getApplicationContext().registerReceiver(receiver,filter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            receiver = null;
        }
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            Uri uri = intent.getData();
            // For a package: URI the scheme-specific part is the package name; the comparison
            // below ignores case.
            String pkg = uri.getSchemeSpecificPart();
            Log.d(tagKey,"安装的pkg: "+ pkg);
            if(pkg != null && pkg.equalsIgnoreCase(WalletInfoConfig.walletPkg))
            {
                Log.d(tagKey,"A应用 全类名： "+ activity.getClass().getCanonicalName());
            	Intent i = new Intent(context, activity.getClass());
            	// REORDER_TO_FRONT brings an existing instance of the activity forward instead of
            	// stacking a new one.
            	i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
            	activity.startActivity(i);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
