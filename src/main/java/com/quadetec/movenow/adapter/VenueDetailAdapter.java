/*
 * Feeds a list of cards for one venue. Each row shows the card name, its current price and an
 * original price drawn struck through, plus a book button. Tapping book builds an Intent from the
 * tapped card and the venue id and name given to the constructor, then starts
 * VenueSecondOrderActivity through the stored context. Every getView call inflates a new row and
 * ignores convertView.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.VenueSecondOrderActivity;
import com.quadetec.movenow.entity.VenueCardSecond;

import java.util.List;

public class VenueDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<VenueCardSecond> list;
	private VenueCardSecond venueCardSecond;
	Context context;
	/**
	 * Copied into every booking Intent as the extras id_t and venueName, the same for all rows.
	 */
	private String id,venueName;

	public VenueDetailAdapter(Context context, List<VenueCardSecond> mlist, String id, String venueName) {
		list = mlist;
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.id = id;
		this.venueName = venueName;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh = new ViewHolder();
		View view = inflater.inflate(R.layout.venuedetai_activity_list_item,
				null);
		vh.nameTv = (TextView) view.findViewById(R.id.name_tv);
		vh.priceTv = (TextView) view.findViewById(R.id.price_tv);
		vh.priceNoTv = (TextView) view.findViewById(R.id.price_no_tv);
		vh.book = (TextView) view.findViewById(R.id.book);
		// Sets the strike-through paint flag so the denomination reads as crossed out next to the
		// amount shown in priceTv.
		vh.priceNoTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		venueCardSecond = new VenueCardSecond();
		venueCardSecond = list.get(position);
		vh.nameTv.setText(venueCardSecond.getName() + "");
		vh.priceTv.setText("\u00a5" + venueCardSecond.getAmount());
		vh.priceNoTv.setText("\u00a5" + venueCardSecond.getDenomination());
		vh.book.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looks the card up again from the captured position at click time rather than
				// using the venueCardSecond field, which holds whichever row was bound last.
				VenueCardSecond venueCardSeconds = (VenueCardSecond) list.get(position);
				Intent intent = new Intent();
				String price = venueCardSecond.getAmount() + "";
				// Each extra is concatenated with "", so a null getter result arrives as the text
				// "null" rather than as a missing extra.
				intent.putExtra("name_detail_i", venueCardSeconds.getName() + "");
				intent.putExtra("one_price_i", venueCardSeconds.getAmount() + "");
				intent.putExtra("id_i", venueCardSeconds.getCard_id() + "");
				intent.putExtra("id_t", id + "");
				intent.putExtra("venueName", venueName + "");
				intent.putExtra("note", venueCardSeconds.getNote() + "");
				intent.setClass(context, VenueSecondOrderActivity.class);
				context.startActivity(intent);
			}
		});

		return view;
	}

	private class ViewHolder {
		TextView nameTv;
		TextView priceTv;
		TextView priceNoTv;
		TextView book;
	}
}
