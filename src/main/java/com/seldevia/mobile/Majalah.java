/*
 * Loads the magazine list from the report service and shows it in two list views built over the
 * same data. onCreate checks connectivity and starts ReportAsync, which shows a blocking progress
 * dialog, downloads JSON through JSONParser on a worker thread and turns each entry of the
 * "monthly" array into a Seldevia holding edition, type and URL. onPostExecute then dismisses the
 * dialog and calls populateListView. Each list holds every entry but keeps its text visible only
 * for types containing "special" or "bulanan" respectively, and tapping a row opens Detail_Majalah
 * with that entry's magazine URL.
 */
package com.seldevia.mobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldevia.mobile.entities.Seldevia;
import com.seldevia.mobile.server.ConnectionDetector;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Majalah extends Activity {

	private static String	url				= "https://zakat-portal.example/apiv1a/report/magazines.php";

	private static final String		TAG	= "Monthly";

	private static final String		TAG_EDISI	= "edisi";
	private static final String		TAG_TYPE	= "tipe";
	private static final String		TAG_URL		= "url";

	private ListAdapterReport		adapter;
	private ListAdapterReport2		adapter2;
	private ListView				listView;
	private ListView				listView2;
	private ProgressDialog			progressDialog;
	/**
	 * Replaced by doInBackground on the worker thread and read by populateListView on the UI
	 * thread; AsyncTask makes the background writes visible to onPostExecute.
	 */
	private List<Seldevia>			list;
	private Seldevia					selectedList;

	JSONArray						magazine		= null;

	JSONParser						jParser			= new JSONParser();

	/**
	 * Reused as scratch for each parsed entry before it is added to list.
	 */
	private Seldevia report = null;
	ConnectionDetector				cd;

	Boolean isInternetPresent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_magazine);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		listView = (ListView) findViewById(R.id.magazine);
		listView2 = (ListView) findViewById(R.id.magazine2);

		// Connectivity is checked only once, at creation; without a connection no task runs and
		// neither list gets an adapter.
		cd = new ConnectionDetector(this);

		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			// Internet Connection is Present
			// make HTTP requests
			new ReportAsync().execute();
		} else {
			// Internet connection is not present
			// Ask user to connect to Internet
			showAlertDialog(Majalah.this, "No Internet Connection",
					"You don't have internet connection.", false);
		}

	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity if it closes while loading.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Shows the fixed no-connection title and message regardless of its arguments.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
		alertDialogBuilder.setTitle("No Internet Connection")
				.setMessage("You don't have internet connection")
				.setCancelable(false)
				.setNegativeButton("Close",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = alertDialogBuilder.create();
		alert.setIcon(android.R.drawable.stat_sys_warning);
		alert.show();
	}

	/**
	 * Called only from onPostExecute; doInBackground creates list before any network call, so both
	 * adapters always receive a non-null, possibly empty or partial, list.
	 */
	private void populateListView() {

		adapter = new ListAdapterReport(getApplicationContext(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {

				// selectedList is shared by both lists' click handlers and holds the most recently
				// tapped entry.
				selectedList = (Seldevia) adapter
						.getItem(position);

				Intent in = new Intent(getApplicationContext(),
						Detail_Majalah.class);

				in.putExtra("url", selectedList.getUrlMagazine());

				startActivity(in);

			}

		});
		
		adapter2 = new ListAdapterReport2(getApplicationContext(), list);
		listView2.setAdapter(adapter2);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {

				selectedList = (Seldevia) adapter2
						.getItem(position);

				Intent in = new Intent(getApplicationContext(),
						Detail_Majalah.class);

				in.putExtra("url", selectedList.getUrlMagazine());

				startActivity(in);

			}

		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			goToMainActivity();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void goToMainActivity() {
		Intent in = new Intent(getApplicationContext(), HomeActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
	}

	/**
	 * Adapter for the first list; it exposes every entry, so rows whose type does not match keep
	 * their place but show no text.
	 */
	private class ListAdapterReport extends BaseAdapter {

		public List<Seldevia> filterd = new ArrayList<Seldevia>();
		private List<Seldevia> list;
		private Context context;

		public ListAdapterReport(Context context, List<Seldevia> report) {
			this.context = context;
			this.list = report;
			// filterd and list are the same object, so the adapter reflects whatever the list
			// holds.
			this.filterd = this.list;
		}

		@Override
		public int getCount() {
			return this.filterd.size();
		}

		@Override
		public Object getItem(int position) {
			return this.filterd.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Inflates a new row only when no recycled view is offered.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(this.context);
				view = inflater.inflate(R.layout.magazine_listitem, parent,
						false);
			}

			Seldevia majalah = filterd
					.get(position);

			/** display edition and type in the list view; only "special" items are shown **/

			TextView textEdisi = (TextView) view
					.findViewById(R.id.edisi);
			textEdisi.setText(majalah.getEdisi());

			TextView textTipe = (TextView) view
					.findViewById(R.id.tipe);
			textTipe.setText(majalah.getTipe());

			// Both branches set visibility because a recycled row may carry the previous entry's
			// state; for example, "special edition" is shown and "bulanan 3" is hidden. contains()
			// is case-sensitive, so "Special" would be hidden.
			if (majalah.getTipe().contains("special")) {
				textEdisi.setVisibility(View.VISIBLE);
				textTipe.setVisibility(View.VISIBLE);
			} else {
				textEdisi.setVisibility(View.GONE);
				textTipe.setVisibility(View.GONE);
			}

			return view;
		}
	}
	
	/**
	 * Same as ListAdapterReport, except that rows are shown only when the type contains "bulanan".
	 */
	private class ListAdapterReport2 extends BaseAdapter {

		public List<Seldevia> filterd = new ArrayList<Seldevia>();
		private List<Seldevia> list;
		private Context context;

		public ListAdapterReport2(Context context, List<Seldevia> report) {
			this.context = context;
			this.list = report;
			this.filterd = this.list;
		}

		@Override
		public int getCount() {
			return this.filterd.size();
		}

		@Override
		public Object getItem(int position) {
			return this.filterd.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(this.context);
				view = inflater.inflate(R.layout.magazine_listitem, parent,
						false);
			}

			Seldevia majalah = filterd
					.get(position);

			/** display edition and type in the list view; only "bulanan" items are shown **/

			TextView textEdisi = (TextView) view
					.findViewById(R.id.edisi);
			textEdisi.setText(majalah.getEdisi());

			TextView textTipe = (TextView) view
					.findViewById(R.id.tipe);
			textTipe.setText(majalah.getTipe());

			// Both branches set visibility for the same recycling reason as in the first adapter;
			// only the keyword differs.
			if (majalah.getTipe().contains("bulanan")) {
				textEdisi.setVisibility(View.VISIBLE);
				textTipe.setVisibility(View.VISIBLE);
			} else {
				textEdisi.setVisibility(View.GONE);
				textTipe.setVisibility(View.GONE);
			}

			return view;
		}
	}

	private class ReportAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Majalah.this);
			progressDialog.setMessage("Loading Magazine...");
			progressDialog.setIndeterminate(false);
			// Not cancelable, so the user waits until loading and parsing end.
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... arg0) {
			// A fresh list on each run, created before the network call so that even a failure
			// leaves an empty list.
			list = new ArrayList<Seldevia>();
			JSONObject json = jParser.getJSONFromUrl(url);
			// On a null response the returned message is toasted and both lists stay empty.
			if (json == null)
				return "Failed to load the magazines";

			try {
				// Getting JSON Array
				magazine = json.getJSONArray("monthly");

				// An entry missing any of the three keys throws and ends the loop; entries already
				// added are kept. For example, if the third of five entries lacks "url", two rows
				// appear along with the failure toast.
				for (int i = 0; i < magazine.length(); i++) {
					JSONObject obj = magazine.getJSONObject(i);
					report = new Seldevia();
					
					report.setEdisi(obj.getString(TAG_EDISI));
					report.setTipe(obj.getString(TAG_TYPE));
					report.setUrlMagazine(obj.getString(TAG_URL));
					
					list.add(report);

				}
			} catch (JSONException e) {
				Log.d(TAG, e.getMessage());
				return "Failed to load the magazines";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the lists are filled; a toast appears only when
			// doInBackground returned an error message.
			progressDialog.dismiss();
			populateListView();
			if (result != null)
				Toast.makeText(Majalah.this, result, Toast.LENGTH_LONG).show();

		}

	}

}
