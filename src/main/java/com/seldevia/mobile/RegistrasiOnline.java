/*
 * Points the inherited WebView screen at a fixed registration address, ignoring any "url" extra,
 * and sends Up to the login screen.
 */
package com.seldevia.mobile;

import android.content.Intent;
import android.view.MenuItem;

/**
 * Shows the online registration page. Up leads back to the login screen.
 */
public class RegistrasiOnline extends Detail_Majalah {

	private static final String REG_URL = "https://api.example/apiv1a/authentication/register.php";

	@Override
	protected String url() {
		return REG_URL;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent in = new Intent(getApplicationContext(), LoginFormActivity.class);
			// CLEAR_TOP reuses the login screen already in the stack instead of adding another
			// one.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
		return super.onOptionsItemSelected(item);
	}
}
