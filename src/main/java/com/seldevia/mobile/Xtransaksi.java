package com.seldevia.mobile;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's transactions, fetched from the server for the session held in the "mysession"
 * preferences.
 */
public class Xtransaksi extends ListActivity {
    private ArrayList<HashMap<String, String>> mTransaksiList;
    private ProgressDialog pDialog;
    private JSONArray mTransaksi = null;
    
    private static final String READ_TRANSAKSI_URL = "https://seldevia.example/apiv1/transaction/search.php";
	private static final String TAG_TRANSAKSI = "conf";	
	private static final String TAG_ID = "refno";
	private static final String TAG_DATE = "date";
	private static final String TAG_JENIS = "type";
	private static final String TAG_DONASI = "total";
	private static final String TAG_STATUS = "status";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_VIA = "via";
    private static final String TAG_SESSION = "session";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.konfirmasi);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_add, menu);
        return true;
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch(item.getItemId())
		{
		case android.R.id.home:
			goToMainActivity();
			break;			
		case R.id.option_menu_new:
			Intent in = new Intent(getApplicationContext(), FormConfirm.class);
		    startActivity(in);
			break;
		}
		return super.onOptionsItemSelected(item);
	}	

	// Reload the list each time the activity comes back to the foreground.
	@Override
	protected void onResume(){
		super.onResume();
		new LoadTransaksi().execute();
	}
	
	/**
	 * Shows a progress dialog, runs the request on a worker thread, then binds the result on the
	 * UI thread.
	 */
	public class LoadTransaksi extends AsyncTask<Void, Void, Boolean> {
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Xtransaksi.this);
            pDialog.setMessage("Loading Konfirmasi...");
            pDialog.setIndeterminate(false);
            // Cancelling the dialog only hides it. The request keeps running and the list is still
            // rebuilt when it finishes.
            pDialog.setCancelable(true);
            pDialog.show();
        }
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// The outcome is not passed on. onPostExecute relies on mTransaksiList having been
			// replaced, and on mTransaksi being null after a failure.
			updateJSONdata();			
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			updateList();
			if (mTransaksi == null) {
				Toast.makeText(Xtransaksi.this, "Gagal memuat data", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Runs on the AsyncTask worker thread. It replaces mTransaksiList with a new list, so the
	 * adapter built earlier keeps its own rows until updateList runs.
	 */
	public void updateJSONdata() {
		
		mTransaksiList = new ArrayList<HashMap<String, String>>();		
		JSONParser jParser = new JSONParser();		
		SharedPreferences session = getSharedPreferences("mysession",MODE_PRIVATE);
		// The value is null if no session has been stored under "session".
		String sm = session.getString("session",null); 
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", sm));		
		JSONObject json = jParser.makeHttpRequest(READ_TRANSAKSI_URL, "POST",params);
	
		try {
			// Each entry of the "conf" array must carry refno, type, total, status, via and date.
			// A missing key throws JSONException and ends the loop, leaving only the entries read
			// before it; no reply or a failure sets mTransaksi to null, which onPostExecute reports.
			mTransaksi = json.getJSONArray(TAG_TRANSAKSI);
			for (int i = 0; i < mTransaksi.length(); i++) {

				JSONObject c = mTransaksi.getJSONObject(i);

				String id = c.getString(TAG_ID);
				String jenis = c.getString(TAG_JENIS);
				String donasi = c.getString(TAG_DONASI);
				String status = c.getString(TAG_STATUS);
				String via = c.getString(TAG_VIA);
				String date = c.getString(TAG_DATE);		
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(TAG_ID, id);
				map.put(TAG_JENIS, jenis);
				map.put(TAG_DONASI, donasi);
				map.put(TAG_STATUS, status);
				map.put(TAG_VIA, via);
				map.put(TAG_DATE, date);				
				map.put("date_submitted", c.optString("date_submitted"));
				map.put("method", c.optString("method"));
				map.put("attachment", c.optString("attachment"));
				map.put("note", c.optString("note"));
				
				mTransaksiList.add(map);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			mTransaksi = null;
		}
		
	}

	private void updateList() {
		
		// Binding is by position: refno, type, via, date, total and status go to username, f, c,
		// a, g and h.
		ListAdapter adapter = new SimpleAdapter(this, mTransaksiList,
				R.layout.single_post, new String[] { "refno","type","via",
						 "date", "total","status", }, new int[] {
						R.id.username, R.id.f, R.id.c, R.id.a, R.id.g,
						R.id.h, });

		setListAdapter(adapter);		
		ListView lv = getListView();
		// A new adapter and listener are set on each reload, replacing the previous ones.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The adapter's own row, so a reload under way does not change what is opened.
				HashMap<String, String> row = (HashMap<String, String>) parent.getItemAtPosition(position);
				
				Intent in = new Intent(getApplicationContext(), DetailKonfirmasi.class);
				
				in.putExtra("refno", row.get(TAG_ID));
				in.putExtra("type", row.get(TAG_JENIS));
				in.putExtra("total", row.get(TAG_DONASI));
				in.putExtra("date", row.get(TAG_DATE));
				in.putExtra("via", row.get(TAG_VIA));
				in.putExtra("status", row.get(TAG_STATUS));
				in.putExtra("date_submitted", row.get("date_submitted"));
				in.putExtra("method", row.get("method"));
				in.putExtra("attachment", row.get("attachment"));
				in.putExtra("note", row.get("note"));
	            startActivity(in);
			}
		});

	}
	
	private void goToMainActivity() {
		Intent in = new Intent(getApplicationContext(), Payment.class);
		// If Payment is already on the back stack, the activities above it are finished and it is
		// brought to the front.
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
	}

}
