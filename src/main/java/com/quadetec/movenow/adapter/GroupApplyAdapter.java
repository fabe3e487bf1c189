/*
 * Shows group join requests as rows with an avatar, a gendered age badge, nickname, signature and
 * either agree/refuse buttons or a result label. Taps on those buttons are passed by row position
 * to an IGroupApply callback set through setIGroupApply; if none is set, taps do nothing. The
 * adapter only reads each entity's status, so a result label appears only after the caller updates
 * the status in the list and the list is redrawn.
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

public class GroupApplyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GroupMemberEntity> list;
	/**
	 * Read when a button is tapped rather than when the row is built, so a callback registered
	 * after the rows are drawn still receives taps.
	 */
	private IGroupApply iGroupApply;
	
	public GroupApplyAdapter(Context context, List<GroupMemberEntity> list){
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
		final ViewHolder vh = new ViewHolder();
		View view = inflater.inflate(R.layout.group_apply_item, null);
        vh.photo = (CircleImageView) view.findViewById(R.id.photo);
        vh.name = (TextView)view.findViewById(R.id.name);
        vh.news = (TextView)view.findViewById(R.id.news);
        vh.ageBoy = (TextView)view.findViewById(R.id.ageBoy);
        vh.ageGirl = (TextView)view.findViewById(R.id.ageGirl);
        vh.agree = (TextView)view.findViewById(R.id.agree);
        vh.refuse = (TextView)view.findViewById(R.id.refuse);
        vh.status = (TextView)view.findViewById(R.id.status);
        
        GroupMemberEntity gme = list.get(position);
        
        if(!TextUtils.isEmpty(gme.getAvatar())){
        	FinalBitmap fb = FinalBitmap.create(inflater.getContext());
        	fb.display(vh.photo, FinalContent.FinalUrl + gme.getAvatar());
		}
        
        // Only gender "1" selects ageGirl. Every other code, including "2" and null, shows ageBoy,
        // and the age is printed as given with no special value mapped to "0".
        if("1".equals(gme.getGender())){
        	vh.ageBoy.setVisibility(View.GONE);
        	vh.ageGirl.setVisibility(View.VISIBLE);
        	vh.ageGirl.setText(""+gme.getAge());
        }else{
        	vh.ageGirl.setVisibility(View.GONE);
        	vh.ageBoy.setVisibility(View.VISIBLE);
        	vh.ageBoy.setText(""+gme.getAge());
        }
        
        vh.name.setText(gme.getNickname());
        vh.news.setText(gme.getSignature());
        
        // The row position is stored as the button's tag and read back in onClick, so each
        // listener reports the row it was attached to; the Integer cast relies on this setTag.
        vh.agree.setTag(position);
        vh.agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iGroupApply != null){
					iGroupApply.agree((Integer)v.getTag());
				}
			}
		});
        vh.refuse.setTag(position);
        vh.refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iGroupApply != null){
					iGroupApply.refuse((Integer)v.getTag());
				}
			}
		});
        
        // Status "0" shows both buttons and makes the label INVISIBLE, keeping its space. Status
        // "1" hides both buttons with GONE and shows the agreed label. Any status other than "0",
        // "1" or "2" leaves all three views as the layout defines them.
        if("0".equals(gme.getStatus())){
        	vh.status.setVisibility(View.INVISIBLE);
        	vh.agree.setVisibility(View.VISIBLE);
        	vh.refuse.setVisibility(View.VISIBLE);
        }else if("1".equals(gme.getStatus())){
        	vh.status.setVisibility(View.VISIBLE);
        	vh.status.setText("已同意");
        	vh.agree.setVisibility(View.GONE);
        	vh.refuse.setVisibility(View.GONE);
        }
        
        // A separate if rather than else-if, but "2" cannot match "0" or "1", so exactly one
        // branch applies to any given status.
        if("2".equals(gme.getStatus())){
        	vh.status.setVisibility(View.VISIBLE);
        	vh.status.setText("已拒绝");
        	vh.agree.setVisibility(View.GONE);
        	vh.refuse.setVisibility(View.GONE);
        }
        
		return view;
	}
	
	private class ViewHolder{
		CircleImageView photo;
		TextView name;
		TextView news;
		TextView ageBoy;
		TextView ageGirl;
		TextView agree;
		TextView refuse;
		TextView status;
	}

	public void setIGroupApply(IGroupApply iga) {
		this.iGroupApply = iga;
	}

	/**
	 * agree and refuse receive the tapped row's adapter position, which is an index into the list
	 * given to the constructor.
	 */
	public interface IGroupApply{
		void agree(int i);
		void refuse(int i);
	}
}
