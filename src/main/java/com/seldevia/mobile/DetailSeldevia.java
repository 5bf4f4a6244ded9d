/*
 * An edit form for one seldevia record. onCreate binds the 23 EditTexts through initView, then
 * fills them from intent extras when an "id_user" extra is present, and otherwise marks the record
 * with id 0. The save menu item checks that name and address are filled and starts SeldeviaAsync.
 * That task shows a dialog, runs sendRequest off the UI thread to copy the form into the shared
 * seldevia object and post it, then returns to Profile on HTTP 200 or shows a toast.
 */
package com.seldevia.mobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.seldevia.mobile.entities.Seldevia;
import com.seldevia.mobile.server.ServerRequestTrans;

import id.go.baznas.seldevia.R;

import java.net.HttpURLConnection;

/**
 * Edits one seldevia record. The form is filled from intent extras and saved from the options menu.
 */
public class DetailSeldevia extends Activity {
	
	/**
	 * One field per form input, bound by initView. initView must run after setContentView and
	 * before the setText calls in onCreate and the reads in sendRequest.
	 */
	private EditText 	textId,
						textNm,
						textNr,
						textDr,
						textNpwz,
						textNpwp,
						textNik,
						textAlamat,
						textTlp,
						textHp,
						textFax,
						textEmail,
						textAk,
						textTl,
						textDl,
						textGol,
						textPddk,
						textJekel,
						textBidang,
						textNm_k,
						textAlamat_k,
						textTlp_k,
						textZkt,
						textKet;
	
	
	/**
	 * Created fresh for each save in onPreExecute and dismissed in onPostExecute of the same task.
	 */
	private ProgressDialog progressDialog;
	private ServerRequestTrans server;
	/**
	 * One record object per activity instance, created in onCreate. Only its id is set there, and
	 * every save overwrites the other fields, so repeated saves post the same id.
	 */
	private Seldevia seldevia;
	/**
	 * Written by sendRequest on the background thread and read in onPostExecute, which runs after
	 * doInBackground returns. It stays 0 until the first save finishes.
	 */
	private int replyCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_seldevia);
		
		// Must come before the extras block, which calls setText on the views bound here.
		initView();
		
		server = new ServerRequestTrans();
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		seldevia = new Seldevia();
		
		// The presence of "id_user" alone selects prefilling. Any other extra that is missing
		// gives null for its field.
		if (getIntent().hasExtra("id_user")) {
		
        String id	= getIntent().getStringExtra("id_user");
        String nama = getIntent().getStringExtra("nama");
        String no_reg = getIntent().getStringExtra("no_reg"); 
        String date_reg = getIntent().getStringExtra("date_reg");
        String npwz = getIntent().getStringExtra("npwz");
        String npwp = getIntent().getStringExtra("npwp");
        String nik = getIntent().getStringExtra("nik");
        String alamat = getIntent().getStringExtra("alamat");
        String telepon = getIntent().getStringExtra("telepon");
        String hp = getIntent().getStringExtra("hp");
        String fax = getIntent().getStringExtra("fax");
        String email = getIntent().getStringExtra("email");
        String alamat_kor = getIntent().getStringExtra("alamat_kor");
        String tempat_lahir = getIntent().getStringExtra("tempat_lahir");
        String tanggal_lahir = getIntent().getStringExtra("tanggal_lahir");
        String gol = getIntent().getStringExtra("gol");
        String pendidikan = getIntent().getStringExtra("pendidikan");
        String jekel = getIntent().getStringExtra("jekel");
        String bidang = getIntent().getStringExtra("bidang");
        String nm_kantor = getIntent().getStringExtra("nm_kantor");
        String alamat_kantor = getIntent().getStringExtra("alamat_kantor");
        String tlp_kantor = getIntent().getStringExtra("tlp_kantor");
        String zakat = getIntent().getStringExtra("zakat");
        String ket = getIntent().getStringExtra("ket");
      
		textNm.setText(nama);
		textNr.setText(no_reg);
		textDr.setText(date_reg);
		textNpwz.setText(npwz);
		textNpwp.setText(npwp);
		textNik.setText(nik);
		textAlamat.setText(alamat);
		textTlp.setText(telepon);
		textHp.setText(hp);
		textFax.setText(fax);
		textEmail.setText(email);
		textAk.setText(alamat_kor);
		textTl.setText(tempat_lahir);
		textDl.setText(tanggal_lahir);
		textGol.setText(gol);
		textPddk.setText(pendidikan);
		textJekel.setText(jekel);
		textBidang.setText(bidang);
		textNm_k.setText(nm_kantor);
		textAlamat_k.setText(alamat_kantor);
		textTlp_k.setText(tlp_kantor);
		textZkt.setText(zakat);
		textKet.setText(ket);
		
		
		// Integer.valueOf needs a decimal string, so "42" gives 42. An id sent as an int extra
		// makes getStringExtra return null, and valueOf then throws NumberFormatException.
		seldevia.setId_user(Integer.valueOf(id));
		} else {
			// Without an id extra the form starts empty and sendRequest posts id 0.
			seldevia.setId_user(0);
		}
		
	}


/**
 * Binds the form views to the fields above, one findViewById per input.
 */
private void initView(){
	
	textNm	 = (EditText)findViewById(R.id.add_new_nm);
	textNr = (EditText)findViewById(R.id.add_new_no_reg);
	textDr = (EditText)findViewById(R.id.add_new_dr);
	textNpwz = (EditText)findViewById(R.id.add_new_npwz);
	textNpwp = (EditText)findViewById(R.id.add_new_npwp);
	textNik = (EditText)findViewById(R.id.nik);
	textAlamat = (EditText)findViewById(R.id.add_new_alamat);
	textTlp = (EditText)findViewById(R.id.add_new_tlp);
	textHp = (EditText)findViewById(R.id.add_new_hp);
	textFax = (EditText)findViewById(R.id.add_new_fax);
	textEmail = (EditText)findViewById(R.id.add_new_email);
	textAk = (EditText)findViewById(R.id.add_new_ak);
	textTl = (EditText)findViewById(R.id.add_new_tl);
	textDl = (EditText)findViewById(R.id.add_new_dl);
	textGol = (EditText)findViewById(R.id.add_new_gol);
	textPddk= (EditText)findViewById(R.id.add_new_pddk);
	textJekel = (EditText)findViewById(R.id.add_new_jekel);
	textBidang = (EditText)findViewById(R.id.add_new_bidang);
	textNm_k = (EditText)findViewById(R.id.add_new_nk);
	textAlamat_k = (EditText)findViewById(R.id.add_new_alamat_k);
	textTlp_k = (EditText)findViewById(R.id.add_new_tlp_k);
	textZkt = (EditText)findViewById(R.id.add_new_zakat);
	textKet = (EditText)findViewById(R.id.add_new_ket);
	
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.form_seldevia, menu);
	return true;
}

/**
 * With FLAG_ACTIVITY_CLEAR_TOP, an existing Profile in the task is brought forward and the
 * activities above it, this one included, are finished, instead of another Profile being stacked.
 */
private void goToMainActivity() {
	Intent in = new Intent(getApplicationContext(), Profile.class);
	in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(in);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	
	switch (item.getItemId()) {
	// The up arrow enabled in onCreate.
	case android.R.id.home:
		goToMainActivity();
		break;
	case R.id.option_menu_save:
		// The trim makes whitespace-only input count as empty: "  " becomes "" and the toast is
		// shown. Only name and address are checked, so every other field may be posted empty.
		if (!textNm.getText().toString().trim().isEmpty() &&
				!textAlamat.getText().toString().trim().isEmpty()) {
			new SeldeviaAsync().execute();
		} else {
			Toast.makeText(getApplicationContext(), "Nama dan Alamat tidak boleh kosong", Toast.LENGTH_SHORT).show();
		}
		break;
	default:
		break;
	}

	// Handled items still fall through to the superclass, whose result is returned.
	return super.onOptionsItemSelected(item);
}
	
	private class SeldeviaAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it after the
			// request.
			progressDialog = new ProgressDialog(DetailSeldevia.this);
			progressDialog.setMessage("saving data...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The blocking post runs here, off the UI thread. The status code travels through
			// replyCode, not through the return value.
			sendRequest();
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			
			// Only exactly 200 counts as success. For example, 201 or a failed request's code
			// shows the toast and keeps the form open.
			if (replyCode == HttpURLConnection.HTTP_OK) {
				goToMainActivity();
			} else{
			Toast.makeText(getApplicationContext(), "save data problem", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Copies the current form text into seldevia and posts it; replyCode gets the HTTP status code.
	 * The id_user set in onCreate is left as is, so the same object keeps its id.
	 */
	private void sendRequest() {
		// Values are taken as typed, untrimmed, and empty inputs are posted as empty strings.
		String nama 		= textNm.getText().toString();
		String no_reg		= textNr.getText().toString();
		String date_reg 	= textDr.getText().toString();
		String npwz			= textNpwz.getText().toString();
		String npwp			= textNpwp.getText().toString();
		String nik			= textNik.getText().toString();
		String alamat 		= textAlamat.getText().toString();
		String telepon 		= textTlp.getText().toString();
		String hp 			= textHp.getText().toString();
		String fax 			= textFax.getText().toString();
		String email 		= textEmail.getText().toString();
		String alamat_kor 	= textAk.getText().toString();
		String tempat_lahir = textTl.getText().toString();
		String tanggal_lahir= textDl.getText().toString();
		String gol 			= textGol.getText().toString();
		String pendidikan 	= textPddk.getText().toString();
		String jekel 		= textJekel.getText().toString();
		String bidang 		= textBidang.getText().toString();
		String nm_kantor 	= textNm_k.getText().toString();
		String alamat_kantor= textAlamat_k.getText().toString();
		String tlp_kantor 	= textTlp_k.getText().toString();
		String zakat  		= textZkt.getText().toString();
		String ket 			= textKet.getText().toString();

		seldevia.setNama(nama);
		seldevia.setNo_reg(no_reg);
		seldevia.setDate_reg(date_reg);
		seldevia.setNpwz(npwz);
		seldevia.setNpwp(npwp);
		seldevia.setNik(nik);
		seldevia.setAlamat(alamat);
		seldevia.setTelepon(telepon);
		seldevia.setHp(hp);
		seldevia.setFax(fax);
		seldevia.setEmail(email);
		seldevia.setAlamat_kor(alamat_kor);
		seldevia.setTempat_lahir(tempat_lahir);
		seldevia.setTanggal_lahir(tanggal_lahir);
		seldevia.setGol(gol);
		seldevia.setPendidikan(pendidikan);
		seldevia.setJekel(jekel);
		seldevia.setBidang(bidang);
		seldevia.setkantor(nm_kantor);
		seldevia.setAlamat_kantor(alamat_kantor);
		seldevia.setTlp_kantor(tlp_kantor);
		seldevia.setZakat(zakat);
		seldevia.setKet(ket);
		// sendPostRequest blocks until it yields an int, which onPostExecute compares with
		// HTTP_OK.
		replyCode = server.sendPostRequest(seldevia);
	}
	

}
