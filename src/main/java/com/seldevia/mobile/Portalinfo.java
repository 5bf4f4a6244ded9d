/*
 * Shows a fixed three-row list in a fragment and starts an activity for the tapped row.
 * onCreateView inflates the layout, builds each row as a map of Judul and ket strings, binds them
 * through SimpleAdapter and installs a listener that maps positions 0, 1 and 2 to Transaksi,
 * Konfirmasi and JemputZakat. Row order in MyArrList and the switch cases must stay aligned.
 */
package com.seldevia.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Portalinfo extends Fragment {
    /**
     * Rebuilt on every onCreateView call, so a recreated view never shows rows left over from the
     * previous one.
     */
    private ArrayList<HashMap<String, String>> MyArrList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xprofile, container, false);
        ListView listView1 = (ListView)rootView.findViewById(R.id.listview1);
        MyArrList = new ArrayList<HashMap<String, String>>();
        // Reassigned to a new map before each row so rows never share entries.
        HashMap<String, String> map;
        // PROFILE SELDEVIA
        map = new HashMap<String, String>();
        map.put("Judul",  "Profile Seldevia");
        map.put("ket", "Profile Seldevia");
        MyArrList.add(map);

        // UMPAN BALIK
        map = new HashMap<String, String>();
        map.put("Judul",  "Umpan Balik");
        map.put("ket", "Umpan balik");
        MyArrList.add(map);

        // PETA SITUS
        map = new HashMap<String, String>();
        map.put("Judul",  "Peta Situs");
        map.put("ket", "Peta situs AMILNUSA");
        MyArrList.add(map);
      
        // Keys pair by index with text_jenis and text_ket; no icon key is given, so the rows show
        // text only.
        ListAdapter Sadapter=new SimpleAdapter(getActivity(),
                                             MyArrList,//listItem
                                             R.layout.rm_list,
                                             new String[] {"Judul","ket"},
                                             new int[] {R.id.text_jenis,R.id.text_ket});

        listView1.setAdapter(Sadapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

             @Override
             public void onItemClick(AdapterView<?> adapter, View view, int position,
                     long id) {

                     switch (position) {
                         case 0:
                             Intent in = new
                                 Intent(getActivity(),Transaksi.class);
                             // setFlags replaces any existing flags; CLEAR_TOP closes activities
                             // above an existing instance of the target in the task.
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

                         // Only positions 0 to 2 exist in the three-row list, so default just
                         // keeps the switch total.
                         default:
                             break;

                     }

             }
        });
        
        return rootView;
    }
}
