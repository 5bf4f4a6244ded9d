/*
 * Drives the payment-confirmation screens against the stub server. Konfirmasi lists and searches
 * confirmations, and a tap hands the row to DetailKonfirmasi, which deletes it through the server
 * or keeps the screen when the server refuses. FormConfirm submits a new confirmation that then
 * appears at the end of the list. The detail and form helpers bundle the clicks and idle calls, so
 * the tests only assert on toasts, started intents and server state.
 */
package com.seldevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.seldevia.mobile.entities.Seldevia;

import id.go.baznas.seldevia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class KonfirmasiTest extends WithServer {

	@Test
	public void listsAPageLoadsMoreAndATapOpensTheDetail() throws Exception {
		login();
		ListView list = (ListView) Robolectric.setupActivity(Konfirmasi.class).findViewById(R.id.list);
		assertEquals(10, rows(list));
		loadMore(list);
		assertEquals(11, rows(list));

		// Position 6 is KF0007, a row whose status is process.
		shadowOf(list).performItemClick(6);
		Intent detail = nextStarted();
		assertEquals(DetailKonfirmasi.class.getName(), detail.getComponent().getClassName());
		assertEquals("KF0007", detail.getStringExtra("refno"));
		assertEquals("process", detail.getStringExtra("status"));
		assertEquals("2026-03-11", detail.getStringExtra("date_submitted"));
		assertEquals("bukti-kf0007.jpg", detail.getStringExtra("attachment"));
	}

	@Test
	public void searchMatchesStatus() throws Exception {
		login();
		Konfirmasi activity = Robolectric.setupActivity(Konfirmasi.class);
		final ListView list = (ListView) activity.findViewById(R.id.list);

		activity.onQueryTextChange("process");
		// Two rows have status process; the filtered list fills asynchronously.
		waitFor(() -> rows(list) == 2);
	}

	@Test
	public void searchWithoutConnectionKeepsTheScreen() {
		// Runs with no login at all, and the search must leave the activity open when there is no
		// connection.
		noConnection();
		Konfirmasi activity = Robolectric.setupActivity(Konfirmasi.class);

		activity.onQueryTextChange("zakat");
		assertFalse(activity.isFinishing());
	}

	/**
	 * Taps the row at position and builds the detail from the intent that tap started; the caller
	 * must have logged in already.
	 */
	private static DetailKonfirmasi detail(int position) {
		ListView list = (ListView) Robolectric.setupActivity(Konfirmasi.class).findViewById(R.id.list);
		shadowOf(list).performItemClick(position);
		return Robolectric.buildActivity(DetailKonfirmasi.class, nextStarted()).setup().get();
	}

	/**
	 * Picks delete from the menu, confirms the latest alert and idles so the server's reply is
	 * handled before the caller asserts.
	 */
	private static void delete(DetailKonfirmasi activity) {
		shadowOf(activity).clickMenuItem(R.id.action_menu_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void detailDeletesTheConfirmationOnTheServer() throws Exception {
		String session = login();
		DetailKonfirmasi activity = detail(6);
		assertEquals("Rp. 5.000.000", ((EditText) activity.findViewById(R.id.add_new_jumlah)).getText().toString());
		delete(activity);

		assertEquals("Konfirmasi KF0007 dihapus", ShadowToast.getTextOfLatestToast());
		assertEquals(Konfirmasi.class.getName(), nextStarted().getComponent().getClassName());
		String first = api("confirmation/search.php?p=1&s=" + session).toString();
		assertFalse(first.contains("KF0007"));
		// KF0011 was not on the first page before; after the delete it appears on page 1, so
		// paging follows the rows that remain.
		assertTrue(first.contains("KF0011"));
	}

	@Test
	public void aRefusedDeleteKeepsTheDetail() throws Exception {
		String session = login();
		DetailKonfirmasi activity = detail(6);
		// Deleting the row behind the screen makes the screen's own delete fail. The server's
		// message is shown, nothing starts and the detail stays open.
		api("confirmation/delete.php?refno=KF0007&s=" + session); // deleted meanwhile elsewhere
		delete(activity);

		assertEquals("refno KF0007 tidak ditemukan", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		assertFalse(activity.isFinishing());
	}

	/**
	 * Fills every field, picks 1 December 2026 (month 11 is December) and saves. The total is a
	 * parameter so that a test can leave it empty.
	 */
	private static FormConfirm form(String total) {
		FormConfirm form = Robolectric.setupActivity(FormConfirm.class);
		((EditText) form.findViewById(R.id.add_new_jenis)).setText("Sedekah");
		((EditText) form.findViewById(R.id.add_new_via)).setText("Bank Mandiri");
		((EditText) form.findViewById(R.id.add_new_method)).setText("Transfer");
		((EditText) form.findViewById(R.id.add_new_jumlah)).setText(total);
		((EditText) form.findViewById(R.id.add_new_ket)).setText("Sedekah subuh");
		form.findViewById(R.id.add_new_dp).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, 11, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		shadowOf(form).clickMenuItem(R.id.option_menu_save);
		idle();
		return form;
	}

	@Test
	public void newConfirmationIsSavedAndShowsInTheList() throws Exception {
		login();
		form("75000");
		assertEquals("Konfirmasi tersimpan", ShadowToast.getTextOfLatestToast());
		Intent next = nextStarted();
		assertEquals(Konfirmasi.class.getName(), next.getComponent().getClassName());

		ListView list = (ListView) Robolectric.buildActivity(Konfirmasi.class, next).setup().get()
				.findViewById(R.id.list);
		loadMore(list);
		// After one loadMore the new confirmation sits at index 11 as KF0014 with status
		// submitted.
		Seldevia added = (Seldevia) list.getAdapter().getItem(11);
		assertEquals("KF0014", added.getRefno());
		assertEquals("Sedekah", added.getType());
		assertEquals("2026-12-01", added.getDate());
		assertEquals("75000", added.getTotal());
		assertEquals("submitted", added.getStatus());
	}

	@Test
	public void confirmationWithoutTotalIsRefusedAndTheFormStays() throws Exception {
		login();
		FormConfirm form = form("");

		// The refusal text is shown as the toast, no list is started and the form stays open.
		assertEquals("total wajib diisi dengan bilangan bulat positif", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		assertFalse(form.isFinishing());
	}
}
