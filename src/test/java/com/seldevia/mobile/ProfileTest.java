/*
 * Checks the profile screen and its editor against the stub server. Profile lists the record as
 * maps whose 'ket' value is shown, and tapping row 0 opens DetailSeldevia with the record as
 * extras. Saving from the editor updates the server and reopens Profile. An empty name, or an id
 * the server rejects, leaves the server data and the screen as they were.
 */
package com.seldevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import id.go.baznas.seldevia.R;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends WithServer {

	/**
	 * Reads the 'ket' value of a profile row; the adapter items are maps, and row 1 holds the
	 * name.
	 */
	private static String row(Profile profile, int position) {
		ListView rows = (ListView) profile.findViewById(R.id.listview1);
		return ((Map<?, ?>) rows.getAdapter().getItem(position)).get("ket").toString();
	}

	/**
	 * Builds the editor from the intent, types a name and an office, saves and idles until the
	 * reply is handled.
	 */
	private static DetailSeldevia edit(Intent in, String name, String office) {
		DetailSeldevia detail = Robolectric.buildActivity(DetailSeldevia.class, in).setup().get();
		((EditText) detail.findViewById(R.id.add_new_nm)).setText(name);
		((EditText) detail.findViewById(R.id.add_new_nk)).setText(office);
		shadowOf(detail).clickMenuItem(R.id.option_menu_save);
		idle();
		return detail;
	}

	/**
	 * Checks the shown name, then taps row 0 and returns the intent for the editor.
	 */
	private static Intent openEditor() {
		Profile profile = Robolectric.setupActivity(Profile.class);
		assertEquals("Ahmad Fauzi", row(profile, 1));
		shadowOf((ListView) profile.findViewById(R.id.listview1)).performItemClick(0);
		return nextStarted();
	}

	@Test
	public void profileShowsTheRecordAndAnEditSavedShowsInIt() throws Exception {
		String session = login();
		Intent editor = openEditor();
		assertEquals("1", editor.getStringExtra("id_user"));
		assertEquals("PT Sinar Amanah", editor.getStringExtra("nm_kantor"));
		edit(editor, "Ahmad Fauzi Rahman", "PT Amanah Baru");

		Intent back = nextStarted();
		assertEquals(Profile.class.getName(), back.getComponent().getClassName());
		JSONObject saved = api("profile/view.php?s=" + session).getJSONObject("profile");
		assertEquals("PT Amanah Baru", saved.getString("nm_kantor"));
		// The address was not edited, so the server must still hold its old value.
		assertEquals("Jl. Kramat Raya No. 12, Senen, Jakarta Pusat", saved.getString("alamat"));
		assertEquals("Ahmad Fauzi Rahman", row(Robolectric.buildActivity(Profile.class, back).setup().get(), 1));
	}

	@Test
	public void anEmptyNameIsRefusedAndNothingIsSent() throws Exception {
		String session = login();
		// A name of only spaces counts as empty, so nothing is sent and nm_kantor keeps its old
		// value.
		edit(openEditor(), "  ", "PT Amanah Baru");

		assertEquals("Nama dan Alamat tidak boleh kosong", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		assertEquals("PT Sinar Amanah",
				api("profile/view.php?s=" + session).getJSONObject("profile").getString("nm_kantor"));
	}

	@Test
	public void aSaveTheServerRefusesKeepsTheForm() throws Exception {
		login();
		// Replacing id_user with 99 makes the server refuse the save; the form shows the error and
		// starts nothing.
		edit(openEditor().putExtra("id_user", "99"), "Ahmad Fauzi", "PT Amanah Baru");

		assertEquals("save data problem", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}
}
