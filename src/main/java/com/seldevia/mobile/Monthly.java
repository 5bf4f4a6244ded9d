package com.seldevia.mobile;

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

/**
 * Shows the monthly report totals fetched as JSON, one row per month. Tapping a row opens
 * DetailBulanan with that row's url.
 */
public class Monthly extends Activity {
	private ProgressDialog progressDialog;
	ConnectionDetector cd;
	
	/**
	 * Assigned on the AsyncTask's background thread and read on the UI thread in onPostExecute.
	 * populateListView must not run before the task finishes.
	 */
	private List<Seldevia> list;
	private Seldevia selectedList;
	private Seldevia report = null;
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	JSONArray bulanan = null;

    Boolean isInternetPresent = false;

    
	// JSON Node names
	private static final String TAG_MONTH = "month";
	private static final String TAG_TOTAL = "total";
	private static final String TAG_URL = "url";
	private static String url = "https://api.example/apiv1a/report/monthly.php";
	private static final String TAG = "Monthly";

	private ListAdapterReport adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_bulanan);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);

		listView = (ListView) findViewById(R.id.monthly);

        // Connectivity is checked once, at creation. Without a connection no request is made and
        // populateListView is never reached, so the list gets no adapter.
        cd = new ConnectionDetector(this);
		// get Internet status
        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        if (isInternetPresent) {

    		// calling background Async task to load Json data
    		new ReportAsync().execute();

        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
        	showAlertDialog(Monthly.this, "No Internet Connection",
        			"You don't have internet connection.", false);
        }
		

	}

	@Override
	protected void onDestroy() {
		// A rotation while loading recreates the activity; the dialog must not outlive its window.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
    /**
     * The dialog is not cancelable, so only the Close button dismisses it.
     */
    @SuppressWarnings("deprecation")
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		
    	// Wrapping the context applies Theme_Dialog to this builder without changing the activity
    	// theme.
    	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
        builder.setTitle("No Internet Connection")
               .setMessage("You don't have internet connection")
               .setCancelable(false)
               .setNegativeButton("Close",new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.setIcon(android.R.drawable.stat_sys_warning);
        alert.show();
    }

	/**
	 * Background Async Task to load the monthly report by making HTTP Request
	 * */
	private class ReportAsync extends AsyncTask<String, Void, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Monthly.this);
			progressDialog.setMessage("Loading Laporan Bulanan...");
			progressDialog.setIndeterminate(false);
			// A non-cancelable progress dialog blocks the screen until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		/**
		 * getting the monthly report from url
		 * */
		@Override
		protected String doInBackground(String... args) {
			// A new list is made on every run, so a second run replaces the entries rather than
			// appending to them.
			list = new ArrayList<Seldevia>();
			JSONObject json = jParser.getJSONFromUrl(url);
			if (json == null)
				return "Failed to load the monthly report";
			// A JSONException ends the loop early. Entries parsed before the failure stay in the
			// list and are still shown.
			try {
				// Getting Array of monthly entries
				bulanan = json.getJSONArray("monthly");
				
				// This is logged under the tag "month" (TAG_MONTH), not under TAG.
				Log.d(TAG_MONTH, bulanan.toString());
				// looping through all monthly entries
				for (int i = 0; i < bulanan.length(); i++) {
					JSONObject obj = bulanan.getJSONObject(i);
					report = new Seldevia();
					// Every element must carry "month", "total" and "url". A missing key throws
					// and stops parsing at that element.
					report.setMonth(obj.getString(TAG_MONTH));
					report.setTotalBulanan(obj.getString(TAG_TOTAL));
					report.setUrl(obj.getString(TAG_URL));
					
					list.add(report);
				}
			} catch (JSONException e) {
				Log.d(TAG, e.getMessage());
				return "Failed to load the monthly report";
			}

			// The result is the message shown on failure, null on success; onPostExecute reads
			// the rows from the list field.
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String result) {
			// dismiss the dialog after getting the report
			progressDialog.dismiss();
			// Populate the Listview
			populateListView();
			if (result != null)
				Toast.makeText(Monthly.this, result, Toast.LENGTH_LONG).show();

		}

	}

	private void populateListView() {
		// The adapter holds this same list object, not a copy.
		adapter = new ListAdapterReport(getApplicationContext(), list);

		listView.setAdapter(adapter);

		// open the monthly detail on tap
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {

				// Positions index straight into the adapter's list, because getItemId returns the
				// position itself.
				selectedList = (Seldevia) adapter.getItem(position);

				// The entry's url is sent under the key "url" (TAG_URL).
				Intent in = new Intent(getApplicationContext(), DetailBulanan.class);

				// sending data to new activity
				in.putExtra(TAG_URL, selectedList.getUrl());
				startActivity(in);

			}
		});
	}


    private class ListAdapterReport extends BaseAdapter {

		private Context context;
		private List<Seldevia> list;
		public List<Seldevia> filterd = new ArrayList<Seldevia>();

		public ListAdapterReport(Context mcontext, List<Seldevia> mlist) {
			this.context = mcontext;
			this.list = mlist;
			// filterd is the same object as list. Row count and row data both come from filterd.
			this.filterd = list;
		}

		@Override
		public int getCount() {
			return filterd.size();
		}

		@Override
		public Object getItem(int position) {
			return filterd.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflate the view only when it is null
			if (convertView == null) {

				LayoutInflater li = LayoutInflater.from(context);
				// attachToRoot is false because the ListView adds the row itself.
				convertView = li.inflate(R.layout.bulanan_listitem, parent,
						false);
			}

			// Getting the data model object that should be visualized at this
			// position
			Seldevia report_bulanan = filterd.get(position);

			// Both fields are rewritten on every call, so a recycled row never keeps the previous
			// month's values.
			TextView bulan = (TextView) convertView.findViewById(R.id.bulan);
			bulan.setText(report_bulanan.getMonth());

			TextView textTotal = (TextView) convertView.findViewById(R.id.total);
			textTotal.setText(report_bulanan.getTotalBulanan());


			return convertView;
		}
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case android.R.id.home:
			goToMainActivity();
			break;
		default:
			break;
		}
		// The superclass is still called after navigating home, and its result is returned.
		return super.onOptionsItemSelected(item);
	}
	
	private void goToMainActivity(){
		Intent in = new Intent(getApplicationContext(), HomeActivity.class);
		// If a HomeActivity is already in the task, every activity above it, this one included, is
		// finished instead of stacking another copy.
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
	}

}
