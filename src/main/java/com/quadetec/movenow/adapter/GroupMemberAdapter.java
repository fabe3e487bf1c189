/*
 * Builds one group_member_item row per GroupMemberEntity, re-inflating the row on every getView
 * call and ignoring any recycled view. Each row gets an avatar loaded in the background from
 * FinalContent.FinalUrl plus the entity's avatar path, and one of two age badges chosen by gender
 * code. It also gets the nickname and signature. setList swaps the backing list, which getCount
 * and getView read on each call.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.entity.GroupMemberEntity;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.view.CircleImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GroupMemberAdapter extends BaseAdapter {
	
	/**
	 * Replacing this through setList takes effect at the next layout pass, once the list widget
	 * has been told to refresh.
	 */
	private List<GroupMemberEntity> list;
	private LayoutInflater inflater;
	
	public GroupMemberAdapter(Context context, List<GroupMemberEntity> list){
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public List<GroupMemberEntity> getList() {
		return list;
	}

	public void setList(List<GroupMemberEntity> list) {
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
		// The id is just the position, so it is not tied to a particular member.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final ViewHolder vh = new ViewHolder();
		View view = inflater.inflate(R.layout.group_member_item, null);
        vh.photo = (CircleImageView) view.findViewById(R.id.photo);
        vh.name = (TextView)view.findViewById(R.id.name);
        vh.news = (TextView)view.findViewById(R.id.news);
        vh.ageBoy = (TextView)view.findViewById(R.id.ageBoy);
        vh.ageGirl = (TextView)view.findViewById(R.id.ageGirl);
        
        GroupMemberEntity gme = list.get(position);
        
        // Skipped for a null or empty avatar path, leaving the layout's default image in place.
        if(!TextUtils.isEmpty(gme.getAvatar())){
        	FinalBitmap fb = FinalBitmap.create(inflater.getContext());
        	fb.display(vh.photo, FinalContent.FinalUrl + gme.getAvatar());
		}
        
        // Gender "1" shows ageGirl, while "2" and every other code, null included, show ageBoy;
        // the badge not chosen is set GONE.
        if("1".equals(gme.getGender())){
        	vh.ageBoy.setVisibility(View.GONE);
        	vh.ageGirl.setVisibility(View.VISIBLE);
        	// The literal 保密 as an age is replaced by "0". Otherwise the age is concatenated to
        	// "", so a null age shows as "null".
        	if("保密".equals(gme.getAge())){
        		vh.ageGirl.setText("0");
        	}else{
        		vh.ageGirl.setText(""+gme.getAge());
        	}
        }else if("2".equals(gme.getGender())){
        	vh.ageGirl.setVisibility(View.GONE);
        	vh.ageBoy.setVisibility(View.VISIBLE);
        	if("保密".equals(gme.getAge())){
        		vh.ageBoy.setText("0");
        	}else{
        		vh.ageBoy.setText(""+gme.getAge());
        	}
        }else{
        	vh.ageGirl.setVisibility(View.GONE);
        	vh.ageBoy.setVisibility(View.VISIBLE);
        	if("保密".equals(gme.getAge())){
        		vh.ageBoy.setText("0");
        	}else{
        		vh.ageBoy.setText(""+gme.getAge());
        	}
        }
        
        vh.name.setText(gme.getNickname());
        vh.news.setText(gme.getSignature());
        
		return view;
	}
	
	private class ViewHolder{
		CircleImageView photo;
		TextView name;
		TextView news;
		TextView ageBoy;
		TextView ageGirl;
	}
}
