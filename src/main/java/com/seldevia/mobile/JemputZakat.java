/*
 * Shows a searchable list of pickup requests that the server returns one page at a time. onCreate
 * builds the list with a "Load More..." footer and, if a connection is detected, starts JZAsync,
 * which checks the stored session with the search endpoint and, when status_code is 0, fetches
 * rows and parses them through processResponse into the shared list field. Both background tasks
 * end by calling populateListView, which puts a new adapter on that list and wires tap (open
 * details) and long-press (start an action mode) handlers. A nonzero status_code clears the
 * session preferences and opens the login screen.
 */
package com.seldevia.mobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.seldevia.mobile.entities.ListAdapterJZ;
import com.seldevia.mobile.entities.Seldevia;
import com.seldevia.mobile.server.ConnectionDetector;
import com.seldevia.mobile.server.ServerRequestJZ;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JemputZakat extends Activity implements SearchView.OnQueryTextListener{

	private static final String TAG = "JemputZakat";
	private ProgressDialog progressDialog;
	private ActionMode actionMode;
	private ListAdapterJZ adapter;

	/**
	 * Sent as the "p" parameter by JZAsync; nothing in this class assigns it, so the first load
	 * asks for page 1.
	 */
	String page = "1";
	// Destination of the pickup search request
	private static final String JZ_URL = "https://seldevia.baznas.go.id/apiv1a/pickup/search.php";

	// Requests pickup data
	private ServerRequestJZ serverRequestJZ;

	// Pickup requests
	private List<Seldevia> list;

	// List View
	private ListView listView;

	// Currently selected item
	private Seldevia selectedList;

	// Callback for individual selection
	private ActionMode.Callback amCallback;

	ConnectionDetector cd;
	JSONParser jsonParser = new JSONParser();
	
	/**
	 * Read once in onCreate to decide between loading and showing the offline dialog.
	 */
	Boolean isInternetPresent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jemputzakat);

		serverRequestJZ = new ServerRequestJZ();

		listView = (ListView) findViewById(R.id.list);

		// adding footer view
		Button btnLoadMore = new Button(this);
		btnLoadMore.setText("Load More...");
		btnLoadMore.setBackgroundResource(R.drawable.border_text);
		// The footer is added before setAdapter is first called, which older ListView versions
		// require for footer views.
		listView.addFooterView(btnLoadMore);


		btnLoadMore.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// A fresh task instance is needed on each click because an AsyncTask can only be
				// executed once.
				new loadMoreListView().execute();
			}
		});

		// set action bar
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// set Callback to action bar
		amCallback = new ActionMode.Callback() {

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the framework the action menu was not changed.
				return false;
			}
			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Clearing the field lets the next long-press start a new action mode, since
				// onItemLongClick only starts one while this is null.
				actionMode = null;
			}
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				getMenuInflater().inflate(R.menu.activity_main_action, menu);
				return true;
			}
			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				switch (item.getItemId()) {
				case android.R.id.home:
					goToMainActivity();
					break;
				}
				// Finishing the mode after any item triggers onDestroyActionMode, which resets
				// actionMode.
				mode.finish();
				return true;
			}

		};

		list = new ArrayList<Seldevia>();
		
		cd = new ConnectionDetector(getApplicationContext());      
		isInternetPresent = cd.isConnectingToInternet();	        
        if (isInternetPresent) {
        	 new JZAsync().execute();
        } else {
        	// No request is made in this branch, so the list stays empty until the activity is
        	// created again.
        	showAlertDialog(JemputZakat.this,"No Internet Connection","You don't have internet connection.", false);           
        }
        
        

	}
	
	/**
	 * Builds a warning dialog themed through ContextThemeWrapper; it is not cancelable, so only
	 * its Close button dismisses it.
	 */
	public void showAlertDialog (Context context, String title, String message, Boolean status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(JemputZakat.this, android.R.style.Theme_Dialog));
		builder.setTitle("No Internet Connection")
		.setMessage("You don't have internet connection")
		.setCancelable(false)
		.setNegativeButton("Close",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
		});
		AlertDialog alert = builder.create();
		alert.setIcon(android.R.drawable.stat_sys_warning);
		alert.show();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_add, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.option_menu_search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		// Keeping the field expanded shows the search box at once; each keystroke goes to
		// onQueryTextChange.
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		searchView.setQueryHint("Search");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			goToMainActivity();
			break;

		case R.id.option_menu_new:
			Intent in = new Intent(getApplicationContext(), FormJemputZakat.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			break;
		}

		// The superclass call runs after either case is handled, so unhandled items still reach
		// default processing.
		return super.onOptionsItemSelected(item);
	}

	private class JZAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(JemputZakat.this);
			progressDialog.setMessage("Jemput Zakat...");
			progressDialog.setIndeterminate(false);
			// The dialog cannot be dismissed by the user; only onPostExecute closes it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String jzResult = null;

			SharedPreferences session = getSharedPreferences("mysession", Context.MODE_PRIVATE);
			// Null when no token is stored under "s", in which case the request is sent with an
			// empty session.
			String sm = session.getString("s", null);

			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("s", sm));
				param.add(new BasicNameValuePair("p", page));
				Log.d("request!", "starting");
				// This first request validates the session; its "session" value replaces sm before
				// the rows are fetched.
				JSONObject json = jsonParser.makeHttpRequest(JZ_URL, "GET", param);

				// check your log for json response
				if (json != null) {
					sm = json.getString("session");
					Log.d(TAG, "params" + param);

					int status_code = json.getInt("status_code");
					Log.d(TAG, "status_code = " + status_code); 
					
					if (status_code == 0) {

						// A second request with the refreshed session and the same page fetches
						// the rows; processResponse appends them to list.
						String response = serverRequestJZ.sendGetRequest("search.php?s="+sm+"&p="+page);
						list = processResponse(response);
						
						// Even with status_code 0, a status containing "invalid" sends the user to
						// login and closes this activity; jzResult is still set below.
						if (json.getString("status").contains("invalid")) {
							Intent in = new Intent(getApplicationContext(), LoginFormActivity.class);
							in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							startActivity(in);
							finish();
						}
						
						jzResult = json.getString("status");
	
					} else {
						// commit writes the cleared session synchronously, so it is already empty
						// when the login screen starts.
						session.edit().clear().commit();
						Intent in = new Intent(getApplicationContext(), LoginFormActivity.class);
						in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(in);
						finish();
						jzResult = json.getString("status");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Null when the response was null or any step threw. onPostExecute then shows a load
			// error and still rebuilds the list.
			return jzResult;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// The list is rebuilt whatever the result, so rows parsed before any failure are still
			// shown.
			populateListView();
			if (result != null) {
				Toast.makeText(JemputZakat.this, result,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(JemputZakat.this, "load data problem", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Parses the "pickup" array into Seldevia rows, appends them to the list and returns it.
	 */
	private List<Seldevia> processResponse(String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			JSONArray jsonArray = jsonObj.getJSONArray("pickup");
			Log.d(TAG, "data lengt: " + jsonArray.length());

			// This local page hides the field of the same name; the server's page value is only
			// saved to the "myPage" preferences.
			String page = jsonObj.getString("page");
			SharedPreferences pages = getSharedPreferences("myPage", Context.MODE_PRIVATE);
			SharedPreferences.Editor mEditor = pages.edit();
			mEditor.putString("page", page);
			mEditor.commit();	
			Log.d("Page","page"+page);
			
			// Rows are appended, never replaced: with 10 rows already held and 3 objects in
			// "pickup", list ends with 13. A missing key throws JSONException, caught below,
			// keeping the rows added before it.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				Seldevia jz = new Seldevia();
				jz.setKodejz(obj.getString("refno"));
				jz.setDate_reg(obj.getString("date_registered"));
				jz.setDate(obj.getString("date"));
				jz.setZakat(obj.getString("zakat"));
				jz.setInfaq(obj.getString("infaq"));
				jz.setOthers(obj.getString("other"));
				jz.setAddress_corr(obj.getString("address_corr"));
				jz.setAddress(obj.getString("address"));
				jz.setNote(obj.getString("note"));
				jz.setEstDate(obj.getString("est_date"));
				jz.setEstTime(obj.getString("est_time"));
				jz.setAmil(obj.getString("amil"));
				jz.setContact(obj.getString("contact"));
				jz.setStatus(obj.getString("status"));
				jz.setTotal(obj.getString("total"));
				
				list.add(jz);

				Log.d("Jemput Zakat", jsonObj.toString());
			}
		} catch (JSONException e) {
			Log.d(TAG, e.getMessage());
		}
		// The same list object is returned on success and on a parse failure.
		return list;

	}

	private void populateListView() {
		// A new adapter is made on every call and the listeners are set again, both over the
		// shared list.
		adapter = new ListAdapterJZ(getApplicationContext(),list);
		listView.setAdapter(adapter);
		

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View v, int pos, long id) {
				boolean itemLongClickHandled = false;
				// While an action mode is already open the long-press is reported as unhandled and
				// the selection is left unchanged.
				if (actionMode != null) {
					itemLongClickHandled = false;
				} else {
					actionMode = startActionMode(amCallback);
					v.setSelected(true);
					itemLongClickHandled = true;
					// The item is read from the adapter, so positions follow the adapter's current
					// (possibly filtered) contents.
					selectedList = (Seldevia) adapter.getItem(pos);
				}

				return itemLongClickHandled;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
				selectedList = (Seldevia) adapter.getItem(pos);
				Intent in = new Intent(getApplicationContext(), DetailJemputZakat.class);
				// Each row field is passed as a string extra keyed by its JSON name; total is not
				// included.
				in.putExtra("refno", selectedList.getKodejz());
				in.putExtra("date_registered", selectedList.getDate_reg());
				in.putExtra("date", selectedList.getDate());
				in.putExtra("zakat", selectedList.getZakat());
				in.putExtra("infaq", selectedList.getInfaq());
				in.putExtra("other", selectedList.getOthers());
				in.putExtra("address_corr", selectedList.getAddress_corr());
				in.putExtra("address", selectedList.getAddress());
				in.putExtra("note", selectedList.getNote());
				in.putExtra("est_date", selectedList.getEstDate());
				in.putExtra("est_time", selectedList.getEstTime());
				in.putExtra("amil", selectedList.getAmil());
				in.putExtra("contact", selectedList.getContact());
				in.putExtra("status", selectedList.getStatus());
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		});

	}

	private void goToMainActivity() {
		Intent in = new Intent(getApplicationContext(), HomeActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false lets the SearchView perform its default submit action.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// No adapter exists before the first load has finished, so there is nothing to filter yet.
		if (adapter != null) {
			// Filtering is done by the adapter's own filter on each change of the query text.
			adapter.getFilter().filter(newText);
		}
		return true;
	}

	/**
	 * Starts at 1 to match the first load; each load-more raises it before requesting, so the
	 * first click asks for page 2 and the next for page 3.
	 */
	private int current_page = 1;
	private class loadMoreListView extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String jzResult = null;

			SharedPreferences session = getSharedPreferences("mysession", Context.MODE_PRIVATE);
			String sm = session.getString("s", null);

			// The increment happens before the request and regardless of its outcome.
			current_page += 1;

			String URL = JZ_URL+"?s="+sm+"&p="+current_page;

			// Unlike JZAsync, this single GET carries the query in the URL, and the session from
			// its response is not used; sm from preferences is sent again below.
			JSONObject json = jsonParser.getJSONFromUrl(URL);

			// check your log for json response
			if (json != null) {
				try {
					int status_code = json.getInt("status_code");

					if (status_code == 0) {
						String response = serverRequestJZ.sendGetRequest("search.php?s="+sm+"&p="+current_page);
						Log.d("respon","respon="+response);
						// processResponse appends, so the new page's rows follow those already
						// shown.
						list = processResponse(response);

						jzResult = json.getString("status");


					} else {
						// A nonzero status_code clears the session and opens login, but this
						// activity is not finished here.
						session.edit().clear().commit();
						Intent in = new Intent(getApplicationContext(), LoginFormActivity.class);
						in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(in);
						jzResult = json.getString("status");
					}

				} catch (JSONException e) {
					Log.d(TAG, e.getMessage());
				}
			}

			return jzResult;
		}

		@Override
		protected void onPostExecute(String result) {

			// after result
			populateListView();
		}
	}
}
