/*
 * Collects a pickup request for zakat, infak and other donations and sends it to the pickup
 * endpoint. onCreate fills the date and time fields with the current moment. It wires picker
 * dialogs that overwrite the chosen date and time and the zero-padded hour and min strings, and
 * adds watchers that keep total equal to the sum of the three amounts. A radio group sets the
 * address text and a separate address category to Rumah, Kantor or Lain. The save menu item runs
 * CreateJZ, which reads the form, converts the displayed date to yyyyMMdd, appends hour and min,
 * and sends every field along with the session value s. Its result decides whether JemputZakat is
 * reopened and this form closed.
 */
package com.seldevia.mobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.seldevia.mobile.entities.Seldevia;

import id.go.baznas.seldevia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FormJemputZakat extends Activity{

	/**
	 * Progress dialog created in CreateJZ.onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog pDialog;
	private ProgressDialog progressDialog;

	// creating JSON Parser object
	JSONParser jsonParser = new JSONParser();

	// url to create a new pickup
	private static final String POST_URL = "https://api.example/apiv1a/pickup/add.php";
	// JSON Node names
	private static final String TAG_MESSAGE = "status";
	private static final String TAG_SUCCESS = "status_code";

	private Seldevia jz;
	TextView dateForm;
	TextView timeForm;
	TextView total;

	private EditText zkt;
	private EditText infq;
	private EditText zkt_ln;
	private EditText tr;
	EditText alamat;
	private EditText alamat_corr;
	private EditText keterangan;
	private EditText ar;
	/**
	 * tanggal receives the yyyyMMdd date from CreateJZ just before the request parameters are
	 * built.
	 */
	String tanggal, address1, address_corr1;

	/**
	 * jumlah holds the last sum computed from the three amount fields.
	 */
	long jumlah, zakinf;

	/**
	 * These hold the selected date and time; they start as the current values and change only
	 * through the picker callbacks.
	 */
	int sYear;
	int sMonth;
	int sDay;
	int sHour;
	int sMin;
	/**
	 * Two-digit forms of sHour and sMin, so 9 and 5 become 09 and 05; the request sends these
	 * strings, not the displayed time.
	 */
	String hour;
	String min;

	/**
	 * Moment captured in onCreate; the picker dialogs are constructed with these values.
	 */
	int cYear;
	int cMonth;
	int cDay;
	int cHour;
	int cMin;
	Calendar cDate;
	private int replyCode;

	long zkt_value, inf_value, othr_value;

	/**
	 * IDs passed to showDialog and matched in onCreateDialog.
	 */
	final int Date_Dialog_ID = 0;
	final int Time_Dialog_ID = 1;
	private int HH;
	private int MM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formjemputzakat);
		ActionBar actionBar = getActionBar();
		// Up arrow, handled as android.R.id.home in onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);

		dateForm = (TextView)findViewById(R.id.date);
		dateForm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(Date_Dialog_ID);
			}
		});
		timeForm = (TextView)findViewById(R.id.time);
		timeForm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(Time_Dialog_ID);
			}
		});
		// Calendar.MONTH is zero-based, so cMonth is one less than the calendar month, and
		// updateDateDisplay adds the 1 back.
		cDate = Calendar.getInstance();
		cDay=cDate.get(Calendar.DAY_OF_MONTH);
		cMonth=cDate.get(Calendar.MONTH);
		cYear=cDate.get(Calendar.YEAR);
		cHour=cDate.get(Calendar.HOUR_OF_DAY);
		cMin=cDate.get(Calendar.MINUTE);
		sDay=cDay;
		sMonth=cMonth;
		sYear=cYear;
		sHour=cHour;
		sMin=cMin;
		// zero-padded time parts sent with the request when no time is picked
		hour = (sHour < 10 ? "0" : "") + sHour;
		min = (sMin < 10 ? "0" : "") + sMin;

		// Showing the current date and time up front lets the form be saved without opening either
		// picker.
		updateDateDisplay(sYear, sMonth, sDay);
		updateTimeDisplay(sHour, sMin);

		zkt = (EditText)findViewById(R.id.add_zakat);
		infq = (EditText)findViewById(R.id.add_infaq);
		zkt_ln = (EditText)findViewById(R.id.add_other_zakat);
		alamat = (EditText)findViewById(R.id.add_address);
		alamat_corr = (EditText)findViewById(R.id.add_address_corr);
		keterangan = (EditText)findViewById(R.id.add_ket);
		
		RadioGroup address = (RadioGroup)findViewById(R.id.donasi_radiogroup);
		RadioButton radio = (RadioButton)findViewById(R.id.radio_rumah);
		// The radio is checked before the listener below is attached, so the listener does not run
		// for it and both address fields are filled by hand.
		radio.setChecked(true);
		alamat_corr.setText("Rumah");
		alamat.setText("Rumah");
		
		// alamat holds the text sent as address and alamat_corr the category sent as address_corr;
		// only Lain enables alamat and clears it for free input.
		address.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.radio_rumah:
					alamat.setEnabled(false);
					alamat.setText("Rumah");
					alamat_corr.setText("Rumah");
					break;
				case R.id.radio_kantor:
					alamat.setEnabled(false);
					alamat.setText("Kantor");
					alamat_corr.setText("Kantor");
					break;
				case R.id.radio_lain:
					alamat.setEnabled(true);
					alamat.setText("");
					alamat.requestFocus();
					alamat_corr.setText("Lain");
					break;
				}				
			}
		});

		total = (TextView)findViewById(R.id.total);
		// Each of the three watchers recomputes the whole total from all three fields, so an edit
		// in any field keeps total in sync. An empty field counts as 0, for example 250000 + empty
		// + 50000 = 300000. The sum is a long. Text that is not a valid long, such as a value above
		// 9223372036854775807, leaves total blank.
		zkt.addTextChangedListener(new TextWatcher() {
			public void  onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void  afterTextChanged(Editable s) {
				String strI;
				try {
					if(zkt.getText().toString().equalsIgnoreCase("")) {
						zkt.setHint("0");
						zkt_value = 0;
					}else{
						zkt_value = Long.parseLong(zkt.getText().toString());
					}
					String inf = infq.getText().toString();
					if (inf.equalsIgnoreCase("")) {
						inf_value = 0;
					}else {
						inf_value = Long.parseLong(inf);
					}
					String Othr = zkt_ln.getText().toString();
					if (Othr.equalsIgnoreCase("")) {
						othr_value = 0;
					}else {
						othr_value = Long.parseLong(Othr);
					}

					jumlah = zkt_value + inf_value + othr_value;
					strI = jumlah + "";
				} catch (NumberFormatException e) {
					strI = "";
				}
				total.setText(strI);
			}
		});
		infq.addTextChangedListener(new TextWatcher() {
			public void  onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void  afterTextChanged(Editable s) {
				String strI;
				try {
					if(zkt.getText().toString().equalsIgnoreCase("")) {
						zkt.setHint("0");
						zkt_value = 0;
					}else{
						zkt_value = Long.parseLong(zkt.getText().toString());
					}
					String inf = infq.getText().toString();
					if (inf.equalsIgnoreCase("")) {
						inf_value = 0;
						infq.setHint("0");
					}else {
						inf_value = Long.parseLong(inf);
					}
					String Othr = zkt_ln.getText().toString();
					if (Othr.equalsIgnoreCase("")) {
						othr_value = 0;
					}else {
						othr_value = Long.parseLong(Othr);
					}

					jumlah = zkt_value + inf_value + othr_value;
					strI = jumlah + "";
				} catch (NumberFormatException e) {
					strI = "";
				}
				total.setText(strI);
			}
		});
		zkt_ln.addTextChangedListener(new TextWatcher() {
			public void  onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void  afterTextChanged(Editable s) {
				String strI ;
				try {
					if(zkt.getText().toString().equalsIgnoreCase("")) {
						zkt.setHint("0");
						zkt_value = 0;
					}else{
						zkt_value = Long.parseLong(zkt.getText().toString());
					}
					String inf = infq.getText().toString();
					if (inf.equalsIgnoreCase("")) {
						inf_value = 0;
						infq.setHint("0");
					}else {
						inf_value = Long.parseLong(inf);
					}
					String Othr = zkt_ln.getText().toString();
					if (Othr.equalsIgnoreCase("")) {
						othr_value = 0;
						zkt_ln.setHint("0");
					}else {
						othr_value = Long.parseLong(Othr);
					}

					jumlah = zkt_value + inf_value + othr_value;
					strI = jumlah + "";
				} catch (NumberFormatException e) {
					strI = "";
				}
				total.setText(strI);
			}
		});
	}

	/**
	 * CLEAR_TOP removes this form if JemputZakat is below it in the task; no explicit finish is
	 * called here.
	 */
	private void goToMainActivity() {
		Intent in = new Intent(getApplicationContext(),JemputZakat.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.form_seldevia, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			goToMainActivity();
			break;
		// Each press starts a new CreateJZ with its own added flag.
		case R.id.option_menu_save:
			new CreateJZ().execute();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * showDialog calls this only the first time each id is shown; the Activity keeps the returned
	 * dialog and reuses it on later calls.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;

		switch(id){
		case Date_Dialog_ID:
			dialog=new 	DatePickerDialog(this,onDateSet,cYear,cMonth,cDay);
			break;
		case Time_Dialog_ID:
			// The true argument selects a 24-hour picker, matching the 00 to 23 hour values the
			// request sends.
			dialog=new TimePickerDialog(this,onTimeSet,cHour,cMin,true);
			break;
		}
		return dialog;
	}

	/**
	 * Only stores the picked date and refreshes the display; CreateJZ later reads the date back
	 * from the displayed text, not from these fields.
	 */
	private DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			System.out.println("2");
			sYear = year;
			sMonth = monthOfYear;
			sDay =  dayOfMonth;

			updateDateDisplay(sYear, sMonth, sDay);
		}
	};
	/**
	 * Writes day/month/year without padding, so day 5 with zero-based month 2 shows as 5/3/
	 * followed by the year; CreateJZ parses this text back with dd/MM/yyyy.
	 */
	private void  updateDateDisplay(int year, int month, int date){
		dateForm.setText(new StringBuilder().append(date).append("/").
				append(month+1).append("/").
				append(year));
	}
	/**
	 * Keeps the padded strings in step with the selection, since the request uses hour and min
	 * rather than the display.
	 */
	private TimePickerDialog.OnTimeSetListener onTimeSet = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			sHour = hourOfDay;
			sMin = minute;
			if(sHour < 10) {
				hour = "0" + sHour;
			}else {
				hour = "" + sHour;
			}
			if(sMin < 10) {
				min = "0" + sMin;
			}else {
				min = "" + sMin;
			}
			updateTimeDisplay(sHour, sMin);
		}
	};
	/**
	 * Display only and unpadded, so hour 9 and minute 5 show as 9:5.
	 */
	private void updateTimeDisplay(int hour, int min) {
		timeForm.setText(new StringBuilder().append(hour).append(":").append(min));
	}

	class DonasiJZ extends AsyncTask<String,String,String> {
		@Override
		protected String doInBackground(String... args) {
			String zakat = zkt.getText().toString();
			String infaq = infq.getText().toString();
			String others = zkt_ln.getText().toString();

			zkt_value = Long.parseLong(zakat);
			inf_value = Long.parseLong(infaq);
			othr_value = Long.parseLong(others);
			jumlah = zkt_value + inf_value + othr_value;
			total.setText(String.valueOf(jumlah));

			return null;
		}
	}

	/**
	 * Sends the whole form as one pickup request; added marks a status_code of 0 so onPostExecute
	 * can close the form.
	 */
	class CreateJZ extends AsyncTask<String, String, String> {

		boolean added = false;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(FormJemputZakat.this);
			pDialog.setMessage("Creating Jemput Zakat...");
			pDialog.setIndeterminate(false);
			// Dismissing the cancelable dialog does not stop the request, and onPostExecute still
			// runs.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Creating pickup request
		 * */
		protected String doInBackground(String... args) {
			// Reads key s from the private mysession preferences, which is null when absent, and
			// sends it as parameter s.
			SharedPreferences session = FormJemputZakat.this.getSharedPreferences("mysession", Context.MODE_PRIVATE);
			String sm = session.getString("s", null);

			//date
			String date = dateForm.getText().toString();
			// Parses the displayed day/month/year back into a Date and rewrites it as yyyyMMdd, so
			// 5/3/ plus a year becomes that year followed by 0305. If parsing fails, tanggal keeps
			// its previous value.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
			try {
				Date Date = sdf.parse(date);
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
				String formattedDate = format.format(Date);
				tanggal = formattedDate;
			} catch (ParseException e) {
				e.printStackTrace();
			}

			String zakat = zkt.getText().toString();
			String infaq = infq.getText().toString();
			String others = zkt_ln.getText().toString();
			String address = alamat.getText().toString();
			String corr_address = alamat_corr.getText().toString();
			String ket = keterangan.getText().toString();

			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Date sent as yyyyMMdd followed by hour and min, twelve characters in all: a date
				// ending 0305 at 9:05 ends in 03050905.
				params.add(new BasicNameValuePair("date", tanggal+hour+min));
				params.add(new BasicNameValuePair("zakat", zakat));
				params.add(new BasicNameValuePair("infak", infaq));
				params.add(new BasicNameValuePair("other", others));
				params.add(new BasicNameValuePair("address"		, address));
				params.add(new BasicNameValuePair("address_corr"	, corr_address));
				params.add(new BasicNameValuePair("note"	, ket));
				params.add(new BasicNameValuePair("s"	, sm));

				Log.d("request!", "starting");

				// getting JSON Object
				JSONObject json = jsonParser.makeHttpRequest(
						POST_URL, "GET",
						params);
				// check log cat for response
				Log.d("Post Jemput Zakat attempt", json.toString());

				// check for success tag
				if (json.getInt(TAG_SUCCESS) == 0) {
					Log.d("Pickup Added!", json.toString());

					// this screen is closed in onPostExecute, after the dialog
					added = true;
					return json.getString(TAG_MESSAGE);
				} else {
					Log.d("Pickup Failure!", json.getString(TAG_MESSAGE));
					return json.getString(TAG_MESSAGE);
				}
			} 
			catch (Exception e) {
				// Reached when the reply is null, because json.toString then throws, or when it
				// lacks status_code or status; the method then returns null.
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String result) {
			// dismiss the dialog once the request is done
			pDialog.dismiss();
			// A non-null server message is shown, then JemputZakat is reopened with CLEAR_TOP and,
			// after a successful save, this form is closed.
			// A null result, after a failed request or unreadable answer, shows a save error.
			if (result != null) {
				Toast.makeText(FormJemputZakat.this, result, Toast.LENGTH_LONG).show();
				Intent in = new Intent(getApplicationContext(),JemputZakat.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				if (added)
					finish();
			} else {
				// The form stays open with its input intact, so the user can press save again.
				Toast.makeText(FormJemputZakat.this, "save data problem", Toast.LENGTH_LONG).show();
			}

		}
	}
}
