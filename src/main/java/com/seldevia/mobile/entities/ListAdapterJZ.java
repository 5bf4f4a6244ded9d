/*
 * Adapts a list of Seldevia pickup records to jemputzakat_list rows and supports text search over
 * them. The adapter holds the full list and a filtered view. Every count, item and row lookup
 * reads the filtered view, while the inner filter scans the full list and swaps the filtered view
 * in. Each row shows the code, the address, a summed donation amount, the date reformatted to
 * dd/MM/yyyy, and the status.
 */
package com.seldevia.mobile.entities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import id.go.baznas.seldevia.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ListAdapterJZ extends BaseAdapter implements  Filterable {
	  private Context context;
	
	  /**
	   * list is the complete data that the filter searches; filterd is what the list view actually
	   * shows.
	   */
	  private List<Seldevia> list;
	  private List<Seldevia> filterd;
	  
	  public ListAdapterJZ(Context context, List<Seldevia> list) {
	    this.context = context;
	    this.list = list;
	    // Both fields start as the same list object, so every record shows until a filter
	    // publishes its own list.
	    filterd = this.list; 
	    
	  }

	  @Override
	  public int getCount() {
	    return filterd.size();
	  }

	  @Override
	  public Object getItem(int position) {
	    return filterd.get(position);
	  }

	  @Override
	  public long getItemId(int position) {
	    // The id is the position in the filtered list, so it changes whenever the filter changes.
	    return position;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {

	    // A recycled row is reused as it is, so every view below is set on each call; otherwise an
	    // earlier row's values would show through.
	    if (convertView == null) {
	      LayoutInflater inflater = LayoutInflater.from(context);
	      convertView =  inflater.inflate(R.layout.jemputzakat_list, null);
	    }
	    
	    Seldevia pickup = filterd.get(position);	    
	    
	    TextView textRefno = (TextView) convertView.findViewById(R.id.f);
	    textRefno.setText(pickup.getKodejz());
	   
	    TextView textAlamat = (TextView) convertView.findViewById(R.id.c);
	    if(pickup.getAddress().equalsIgnoreCase("")){
	    	textAlamat.setText("");
	    }
	    else {
	    	textAlamat.setText(pickup.getAddress());
	    	}
	    
	    TextView textDonasi = (TextView) convertView.findViewById(R.id.g);
	    
	    // "others" may hold "label,amount"; only the amount is added to the total
	    if(pickup.getOthers().contains(",")){
	    	String others = pickup.getOthers();
			String[] items = others.split("\\,");
		    
		    // Only the text after the first comma counts as the amount. For example, zakat
		    // "100000", infaq "50000" and others "Fidyah,25000" give 175000. Any part that is not
		    // a whole number throws NumberFormatException.
		    long jumlh =  Long.parseLong(pickup.getZakat()) + Long.parseLong(pickup.getInfaq()) + Long.parseLong(items[1]);
		    Double duit=Double.parseDouble(jumlh + "");			    
		    NumberFormat defaultF = NumberFormat.getInstance();
			String formattednumber = defaultF.format(duit);
			// The dot swap depends on the default locale: where that locale groups digits with
			// commas, 175000 becomes "175,000" and then "Rp.175.000".
			String str = formattednumber.replace(",",".");
			textDonasi.setText("Rp."+str); }
		  else {
		    // Without a comma, others must itself be a whole number.
		    long jumlh = Long.parseLong(pickup.getZakat()) + Long.parseLong(pickup.getInfaq()) + Long.parseLong(pickup.getOthers());
		    Double duit=Double.parseDouble(jumlh + "");			    
		    NumberFormat defaultF = NumberFormat.getInstance();
			String formattednumber = defaultF.format(duit);
			String str = formattednumber.replace(",",".");
			textDonasi.setText("Rp."+str);
		   }
	    
	   
	    TextView textDate = (TextView) convertView.findViewById(R.id.a);
		String dateStr=pickup.getDate();		
		// Dates arrive as yyyy-MM-dd and are shown as dd/MM/yyyy. If parsing fails, the date view
		// is cleared.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	    Date Date;
		try {
			Date = sdf.parse(dateStr);
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			String formattedDate = format.format(Date);
			textDate.setText(formattedDate);
		} catch (ParseException e) {
			textDate.setText("");
			e.printStackTrace();
		}    
	    
	    TextView textStatus = (TextView) convertView.findViewById(R.id.h);
	    textStatus.setText(pickup.getStatus());
	    
	    
	    
		return convertView;
	  }

	@Override
	public Filter getFilter() {
		 Filter filter = new SeldeviaFilter();
			return filter;
	}

	private class SeldeviaFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<Seldevia> filteredData = new ArrayList<Seldevia>();
			
			FilterResults result = new FilterResults();
			// An empty constraint matches every record, since every string contains the empty
			// string. The address is not among the searched fields.
			String filterString = constraint.toString().toLowerCase();
			
			for (Seldevia pickup : list) {
				if (// search all data with property here
						pickup.getKodejz().toLowerCase().contains(filterString)
								|| pickup.getTotal().toLowerCase().contains(filterString)
								|| pickup.getDate().toLowerCase().contains(filterString)
								|| pickup.getStatus().toLowerCase().contains(filterString)) {
					filteredData.add(pickup);
	              }
			}          
			
			result.count = filteredData.size();
			result.values = filteredData;
			
			
			return result;
		}		
		
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

		    // Runs on the UI thread after performFiltering. The full list is left untouched, so a
		    // later, wider search can bring rows back.
		    filterd = (List<Seldevia>) results.values;
		    notifyDataSetChanged();
		}
		
	}
	
}
