/*
 * Covers the transaction screens against the stub server. Transaksi pages, searches and opens
 * DetailTransaksi with the row as extras. The detail's print button opens Bsz on a receipt URL for
 * the session and refno. A rejected session sends the user back to login. ListAdapterTransaksi
 * picks an icon from the type text, and SplitString extracts the note.
 */
package com.seldevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.seldevia.mobile.entities.ListAdapterTransaksi;
import com.seldevia.mobile.entities.Seldevia;
import com.seldevia.mobile.entities.SplitString;

import id.go.baznas.seldevia.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TransaksiTest extends WithServer {

	@Test
	public void listsAPageLoadsMoreAndATapOpensTheDetail() throws Exception {
		login();
		ListView list = (ListView) Robolectric.setupActivity(Transaksi.class).findViewById(R.id.list);
		assertEquals(10, rows(list));
		loadMore(list);
		// Load more adds two rows here, from 10 to 12, so position 11 is TR0012.
		assertEquals(12, rows(list));

		shadowOf(list).performItemClick(11);
		Intent detail = nextStarted();
		assertEquals(DetailTransaksi.class.getName(), detail.getComponent().getClassName());
		assertEquals("TR0012", detail.getStringExtra("refno"));
		assertEquals("Zakat Mal", detail.getStringExtra("type"));
		assertEquals("Transfer Bank Mandiri", detail.getStringExtra("via"));
		assertEquals("2026-04-28", detail.getStringExtra("date"));
		assertEquals("2500000", detail.getStringExtra("total"));
		assertEquals("Zakat emas", detail.getStringExtra("note"));
	}

	@Test
	public void searchMatchesRefnoAndType() throws Exception {
		login();
		Transaksi activity = Robolectric.setupActivity(Transaksi.class);
		final ListView list = (ListView) activity.findViewById(R.id.list);

		activity.onQueryTextChange("tr0003");
		waitFor(() -> rows(list) == 1);
		activity.onQueryTextChange("sedekah");
		waitFor(() -> rows(list) == 2);
	}

	@Test
	public void aBadSessionClearsItAndOpensLogin() {
		// A session the server rejects makes the list open login and remove the stored 's' entry.
		RuntimeEnvironment.getApplication().getSharedPreferences("mysession", Context.MODE_PRIVATE)
				.edit().putString("s", "expired").commit();
		Robolectric.setupActivity(Transaksi.class);

		assertEquals(LoginFormActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(RuntimeEnvironment.getApplication()
				.getSharedPreferences("mysession", Context.MODE_PRIVATE).getString("s", null));
	}

	@Test
	public void detailPrintsTheReceiptOfItsRefno() throws Exception {
		String session = login();
		ListView list = (ListView) Robolectric.setupActivity(Transaksi.class).findViewById(R.id.list);
		// Position 7 is TR0008, whose total of 5000000 shows as 'Rp. 5.000.000'.
		shadowOf(list).performItemClick(7);
		DetailTransaksi detail = Robolectric.buildActivity(DetailTransaksi.class, nextStarted()).setup().get();
		assertEquals("Rp. 5.000.000", ((EditText) detail.findViewById(R.id.add_new_jumlah)).getText().toString());

		detail.findViewById(R.id.cetak).performClick();
		Bsz receipt = Robolectric.buildActivity(Bsz.class, nextStarted()).setup().get();
		// The receipt URL carries both the stored session and the detail's refno.
		assertEquals(System.getProperty("api.server") + "/apiv1a/transaction/bsz.php?s=" + session + "&refno=TR0008",
				shadowOf((WebView) receipt.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/**
	 * Returns the resource id that the row icon's drawable was created from.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.imageTrans)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aTypeThatIsJustTheKeywordGetsItsIcon() throws Exception {
		login();
		Transaksi activity = Robolectric.setupActivity(Transaksi.class);
		ListView list = (ListView) activity.findViewById(R.id.list);
		// TR0003 has type Sedekah and gets the sedekah icon.
		assertEquals(R.drawable.sedekah_icon2, icon(list.getAdapter().getView(2, null, list))); // TR0003 Sedekah

		// A type that is just the keyword 'Zakat', with nothing after it, must still map to the
		// zakat icon.
		Seldevia zakat = new Seldevia();
		zakat.setIcon("Zakat");
		zakat.setTotal("1000");
		zakat.setDate("2026-01-05");
		View row = new ListAdapterTransaksi(activity, Collections.singletonList(zakat)).getView(0, null, list);
		assertEquals(R.drawable.zakat_icon2, icon(row));
	}

	@Test
	public void noteIsTheTextAfterTheSeparator() {
		// Note() returns the text after the separator: 'Zakat/Mal' split on '/' gives 'Mal'.
		assertEquals("Mal", new SplitString("Zakat/Mal", '/').Note());
	}
}
