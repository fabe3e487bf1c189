/*
 * Lists groups as rows of logo, name and member count, one GroupEntity per row, inflating a new
 * group_in_item on each getView call. Unlike GroupAdapter, the logo request passes only the view
 * and the URL, with no size and no placeholder images.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.entity.GroupEntity;
import com.quadetec.movenow.http.FinalContent;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class InGroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GroupEntity> list;

	public InGroupAdapter(Context context, List<GroupEntity> list) {
		this.list = list;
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
		// Row ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHodler vh = new ViewHodler();
		View view = inflater.inflate(R.layout.group_in_item, null);
		vh.img = (ImageView) view.findViewById(R.id.img);
		vh.txt = (TextView) view.findViewById(R.id.txt);
		vh.num = (TextView) view.findViewById(R.id.num);
		GroupEntity vse = list.get(position);
		vh.txt.setText(vse.getName());
		// A null or empty logo starts no request, so the ImageView keeps its layout image.
		if (!TextUtils.isEmpty(vse.getLogo())) {
			FinalBitmap fb = FinalBitmap.create(inflater.getContext());
			fb.display(vh.img, FinalContent.FinalUrl + vse.getLogo());
		}
		
		// The member count is appended to a fixed label by string concatenation, so whatever value
		// the entity returns is printed as text.
		vh.num.setText("人数："+vse.getMember_num());
		
		return view;
	}

	private class ViewHodler {
		ImageView img;
		TextView txt;
		TextView num;
	}
}
