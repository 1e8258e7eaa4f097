/*
 * Checks the prompt shown when the wallet is missing or too old. The purchase fails at once with a
 * fixed message, and a dialog offers the install. Its button opens the config's download URL, and
 * a package-added broadcast for the wallet brings the game activity back to the front. Resuming
 * the game once the wallet is installed closes the prompt and starts the purchase that was
 * refused.
 */
package com.quatara.payment.walletiab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.kd.gp.plbadg.R;
import com.quatara.example.GameActivity;
import com.quatara.payment.walletiab.openapi.WalletPay;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InstallPromptTest extends HostedWalletTestBase
{
	private String text(Dialog dialog, int id)
	{
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
	
	@Test
	public void missingOrOldWalletFailsAndShowsPrompt()
	{
		waitFor("startSetupSuccess");
		activity.buy("gem100", "0.99");
		// The refusal happens inside buy itself, so no waitFor is needed before reading messages.
		assertTrue(activity.messages.contains("requestFail wl pay is not enabled. please download or update the wallet app."));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.wlplay_check_title), text(dialog, R.id.tv_title_check_wlplay));
		assertEquals(activity.getString(R.string.wlplay_check_msg), text(dialog, R.id.tv_msg_check_wlplay));
		assertEquals(activity.getString(R.string.wlplay_check_install), text(dialog, R.id.bt_check_jumptomarket));
		
		// Version 4 does not meet the config's verCd of 5, so the wallet counts as too old: no
		// requestStart is logged, and the prompt stays up.
		installWallet(4);
		activity.buy("gem100", "0.99");
		assertFalse(activity.messages.contains("requestStart gem100"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
	
	@Test
	public void installButtonOpensDownloadAndInstallBringsGameBack()
	{
		waitFor("startSetupSuccess");
		activity.buy("gem100", "0.99");
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_check_jumptomarket).performClick();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse(downloadUrl), download.getData());
		
		// Fakes the system's install broadcast for the wallet package, which the library's install
		// receiver answers by starting GameActivity again.
		activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + walletPkg)));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), back.getComponent().getClassName());
		// The flags must be exactly REORDER_TO_FRONT, so the existing game activity is brought
		// forward instead of a new one being stacked on top.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags());
	}
	
	@Test
	public void resumeAfterInstallDismissesPromptAndBuysAgain()
	{
		waitFor("startSetupSuccess");
		activity.buy("gem100", "0.99");
		Dialog dialog = ShadowDialog.getLatestDialog();
		installWallet(5);
		// Pausing and then resuming reaches GameActivity.onResume and so WalletPay.onResume, which
		// now finds version 5 installed.
		controller.pause().resume();
		assertFalse(dialog.isShowing());
		assertTrue(activity.messages.contains("requestStart gem100"));
		assertTrue(WalletPay.isBuying());
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
	}
}
