/*
 * Fetches the profile object for the session token and lists it as one row per key. KEYS and
 * LABELS are parallel arrays indexed by the same i, so both must change together. ProfileAsync
 * stores the answer in the profile field in the background, and onPostExecute builds the list only
 * if that field was set. A tap on any row forwards every key as an extra, whichever row was
 * tapped.
 */
package com.seldevia.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Shows the logged-in muzakki's record as label/value rows. A tap on any row opens DetailSeldevia
 * to edit the record.
 */
public class Profile extends Activity {

	private static final String PROFILE_URL = "https://api.example/apiv1a/profile/view.php";

	/**
	 * The record's keys, shown in this order and handed to DetailSeldevia under the same names.
	 */
	private static final String[] KEYS = { "id_user", "nama", "no_reg", "date_reg", "npwz", "npwp",
			"nik", "alamat", "telepon", "hp", "fax", "email", "alamat_kor", "tempat_lahir",
			"tanggal_lahir", "gol", "pendidikan", "jekel", "bidang", "nm_kantor", "alamat_kantor",
			"tlp_kantor", "zakat", "ket" };
	private static final String[] LABELS = { "ID", "Nama", "No. Registrasi", "Tanggal Registrasi",
			"NPWZ", "NPWP", "NIK", "Alamat", "Telepon", "HP", "Fax", "Email", "Alamat Korespondensi",
			"Tempat Lahir", "Tanggal Lahir", "Golongan", "Pendidikan", "Jenis Kelamin", "Bidang",
			"Nama Kantor", "Alamat Kantor", "Telepon Kantor", "Zakat", "Keterangan" };

	private ProgressDialog progressDialog;
	JSONParser jsonParser = new JSONParser();
	/**
	 * Stays null until an answer with status_code 0 arrives. Both the rows and the tap handler
	 * read from it.
	 */
	private JSONObject profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xprofile);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		new ProfileAsync().execute();
	}

	/**
	 * Loads the record of the stored session. A non-zero status clears the session and opens login,
	 * as the lists do.
	 */
	private class ProfileAsync extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Profile.this);
			progressDialog.setMessage("Loading Profile...");
			// The dialog cannot be cancelled, so the screen stays blocked until the request
			// returns or times out.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			SharedPreferences session = getSharedPreferences("mysession", Context.MODE_PRIVATE);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A missing token is sent as a bare "s", because encode adds no "=" for a null value.
			params.add(new BasicNameValuePair("s", session.getString("s", null)));
			JSONObject json = jsonParser.makeHttpRequest(PROFILE_URL, "GET", params);
			try {
				// A null json (no connection or no JSON) throws here and lands in the catch. In
				// that case no login screen opens and nothing shows except the dismissed dialog.
				if (json.getInt("status_code") == 0) {
					profile = json.getJSONObject("profile");
				} else {
					// Clearing all of mysession removes the token, so every other screen also sees
					// no session.
					session.edit().clear().commit();
					Intent in = new Intent(getApplicationContext(), LoginFormActivity.class);
					// NO_HISTORY keeps login out of the back stack once it is left. CLEAR_TOP
					// removes the screens above an existing login. EXCLUDE_FROM_RECENTS keeps the
					// task out of the recent apps list.
					in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(in);
					return json.getString("status");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A successful load returns null, so no toast follows it.
			return null;
		}

		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (profile != null) {
				populateListView();
			}
			if (result != null) {
				Toast.makeText(Profile.this, result, Toast.LENGTH_LONG).show();
			}
		}
	}

	private void populateListView() {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < KEYS.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Judul", LABELS[i]);
			// optString gives "" for a missing key, so an absent field shows as an empty row
			// instead of failing.
			map.put("ket", profile.optString(KEYS[i]));
			rows.add(map);
		}
		ListView listView = (ListView) findViewById(R.id.listview1);
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.rm_list,
				new String[] { "Judul", "ket" }, new int[] { R.id.text_jenis, R.id.text_ket }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				Intent in = new Intent(getApplicationContext(), DetailSeldevia.class);
				for (String key : KEYS) {
					// These are the same optString values the rows show, so the editor opens with
					// exactly what was on screen.
					in.putExtra(key, profile.optString(key));
				}
				startActivity(in);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up returns to an existing HomeActivity through CLEAR_TOP, which closes this screen
			// and any screens above it.
			Intent in = new Intent(getApplicationContext(), HomeActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
		return super.onOptionsItemSelected(item);
	}
}
