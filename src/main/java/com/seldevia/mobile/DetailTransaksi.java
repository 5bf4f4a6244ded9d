/*
 * Shows one transaction passed in intent extras (refno, type, via, date, total, note). initView
 * converts the date from yyyy-MM-dd to dd/MM/yyyy, formats the total as Indonesian currency, picks
 * an icon from keywords in the type, hides an empty note and copies the raw values into
 * selectedList. A print button opens Bsz with the refno, and home returns to Transaksi.
 * DetailTransaksiAsync posts the stored session and the refno to READ_DK_URL and saves the
 * returned total and note into the "Total" and "Note" shared preferences.
 */
package com.seldevia.mobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldevia.mobile.entities.Seldevia;
import com.seldevia.mobile.server.ServerRequestTrans;

import id.go.baznas.seldevia.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailTransaksi extends Activity {

	/**
	 * Endpoint posted to by DetailTransaksiAsync, with session and refno as parameters.
	 */
	private static final String READ_DK_URL = "https://app-server.example/apiv1/transaction/detail.php";

	private ServerRequestTrans server;
	JSONParser jsonParser = new JSONParser();
	private ProgressDialog pDialog;

	// JSON IDs:
	private static final String TAG_ID = "refno";
	private static final String TAG_JENIS = "type";
	private static final String TAG_VIA = "via";
	private static final String TAG_DATE = "date";
	/**
	 * The total, note and status_code keys are the ones read from the response in doInBackground.
	 */
	private static final String TAG_JUMLAH = "total";
	private static final String TAG_KET = "note";
	private static final String TAG_status_code = "status_code";

	/**
	 * Bound in initView, and bound again with the same ids inside doInBackground.
	 */
	private TextView textId, textDc, textLampiran, textKet, textVia;

	private EditText textJenis, textJumlah;

	/**
	 * Receives the raw extra strings at the end of initView. The date keeps its yyyy-MM-dd form
	 * and the total stays unformatted.
	 */
	private Seldevia selectedList;
	
	private ServerRequestTrans serverRequestTrans;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_transaksi);

		selectedList = new Seldevia();

		server = new ServerRequestTrans();

		// All display work happens here, so it must follow setContentView.
		initView();

		ActionBar actionBar = getActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	/**
	 * The refno extra is kept as a field so the print button's listener can read it when clicked.
	 */
	String id;

	private void initView() {

		// The light font is applied only to the heading and the type field.
		String fontPath = "fonts/RobotoLight.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

		TextView inpo = (TextView) findViewById(R.id.inpo);
		inpo.setTypeface(tf);

		textId = (TextView) findViewById(R.id.id);
		textDc = (TextView) findViewById(R.id.add_new_dt);
		textJenis = (EditText) findViewById(R.id.add_new_jt);
		textVia = (TextView) findViewById(R.id.add_new_via);
		textLampiran = (TextView) findViewById(R.id.add_new_lampiran);
		textJumlah = (EditText) findViewById(R.id.add_new_jumlah);
		textKet = (TextView) findViewById(R.id.add_new_ket);
		Button cetak = (Button) findViewById(R.id.cetak);

		textJenis.setTypeface(tf);

		id = getIntent().getStringExtra("refno");
		String type = getIntent().getStringExtra("type");
		String via = getIntent().getStringExtra("via");
		String date = getIntent().getStringExtra("date");

		// A date that doesn't match yyyy-MM-dd makes parse throw ParseException. That is logged,
		// and textDc keeps its layout text. A match is shown as "- " followed by the dd/MM/yyyy
		// form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {
			Date Date = sdf.parse(date);
			String formattedDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date);
			textDc.setText("- "+formattedDate);
			
			
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		String total = getIntent().getStringExtra("total");
		String note = getIntent().getStringExtra("note");
		
		//format jumlah menjadi mata uang
		Double duit = Double.parseDouble(getIntent().getStringExtra("total"));
		
	    // "total" must parse as a number. A null extra throws NullPointerException, and
	    // non-numeric text throws NumberFormatException. The Indonesian format groups with dots
	    // and keeps a decimal comma: 1500000 is shown as "1.500.000", 1500000.5 as "1.500.000,5".
	    String formattednumber = NumberFormat.getInstance(new Locale("in", "ID")).format(duit);
		

		// The icon chosen below depends only on lowercase keywords found in the type.
		ImageView mImage = (ImageView) findViewById(R.id.imageDetailTrans);

		// The type gets the icon of the keyword it holds. Zakat is tested first, so a type matching
		// several keywords gets the zakat icon.
		if (type.toLowerCase().contains("zakat")) {
			mImage.setImageResource(R.drawable.zakat_120);
			// Each branch replaces the layout params with WRAP_CONTENT in both dimensions, so the
			// image takes its drawable's size. The LinearLayout params assume the image sits in a
			// LinearLayout.
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mImage.setLayoutParams(layout);
		} else if (type.toLowerCase().contains("inf")) {
			mImage.setImageResource(R.drawable.infak_120);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mImage.setLayoutParams(layout);
		} else if (type.toLowerCase().contains("sedekah")) {
			mImage.setImageResource(R.drawable.sedekah_120);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mImage.setLayoutParams(layout);
		} else {
			mImage.setImageResource(R.drawable.lainnya_120);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mImage.setLayoutParams(layout);
		}

		textId.setText("- " + id);
		textJenis.setText(type);
		textVia.setText("- "+via);
		// The formatted total gets a "Rp. " prefix. For example, "25000" becomes "Rp. 25.000".
		textJumlah.setText("Rp. " + formattednumber);

		// An empty note is hidden with GONE, so it takes no space. A non-empty note gets the same
		// "- " prefix as the other lines.
		if (note.length() == 0) {
			textKet.setText(note);
			textKet.setVisibility(View.GONE);
		} else {
			textKet.setText("- " + note);
			textKet.setVisibility(View.VISIBLE);
		}
		

		selectedList.setType(type);
		selectedList.setVia(via);
		selectedList.setDate(date);
		selectedList.setTotal(total);
		selectedList.setKet(note);

		// Only the refno is passed on to Bsz.
		cetak.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent in = new Intent(getApplicationContext(), Bsz.class);
				in.putExtra("refno", id);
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
		default:
			break;
		}

		return super.onOptionsItemSelected(item);

	}
	
	/**
	 * CLEAR_TOP brings an existing Transaksi forward and finishes the activities above it instead
	 * of stacking a new copy.
	 */
	private void goToMainActivity() {
		Intent in = new Intent(getApplicationContext(), Transaksi.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
	}

	/**
	 * Background Async Task to load the transaction detail
	 * */
	class DetailTransaksiAsync extends AsyncTask<String, Void, String> {

		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelable, so back closes the dialog, but nothing here stops the task itself.
			pDialog = new ProgressDialog(DetailTransaksi.this);
			pDialog.setMessage("Detail Transaksi...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			// find the TextViews
			textId = (TextView) findViewById(R.id.id);
			textDc = (TextView) findViewById(R.id.add_new_dt);
			textJenis = (EditText) findViewById(R.id.add_new_jt);
			textVia = (TextView) findViewById(R.id.add_new_via);
			textLampiran = (TextView) findViewById(R.id.add_new_lampiran);
			textJumlah = (EditText) findViewById(R.id.add_new_jumlah);
			textKet = (TextView) findViewById(R.id.add_new_ket);

			// get id from Intent
			String id = getIntent().getStringExtra("refno");
			String type = getIntent().getStringExtra("type");
			String via = getIntent().getStringExtra("via");
			String date = getIntent().getStringExtra("date");
			String total = getIntent().getStringExtra("total");

			try {

				// The session is read from the "mysession" preferences. If it is absent, null is
				// sent as its value.
				SharedPreferences sharetext = getSharedPreferences(
						"mysession", Context.MODE_PRIVATE);
				String session = sharetext.getString("session", null);

				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("session", session));
				params.add(new BasicNameValuePair("refno", id));

				Log.d("request!", "starting");

				// getting transaction details by making HTTP request
				JSONObject json = jsonParser.makeHttpRequest(READ_DK_URL,
						"POST", params);

				// check your log for json response
				Log.d("Detail Transaksi", json.toString());

				// Total, note and status_code are all read before any preference is written. A
				// missing key throws JSONException, and then neither value is stored.
				String Total = json.getString(TAG_JUMLAH);
				String Note = json.getString(TAG_KET);

				int status_code = json.getInt(TAG_status_code);

				
				// Total and note go to two separate preference files. commit writes synchronously,
				// which is acceptable on this background thread.
				SharedPreferences sharetotal = getSharedPreferences("Total",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editortotal = sharetotal.edit();
				editortotal.putString("total", Total);
				editortotal.commit();
				
				
				SharedPreferences sharenote = 	getSharedPreferences("Note",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editornote = sharenote.edit();
				editornote.putString("note", Note);
				editornote.commit();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Every path here returns null, and onPostExecute only shows a toast for a non-null
			// result.
			return null;

		}

		/**
		 * Runs on the UI thread after doInBackground and closes the dialog opened in onPreExecute.
		 */
		protected void onPostExecute(String result) {

			// dismiss the dialog
			pDialog.dismiss();

			if (result != null) {
				Toast.makeText(DetailTransaksi.this, result, Toast.LENGTH_LONG)
						.show();
			}

		}

	}
	

}
