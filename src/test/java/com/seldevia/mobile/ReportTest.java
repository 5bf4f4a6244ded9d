/*
 * Covers the report screens against the stub server. Lapdon gathers a date range and opens
 * DetailLapdon, which downloads the donation report as a PDF to Downloads and hands it to a
 * viewer. Monthly lists months and opens a month page. Majalah splits magazine editions into two
 * lists. Background loading is waited on with waitFor, or held back through the AsyncTask executor
 * to test a screen rotation.
 */
package com.seldevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevia.mobile.entities.Seldevia;

import id.go.baznas.seldevia.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ReportTest extends WithServer {

	/**
	 * Clicks the date field, sets the picker (months count from zero) and confirms it.
	 */
	private static void pick(Lapdon lapdon, int field, int year, int month, int day) {
		lapdon.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static Intent reportIntent() {
		Lapdon lapdon = Robolectric.setupActivity(Lapdon.class);
		// Month 1 is February and month 2 is March, giving 01/02/2026 to 31/03/2026 in
		// day/month/year form.
		pick(lapdon, R.id.date1, 2026, 1, 1);
		pick(lapdon, R.id.date2, 2026, 2, 31);
		lapdon.findViewById(R.id.go).performClick();
		return nextStarted();
	}

	@Test
	public void donationReportDownloadsTheRangeAndHandsItToAViewer() throws Exception {
		login();
		Intent report = reportIntent();
		assertEquals("01/02/2026", report.getStringExtra("date_from"));
		assertEquals("31/03/2026", report.getStringExtra("date_to"));
		DetailLapdon detail = Robolectric.buildActivity(DetailLapdon.class, report).setup().get();

		// The download runs in the background, and the viewer intent is only started once it has
		// finished.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "lapdon.pdf");
		Intent viewer = nextStarted();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		assertEquals(Uri.fromFile(pdf), viewer.getData());
		String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(content.startsWith("%PDF"));
		// The PDF holds TR0004 and TR0009 but neither TR0003 nor TR0010, so its rows are limited
		// to the chosen range.
		assertTrue(content.contains("TR0004") && content.contains("TR0009"));
		assertFalse(content.contains("TR0003") || content.contains("TR0010"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void donationReportWithABadSessionShowsTheErrorAndNoViewer() throws Exception {
		// There is no login, so the request fails. The first child of the content view is the
		// loading text, which is replaced by the error message.
		DetailLapdon detail = Robolectric.buildActivity(DetailLapdon.class, reportIntent()).setup().get();
		final TextView loading = (TextView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);

		waitFor(() -> "Some error occured. Press back and try again.".equals(loading.getText().toString()));
		// Waits a little longer so that a late viewer start would still be caught.
		Thread.sleep(200);
		idle();
		assertNull(nextStarted());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void monthlyReportRotatedWhileLoadingLeavesNoDialogBehind() {
		// Queues background tasks without running them, so the loading dialog is still showing
		// when the activity is recreated.
		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
		ActivityController<Monthly> monthly = Robolectric.buildActivity(Monthly.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		monthly.recreate();
		// Recreating the activity must dismiss the old instance's dialog.
		assertFalse(loading.isShowing());
	}

	@Test
	public void monthlyReportWithTheServerUnreachableSaysSo() {
		// Nothing listens on port 1 of the loopback address, so the load fails and a toast reports
		// it.
		System.setProperty("api.server", "http://127.0.0.1:1");
		Robolectric.setupActivity(Monthly.class);
		assertEquals("Failed to load the monthly report", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void monthlyReportListsTheMonthsAndOpensOne() throws Exception {
		ListView list = (ListView) Robolectric.setupActivity(Monthly.class).findViewById(R.id.monthly);
		// Five months are listed, and the first, 2026-01, totals 1850000.
		assertEquals(5, list.getAdapter().getCount());
		Seldevia january = (Seldevia) list.getAdapter().getItem(0);
		assertEquals("2026-01", january.getMonth());
		assertEquals("1850000", january.getTotalBulanan());

		shadowOf(list).performItemClick(0);
		Intent month = nextStarted();
		// Each month opens a page URL built from the api.server base and the month.
		String url = System.getProperty("api.server") + "/apiv1a/report/month.php?m=2026-01";
		assertEquals(url, month.getStringExtra("url"));
		DetailBulanan page = Robolectric.buildActivity(DetailBulanan.class, month).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void magazinesSplitIntoSpecialAndMonthlyAndOpenAnEdition() throws Exception {
		Majalah activity = Robolectric.setupActivity(Majalah.class);
		ListView special = (ListView) activity.findViewById(R.id.magazine);
		ListView monthly = (ListView) activity.findViewById(R.id.magazine2);
		Seldevia first = (Seldevia) monthly.getAdapter().getItem(0);
		assertEquals("bulanan", first.getTipe());
		// The edition label is hidden in the special list and shown in the monthly one.
		assertEquals(View.GONE, edition(special, 0).getVisibility());
		assertEquals(View.VISIBLE, edition(monthly, 0).getVisibility());

		shadowOf(monthly).performItemClick(0);
		Intent edition = nextStarted();
		Detail_Majalah page = Robolectric.buildActivity(Detail_Majalah.class, edition).setup().get();
		assertEquals(first.getUrlMagazine(), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(first.getUrlMagazine().endsWith("/apiv1a/report/magazine.php?e=1"));
	}

	/**
	 * Builds a fresh view for the row at position and returns its R.id.edisi child.
	 */
	private static View edition(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.edisi);
	}
}
