/*
 * Binds a list of Seldevia records to rows of the list_row layout and narrows them with a text
 * search. The adapter keeps two lists: list holds every item and is only read, while filterd is
 * what getCount, getItem and getView use, and both start as the same list object. getFilter hands
 * out a SeldeviaFilter. Its performFiltering builds a new list of matches from list, and its
 * publishResults swaps that into filterd and calls notifyDataSetChanged so the view redraws. Each
 * row takes its icon, type, via, amount and date from the item at that position.
 */
package com.seldevia.mobile.entities;

import android.content.Context;
import android.util.Log;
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

public class ListAdapterTransaksi extends BaseAdapter implements Filterable {

	private Context context;
	/**
	 * Rows actually shown; starts as the same object as list and is replaced by each published
	 * filter result, so filtering never changes list itself.
	 */
	public List<Seldevia> filterd = new ArrayList<Seldevia>();
	private List<Seldevia> list;
	String IconTrans;

	String findStr= "Zakat";
	int lastIndex = 0;
	int count = 0;

	public ListAdapterTransaksi(Context context, List<Seldevia> list) {
		this.context = context;
		this.list = list;
		// Sharing the reference means the caller's list is shown whole until a filter result is
		// published; from then on filterd is a separate list.
		this.filterd = list;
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
		// The position in the current filtered list, so the same id names a different item after
		// the filter changes.
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is passed in; inflating with attachToRoot false leaves
		// attaching the row to the list.
		if (convertView == null) {
		      LayoutInflater inflater = LayoutInflater.from(context);
		      convertView = inflater.inflate(R.layout.list_row, parent, false);
		}
		Seldevia transaksi = filterd.get(position);

		
		final ImageView mImageTrans = (ImageView) convertView.findViewById(R.id.imageTrans);
		
		Log.d("trans", "trans ="+transaksi.getIcon());
		Log.d("trans", "type ="+transaksi.getType());
		// getIcon() must not be null, since length() here dereferences it before any icon check
		// runs.
		Log.d("trans", "trans ="+transaksi.getIcon().length());
		Log.d("transaksi", "transaksi ="+transaksi.getType());
		 
		 // Choose the icon by the kind of transaction named in the icon string
		 if(transaksi.getIcon().toLowerCase().contains("zakat")){
			 mImageTrans.setImageResource(R.drawable.zakat_icon2);
			 LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
	                 LinearLayout.LayoutParams.WRAP_CONTENT,
	                 LinearLayout.LayoutParams.WRAP_CONTENT
	         );
			 
			 mImageTrans.setLayoutParams(layout);
			 
		 }else{
			 // Reached only when "zakat" is absent; "inf" matches any icon string containing it,
			 // so a string holding both words still gets the zakat icon.
			 if(transaksi.getIcon().toLowerCase().contains("inf")){
				 mImageTrans.setImageResource(R.drawable.infak_icon2);
				 LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
		                 LinearLayout.LayoutParams.WRAP_CONTENT,
		                 LinearLayout.LayoutParams.WRAP_CONTENT
		         );
				 
				 mImageTrans.setLayoutParams(layout);
				 
			 }else{
				 if(transaksi.getIcon().toLowerCase().contains("sedekah")){
					 mImageTrans.setImageResource(R.drawable.sedekah_icon2);
					 LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
			                 LinearLayout.LayoutParams.WRAP_CONTENT,
			                 LinearLayout.LayoutParams.WRAP_CONTENT
			         );
					 
					 mImageTrans.setLayoutParams(layout);
				 }else{
					 // Any icon string matching none of the three keywords, including an empty
					 // one, gets this fallback icon.
					 mImageTrans.setImageResource(R.drawable.lainnya_icon2);
					 LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
			                 LinearLayout.LayoutParams.WRAP_CONTENT,
			                 LinearLayout.LayoutParams.WRAP_CONTENT
			         );
					 
					 mImageTrans.setLayoutParams(layout);
				 }
			 }
		 }
 
		TextView textType = (TextView) convertView.findViewById(R.id.type);
		textType.setText(transaksi.getType());
		
		TextView textVia = (TextView) convertView.findViewById(R.id.via);
		textVia.setText(transaksi.getVia());
		
		TextView textDonasi = (TextView) convertView.findViewById(R.id.total);
        
        
        String uang = transaksi.getTotal();
        // total must be a plain number that Double.parseDouble accepts, such as "1500000" or
        // "1500.5"; anything else, null included, throws here and is not caught.
        Double duit = Double.parseDouble(uang);
        
        // A NumberFormat from getInstance keeps at most three fraction digits by default, so
        // longer decimals are rounded before display.
        NumberFormat defaultF = NumberFormat.getInstance(new Locale("in", "ID"));
        String formattednumber = defaultF.format(duit);
        // 1500000 formats as "1.500.000" and shows "Rp.1.500.000"; a fraction keeps its comma.
		textDonasi.setText("Rp."+formattednumber);
		
		
		TextView textDate = (TextView) convertView.findViewById(R.id.date);
		String dateStr = transaksi.getDate();
		
		Log.d("Tanggal", "date= "+dateStr);
		// The date string must begin with year-month-day separated by dashes, and text after it,
		// such as a time, is ignored; it is rewritten as day/month/year with slashes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

        try {
            Date parsedDate = sdf.parse(dateStr);
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
            String formattedDate = format.format(parsedDate);

            textDate.setText(formattedDate);
            Log.d("Tanggal", "date= "+textDate);
        } catch(ParseException e) {
        	e.printStackTrace();
        }
		
		
		
		return convertView;
	}
	

	private String icon;
	/**
	 * Stores into the adapter's own field; getView reads each item's icon instead.
	 */
	public void setIcon(String icon) {
		this.icon = icon;				
	}


	private class SeldeviaFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<Seldevia> filteredData = new ArrayList<Seldevia>();
			FilterResults result = new FilterResults();
			// constraint must not be null. An empty constraint keeps every item, because every
			// string contains the empty string.
			String filterString = constraint.toString().toLowerCase();
			for (Seldevia item: list) {
				// A case-insensitive substring match on five fields, and a null in any of them
				// throws. Total is matched as the raw string, so "500" finds "1500000", but the
				// displayed form "1.500.000" does not.
				if (item.getType().toLowerCase().contains(filterString) ||
						item.getVia().toLowerCase().contains(filterString) ||
						item.getTotal().toLowerCase().contains(filterString) ||
						item.getDate().toLowerCase().contains(filterString) ||
						item.getId_transaksi().toLowerCase().contains(filterString)
					) {
					filteredData.add(item);
				}
			}
			result.count = filteredData.size();
			result.values = filteredData;
			return result;
		}

		
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Replacing the reference instead of editing a list leaves list whole, so the next
			// search again starts from all items.
			filterd = (List<Seldevia>)results.values;
			notifyDataSetChanged();
		}

	}


	@Override
	public Filter getFilter() {
		Filter filter = new SeldeviaFilter();
		return filter;
	}
 


	
}
