/*
 * Loads transaction pages from the search endpoint of ServerRequestTrans and shows them in one
 * growing list. Four pieces of state are shared. list holds every row loaded so far, current_page
 * is the last page that came back with status 0, query is the current search text, and adapter is
 * created on the first load and reused afterwards. TransaksiAsync fetches a page, appends its rows
 * through processResponse, and then refreshes the view with populateListView. The screen reuses
 * the konfirmasi layout and the activity_add menu.
 */
package com.seldevia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.seldevia.mobile.entities.ListAdapterTransaksi;
import com.seldevia.mobile.entities.Seldevia;
import com.seldevia.mobile.server.ConnectionDetector;
import com.seldevia.mobile.server.ServerRequestTrans;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's transactions one server page at a time, as Konfirmasi lists confirmations. A
 * footer button appends the next page, the search box filters the rows already loaded and a tap
 * opens DetailTransaksi.
 */
public class Transaksi extends Activity implements SearchView.OnQueryTextListener {
	private static final String TAG = "Transaksi";
	/**
	 * processResponse appends to this list, and the adapter is built over this same list object.
	 */
	private final List<Seldevia> list = new ArrayList<Seldevia>();
	private ListAdapterTransaksi adapter;
	/**
	 * Kept so that later pages can be filtered with the same text. It starts empty until the user
	 * types.
	 */
	private String query = "";
	private ListView listView;
	private ProgressDialog progressDialog;
	private ServerRequestTrans serverRequestTrans;
	/**
	 * The page already shown. Load More asks for the one after it.
	 */
	private int current_page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.konfirmasi);
		serverRequestTrans = new ServerRequestTrans();
		listView = (ListView) findViewById(R.id.list);

		// The footer is added before any adapter is set, because older ListView versions accept
		// footers only before setAdapter.
		Button btnLoadMore = new Button(this);
		btnLoadMore.setText("Load More...");
		btnLoadMore.setBackgroundResource(R.drawable.border_text);
		listView.addFooterView(btnLoadMore);
		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Asks for the page after current_page. If that load fails, current_page does not
				// change, so the next tap asks for the same page again.
				new TransaksiAsync().execute(current_page + 1);
			}
		});

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The connection is checked only before the first page. Load More requests go out without
		// this check.
		if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
			new TransaksiAsync().execute(current_page);
		} else {
			// The dialog only informs the user. Closing it leaves an empty list with the Load More
			// footer still available.
			new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
					.setTitle("No Internet Connection")
					.setMessage("You don't have internet connection")
					.setCancelable(false)
					.setNegativeButton("Close", null)
					.setIcon(android.R.drawable.stat_sys_warning)
					.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_add, menu);
		// transactions are made at the agency, not here
		menu.findItem(R.id.option_menu_new).setVisible(false);
		SearchView mSearchView = (SearchView) menu.findItem(R.id.option_menu_search).getActionView();
		// The search box is shown expanded, so it is open without tapping an icon.
		mSearchView.setIconifiedByDefault(false);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setQueryHint("Search");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent in = new Intent(getApplicationContext(), HomeActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads the given page and appends its rows. A non-zero status clears the session and opens
	 * login, as in Konfirmasi.
	 */
	private class TransaksiAsync extends AsyncTask<Integer, Void, String> {

		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Transaksi.this);
			progressDialog.setMessage("Loading Transaksi...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Integer... pages) {
			SharedPreferences session = getSharedPreferences("mysession", Context.MODE_PRIVATE);
			String sm = session.getString("s", null);
			try {
				// The path is relative to the transaction base address; for example, page 2 asks
				// for search.php?s=<token>&p=2. A null body makes the JSONObject constructor
				// throw, and this method then returns null.
				JSONObject json = new JSONObject(serverRequestTrans
						.sendGetRequest("search.php?s=" + sm + "&p=" + pages[0]));
				if (json.getInt("status_code") == 0) {
					// The page is recorded only after its status is 0, so current_page never
					// points past the last page the server accepted.
					current_page = pages[0];
					processResponse(json);
				} else {
					session.edit().clear().commit();
					Intent in = new Intent(getApplicationContext(), LoginFormActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(in);
				}
				// The server's "status" text is returned for both outcomes and shown as a toast.
				return json.getString("status");
			} catch (Exception e) {
				Log.d(TAG, "no transactions: " + e);
				return null;
			}
		}

		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// Runs even after a failure. This means the adapter and the tap listener exist once
			// any load has finished, even if the list is empty.
			populateListView();
			if (result != null) {
				Toast.makeText(Transaksi.this, result, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(Transaksi.this, "load data problem", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Appends every item of the "trans" array to the list. The icon is chosen from the type, and
	 * the search matches id_transaksi against the refno.
	 */
	private void processResponse(JSONObject jsonObj) throws JSONException {
		// A missing "trans" array or field throws JSONException and stops the loop. Rows already
		// appended stay in list.
		JSONArray jsonArray = jsonObj.getJSONArray("trans");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			Seldevia transaksi = new Seldevia();
			transaksi.setRefno(obj.getString("refno"));
			transaksi.setId_transaksi(obj.getString("refno"));
			transaksi.setType(obj.getString("type"));
			transaksi.setIcon(obj.getString("type"));
			transaksi.setVia(obj.getString("via"));
			transaksi.setDate(obj.getString("date"));
			transaksi.setTotal(obj.getString("total"));
			transaksi.setNote(obj.getString("note"));
			list.add(transaksi);
		}
	}

	/**
	 * Sets the adapter once; later pages keep it, so the list keeps its place and the search typed
	 * so far covers the new rows.
	 */
	private void populateListView() {
		if (adapter == null) {
			adapter = new ListAdapterTransaksi(getApplicationContext(), list);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			// Running the filter again after notifyDataSetChanged lets the new rows pass through
			// the current query. With query "", every row shows.
			adapter.getFilter().filter(query);
		}
		// The listener is set again on every load and always reads through the adapter.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
				// pos goes to the adapter, not to list, so the row comes from whatever the adapter
				// currently shows.
				Seldevia selected = (Seldevia) adapter.getItem(pos);
				Intent in = new Intent(getApplicationContext(), DetailTransaksi.class);
				in.putExtra("refno", selected.getRefno());
				in.putExtra("type", selected.getType());
				in.putExtra("via", selected.getVia());
				in.putExtra("date", selected.getDate());
				in.putExtra("total", selected.getTotal());
				in.putExtra("note", selected.getNote());
				startActivity(in);
			}
		});
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit to the SearchView, since filtering already happens on
		// every change.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Saved so that populateListView can apply it again when later pages arrive.
		query = newText;
		// No adapter yet when nothing has been loaded (no connection).
		if (adapter != null) {
			adapter.getFilter().filter(newText);
		}
		return true;
	}
}
