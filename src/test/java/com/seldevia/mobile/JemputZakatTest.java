/*
 * Drives the pickup-request screens against the stub server. The JemputZakat list shows ten rows,
 * loads one more, and a tap passes the row's fields to DetailJemputZakat as intent extras. Search
 * filters the rows, and the detail deletes a request through the server. FormJemputZakat totals
 * three amounts while they are typed and saves a new request. Each test logs in first and reads
 * results from the next started intent, the latest toast or dialog, or a direct api() call made
 * with the session that login() returns.
 */
package com.seldevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevia.mobile.entities.Seldevia;

import id.go.baznas.seldevia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class JemputZakatTest extends WithServer {

	/**
	 * Returns a view's text as a String; the cast throws if the id does not belong to a TextView.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listsAPageLoadsMoreAndATapOpensTheDetail() throws Exception {
		login();
		ListView list = (ListView) Robolectric.setupActivity(JemputZakat.class).findViewById(R.id.list);
		// The first page holds ten rows and loadMore adds an eleventh, so position 10 is JZ0011.
		assertEquals(10, rows(list));
		loadMore(list);
		assertEquals(11, rows(list));

		shadowOf(list).performItemClick(10);
		Intent detail = nextStarted();
		assertEquals(DetailJemputZakat.class.getName(), detail.getComponent().getClassName());
		assertEquals("JZ0011", detail.getStringExtra("refno"));
		// Extras carry the raw row fields; other joins the label and the amount with a comma, as
		// in 'Fidyah,75000'.
		assertEquals("Fidyah,75000", detail.getStringExtra("other"));
		assertEquals("Lain", detail.getStringExtra("address_corr"));
		assertEquals("14:00", detail.getStringExtra("est_time"));
	}

	@Test
	public void searchMatchesRefnoTotalAndStatus() throws Exception {
		login();
		JemputZakat activity = Robolectric.setupActivity(JemputZakat.class);
		final ListView list = (ListView) activity.findViewById(R.id.list);

		// Matching ignores case, so 'jz0004' finds JZ0004, and it also checks the total and the
		// status. Results arrive asynchronously, so waitFor polls instead of counting at once.
		activity.onQueryTextChange("jz0004");
		waitFor(() -> rows(list) == 1);
		activity.onQueryTextChange("1650000");
		waitFor(() -> rows(list) == 1);
		activity.onQueryTextChange("process");
		waitFor(() -> rows(list) == 2);
	}

	@Test
	public void detailShowsLabelledAmountAndDeletesOnTheServer() throws Exception {
		String session = login();
		ListView list = (ListView) Robolectric.setupActivity(JemputZakat.class).findViewById(R.id.list);
		// Position 3 is JZ0004. Its other amount, 50000 labelled Fidyah, shows as '50.000
		// (Fidyah)', and its total, 1650000, shows with dot grouping and an Rp. prefix.
		shadowOf(list).performItemClick(3);
		DetailJemputZakat detail = Robolectric.buildActivity(DetailJemputZakat.class, nextStarted()).setup().get();
		assertEquals("50.000 (Fidyah)", text(detail, R.id.add_new_zkt_ln));
		assertEquals("Rp.1.650.000", text(detail, R.id.add_new_jumlah));

		shadowOf(detail).clickMenuItem(R.id.action_menu_delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete JZ0004 ?", shadowOf(confirm).getMessage());
		// Confirming sends the delete, and idle lets the request and its callback finish before
		// the toast and the next intent are read.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals("Jemput zakat JZ0004 dihapus", ShadowToast.getTextOfLatestToast());
		assertEquals(JemputZakat.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(detail.isFinishing());
		// The row must be gone on the server as well as on screen: page 1 of the search no longer
		// names JZ0004.
		assertFalse(api("pickup/search.php?p=1&s=" + session).toString().contains("JZ0004"));
	}

	@Test
	public void newPickupTotalsLiveAndShowsInTheList() throws Exception {
		login();
		FormJemputZakat form = Robolectric.setupActivity(FormJemputZakat.class);
		((EditText) form.findViewById(R.id.add_zakat)).setText("100000");
		((EditText) form.findViewById(R.id.add_infaq)).setText("50000");
		((EditText) form.findViewById(R.id.add_other_zakat)).setText("25000");
		// The total is recomputed on every edit: 100000 + 50000 + 25000 = 175000, before anything
		// is saved.
		assertEquals("175000", text(form, R.id.total));
		form.findViewById(R.id.radio_kantor).performClick();
		form.findViewById(R.id.date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Android date pickers count months from zero, so 11 is December and the saved date
		// becomes 2026-12-20.
		date.updateDate(2026, 11, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		form.findViewById(R.id.time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 9:05 is stored zero-padded as 09:05.
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		shadowOf(form).clickMenuItem(R.id.option_menu_save);
		idle();

		assertEquals("Permohonan jemput zakat tersimpan", ShadowToast.getTextOfLatestToast());
		// Saving reopens the list, and after one loadMore the new request is the twelfth row,
		// JZ0013, at index 11.
		ListView list = (ListView) Robolectric.buildActivity(JemputZakat.class, nextStarted()).setup().get()
				.findViewById(R.id.list);
		loadMore(list);
		Seldevia added = (Seldevia) list.getAdapter().getItem(11);
		assertEquals("JZ0013", added.getKodejz());
		assertEquals("2026-12-20", added.getDate());
		assertEquals("09:05", added.getEstTime());
		assertEquals("Kantor", added.getAddress_corr());
		assertEquals("175000", added.getTotal());
	}

	@Test
	public void searchBeforeAnyListWasLoadedDoesNotCrash() throws Exception {
		login();
		// With no connection no list is ever loaded, and the search must still return true without
		// throwing.
		noConnection();
		JemputZakat activity = Robolectric.setupActivity(JemputZakat.class);
		assertTrue(activity.onQueryTextChange("jz"));
	}

	@Test
	public void amountsAboveTheIntRangeTotalInTheFormListAndDetail() throws Exception {
		login();
		FormJemputZakat form = Robolectric.setupActivity(FormJemputZakat.class);
		((EditText) form.findViewById(R.id.add_zakat)).setText("3000000000");
		((EditText) form.findViewById(R.id.add_infaq)).setText("150000");
		// 3000000000 + 150000 = 3000150000, which is above Integer.MAX_VALUE (2147483647), yet the
		// sum is shown exactly.
		assertEquals("3000150000", text(form, R.id.total));
		((EditText) form.findViewById(R.id.add_other_zakat)).setText("99999999999999999999");
		// Twenty nines exceed even Long.MAX_VALUE, and in that case the total field is left empty.
		assertEquals("", text(form, R.id.total));
		((EditText) form.findViewById(R.id.add_other_zakat)).setText("");
		shadowOf(form).clickMenuItem(R.id.option_menu_save);
		idle();

		ListView list = (ListView) Robolectric.buildActivity(JemputZakat.class, nextStarted()).setup().get()
				.findViewById(R.id.list);
		loadMore(list);
		// The list row's R.id.g text and the detail both format the large total with dot grouping.
		TextView row = (TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.g);
		assertEquals("Rp.3.000.150.000", row.getText().toString());
		shadowOf(list).performItemClick(11);
		DetailJemputZakat detail = Robolectric.buildActivity(DetailJemputZakat.class, nextStarted()).setup().get();
		assertEquals("Rp.3.000.150.000", text(detail, R.id.add_new_jumlah));
	}
}
