/*
 * Shows a list of groups: each row has the group's name and, when one is given, its logo loaded
 * from the server. getView inflates a new row for each position, and getItem returns the
 * GroupEntity itself.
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

public class JoinGroupAdapter extends BaseAdapter {
	private List<GroupEntity> list;
	private LayoutInflater inflater;

	public JoinGroupAdapter(Context context, List<GroupEntity> list) {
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
		// An empty or null logo skips loading and leaves the layout's image. Otherwise FinalBitmap
		// loads FinalContent.FinalUrl plus the logo at 160 by 160, with GlobalApplication.dAvatar
		// passed for both placeholder bitmap arguments.
		if (!TextUtils.isEmpty(vse.getLogo())) {
			FinalBitmap.create(inflater.getContext()).display(vh.img, FinalContent.FinalUrl + vse.getLogo(), 160, 160,
					GlobalApplication.dAvatar, GlobalApplication.dAvatar);
		}
		return view;
	}

	private class ViewHodler {
		ImageView img;
		TextView txt;
	}
}
