/*
 * Builds a fragment screen with two fixed menus and a logout action in the options menu.
 * onCreateView inflates the layout, fills each ListView from in-code lists of string maps through
 * SimpleAdapter, and attaches click listeners that act on the tapped row's position, so list order
 * and switch cases must stay in step. The first list starts activities. The second opens a dialog
 * whose list of account rows is built at the moment of the tap. setHasOptionsMenu lets
 * onCreateOptionsMenu add the logout item, and onOptionsItemSelected asks for confirmation before
 * starting the login activity.
 */
package com.seldevia.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Payment  extends Fragment {

        /**
         * Both are assigned only inside the account-dialog branch of the second list's listener,
         * and only the log call there reads bank_name.
         */
        private TextView bank_name ;
        private TextView bank_cab ;
        /**
         * Backs the first list's adapter; each map's keys must match the from array passed to
         * SimpleAdapter, or that view is left without data.
         */
        private ArrayList<HashMap<String, String>> MyArrList;
        /**
         * Replaced with a fresh list on every tap of the account row, so entries from earlier taps
         * never pile up.
         */
        private ArrayList<HashMap<String, String>> RekList;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.payment, container, false);
            // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are
            // never invoked, and the logout item would not appear.
            setHasOptionsMenu(true);
            final ListView lisView1;
            final ListView lisView2;
            lisView1 = (ListView)rootView.findViewById(R.id.listview1);
            lisView2 = (ListView)rootView.findViewById(R.id.listview2);
            MyArrList = new ArrayList<HashMap<String, String>>();
            // Each row gets its own map; map is pointed at a new HashMap before the next row,
            // because reusing one map would make every row share and overwrite the same entries.
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("Judul",  "Transaksi");
            map.put("ket", "Daftar Transaksi Donasi Anda");
            // The icon is stored as the drawable's resource id in decimal text; when SimpleAdapter
            // binds a String to an ImageView it parses it as an int and sets it as the image
            // resource.
            map.put("icon", String.valueOf(R.drawable.transaction));
            MyArrList.add(map);
            map = new HashMap<String, String>();
            map.put("Judul", "Konfirmasi" );
            map.put("ket", "Monitor Konfirmasi Donasi Anda");
            map.put("icon", String.valueOf(R.drawable.confirmation));
            MyArrList.add(map);
            map = new HashMap<String, String>();
            map.put("Judul", "Jemput Zakat");
            map.put("ket", "Monitor Permohonan Jemput Zakat");
            map.put("icon", String.valueOf(R.drawable.pickup));
            MyArrList.add(map);
            // from keys and to ids pair by index: Judul goes to text_judul, ket to text_ket and
            // icon to icon_payment. A row whose map lacks a key gets empty text in that TextView.
            ListAdapter Sadapter=new SimpleAdapter(getActivity(),
                                         MyArrList,//listItem
                                         R.layout.list_payment,
                                         new String[] {"Judul","ket","icon"},
                                         new int[] {R.id.text_judul,R.id.text_ket,R.id.icon_payment});

            lisView1.setAdapter(Sadapter);
            lisView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                 @Override
                 public void onItemClick(AdapterView<?> adapter, View view, int position,
                         long id) {

                         // The position is the row's index in MyArrList. For example, a tap on the
                         // second row gives 1 and opens Konfirmasi, so inserting or reordering
                         // rows means reordering these cases.
                         switch (position) {
                             case 0:
                                 Intent in = new
                                     Intent(getActivity(),Transaksi.class);
                                 // setFlags replaces any flags already on the intent; CLEAR_TOP
                                 // closes activities above an existing instance of the target in
                                 // the task instead of stacking another copy on top.
                                 in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                 startActivity(in);
                                 break;

                             case 1:
                                 Intent it = new
                                         Intent(getActivity(),Konfirmasi.class);
                                     it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                               startActivity(it);
                                 break;

                             case 2:
                             Intent jz = new
                                     Intent(getActivity(),JemputZakat.class);
                                 jz.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           startActivity(jz);
                                 break;

                             // The list has exactly three rows, so only positions 0 to 2 occur;
                             // default just keeps the switch total.
                             default:
                                 break;

                         }

                 }

            });

            //List Serba Serbi
            ArrayList<HashMap<String, String>> MyArrList2 = new ArrayList<HashMap<String, String>>();
            // Rows of the second list, built the same way as the first, with a fresh map per row.
            HashMap<String, String> map3 = new HashMap<String, String>();
            map3.put("Judul",  "Kalkulator (Coming Soon)");
            map3.put("ket", "Monitor Jumlah Kewajiban Zakat");
            map3.put("icon", String.valueOf(R.drawable.calculator));
            MyArrList2.add(map3);
            map3 = new HashMap<String, String>();
            map3.put("Judul",  "Nomor Rekening");
            map3.put("ket", "Daftar No Rekening AMILNUSA");
            map3.put("icon", String.valueOf(R.drawable.bankaccount));
            MyArrList2.add(map3);

            // Same key-to-view pairing by index as the first list, but bound to the serbaserbi row
            // layout and its own view ids.
            SimpleAdapter sAdap2 = new SimpleAdapter(getActivity(), MyArrList2, R.layout.serbaserbi,
                            new String[] {"Judul", "ket","icon"},
                            new int[] {R.id.text_judul2,R.id.text_ket2,R.id.icon_serbaserbi});

            lisView2.setAdapter(sAdap2);

            lisView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position,
                    long id) {

                    // Only position 1, the account-number row, is handled; a tap on position 0
                    // matches no case and does nothing.
                    switch (position) {
                        case 1 :

                        // Inflated with no parent, because setView on the builder attaches it to
                        // the dialog's window when the dialog is created.
                        View Rekview = LayoutInflater.from(getActivity()).inflate(R.layout.rek_listview, null);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("No.Rekening");
                        alertDialogBuilder.setView(Rekview);
                        // Looked up inside the dialog's own view, not the fragment's, since the
                        // list lives in the rek_listview layout.
                        ListView lv2 = (ListView)Rekview.findViewById(R.id.reklist);

                        // Rebuilt from scratch on each tap; the previous list is dropped along
                        // with the dialog that used it.
                        RekList = new ArrayList<HashMap<String, String>>();
                        HashMap<String, String> Rekmap = new HashMap<String, String>();

                        Rekmap.put("Judul",  "Bank Mandiri");
                        Rekmap.put("ket", "Cab Plaza Mandiri 070 00 0185555 5");
                        // Same icon scheme as the menus: the drawable id stored as text and parsed
                        // back by SimpleAdapter when it binds the ImageView.
                        Rekmap.put("icon", String.valueOf(R.drawable.mandiri));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank Syariah Mandiri");
                        Rekmap.put("ket", "Cab Thamrin 700 1325498");
                        Rekmap.put("icon", String.valueOf(R.drawable.mandiri_syariah));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank Danamon");
                        Rekmap.put("ket", "Cab Prapatan 0029 2855 58");
                        Rekmap.put("icon", String.valueOf(R.drawable.zakat_icon));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank Danamon Syariah");
                        Rekmap.put("ket", "Cab Ciracas 0058 3323 62");
                        Rekmap.put("icon", String.valueOf(R.drawable.danamon_syariah));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "BCA");
                        Rekmap.put("ket", "Cab Kwitang 6860 1487 55");
                        Rekmap.put("icon", String.valueOf(R.drawable.bca));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "BCA Syariah");
                        Rekmap.put("ket", "Cab Jatinegara 011 555510");
                        Rekmap.put("icon", String.valueOf(R.drawable.bca_syariah));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank Muamalat");
                        Rekmap.put("ket", "Cab KP Sudirman 301 007 0753");
                        Rekmap.put("icon", String.valueOf(R.drawable.muamalat));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank BII Syariah");
                        Rekmap.put("ket", "Cab Thamrin 2 700 000554");
                        Rekmap.put("icon", String.valueOf(R.drawable.bii_syariah));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank BNI Syariah");
                        Rekmap.put("ket", "Cab Jakarta 098 888 8819");
                        Rekmap.put("icon", String.valueOf(R.drawable.bni_syariah));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank Permata Syariah");
                        Rekmap.put("ket", "Cab Pondok Indah 971 0064 55");
                        Rekmap.put("icon", String.valueOf(R.drawable.permata_syariah));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank DKI Syariah");
                        Rekmap.put("ket", "Cab Wahid Hasyim 7017 0007 55");
                        Rekmap.put("icon", String.valueOf(R.drawable.dki_syariah));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank Bukopin Syariah");
                        Rekmap.put("ket", "Cab Melawai 8800255 01 6");
                        Rekmap.put("icon", String.valueOf(R.drawable.bukopin_syariah));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank Mega Syariah");
                        Rekmap.put("ket", "Cab Kuningan 10000 10000 15559");
                        Rekmap.put("icon", String.valueOf(R.drawable.mega_syariah));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank BTN Syariah");
                        Rekmap.put("ket", "Cab Harmoni 7011 0011 55");
                        Rekmap.put("icon", String.valueOf(R.drawable.btn_syariah));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank BRI Syariah");
                        Rekmap.put("ket", "Cab Mampang 701 0011 55");
                        Rekmap.put("icon", String.valueOf(R.drawable.bri_syariah));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank OCBC NISP");
                        Rekmap.put("ket", "Cab KP Kuningan 127 80 0001 555");
                        Rekmap.put("icon", String.valueOf(R.drawable.bank_ocbc));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank CIMB Niaga Syariah");
                        Rekmap.put("ket", "Cab Sudirman 502 01 00118 009");
                        Rekmap.put("icon", String.valueOf(R.drawable.cimb_niaga_syariah));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank Sinarmas Syariah");
                        Rekmap.put("ket", "Cab KP Cik Ditiro 990 00 23 828");
                        Rekmap.put("icon", String.valueOf(R.drawable.sinarmas_syariah));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank Jabar Banten Syariah");
                        Rekmap.put("ket", "Cab Bekasi 006 01 01 00555 5");
                        Rekmap.put("icon", String.valueOf(R.drawable.bank_bjb));
                        RekList.add(Rekmap);
                        Rekmap = new HashMap<String, String>();
                        Rekmap.put("Judul",  "Bank Victoria Syariah");
                        Rekmap.put("ket", "Cab KP Operasional Senayan 500.100.555.3");
                        Rekmap.put("icon", String.valueOf(R.drawable.victoria_syariah));
                        RekList.add(Rekmap);


                        // Binds Judul, ket and icon to bank_name, bank_cab and bank_icon in each
                        // rek_list_item row, one row per map in RekList, in list order.
                        ListAdapter madapter = new SimpleAdapter(getActivity(),
                                RekList,
                                R.layout.rek_list_item,
                                new String[] {"Judul","ket","icon"},
                                new int[] {R.id.bank_name,R.id.bank_cab,R.id.bank_icon});

                        // These lookups search the dialog layout Rekview, not the row views that
                        // madapter creates later; their results feed only the log line below.
                        bank_name =(TextView)Rekview.findViewById(R.id.bank_name);
                        bank_cab =(TextView)Rekview.findViewById(R.id.bank_cab);
                        Log.d("Nama Bank","bank name ="+String.valueOf(bank_name));
                        // Setting the adapter before create and show means the list already holds
                        // every account row when the dialog is first drawn.
                        lv2.setAdapter(madapter);
                        // setCancelable(true) lets the back key or an outside tap close the
                        // dialog; the button labelled Cancel has an empty listener and closes it
                        // only because an AlertDialog dismisses itself after any button click.
                        alertDialogBuilder.setCancelable(true)
                          .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface arg0, int arg1) {

                              }
                          });
                        // create builds the dialog from everything set on the builder so far, so
                        // later builder calls would not affect this instance.
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                        break;

                        }
                }
            });



            return rootView;
        }


        /**
         * Uses the host activity's MenuInflater rather than the one passed in; the activity_logout
         * items are added to the menu the action bar shows.
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
          //Inflate the menu; this adds items to the action bar if it is present.
          getActivity().getMenuInflater().inflate(R.menu.activity_logout, menu);
        }


        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
          // Only R.id.logout is acted on here; any other item id skips the switch and goes
          // straight to the superclass result.
          switch (item.getItemId()) {
          case R.id.logout:
              // The THEME_HOLO_LIGHT constant is deprecated, so the warning is suppressed on this
              // one declaration.
              @SuppressWarnings("deprecation")
              AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                  AlertDialog.THEME_HOLO_LIGHT);
              builder.setMessage("Anda Yakin Logout?");
              builder.setTitle("Logout");
              builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  Intent exit = new Intent(getActivity(), LoginFormActivity.class);
                  // The flags are ORed into one value. NO_HISTORY keeps the login activity off the
                  // back stack once the user leaves it, CLEAR_TOP closes activities above an
                  // existing login instance, and EXCLUDE_FROM_RECENTS keeps a newly started task
                  // out of the recent-apps list.
                  exit.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                          Intent.FLAG_ACTIVITY_CLEAR_TOP |
                          Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                  // A boolean EXIT set to true travels with the intent for the login activity to
                  // read.
                  exit.putExtra("EXIT", true);
                  startActivity(exit);
              }
              });
              builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      // Choosing No only closes the dialog, leaving the current screen and session
                      // unchanged.
                      dialog.cancel();
                  }
              });
              AlertDialog alert = builder.create();
              alert.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
              alert.show();
              break;
          }
          // The superclass result is returned for every item, logout included, after any dialog
          // has been shown.
          return super.onOptionsItemSelected(item);
        }
}
