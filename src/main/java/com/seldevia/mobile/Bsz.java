/*
 * Builds the receipt address from the stored session token "s" and the "refno" extra, and the
 * inherited WebView screen loads that address.
 */
package com.seldevia.mobile;

import android.content.Context;

/**
 * Shows the deposit receipt (bukti setor zakat) of the transaction named by the "refno" extra.
 */
public class Bsz extends Detail_Majalah {

	private static final String BSZ_URL = "https://api.example/apiv1a/transaction/bsz.php";

	@Override
	protected String url() {
		String sm = getSharedPreferences("mysession", Context.MODE_PRIVATE).getString("s", null);
		return BSZ_URL + "?s=" + sm + "&refno=" + getIntent().getStringExtra("refno");
	}
}
