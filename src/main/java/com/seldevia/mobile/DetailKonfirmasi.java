/*
 * Shows one payment confirmation passed in through Intent extras and lets the user delete it on
 * the server. onCreate sets the layout and calls initView, which reformats the dates and amount,
 * picks an icon by donation type and a hint by status, and fills the fields. The options menu
 * leads back to the Konfirmasi list, to FormConfirm for a new confirmation, or to delete, which
 * asks first and then runs DetailKonfirmasiAsync. That task reads the stored session value and the
 * refno extra and calls the delete endpoint. It then toasts the server status and, on status_code
 * 0, closes this screen and reopens the list.
 */
package com.seldevia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DetailKonfirmasi extends Activity {

    private static final String TAG_ID = "refno";
    private static final String TAG_DD = "date_donation";

    private static final String TAG_JUMLAH = "total";
    private static final String TAG_JENIS = "type";
    private static final String TAG_STATUS = "status";
    private static final String TAG_VIA = "via";
    private static final String TAG_Methode = "method";
    private static final String TAG_LAMPIRAN = "attachment";
    private static final String TAG_KET = "note";
    private static final String TAG_DI = "date_inputted";
    /**
     * Key read from the delete response to decide whether the delete succeeded.
     */
    private static final String TAG_status_code = "status_code";



    private ServerRequestTrans server, serverRequestTrans;

    private EditText  textJumlah, textJenis, textVia,  textDp,textKet, textId, textDc, textMethod,textLampiran,textStatus;
    /**
     * Filled at the end of initView from the same extras that are shown on screen.
     */
    private Seldevia selectedList;

	/**
	 * Used by the delete task to fetch the response JSON.
	 */
	JSONParser jsonParser = new JSONParser();
	/**
	 * Created in the delete task's onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog pDialog;
	/**
	 * Compared against the whole type extra in initView to choose the icon.
	 */
	private String TAG_ZAKAT ="zakat";
	private String TAG_SEDEKAH ="sedekah";

    /**
     * Base of the delete request; the session value and refno are appended as query parameters.
     */
    private final static String DEL_URL = "https://donations.example/apiv1a/confirmation/delete.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up its views by id.
        setContentView(R.layout.activity_detail_konfirmasi);
        // Created before initView, which writes the extras into it.
        selectedList = new Seldevia();
        server = new ServerRequestTrans();
		initView();
        // Shows the up arrow, whose tap reaches the android.R.id.home case in
        // onOptionsItemSelected.
        getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void initView() {

        // The light font is applied only to the heading and the type field.
        String fontPath = "fonts/RobotoLight.ttf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

        TextView inpo = (TextView)findViewById(R.id.inpo);
        inpo.setTypeface(tf);

        textId = (EditText) findViewById(R.id.add_new_id);
        textDc = (EditText) findViewById(R.id.add_new_dc);
        textDp = (EditText) findViewById(R.id.add_new_dp);
        textJenis = (EditText) findViewById(R.id.add_new_jenis);
        textJenis.setTypeface(tf);
        textVia = (EditText) findViewById(R.id.add_new_via);
        textMethod = (EditText) findViewById(R.id.add_new_method);
        textLampiran = (EditText) findViewById(R.id.add_new_lampiran);
        textJumlah = (EditText) findViewById(R.id.add_new_jumlah);
        textStatus = (EditText) findViewById(R.id.add_new_status);
        textKet = (EditText) findViewById(R.id.add_new_ket);

        TextView thanks = (TextView) findViewById(R.id.thanks);
        ImageView mImageConf = (ImageView) findViewById(R.id.imageDetailConfirm);

        // Each value comes from the Intent that opened this screen; a missing extra is null, and
        // type, status and note are dereferenced below, so they must be present.
        String id = getIntent().getStringExtra("refno");
        String type = getIntent().getStringExtra("type");
        String via = getIntent().getStringExtra("via");
        String date = getIntent().getStringExtra("date");

        // Converts the donation date from yyyy-MM-dd to dd/MM/yyyy, so 2020-03-05 becomes
        // 05/03/2020. DateFormat.parse reads only a matching prefix, so any trailing time text is
        // ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        String datetoConfDC = "";

        try {
            java.util.Date Date = sdf.parse(date);
            SimpleDateFormat sdff = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
            datetoConfDC = sdff.format(Date);
            textDp.setText("- "+datetoConfDC);

        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and textDp keeps whatever text the
            // layout gave it.
            e.printStackTrace();
        }

        String total = getIntent().getStringExtra("total");

        // Double.parseDouble throws on a null or non-numeric total. The Indonesian format groups
        // with dots and keeps a decimal comma: 1500000 is shown as "1.500.000".
        Double duit = Double.parseDouble(total );
        NumberFormat format = NumberFormat.getInstance(new Locale("in", "ID"));
        String formattednumber = format.format(duit);
        String status = getIntent().getStringExtra("status");

        String date_submitted = getIntent().getStringExtra("date_submitted");

        // Same conversion for the submission date, shown in textDc.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        String datetoConf = "";

        try {

            java.util.Date Date = sdf2.parse(date_submitted);
            SimpleDateFormat sdff = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
            datetoConf = sdff.format(Date);
            textDc.setText("- "+datetoConf);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        String method = getIntent().getStringExtra("method");
        String attachment = getIntent().getStringExtra("attachment");

        String note = getIntent().getStringExtra("note");


        // zakat and sedekah must match the whole type, ignoring case. Every other type gets the
        // infak icon if it holds "inf", else the others icon.
        if (type.toLowerCase().equalsIgnoreCase(TAG_ZAKAT)){
            mImageConf.setImageResource(R.drawable.zakat_120);
            // Resets the image to its natural size; each branch does the same after choosing the
            // drawable.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mImageConf.setLayoutParams(layout);
        }else if(type.toLowerCase().split("inf").length>1){
            mImageConf.setImageResource(R.drawable.infak_120);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mImageConf.setLayoutParams(layout);
        }else if(type.toLowerCase().equalsIgnoreCase(TAG_SEDEKAH)){
            mImageConf.setImageResource(R.drawable.sedekah_120);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mImageConf.setLayoutParams(layout);
        }else{
            mImageConf.setImageResource(R.drawable.lainnya_120);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mImageConf.setLayoutParams(layout);
        }

        // Status is matched by substring in this order: "submitted", then "process"; anything
        // else, including an empty status, gets the completed message. A hint shows only while the
        // view has no text.
        if (status.contains("submitted")){
            thanks.setHint("Terima kasih telah melakukan konfirmasi pembayaran. Kami akan menghubungi anda kembali ketika proses konfirmasi dilakukan.");

        }else if (status.contains("process")){
            thanks.setHint("Konfirmasi pembayaran donasi anda saat ini sudah melalui tahap verifikasi (PROCESS). Kami akan menghubungi anda kembali apabila proses verifikasi telah selesai.");

        }else{
            thanks.setHint("Proses verifikasi telah selesai dan pembayaran donasi anda sudah kami terima. Terima kasih telah melakukan konfirmasi pembayaran donasi.");
        }

        // Most fields get a "- " prefix; status and attachment are shown as they are, and the
        // amount becomes "Rp. " plus the formatted number, such as "Rp. 1.500.000".
        textId.setText("- "+id);
        textJenis.setText("Konfirmasi "+type);
        textVia.setText("- "+via);
        textStatus.setText(status);
        textMethod.setText("- "+method);
        textJumlah.setText("Rp. "+ formattednumber);
        textKet.setText(note);
        textLampiran.setText(attachment);

        // An empty note hides its field; otherwise it is shown with the "- " prefix, replacing the
        // plain text set just above.
        if (note.length()==0){
            textKet.setText(note);
            textKet.setVisibility(View.GONE);
            }
        else{
            textKet.setText("- "+note);
            textKet.setVisibility(View.VISIBLE);
          }




        selectedList.setRefno(id);
        selectedList.setType(type);
        selectedList.setVia(via);
        selectedList.setDate(date);
        selectedList.setType(total);
        selectedList.setVia(status);
        selectedList.setDate(date_submitted);
        selectedList.setDate(method);
        selectedList.setType(attachment);
        selectedList.setVia(note);

	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the action bar menu whose new and delete items are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(
                R.menu.activity_main_action, menu
        );

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case breaks out to the superclass call, whose result is returned for every item.
        switch(item.getItemId()){
            case android.R.id.home:
                goToMainActivity();
                break;

            case R.id.option_menu_new:
                // Opens the confirmation form on top of this screen without finishing it.
                Intent in = new Intent(getApplicationContext(), FormConfirm.class);
                startActivity(in);
                break;

            case R.id.action_menu_delete:
                // Only asks for confirmation here; the network delete starts from the dialog's Yes
                // button.
                delete();
                break;


            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    private void goToMainActivity(){
        // When Konfirmasi is already in the task, FLAG_ACTIVITY_CLEAR_TOP brings it forward and
        // closes the screens above it, this one included, instead of stacking another list.
        Intent in = new Intent(getApplicationContext(), Konfirmasi.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }


    private void delete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Apakah anda yakin menghapus data ini?");
        builder.setTitle("Delete");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

               // A new task is made for each Yes, since an AsyncTask instance can run only once;
               // it takes no arguments because it reads refno from the Intent itself.
               new DetailKonfirmasiAsync().execute();
                }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog with nothing deleted.
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.setIcon(android.R.drawable.ic_menu_delete);
        alert.show();
    }
    /**
     * Deletes the confirmation named by the refno extra and reports the result; failure starts
     * true and is cleared only when the server answers with status_code 0.
     */
    class DetailKonfirmasiAsync extends AsyncTask< String, Void, String > {
        boolean failure = true;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so onPostExecute can dismiss it; cancelling the dialog
            // does not stop the request.
            pDialog = new ProgressDialog(DetailKonfirmasi.this);
            pDialog.setMessage("Delete Konfirmasi...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String s = null;
            String URL;
            // Reads the session token saved under "s" in the mysession preferences; a missing
            // value becomes the text "null" in the URL.
            SharedPreferences session = getSharedPreferences("mysession",Context.MODE_PRIVATE);
            String sm = session.getString("s", null);
            String refno = getIntent().getStringExtra("refno");

            // Both values travel as query parameters appended as they are, for example
            // delete.php?s=abc&refno=R1.
            URL =DEL_URL+"?s="+sm+"&refno="+refno;
            Log.d("URL", "del confirm refno="+refno);

            try {
                List<NameValuePair> param = new ArrayList<>();
                param.add(new BasicNameValuePair("s", sm));
                param.add(new BasicNameValuePair("refno",refno));
                Log.d("param", "refno="+refno);
                Log.d("request!", "starting");
                // Only the assembled URL is sent; a null result skips straight to returning null.
                JSONObject json = jsonParser.getJSONFromUrl(URL);
                if (json != null) {
                    Log.d("Delete Konfirmasi", json.toString());

                    // A status_code of 0 means the delete succeeded: onPostExecute then finishes
                    // this screen and opens the Konfirmasi list. A missing key throws
                    // JSONException, which is caught below and leaves s null.
                    int status_code = json.getInt(TAG_status_code);
                    if(status_code == 0) {
                        Log.d("Delete successful!", json.toString());
                        failure = false;
                        s=json.getString("status");
                    }else {
                        // A non-zero code still returns the server's status text, so the user sees
                        // that message while failure stays true and the screen stays open.
                        Log.d("Login Failure!", json.getString("status"));
                        s=json.getString("status");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // s is null when no JSON came back or any step threw, and then a failure toast appears.
            return s;
        }
        /**
         * Runs on the main thread after the request, so it may touch the dialog and show toasts.
         */
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result != null){
                Toast.makeText(DetailKonfirmasi.this, result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(DetailKonfirmasi.this, "Gagal menghapus konfirmasi", Toast.LENGTH_LONG).show();
            }
            if (!failure) {
                // finish is called before startActivity, so the list opens as a new Konfirmasi
                // screen and this one leaves the back stack.
                Intent i = new Intent(DetailKonfirmasi.this, Konfirmasi.class);
                finish();
                startActivity(i);
            }
        }

    }

}
