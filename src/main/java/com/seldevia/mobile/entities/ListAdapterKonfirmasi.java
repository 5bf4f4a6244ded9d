/*
 * Adapts a list of Seldevia confirmation records to single_post rows and supports text search over
 * them. Rows and counts come from the filtered list, which starts as the full list and is replaced
 * by the inner filter's results. Each row gets an icon picked from the record's icon text. It also
 * shows the reference, type, channel, the total formatted in Indonesian style, the date as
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.go.baznas.seldevia.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ListAdapterKonfirmasi extends BaseAdapter implements  Filterable {
	  private Context context;
	  String IconTrans;
	  private List<Seldevia> list;
	  /**
	   * Starts as an empty list, but the constructor replaces it with the full list.
	   */
	  public List<Seldevia> filterd = new ArrayList<Seldevia>();
	  
	  String findStr = "Zakat";
	  int lastIndex = 0;

	  int count = 0;
	  private String TAG_ZAKAT = "zakat";
	  private String TAG_INFAQ = "inf";
	  private String TAG_SEDEKAH = "sedekah";
      private String TAG_OTHERS = "lain";
      private String icon;
	  public ListAdapterKonfirmasi(Context context, List<Seldevia> list) {
	    this.context = context;
	    this.list = list;
	    // The same object as list, so every record shows until a filter publishes its own list.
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
	    return position;
	  }
    
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {

	    if (convertView == null) {
	      LayoutInflater inflater = LayoutInflater.from(context);
	      
	      // Inflating against parent with attachToRoot false lets the row's own layout parameters
	      // apply while leaving the adding of the row to the list view.
	      convertView =  inflater.inflate(R.layout.single_post, parent, false);
	      
	      
	    }
	        
	    Seldevia konfirmasi = filterd.get(position);
	    
	    
	   
	    
	    ImageView mImageConfrm = (ImageView) convertView.findViewById(R.id.conf_icon);
	   
	     
	    
		 // The checks run in order and the first match wins: exactly "zakat" in any case, then
		 // text with something after an "inf", then exactly "sedekah", and otherwise the fallback
		 // icon. Each branch also resets the icon to wrap-content size.
		 if(konfirmasi.getIcon().equalsIgnoreCase(TAG_ZAKAT)){
			   mImageConfrm.setImageResource(R.drawable.zakat_icon2);
			   
			   LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		       mImageConfrm.setLayoutParams(layout);
		   }
		   else if(konfirmasi.getIcon().toLowerCase().split(TAG_INFAQ).length>1){
			   mImageConfrm.setImageResource(R.drawable.infak_icon2); 
			   
			   LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		       mImageConfrm.setLayoutParams(layout);
			   
		   } else if(konfirmasi.getIcon().equalsIgnoreCase(TAG_SEDEKAH)){
			   mImageConfrm.setImageResource(R.drawable.sedekah_icon2); 
			   
			   LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		       mImageConfrm.setLayoutParams(layout);
			   
		   } else { mImageConfrm.setImageResource(R.drawable.lainnya_icon2); 
		   
		   LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	       mImageConfrm.setLayoutParams(layout);
		   }
 	    
	    TextView textId = (TextView) convertView.findViewById(R.id.conf_id);
	    textId.setText(konfirmasi.getRefno());
	    
	    TextView textType = (TextView) convertView.findViewById(R.id.f);
	    textType.setText(konfirmasi.getType());
	    
	    TextView textVia = (TextView) convertView.findViewById(R.id.c);
	    textVia.setText(konfirmasi.getVia());
	    
	    TextView textDonasi = (TextView) convertView.findViewById(R.id.g);
	    String uang = konfirmasi.getTotal();
	    // The total must be numeric text; otherwise parseDouble throws NumberFormatException and
	    // the row is not built.
	    Double duit=Double.parseDouble(uang);

	    NumberFormat defaultF = NumberFormat.getInstance(new Locale("in", "ID"));
		String formattednumber = defaultF.format(duit);
		// Indonesian grouping dots and decimal comma. For example, 1500000 is shown as
		// "Rp.1.500.000".
	    textDonasi.setText("Rp."+formattednumber);
	    
	    TextView textDate = (TextView) convertView.findViewById(R.id.a);
		String dateStr=konfirmasi.getDate();		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	    Date Date;
		try {
			Date = sdf.parse(dateStr);
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			String formattedDate = format.format(Date);
			textDate.setText(formattedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    
	    TextView textStatus = (TextView) convertView.findViewById(R.id.h);
	    textStatus.setText(konfirmasi.getStatus());
	    
	    
	 
	    
		return convertView;
	   }
	  
		public void setIcon(String icon){
		    this.icon = icon;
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
			// An empty constraint matches every record. The reference number is not among the
			// searched fields.
			String filterString = constraint.toString().toLowerCase();
			for (Seldevia konfirmasi : list) {
				if (// search all data with property here
						konfirmasi.getType().toLowerCase().contains(filterString)
								|| konfirmasi.getVia().toLowerCase().contains(filterString)
								|| konfirmasi.getTotal().toLowerCase().contains(filterString)
								|| konfirmasi.getDate().toLowerCase().contains(filterString)
								|| konfirmasi.getStatus().toLowerCase().contains(filterString)) {
					filteredData.add(konfirmasi);
	              }
			}          
			
			
			result.count = filteredData.size();
			result.values = filteredData;
			
			
			return result;
		}		
		
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

		    // Runs on the UI thread with the list built in performFiltering. list keeps every
		    // record, so later searches still see all of them.
		    filterd = (List<Seldevia>) results.values;
		    notifyDataSetChanged();
		}
		
	}
	
}
