/*
 * Supplies venue category rows, each showing an image that ImageUtil loads from the FinalContent
 * base URL joined with the entity's img path. The name is bound to a TextView that is then hidden.
 * A fresh row is inflated on every getView call.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.entity.VenueSortEntity;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.ImageUtil;

import java.util.List;

public class VenueSortAdapter extends BaseAdapter {
	private List<VenueSortEntity> list;
	private LayoutInflater inflater;

	public VenueSortAdapter(Context context, List<VenueSortEntity> lists) {
		list = lists;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler vh = new ViewHodler();
		View view = inflater.inflate(R.layout.venue_sort_item, null);
		vh.bg = (ImageView) view.findViewById(R.id.bg);
		vh.name = (TextView) view.findViewById(R.id.name);
		VenueSortEntity vse = list.get(position);
		// Plain concatenation, so img must be a path relative to FinalContent.FinalUrl; an img of
		// "a.png" yields FinalUrl followed directly by a.png.
		ImageUtil.displayhomeImage(FinalContent.FinalUrl+vse.getImg(), vh.bg);
		vh.name.setText(vse.getName());
		// The name text is still set before hiding, so only the image identifies the category on
		// screen.
		vh.name.setVisibility(View.GONE);
		
		return view;
	}

	private class ViewHodler {
		private ImageView bg;
		private TextView name;
	}
}
