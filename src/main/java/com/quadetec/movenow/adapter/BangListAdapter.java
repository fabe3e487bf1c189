/*
 * Fills leaderboard rows with a rank, avatar, nickname and step count from a list of rank entries.
 * Position 0 is returned as the bare inflated layout with no data bound. Positions 1 to 3 show a
 * gold, silver or copper medal image, and later positions show the entry's own index as text
 * instead.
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
import com.quadetec.movenow.entity.BangEntity;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.ImageUtil;
import com.quadetec.movenow.view.CircleImageView;

import java.util.List;

public class BangListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BangEntity> list;
	public BangListAdapter(Context context, List<BangEntity> list) {
		super();
		this.list = list;
		inflater=LayoutInflater.from(context);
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
		ViewHolder vh=new ViewHolder();
		View view=inflater.inflate(R.layout.bang_list_item, null);
		vh.pai=(ImageView) view.findViewById(R.id.pai);
		vh.paiming=(TextView) view.findViewById(R.id.paiming);
		vh.logo=(CircleImageView) view.findViewById(R.id.logo);
		vh.nick=(TextView) view.findViewById(R.id.nick);
		vh.stepNum=(TextView) view.findViewById(R.id.stepNum);
		BangEntity be=list.get(position);
		// Row 0 skips all binding, so it shows only whatever the bang_list_item layout displays by
		// default.
		if (position!=0) {
			if (position==1) {
				vh.pai.setVisibility(View.VISIBLE);
				vh.paiming.setVisibility(View.GONE);
				vh.pai.setImageResource(R.drawable.gold);
			}else if (position==2) {
				vh.pai.setVisibility(View.VISIBLE);
				vh.paiming.setVisibility(View.GONE);
				vh.pai.setImageResource(R.drawable.silver);
			}else if (position==3) {
				vh.pai.setVisibility(View.VISIBLE);
				vh.paiming.setVisibility(View.GONE);
				vh.pai.setImageResource(R.drawable.copper);
			}else {
				vh.pai.setVisibility(View.GONE);
				vh.paiming.setVisibility(View.VISIBLE);
				vh.paiming.setText(""+be.getIndex());
				}
			
			
			// A null or empty logo leaves the layout's default image in place.
			if (!TextUtils.isEmpty(be.getLogo())) {
				ImageUtil.displayUserImage((FinalContent.FinalUrl+be.getLogo()),vh.logo);
			}
			vh.nick.setText(be.getName());
			vh.stepNum.setText(""+be.getStepNum());
		}
		
		return view;
	}
   private class ViewHolder{
	   ImageView pai;
	   TextView paiming;
	   CircleImageView logo;
	   TextView nick;
	   TextView stepNum;
	   
   }
}
