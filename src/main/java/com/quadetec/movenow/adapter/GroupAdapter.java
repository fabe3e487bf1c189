/*
 * Lists groups as rows of logo and name, one GroupEntity per row, inflating a new group_join_item
 * on each getView call. The logo is fetched by FinalBitmap from FinalContent.FinalUrl plus the
 * entity's logo path.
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
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.entity.GroupEntity;
import com.quadetec.movenow.http.FinalContent;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GroupEntity> list;

	public GroupAdapter(Context context, List<GroupEntity> list) {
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
		// Position doubles as the row id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHodler vh = new ViewHodler();
		View view = inflater.inflate(R.layout.group_join_item, null);
		vh.img = (ImageView) view.findViewById(R.id.img);
		vh.txt = (TextView) view.findViewById(R.id.txt);
		GroupEntity vse = list.get(position);
		vh.txt.setText(vse.getName());
		// With a null or empty logo no request starts, and the ImageView shows its layout default
		// instead of dAvatar.
		if (!TextUtils.isEmpty(vse.getLogo())) {
			FinalBitmap fb = FinalBitmap.create(inflater.getContext());
			// The image is requested at 160 by 160, with GlobalApplication.dAvatar passed as both
			// the loading image and the failure image.
			fb.display(vh.img, FinalContent.FinalUrl + vse.getLogo(), 160, 160,
					GlobalApplication.dAvatar, GlobalApplication.dAvatar);
		}
		return view;
	}

	private class ViewHodler {
		ImageView img;
		TextView txt;
	}
}
