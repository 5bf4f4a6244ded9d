/*
 * Shows the signed-in user's confirmation records as a searchable, paged list. onCreate checks
 * connectivity and starts KonfirmasiAsync. That task reads the session token from the "mysession"
 * preferences and asks the server for a status code. On code 0 it fetches the page body, which
 * processResponse parses into Seldevia rows appended to the shared list; any other code clears the
 * session and opens the login screen. The footer button runs loadMoreListView for the next page
 * through the same path. populateListView binds the adapter over that list once, later only
 * refreshing and re-filtering it with the stored search text, and tapping a row opens
 * DetailKonfirmasi with the row's fields.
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
import android.support.v4.view.ViewPager;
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

import com.seldevia.mobile.entities.ListAdapterKonfirmasi;
import com.seldevia.mobile.entities.Seldevia;
import com.seldevia.mobile.server.ConnectionDetector;
import com.seldevia.mobile.server.ServerRequestConfirm;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Konfirmasi extends Activity implements SearchView.OnQueryTextListener {
    private static final String TAG = "Konfirmasi";
    private static final String Confirm_URL="https://api.example/apiv1a/confirmation/search.php";
	private List<Seldevia> list;
	private ListAdapterKonfirmasi adapter;
	/**
	 * Last text typed in the search view; populateListView reapplies it after each load so newly
	 * appended rows obey the same filter.
	 */
	private String query = "";
	private ListView listView;
	/**
	 * Row last tapped or long-pressed; the click handler copies its fields into the detail intent.
	 */
	private Seldevia selectedList;
	private ProgressDialog progressDialog;
	/**
	 * Non-null while the contextual action bar is showing; the long-press handler uses it to
	 * refuse starting a second one.
	 */
	private ActionMode actionMode;
	private ActionMode.Callback amCallback;
	private ServerRequestConfirm serverRequestConfirm;
	public ViewPager mPagerView;
	public HomeActivity mHome;
	/**
	 * Page sent by the first load; it is never assigned in this class, so the first load always
	 * asks for page 1.
	 */
	String page = "1";
	JSONParser jsonParser = new JSONParser();
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	
	/**
	 * Page index of the last load-more request; it starts at 1 to match the first load and is
	 * raised before each further request.
	 */
	private int current_page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.konfirmasi);
		serverRequestConfirm = new ServerRequestConfirm();
		listView = (ListView) findViewById(R.id.list);
		
		// Added as a list footer, so the button sits after the last row and scrolls with the list.
		Button btnLoadMore = new Button(this);
        btnLoadMore.setText("Load More...");
        btnLoadMore.setBackgroundResource(R.drawable.border_text);
        listView.addFooterView(btnLoadMore);
        
        /**
         * OnclickListener for loadMorebutton.
         * When it is clicked the loadMoreListView task is executed
         */
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
           public void onClick(View arg0) {
        	   new loadMoreListView().execute();
           }
          });

		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);

		// action bar on long press callback
		amCallback = new ActionMode.Callback() {

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the framework the menu needs no update.
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Cleared here so the next long press can start a new action mode.
				actionMode = null;
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				getMenuInflater().inflate(R.menu.activity_main_action, menu);
				return true;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				// Only the home item has an action, but any item clicked still closes the mode
				// below.
				switch (item.getItemId()) {

				case android.R.id.home:
					goToMainActivity();
					break;

				}

				mode.finish();
				return true;
			}
		};

		// Created before any load so the tasks and processResponse always append to a non-null
		// list.
		list = new ArrayList<Seldevia>();
		
		cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // Without a connection no task runs and no adapter is set, which onQueryTextChange guards
        // against.
        if (isInternetPresent) {
        	new KonfirmasiAsync().execute();
        }
        else {
            // Internet connection is not present
            showAlertDialog(Konfirmasi.this, "No Internet Connection",
              "You don't have internet connection.", false);
        }
	}
	
	public void showAlertDialog(Context context, String title, String message,
	   Boolean status) {
	  
	  // Shows a no-connection dialog themed as Theme_Dialog; it is not cancelable, so only its
	  // Close button dismisses it.
	  AlertDialog.Builder builder =
		 new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
	  
		builder.setTitle("No Internet Connection").setMessage("You don't have internet connection").setCancelable(false)
				
		.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// cancel the alert box
				dialog.cancel();

			}
		});
		  
	AlertDialog alert = builder.create();
	alert.setIcon(android.R.drawable.stat_sys_warning);
	alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_add, menu);

		// get search manager
		SearchManager mSearchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// get search view from menu
		SearchView mSearchView = (SearchView) menu.findItem(
				R.id.option_menu_search).getActionView();
		// set search view configuration

		mSearchView.setSearchableInfo(mSearchManager
				.getSearchableInfo(getComponentName()));

		// Shown expanded rather than as an icon, so the field is ready for typing.
		mSearchView.setIconifiedByDefault(false);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setQueryHint("Search");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			goToMainActivity();
			break;
		case R.id.option_menu_new:
			// Opens FormConfirm for a new entry; CLEAR_TOP finishes activities above an existing
			// instance instead of stacking another.
			Intent in = new Intent(getApplicationContext(), FormConfirm.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			break;
		}
		// Both handled cases still fall through to the superclass result.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * First-page loader: shows a blocking progress dialog, loads in the background, then binds the
	 * list and reports the outcome in a toast.
	 */
	private class KonfirmasiAsync extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Konfirmasi.this);
			progressDialog.setMessage("Loading Konfirmasi...");
			progressDialog.setIndeterminate(false);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// Stays null if there is no response or anything throws, and then onPostExecute shows
			// a load error.
			String status = null;
			SharedPreferences session;
			session = getSharedPreferences("mysession", Context.MODE_PRIVATE);
			// Token saved at login; null when none has been stored.
			String sm = session.getString("s", null);
			try {
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("s", sm));
				params.add(new BasicNameValuePair("p", page));
				
				Log.d("request!", "starting");
				
				// This first request only checks the session: its reply carries a status code, a
				// session token and a status message.
				JSONObject json = jsonParser.makeHttpRequest(Confirm_URL, "GET", params);

				if (json != null) {
					// The token from this reply, not the stored one, is used in the follow-up
					// request.
					sm = json.getString("session");
					Log.d("page", "page" + page);
					int status_code = json.getInt("status_code");
					Log.d("status_code", "status_code  ="+status_code);
					// Code 0 means the session is accepted; the rows then come from a second
					// request for search.php with the same token and page.
					if (status_code  == 0) {
							String response = serverRequestConfirm
									.sendGetRequest("search.php?s=" + sm + "&p=" + page );
							// processResponse appends to and returns the shared list, so this
							// assignment keeps the same list object the adapter holds.
							list = processResponse(response);
							
							status = json.getString("status");
					}
							
					 else
						{
						
							// Any other code drops the whole stored session and sends the user to
							// log in; NO_HISTORY and EXCLUDE_FROM_RECENTS keep that login screen
							// out of the back stack and the recents list.
							session.edit().clear().commit();
							Intent in = new Intent(getApplicationContext(), LoginFormActivity.class);
							in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							
							startActivity(in);
							// The server's message is still returned so it appears in the toast.
							status = json.getString("status");
						}
				}	

			} catch (Exception e) {
				// Exceptions are only printed. status may then stay null and a load error appears.
				e.printStackTrace();
			}
			return status;
		}

		protected void onPostExecute(String result) {
			progressDialog.dismiss();

			// Called even on failure, so an adapter, possibly empty, exists for the search view.
			populateListView();

			if (result != null) {
				// Shows the server's status text, whether the load succeeded or the session was
				// rejected.
				Toast.makeText(Konfirmasi.this, result, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(Konfirmasi.this, "load data problem", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	/**
	 * Parses a body holding "page" and a "conf" array, appending one Seldevia per element of conf
	 * to the shared list from ten string fields, with type also used as the icon. The server's
	 * page value is saved under "page" in the "myPage" preferences. On a JSON error the message is
	 * logged and the list is returned with the rows added so far, so a missing field in the third
	 * element keeps the first two.
	 */
	private List<Seldevia> processResponse(String response) {
	        try {
	            JSONObject jsonObj = new JSONObject(response);

	            JSONArray jsonArray = jsonObj.getJSONArray("conf");

	            Log.d(TAG, "data lengt: " + jsonArray.length());
	            //saving last page from server on SharedPreferences
	            String page = jsonObj.getString("page");
	            
	            SharedPreferences pages= this.getSharedPreferences("myPage", MODE_PRIVATE);
	            SharedPreferences.Editor mEditor = pages.edit();
	            mEditor.putString("page", page );
	            // commit writes synchronously; callers run this on a task's background thread.
	            mEditor.commit();
	            Log.d("Page", "page" + page);
	            
	            // looping through all items
	            for (int i = 0; i < jsonArray.length(); i++) {
	                JSONObject obj = jsonArray.getJSONObject(i);
	                Seldevia konfirmasi = new Seldevia();
	                konfirmasi.setRefno(obj.getString("refno"));
	                konfirmasi.setType(obj.getString("type"));
	                konfirmasi.setVia(obj.getString("via"));
	                konfirmasi.setTotal(obj.getString("total"));
	                konfirmasi.setDate(obj.getString("date"));
	                konfirmasi.setStatus(obj.getString("status"));
	                konfirmasi.setDate_submitted(obj.getString("date_submitted"));
	                konfirmasi.setMethod(obj.getString("method"));
	                konfirmasi.setAttachment(obj.getString("attachment"));
	                konfirmasi.setNote(obj.getString("note"));
	                konfirmasi.setIcon(obj.getString("type"));

	                list.add(konfirmasi);
	                Log.d(TAG, jsonObj.toString());
	            }
	        } catch (JSONException e) {
	            Log.d(TAG, e.getMessage());
	        }
	        return list;
	    }

	/**
	 * Loads the next page when the footer button is pressed: the same session check and parse as
	 * KonfirmasiAsync, but with no progress dialog or toast, and it sends the stored token rather
	 * than the one returned by the check.
	 */
	private class loadMoreListView extends AsyncTask<String, Void, String>
	{
		
		@Override
		protected String doInBackground(String... arg0) {
			String status = null;
			SharedPreferences session;
			session = getSharedPreferences("mysession", Context.MODE_PRIVATE);
			String sm = session.getString("s", null);
			
			// Raised before the request, so the first press asks for page 2 and the next for page
			// 3, whether or not earlier requests succeeded.
			current_page += 1;
	        String URL = "https://api.example/apiv1a/confirmation/search.php?s="+sm+"&p="+current_page;
	        JSONObject json = jsonParser.getJSONFromUrl(URL);
	     	
	     	if (json != null) {
				try {
					int status_code = json.getInt("status_code");
					if (status_code  == 0) {
							String response = serverRequestConfirm
									.sendGetRequest("search.php?s=" + sm + "&p=" + current_page );
							Log.d("respon", "respon="+response);
							// New rows are appended after those already shown.
							list = processResponse(response);
							
							status = json.getString("status");
					}
							
					 else
						{
						
							session.edit().clear().commit();
							Intent in = new Intent(getApplicationContext(), LoginFormActivity.class);
							in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							
							startActivity(in);
							status = json.getString("status");
						}
				} catch (JSONException e) {
					Log.d(TAG, e.getMessage());
				}
	 
	     	}
	         return (status);
	     }

	 
	        @Override
	        protected void onPostExecute(String result) {
	           // The result is not used; the list is only refreshed.
	           populateListView();
	        }
	
	}
	/**
	 * Sets the adapter over the shared list once; later pages keep it, so the list keeps its place
	 * and the search typed so far covers the new rows. Both item listeners are rebound each time.
	 */
	private void populateListView() {
		if (adapter == null) {
			adapter = new ListAdapterKonfirmasi(getApplicationContext(), list);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			adapter.getFilter().filter(query);
		}

		// item long press listener
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View v,
					int pos, long id) {
				boolean returnVal;

				// if action mode is not null return false
				if (actionMode != null) {
					returnVal = false;

				} else {
					// if action mode is null then start contextual action mode
					actionMode = startActionMode(amCallback);
					v.setSelected(true);

					// get selected list item
					selectedList = (Seldevia) adapter.getItem(pos);

					returnVal = true;
				}
				return returnVal;
			}
		});

		// item click listener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int pos, long id) {
				// get selected list item
				selectedList = (Seldevia) adapter.getItem(pos);

				// start confirmation details activity
				Intent in = new Intent(getApplicationContext(),
						DetailKonfirmasi.class);

				// Each row field travels as its own string extra; DetailKonfirmasi receives no
				// Seldevia object.
				in.putExtra("refno", selectedList.getRefno());
				in.putExtra("type", selectedList.getType());
				in.putExtra("total", selectedList.getTotal());
				in.putExtra("date", selectedList.getDate());
				in.putExtra("via", selectedList.getVia());
				in.putExtra("status", selectedList.getStatus());
				in.putExtra("date_submitted", selectedList.getDate_submitted());
				in.putExtra("method", selectedList.getMethod());
				in.putExtra("attachment", selectedList.getAttachment());
				in.putExtra("note", selectedList.getNote());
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
		// Returning false leaves submission to the SearchView's default handling.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Stored so populateListView can reapply it to rows that arrive later.
		query = newText;
		// No adapter yet when nothing has been loaded (no connection).
		if (adapter != null) {
			adapter.getFilter().filter(newText);
		}
		return true;
	}
}
