/*
 * Robolectric tests that drive HomeActivity and its three pager pages. The helper page switches
 * the pager, lets queued work run, and fetches the page's fragment view by the tag
 * FragmentPagerAdapter gives it. The helper clickRow clicks a list row and returns the class name
 * of the next started activity, if any. The tests check started intents, the latest dialog and the
 * latest toast. The two feedback tests differ only in whether login() ran first, so the server's
 * answer decides which toast appears.
 */
package com.seldevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import id.go.baznas.seldevia.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends WithServer {

	private static View page(HomeActivity activity, int n) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(n);
		// Without this step, the fragment for the new page may not be attached yet when its tag is
		// looked up.
		idle();
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + n).getView();
	}

	private static String clickRow(View page, int list, int position) {
		shadowOf((ListView) page.findViewById(list)).performItemClick(position);
		Intent next = nextStarted();
		// Returns null when the click started nothing, so a row that only opens a dialog can still
		// be clicked through this helper.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void menuOpensReportsMagazinesAndProfile() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		int[] items = { R.id.menu_lapdon, R.id.menu_monthly, R.id.menu_majalah, R.id.menu_profile };
		Class<?>[] screens = { Lapdon.class, Monthly.class, Majalah.class, Profile.class };
		// items and screens are parallel arrays, and each click must start exactly the matching
		// screen.
		for (int i = 0; i < items.length; i++) {
			shadowOf(activity).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		// Also pins the pager at exactly three pages.
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void paymentRowsOpenTheListsAndTheBankAccounts() {
		View payment = page(Robolectric.setupActivity(HomeActivity.class), 0);

		assertEquals(Transaksi.class.getName(), clickRow(payment, R.id.listview1, 0));
		assertEquals(Konfirmasi.class.getName(), clickRow(payment, R.id.listview1, 1));
		assertEquals(JemputZakat.class.getName(), clickRow(payment, R.id.listview1, 2));
		// The second row of listview2 opens a dialog instead of a screen, and the reklist in that
		// dialog must hold 20 rows.
		clickRow(payment, R.id.listview2, 1);
		ListView accounts = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.reklist);
		assertEquals(20, accounts.getAdapter().getCount());
	}

	@Test
	public void paymentLogoutShowsAndAsksBeforeOpeningLogin() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		RoboMenu menu = new RoboMenu(activity);
		// The panel menu is built the way the framework builds it, so onMenuItemSelected
		// dispatches logout as a real selection.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.logout));

		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Anda Yakin Logout?", shadowOf(confirm).getMessage());
		// Only the positive button leads to login, and the intent it starts must carry EXIT set to
		// true.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent exit = nextStarted();
		assertEquals(LoginFormActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra("EXIT", false));
	}

	@Test
	public void portalInfoRowsOpenWhatItsSwitchSays() {
		View portal = page(Robolectric.setupActivity(HomeActivity.class), 1);

		assertEquals(Transaksi.class.getName(), clickRow(portal, R.id.listview1, 0));
		assertEquals(Konfirmasi.class.getName(), clickRow(portal, R.id.listview1, 1));
		assertEquals(JemputZakat.class.getName(), clickRow(portal, R.id.listview1, 2));
	}

	private static void sendFeedback(HomeActivity activity) {
		View feedback = page(activity, 2);
		((EditText) feedback.findViewById(R.id.feedback_title)).setText("Aplikasi");
		((EditText) feedback.findViewById(R.id.feedback)).setText("Mohon tambah fitur kalkulator");
		feedback.findViewById(R.id.send).performClick();
		idle();
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		// Logs in first so a session exists, and its token is then used to read the feedback list
		// back from the server.
		String session = login();
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		sendFeedback(activity);

		// Index 0 is expected to hold the feedback just sent.
		JSONArray stored = api("support/feedback_list.php?s=" + session).getJSONArray("feedback");
		assertEquals("Aplikasi", stored.getJSONObject(0).getString("subject"));
		assertEquals("Mohon tambah fitur kalkulator", stored.getJSONObject(0).getString("message"));
		assertEquals("Terima kasih, umpan balik diterima", ShadowToast.getTextOfLatestToast());
		// The test expects a successful send to finish the hosting HomeActivity as well.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void feedbackWithoutSessionShowsTheServerStatus() {
		// login() is not called here, so the server is expected to refuse the request with
		// "invalid session", and that text becomes the toast.
		sendFeedback(Robolectric.setupActivity(HomeActivity.class));

		assertEquals("invalid session", ShadowToast.getTextOfLatestToast());
	}
}
