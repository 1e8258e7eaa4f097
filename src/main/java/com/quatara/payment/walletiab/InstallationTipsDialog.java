/*
 * Tells the user that a separate payment app must be installed, and shows one button whose click
 * goes to the listener the caller supplies. The constructor replaces the built-in texts with
 * string resources looked up by name. onCreate inflates the layout, fills the title, message and
 * button from those texts, and attaches the listener.
 */
package com.quatara.payment.walletiab;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quatara.util.ResourceUtil;

public class InstallationTipsDialog	extends	Dialog
{
	/**
	 * The constructor overwrites all three of these defaults, so the text on screen always comes
	 * from the string resources.
	 */
	private String payInstall = "Quick\u00a0Setup";
	private String payTitle = "Setup\u00a0Notes";
	private String payMsg = "In\u00a0order\u00a0to\u00a0keep\u00a0the\u00a0process\u00a0of\u00a0payment\u00a0safe\u00a0and\u00a0fluent,\u00a0it\u00a0requires\u00a0to\u00a0install a dedicated payment app";
	
	private View.OnClickListener onInstallClickListener;

	public InstallationTipsDialog(Context context, View.OnClickListener listener) 
	{
		super(context,ResourceUtil.getStyleId("vsgm_tony_hide_dialog"));
		
		onInstallClickListener = listener;
		payInstall = context.getString(ResourceUtil.getStringId("wlplay_check_install"));
		payTitle = context.getString(ResourceUtil.getStringId("wlplay_check_title"));
		payMsg = context.getString(ResourceUtil.getStringId("wlplay_check_msg"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);  
		    
		// findViewById only searches views already attached to the dialog, so the inflated layout
		// must be added, at wrap-content size in both directions, before the lookups below.
		LayoutInflater mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View mView = mInflater.inflate(ResourceUtil.getLayoutId("wlplay_check_wallet_exist_dialog"), null);  
		this.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
		Button	btInstall = this.findViewById(ResourceUtil.getId("bt_check_jumptomarket"));
		
		TextView msgTV = this.findViewById(ResourceUtil.getId("tv_msg_check_wlplay"));
		TextView titleTV = this.findViewById(ResourceUtil.getId("tv_title_check_wlplay"));
		
		titleTV.setText(payTitle);
		msgTV.setText(payMsg);
		btInstall.setText(payInstall);

		// Nothing here dismisses the dialog on click. If the listener is null, the button has no
		// click action.
		btInstall.setOnClickListener(onInstallClickListener);
	}
	
	

}
