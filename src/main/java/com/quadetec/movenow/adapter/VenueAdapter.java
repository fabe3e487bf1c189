/*
 * Binds VenueBean records to venue list rows. Each row shows a logo, name, address, price,
 * distance, type badge and a reservation or remaining-fields line. getView reuses convertView
 * through a ViewHolder stored in the tag. Logos load through AsyncImageLoader from
 * BasicHttpConnection.baseurl plus the logo path, and the article_default drawable is used when
 * the path is null. Distances arrive as metres and are shown in kilometres with two decimals.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.bean.VenueBean;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.ShowPrice;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.view.RotateTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class VenueAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<VenueBean> lists;
	private LayoutInflater inflater;
	
	private AsyncImageLoader imageLoader;
	
	Map<Integer,Boolean> isCheckedMap;
	
	
	/**
	 * This constructor also keeps the checked-state map.
	 */
	public VenueAdapter(Context context,ArrayList<VenueBean> lists,Map<Integer,Boolean> isCheckedMap){
		this.context=context;
		this.lists=lists;
		this.isCheckedMap=isCheckedMap;
		this.inflater=LayoutInflater.from(context);
		// Unlike the other venue adapters' loaders, this one receives the given context as is
		// rather than its application context.
		this.imageLoader = new AsyncImageLoader(context);
	}
	
	public VenueAdapter(Context context,ArrayList<VenueBean> lists){
		this.context=context;
		this.lists=lists;
		this.inflater=LayoutInflater.from(context);
		this.imageLoader = new AsyncImageLoader(context);
	}
	
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the VenueBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int index, View view, ViewGroup parent) {

		final VenueBean info = lists.get(index);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.venue_list_item, null);
			holder.civ = (ImageView) view.findViewById(R.id.img);
			holder.title = (TextView) view.findViewById(R.id.venue_title);
			holder.distance = (TextView) view.findViewById(R.id.distance);
			holder.status = (RotateTextView) view.findViewById(R.id.status);
			holder.address = (TextView) view.findViewById(R.id.venue_address);
			holder.cost = (TextView) view.findViewById(R.id.cost);
			holder.venuenum = (TextView) view.findViewById(R.id.venuenum);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.title.setText(info.getName());
	
		String cover = info.getLogo();
		// Only null selects the default image; an empty logo still yields a URL of the base
		// address alone.
		if(cover != null){
			holder.civ.setTag(BasicHttpConnection.baseurl
					+ cover);
			Bitmap bitmap = imageLoader.loadImage(holder.civ,
					BasicHttpConnection.baseurl + cover);
			if (bitmap != null) {
				holder.civ.setImageBitmap(bitmap);
			}
		}else{
			// The default drawable must be a BitmapDrawable, or this cast throws
			// ClassCastException.
			Resources r = context.getResources();
    		Drawable d = r.getDrawable(R.drawable.article_default);
    		BitmapDrawable bd=(BitmapDrawable) d;
    		Bitmap bm=bd.getBitmap();
    		holder.civ.setImageBitmap(bm);
			
		}

		holder.address.setText(info.getAddress());
		ShowPrice.setTextYellow(context, holder.cost, "¥", info.getPrice(),
				info.getUnit());

		// distance is given in metres
		String dis=info.getDistance();
		// An empty distance is treated as "0", which hides the distance view below.
		if(StringUtils.isEmpty(dis)){
			
			dis="0";
		}
		// dis must be an integer string here, since Integer.parseInt throws NumberFormatException
		// on text like "12.5" and nothing catches it.
		int distance=Integer.parseInt(dis);
		if (distance>0) {
			
			holder.distance.setVisibility(View.VISIBLE);
			// Metres divided by 1000 and rounded half up to two places, e.g. "1234" gives 1.23km
			// and "500" gives 0.50km.
			BigDecimal bd=new BigDecimal(Double.parseDouble(dis)/1000);
			bd=bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			holder.distance.setText(bd.toString()+"km");
		}else{
			
			holder.distance.setVisibility(View.GONE);
		}
		
		// An empty type leaves the badge untouched, so a recycled row keeps its earlier text and
		// rotation.
		if(!TextUtils.isEmpty(info.getType())){
		
			holder.status.setText(info.getType());
			holder.status.setRotation(45);
		}

		// getReserve must be non-null. A value of "1" shows "优惠券出售中" (coupons on sale); otherwise
		// the count fills "场地剩余N块" (N fields left), e.g. "5" gives "场地剩余5块", and an empty count
		// gives 0.
		if (info.getReserve().equals("1")) {

			holder.venuenum.setText("优惠券出售中");
		} else {
			
			if(!TextUtils.isEmpty(info.getCount())){
				
				holder.venuenum.setText("场地剩余"+info.getCount()+"块");
			}else{
				
				holder.venuenum.setText("场地剩余0块");
			}
		}

		return view;
	}

	/**
	 * Caches the row's views so that a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView civ;
		TextView title;
		TextView address;
		TextView distance;
		RotateTextView status;
		TextView cost;
		TextView venuenum;
	}
}
