/*
 * Shows one pickup record passed in through the launching Intent's string extras, formats its
 * amounts and total, and lets the user delete it on the server. onCreate checks connectivity first
 * and calls initView only when a connection is present; initView reads the extras, reformats the
 * date and numbers, and fills the EditText fields. The delete menu item opens a confirmation
 * dialog. Its Yes button starts DetailJemputZakatAsync, which sends the stored session value and
 * the reference number to the delete endpoint as GET parameters. On success that task finishes
 * this activity and starts JemputZakat, and onPostExecute then reruns initView and toasts the
 * server's status text or an error message.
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
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.seldevia.mobile.entities.Seldevia;
import com.seldevia.mobile.server.ConnectionDetector;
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
import org.json.JSONObject;

public class DetailJemputZakat extends Activity {

    private ProgressDialog pDialog;
    /**
     * Holds the reference number copied in initView, so delete() can name the record in its
     * confirmation prompt.
     */
    private Seldevia selectedList;

    private ServerRequestTrans serverRequestTrans;
    private ServerRequestTrans server;
    private EditText textId, textDc, textZakat, textInfaq, textLain, textTerbilang, textJumlah, textAlamat, textAlamat_corr,textStatus, textAmil, textContact, textEstdate, textEsttime, textKet, textOther1;
    ConnectionDetector cd;

    /**
     * Delete endpoint, called with the GET method and the session and reference-number parameters
     * built in doInBackground.
     */
    private static final String DEL_JZ_URL = "https://api.example/apiv1a/pickup/delete.php";

    JSONParser jsonParser = new JSONParser();
    Boolean isInternetPresent = false;

    /**
     * JSON keys in the server reply: status_code decides success, and status supplies the text
     * shown to the user.
     */
    private static final String TAG_status_code = "status_code";
    private static final String TAG_ID = "refno";
    private static final String TAG_DATE = "date";
    private static final String TAG_ZAKAT = "zakat";
    private static final String TAG_INFAQ = "infak";
    private static final String TAG_LAIN = "others";
    private static final String TAG_JUMLAH = "total";
    private static final String TAG_ALAMAT = "address";
    private static final String TAG_ALAMAT_CORR = "corr_address";
    private static final String TAG_STATUS = "status";
    private static final String TAG_AMIL = "amil";
    private static final String TAG_CONTACT = "contact";
    private static final String TAG_EST_DATE = "est_date";
    private static final String TAG_EST_TIME = "est_time";
    private static final String TAG_KET = "note";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_jemputzakat);
        selectedList = new Seldevia();
        server = new ServerRequestTrans();
        cd = new ConnectionDetector(getApplicationContext());
        // Connectivity is checked once, at creation. Without a connection initView is skipped, so
        // the fields stay empty until the delete task's onPostExecute calls it.
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {
            initView();

        } else {
            showAlertDialog(this, "No Internet Connection",
                    "You don't have internet connection.", true);
        }

        // Enables the up arrow, which onOptionsItemSelected handles through its android.R.id.home
        // case.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    private void initView()
    {
        textId = (EditText) findViewById(R.id.kode);
        textDc = (EditText) findViewById(R.id.add_new_tr);
        textZakat = (EditText) findViewById(R.id.add_new_zkt);
        textInfaq = (EditText) findViewById(R.id.add_new_infaq);
        textLain = (EditText) findViewById(R.id.add_new_zkt_ln);
        textTerbilang = (EditText) findViewById(R.id.add_new_tblng);
        textJumlah = (EditText) findViewById(R.id.add_new_jumlah);
        textAlamat = (EditText) findViewById(R.id.add_new_address);
        textAlamat_corr = (EditText) findViewById(R.id.add_new_address_corr);
        textStatus = (EditText) findViewById(R.id.add_new_status);
        textAmil = (EditText) findViewById(R.id.amil);
        textContact = (EditText) findViewById(R.id.tlp);
        textEstdate = (EditText) findViewById(R.id.add_new_date);
        textEsttime = (EditText) findViewById(R.id.add_new_time);
        textKet = (EditText) findViewById(R.id.add_new_ket);

        textOther1 = (EditText) findViewById(R.id.add_new_zkt_ln1);

        // The extras "zakat", "infaq" and "other" must be present and hold whole numbers. A
        // missing or decimal value throws when parsed below, because the totals use
        // Long.parseLong.
        String id = getIntent().getStringExtra("refno");
        String register_date = getIntent().getStringExtra("date_registered");
        String tr_date=getIntent().getStringExtra("date");
        String zakat = getIntent().getStringExtra("zakat");
        String infaq = getIntent().getStringExtra("infaq");
        String other = getIntent().getStringExtra("other");
        String address_corr=getIntent().getStringExtra("address_corr");
        String address=getIntent().getStringExtra("address");
        String note = getIntent().getStringExtra("note");
        String est_date = getIntent().getStringExtra("est_date");
        String est_time=getIntent().getStringExtra("est_time");
        String amil = getIntent().getStringExtra("amil");
        String contact = getIntent().getStringExtra("contact");
        String status = getIntent().getStringExtra("status");
        // Only the reference number is copied into selectedList; the other extras go straight into
        // the views.
        selectedList.setKodejz(id);

        // The "date" extra is expected in year-month-day form and is shown as day/month/year. If
        // parsing fails the stack trace is printed, textDc keeps its layout text, and the rest of
        // initView still runs.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(tr_date);
            SimpleDateFormat format = new SimpleDateFormat( "dd/MM/yyyy", Locale.getDefault() );
            String formattedDate = format.format(date);
            textDc.setText(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // "other" is either a plain amount or "label,amount"
        if(other.contains(","))
        {
            // The first part is the label and the second is the amount. For example, "gold,25000"
            // gives the label "gold" and the amount "25000"; any parts after the second are
            // ignored.
            String [] lainlain=other.split("\\,");
            String nominal = lainlain[0];
            String nominal2 = lainlain[1];

            // NumberFormat.getInstance uses the default locale's grouping and decimal symbols, so
            // the shown text depends on the device locale.
            Double othr = Double.parseDouble(nominal2);
            NumberFormat defaultOthr = NumberFormat.getInstance();
            String formattednumberOthr = defaultOthr.format(othr);

            Double zkt = Double.parseDouble(zakat);
            NumberFormat defaultZkt = NumberFormat.getInstance();
            String formattednumberZakat = defaultZkt.format(zkt);

            Double inf = Double.parseDouble(infaq);
            NumberFormat defaultInf = NumberFormat.getInstance();
            String formattednumberInf = defaultInf.format(inf);


            // The total is summed as long before formatting. For example, 100000 + 50000 + 25000 =
            // 175000.
            long jumlh = Long.parseLong(zakat)+Long.parseLong(infaq)+Long.parseLong(nominal2);
            // The long total is turned into a Double through its string form so it can go through
            // the same NumberFormat as the single amounts.
            Double duit = Double.parseDouble(jumlh + "");
            NumberFormat defaultJumlh = NumberFormat.getInstance();
            String formattednumberJumlh = defaultJumlh.format(duit);

            // Commas become dots in all four strings, so a total formatted as "175,000" is shown
            // as "175.000". In a locale that already groups with dots the text is unchanged.
            String strJML = formattednumberJumlh.replace(",", ".");
            String strZKT = formattednumberZakat.replace(",", ".");
            String strINF = formattednumberInf.replace(",", ".");
            String strOTH = formattednumberOthr.replace(",", ".");

            textId.setText(id);
            textJumlah.setText("Rp." + strJML);
            textZakat.setText(strZKT);
            textInfaq.setText(strINF);
            // The label from the comma form is shown in parentheses after the formatted amount,
            // for example "25.000 (gold)".
            textLain.setText(strOTH + " " + "(" + nominal + ")");
            // In this branch the two addresses go to separate fields, and textTerbilang is left as
            // it is.
            textAlamat_corr.setText(address_corr);
            textAlamat.setText(address);
            textStatus.setText(status);
            textAmil.setText(amil);
            textContact.setText(contact);
            textEstdate.setText(est_date);
            textEsttime.setText(est_time);
            textKet.setText(note);
        }

        else
        {
            Double zkt = Double.parseDouble(zakat);
            NumberFormat defaultZkt = NumberFormat.getInstance();
            String formattednumberZakat = defaultZkt.format(zkt);

            Double inf = Double.parseDouble(infaq);
            NumberFormat defaultInf = NumberFormat.getInstance();
            String formattednumberInf = defaultInf.format(inf);

            Double othr = Double.parseDouble(other);
            NumberFormat defaultOthr = NumberFormat.getInstance();
            String formattednumberOthr = defaultOthr.format(othr);

            textId.setText(id);
            textZakat.setText(formattednumberZakat);
            textInfaq.setText(formattednumberInf);
            textLain.setText(formattednumberOthr);
            // Only this branch clears textTerbilang and joins both addresses, separated by a line
            // break, into the single textAlamat_corr field.
            textTerbilang.setText("");
            textAlamat_corr.setText(address_corr+"\n"+address);

            long jumlh = Long.parseLong(zakat)+Long.parseLong(infaq)+Long.parseLong(other);
            Double duit = Double.parseDouble(jumlh + "");
            NumberFormat defaultJumlh = NumberFormat.getInstance();
            String formattednumberJumlh = defaultJumlh.format(duit);

            // Here only the total has its commas replaced. Zakat, infaq and other keep the
            // locale's own grouping symbol.
            String str = formattednumberJumlh.replace(",", ".");

            textJumlah.setText("Rp."+str);
            textStatus.setText(status);
            textAmil.setText(amil);
            textContact.setText(contact);
            textEstdate.setText(est_date);
            textEsttime.setText(est_time);
            textKet.setText(note);
        }

    }

    /**
     * Builds a dialog with the platform Dialog theme and a fixed title and message, with a warning
     * icon. Because setCancelable(false) is set, the back key does not dismiss it; only the Close
     * button does.
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(DetailJemputZakat.this,
                        android.R.style.Theme_Dialog));
        builder.setTitle("No Internet Connection");
        builder.setMessage("You don't have internet connection")
                .setCancelable(false)

                .setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alert = builder.create();
        alert.setIcon(android.R.drawable.stat_sys_warning);
        // show alert
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the action menu whose new and delete items are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.activity_main_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                goToMainActivity();
                break;

            case R.id.option_menu_new:
                // Opens FormJemputZakat without extras.
                Intent in = new Intent(getApplicationContext(),FormJemputZakat.class);
                startActivity(in);
                break;

            case R.id.action_menu_delete:
                // The delete request runs only after the user confirms in the dialog built by
                // delete().
                delete();
                break;

            default:
                break;
        }
        // Each case falls through to the superclass call, and its return value is passed back.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns to JemputZakat. FLAG_ACTIVITY_CLEAR_TOP closes the activities above it if it is
     * already in the task, instead of stacking a new copy on top.
     */
    private void goToMainActivity() {
        Intent in = new Intent(getApplicationContext(), JemputZakat.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }

    private void delete() {
        // The confirmation dialog names the record by the reference number stored in selectedList.
        // "No" only cancels the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Delete " + selectedList.getKodejz() + " ?");
        builder.setTitle("Delete");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "delete" is the only action doInBackground acts on, and the task runs once per
                // confirmation.
                new DetailJemputZakatAsync()
                        .execute("delete");
                // This toast appears as soon as the task starts, before the server answers. The
                // outcome follows from onPostExecute.
                Toast.makeText(getApplicationContext(), "deleting",
                        Toast.LENGTH_SHORT).show();

            }

        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        AlertDialog alert = builder.create();
        alert.setIcon(android.R.drawable.ic_menu_delete);
        alert.show();

    }

    /**
     * Inner class, so its methods can call the activity's getIntent, getSharedPreferences, finish
     * and initView directly.
     */
    class DetailJemputZakatAsync extends AsyncTask<String, Void, String> {
        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs the request only for the delete action; for any other action it goes straight
            // to the final return.
            if(params[0] == "delete") {
                textId = (EditText) findViewById(R.id.kode);
                textDc = (EditText) findViewById(R.id.add_new_tr);
                textZakat = (EditText) findViewById(R.id.add_new_zkt);
                textInfaq = (EditText) findViewById(R.id.add_new_infaq);
                textLain = (EditText) findViewById(R.id.add_new_zkt_ln);
                textTerbilang = (EditText) findViewById(R.id.add_new_tblng);
                textJumlah = (EditText) findViewById(R.id.add_new_jumlah);
                textAlamat = (EditText) findViewById(R.id.add_new_address);
                textAlamat_corr = (EditText) findViewById(R.id.add_new_address_corr);

                String address= getIntent().getStringExtra("address");
                String dc= getIntent().getStringExtra("date");
                String total=getIntent().getStringExtra("total");
                String status = getIntent().getStringExtra("status");

                // The session value is read from the private "mysession" preferences under key
                // "s", and it is null when nothing is stored there.
                String sm = getSharedPreferences("mysession", Context.MODE_PRIVATE).getString("s", null);
                String refno =  getIntent().getStringExtra("refno");

                try
                {
                    // The request carries two parameters: the session value and the reference
                    // number taken from the "refno" extra.
                    List<NameValuePair> param = new ArrayList<NameValuePair>();
                    param.add(new BasicNameValuePair("s", sm));
                    param.add(new BasicNameValuePair("refno", refno));

                    Log.d("request!", "starting");
                    // Any exception from the request or from reading the reply, including a
                    // missing key, is caught below, and the method then returns null.
                    JSONObject json = jsonParser.makeHttpRequest(DEL_JZ_URL, "GET", param);
                    Log.d("Delete Jemput Zakat", json.toString());

                    int status_code = json.getInt(TAG_status_code);
                    // A status_code of 0 means the delete succeeded. In that case the activity is
                    // finished and JemputZakat is started before the status text is returned.
                    if (status_code == 0)
                    {
                        Log.d("Delete successful!", json.toString());

                        Intent i = new Intent(DetailJemputZakat.this, JemputZakat.class);
                        finish();
                        startActivity(i);

                        return json.getString(TAG_STATUS);
                    }
                    else {
                        // For a nonzero code the server's status text is still returned, so the
                        // user sees the server's own message in the toast.
                        Log.d("Login Failure!", json.getString(TAG_STATUS));
                        return json.getString(TAG_STATUS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Null is returned after a failed request, a JSON error or for any action other than
            // "delete"; onPostExecute then shows a delete error.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the request. It rereads the extras through initView,
            // refilling the fields, then toasts either the server's status text or a fixed error
            // message when the result is null.
            initView();
            if (result != null) {
                Toast.makeText(DetailJemputZakat.this, result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(DetailJemputZakat.this, "delete data problem", Toast.LENGTH_LONG).show();
            }

        }

    }

}
