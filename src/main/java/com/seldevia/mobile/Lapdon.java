/*
 * Lets the user pick a from-date and a to-date and opens DetailLapdon for that range. Each date
 * field opens its own DatePickerDialog, whose listener writes the picked date as day/month/year
 * text into that field; both fields start at today's date. Pressing Go reads the two texts back,
 * reparses and reformats them as dd/MM/yyyy, and sends them with the stored session token in the
 * intent.
 */
package com.seldevia.mobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import id.go.baznas.seldevia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Lapdon extends Activity  {

	private Button Go;
	private TextView dateFrom;
	private TextView dateTo;
	private ProgressDialog progressDialog;
	public String sm;
	private static final String URLlapdon = "https://api.example/apiv1a/transaction/lapdon.php";
    private static final String TAG = "Lapdon";
    private static final String TAG_SUCCESS = "status_code";
    private static final String TAG_MESSAGE = "status";
    String tanggalFrom;
    String tanggalTo;
    
    Context mContext;
	JSONParser jsonParser = new JSONParser();

	/**
	 * Dialog ids passed to showDialog; onCreateDialog switches on them to choose which field's
	 * listener the picker gets.
	 */
	final int Datefrom_Dialog_ID = 0;
	final int Dateto_Dialog_ID = 1;
	/**
	 * Filled once in onCreate with the current time; the pickers first open at cYear, cMonth and
	 * cDay.
	 */
	Calendar cDate;
	int cDay, cMonth, cYear, cHour, cMin;
	/**
	 * Last date picked in either dialog; both listeners overwrite the same fields, so they hold
	 * only the most recent pick.
	 */
	int sDay, sMonth, sYear, sHour, sMin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lapdon);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		dateFrom = (TextView) findViewById(R.id.date1);
		dateTo = (TextView) findViewById(R.id.date2);
		Go = (Button) findViewById(R.id.go);

		dateFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(Datefrom_Dialog_ID);
			}
		});

		
		dateTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(Dateto_Dialog_ID);

			}
		});
		
		cDate = Calendar.getInstance();
		cDay = cDate.get(Calendar.DAY_OF_MONTH);
		cMonth = cDate.get(Calendar.MONTH);
		cYear = cDate.get(Calendar.YEAR);

		cHour = cDate.get(Calendar.HOUR_OF_DAY);
		cMin = cDate.get(Calendar.MINUTE);

		sDay = cDay;
		sMonth = cMonth;
		sYear = cYear;

		sHour = cHour;
		sMin = cMin;

		// Both fields start with today's date, so Go works without opening a picker.
		updateDateDisplayFrom(sYear, sMonth, sDay);
		updateDateDisplayTo(sYear, sMonth, sDay);

		// Setting Action toward Button Go
		Go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setView();
			}
		});

	}
	

	// Updating Date from DatePickerDialog
	private void updateDateDisplayFrom(int year, int month, int date) {
		// Calendar months are zero-based, hence month + 1: day 5 with month index 2 shows as 5/3/
		// followed by the year, without zero padding.
		dateFrom.setText(new StringBuilder().append(date).append("/")
				.append((month + 1)).append("/").append(year));
	}
	
	
	private void updateDateDisplayTo(int year, int month, int date) {
		dateTo.setText(new StringBuilder().append(date).append("/")
				.append((month + 1)).append("/").append(year));
	}

	// create DatePickerDialog for the selected date field

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// showDialog calls this only the first time each id is shown and reuses the dialog
		// afterwards, so a reopened picker shows the date last chosen in it.
		switch (id) {
		case Datefrom_Dialog_ID:
			dialog = new DatePickerDialog(Lapdon.this, onDateSet, cYear, cMonth,
					cDay);
			break;
		case Dateto_Dialog_ID:
			dialog = new DatePickerDialog(Lapdon.this, onDateSet2, cYear, cMonth,
					cDay);
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			System.out.println("2");

			sYear = year;
			sMonth = monthOfYear;
			sDay = dayOfMonth;

			// Only the from-field text changes here; setView reads the field texts, not sYear,
			// sMonth and sDay.
			updateDateDisplayFrom(sYear, sMonth, sDay);

		}
	};
	
	private DatePickerDialog.OnDateSetListener onDateSet2 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			System.out.println("2");

			sYear = year;
			sMonth = monthOfYear;
			sDay = dayOfMonth;

			// Writes only the to-field, which setView reads as the end of the range.
			updateDateDisplayTo(sYear, sMonth, sDay);

		}
	};

	/**
	 * Reads the session token and both field texts, then parses each with dd/MM/yyyy and formats
	 * it back, which adds zero padding: "5/3/" plus the year becomes "05/03/" plus the year. If a
	 * parse fails, the trace is printed and the matching tanggalFrom or tanggalTo keeps its
	 * previous value, which is null before the first success.
	 */
	public void setView() {
       
		 SharedPreferences session;
	        session = getSharedPreferences("mysession", Context.MODE_PRIVATE);
	        String sm = session.getString("s", null);
	        
		 		String From =  dateFrom.getText().toString();
		        String To = dateTo.getText().toString();
		        
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
				try {
					
					Date Mydate = sdf.parse(From);
					SimpleDateFormat date1 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
					String formattedDate = date1.format(Mydate);
					tanggalFrom = formattedDate;

				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				SimpleDateFormat sdfto =
				        new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
				try {
					
					Date Mydate = sdfto.parse(To);
					SimpleDateFormat date2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
					String formattedTo = date2.format(Mydate);
					tanggalTo = formattedTo;

				} catch (ParseException e) {
					e.printStackTrace();
				}

		// CLEAR_TOP finishes activities above an existing DetailLapdon instead of stacking
		// another.
		Intent in = new Intent(getApplicationContext(), DetailLapdon.class);
		in.putExtra("date_from", tanggalFrom);
		in.putExtra("date_to", tanggalTo);
		in.putExtra("s", sm);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
	}

	/**
	 * Returns to HomeActivity; with CLEAR_TOP the activities above an existing instance are
	 * finished.
	 */
	private void goToMainActivity() {
		Intent in = new Intent(getApplicationContext(), HomeActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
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

}
