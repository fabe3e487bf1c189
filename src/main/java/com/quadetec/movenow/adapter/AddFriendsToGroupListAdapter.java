/*
 * Binds friend records to checkbox rows for choosing members to add to a group, and keeps each
 * row's tick state in the public mChecked list so the caller can read which positions were picked.
 * getView inflates a row, fills the avatar, name, signature and a gender-specific age badge, then
 * connects the checkbox to mChecked before restoring the stored state. mChecked is indexed by list
 * position, not by record.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.bean.FriendEnrollBean;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AddFriendsToGroupListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FriendEnrollBean> list;
	/**
	 * Tick state per position. It starts empty and is padded inside getView, so it has no entries
	 * until the first row is drawn.
	 */
	public  List<Boolean> mChecked;
	public AddFriendsToGroupListAdapter(Context context,List<FriendEnrollBean> list) {
		super();
		this.list = list;
		this.inflater=LayoutInflater.from(context);
		mChecked = new ArrayList<Boolean>();
	}

	public List<FriendEnrollBean> getList() {
		return list;
	}

	/**
	 * Replaces only the data; mChecked keeps its existing entries, which stay tied to positions
	 * rather than to the new records.
	 */
	public void setList(List<FriendEnrollBean> list) {
		this.list = list;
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
		ViewHolder vh=new ViewHolder();
		// A fresh row is inflated on every call, so the holder is used only within this call.
		View view=inflater.inflate(R.layout.add_friends_to_group_member_item, null);
		vh.photo=(CircleImageView) view.findViewById(R.id.photo);
		vh.name=(TextView) view.findViewById(R.id.name);
		vh.news=(TextView) view.findViewById(R.id.news);
		vh.ageBoy=(TextView) view.findViewById(R.id.ageBoy);
		vh.ageGirl=(TextView) view.findViewById(R.id.ageGirl);
		vh.add_group_cb=(CheckBox) view.findViewById(R.id.add_group_cb);
		FriendEnrollBean gme=list.get(position);
		// Appends one false per list item so that mChecked.get(position) below and mChecked.set(p)
		// in the listener find an entry at this index.
		for (int i = 0; i < list.size(); i++) {
			mChecked.add(false);
		}
		if (!TextUtils.isEmpty(gme.getAvatar())) {
			FinalBitmap.create(inflater.getContext()).display(vh.photo, FinalContent.FinalUrl+gme.getAvatar());
		}
		// Gender "1" shows the ageGirl badge, while "2" and any other value show ageBoy; an age
		// equal to "保密" is displayed as 0.
		if ("1".equals(gme.getGender())) {
			vh.ageBoy.setVisibility(View.GONE);
			vh.ageGirl.setVisibility(View.VISIBLE);
			if ("保密".equals(gme.getAge())) {
				vh.ageGirl.setText("0");
			}else {
				vh.ageGirl.setText(""+gme.getAge());
			}
		}else if ("2".equals(gme.getGender())) {
			vh.ageGirl.setVisibility(View.GONE);
			vh.ageBoy.setVisibility(View.VISIBLE);
			if ("保密".equals(gme.getAge())) {
				vh.ageBoy.setText("0");
			}else {
				vh.ageBoy.setText(""+gme.getAge());
			}
		}else {
			vh.ageGirl.setVisibility(View.GONE);
			vh.ageBoy.setVisibility(View.VISIBLE);
			if ("保密".equals(gme.getAge())) {
				vh.ageBoy.setText("0");
			}else {
				vh.ageBoy.setText(""+gme.getAge());
			}
		}
		vh.name.setText(gme.getNickname());
		vh.news.setText(gme.getSignature());
		final int p =position;
		// The listener is set before setChecked, so the restore below also passes through it and
		// writes the same value back into mChecked.
		vh.add_group_cb.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					mChecked.set(p, isChecked);
				}
			});
		vh.add_group_cb.setChecked(mChecked.get(position));
		return view;
	}

	private class ViewHolder{
		TextView ageBoy,ageGirl;
		TextView name,news;
		CircleImageView photo;
		CheckBox add_group_cb;
	}
}
