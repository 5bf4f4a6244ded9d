/*
 * Builds a menu screen from two lists on the portalinfo layout. The first list shows three rows
 * made from "Judul" and "ket" maps. Tapping one of them starts the Transaksi, Konfirmasi or
 * JemputZakat activity, chosen by the row's position. The second list shows two information rows
 * through a different row layout and has no click listener, so tapping them does nothing.
 */
package com.seldevia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Xdetail_trans extends Activity {
	
	 /**
	  * Row maps for the first list; the order in which they are added sets the positions that the
	  * click switch relies on.
	  */
	 private ArrayList<HashMap<String, String>> MyArrList;
	 @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.portalinfo);
	        ListView lisView1 = (ListView) findViewById(R.id.listview1);
	        ListView lisView2 = (ListView) findViewById(R.id.listview2);
	        MyArrList = new ArrayList<HashMap<String, String>>();
	        HashMap<String, String> map;
	        
	        map = new HashMap<String, String>();
		    map.put("Judul", "Transaksi");
		    map.put("ket", "Daftar Transaksi Donasi Anda");
		    
            MyArrList.add(map);
		    
            // Each row needs its own map; putting into the previous one would overwrite its values
            // and leave two list entries pointing at the same map.
            map = new HashMap<String, String>();
		  	map.put("Judul", "Konfirmasi");
		    map.put("ket", "Monitor Konfirmasi Donasi Anda");
		    
            MyArrList.add(map);
            map = new HashMap<String, String>();
            
		    map.put("Judul", "Jemput Zakat");
		    map.put("ket", "Monitor Permohonan Jemput Zakat");
		    

		    
		    MyArrList.add(map);
		    // Each row copies "Judul" into R.id.f and "ket" into R.id.a of the list_payment
		    // layout.
		    ListAdapter Sadapter = new SimpleAdapter(this, MyArrList, R.layout.list_payment,
		    	    new String[] { "Judul","ket"}, new int[] { R.id.f, R.id.a });

		    lisView1.setAdapter(Sadapter);
		   

	        lisView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	  		  @Override
	  		  public void onItemClick(AdapterView<?> parent, final View view,
	  		      int position, long id) {
	            // Position 0 is Transaksi, 1 is Konfirmasi and 2 is Jemput Zakat, matching the add
	            // order above, so reordering the rows means reordering these cases. Any other
	            // position starts nothing.
	            switch (position) {
	            case 0 : {
	            	Intent in = new Intent(getApplicationContext(), Transaksi.class);
					startActivity(in);
	            	break;
	            }
	            case 1: {
	            	Intent it = new Intent(getApplicationContext(), Konfirmasi.class);
					startActivity(it);
	            	
	            	break;
	            }
	            case 2: {
	            
	            	Intent jz = new Intent(getApplicationContext(), JemputZakat.class);
					startActivity(jz);
	            	break;
	            }	
	  		  }
	  }
	        });
	        // Kept local because nothing reads these rows after the adapter is built.
	        ArrayList<HashMap<String, String>> MyArrList2 = new ArrayList<HashMap<String, String>>();
	        HashMap<String, String> map2 = new HashMap<String, String>();
	        
	        map2.put("Judul", "Kalkulator (Coming Soon)");
		    map2.put("ket", "Monitor Jumlah Kewajiban Zakat");
		    
            MyArrList2.add(map2);
            map2 = new HashMap<String, String>();
            
            
		    map2.put("Judul", "Nomor Rekening");
		    map2.put("ket", "Daftar No Rekening BAZNAS");
            MyArrList2.add(map2);
		    
		    
		    SimpleAdapter sAdap2;
		    sAdap2 = new SimpleAdapter(this, MyArrList2, R.layout.serbaserbi,
		    	    new String[] { "Judul","ket"}, new int[] { R.id.c, R.id.d });
		    lisView2.setAdapter(sAdap2);
	  }
}
