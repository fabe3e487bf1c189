/*
 * Renders a ranking list of RankingBean rows from bang_list_item, inflating a fresh row on each
 * call. The position becomes a one-based rank: ranks 1 to 3 show the gold, silver and copper
 * images, and later ranks show the number as text. Each row also loads the avatar through
 * AsyncImageLoader or falls back to a default drawable, then shows the nickname and the distance
 * in km.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.bean.RankingBean;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.view.CircleImageView;

import java.util.List;

public class RankingHeadListAdapter extends BaseAdapter {
	private List<RankingBean> list;
	private Context context;
	private LayoutInflater inflater;
	private AsyncImageLoader imageLoader;

	public RankingHeadListAdapter(Context context, List<RankingBean> list) {
		this.context = context;
		// The loader is given the application context rather than the context passed in.
		imageLoader = new AsyncImageLoader(context.getApplicationContext());
		this.list = list;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		return this.list.size();
	}

	@Override
	public Object getItem(int position) {

		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// One-based rank: position 0 is rank 1, and position 4 shows "5" in paiming.
		int i = position + 1;
		ViewHolder vh = new ViewHolder();
		View view = inflater.inflate(R.layout.bang_list_item, null);
		vh.pai = (ImageView) view.findViewById(R.id.pai);
		vh.paiming = (TextView) view.findViewById(R.id.paiming);
		vh.logo = (CircleImageView) view.findViewById(R.id.logo);
		vh.nick = (TextView) view.findViewById(R.id.nick);
		vh.stepNum = (TextView) view.findViewById(R.id.stepNum);
		RankingBean be = list.get(i - 1);
		if (i == 0) {
			vh.pai.setVisibility(View.GONE);
			vh.paiming.setVisibility(View.VISIBLE);
			vh.paiming.setText(i + "");
		} else if (i == 1) {
			vh.pai.setVisibility(View.VISIBLE);
			vh.paiming.setVisibility(View.GONE);
			vh.pai.setImageResource(R.drawable.gold);
		} else if (i == 2) {
			vh.pai.setVisibility(View.VISIBLE);
			vh.paiming.setVisibility(View.GONE);
			vh.pai.setImageResource(R.drawable.silver);
		} else if (i == 3) {
			vh.pai.setVisibility(View.VISIBLE);
			vh.paiming.setVisibility(View.GONE);
			vh.pai.setImageResource(R.drawable.copper);
		} else {
			vh.pai.setVisibility(View.GONE);
			vh.paiming.setVisibility(View.VISIBLE);
			vh.paiming.setText(i + "");
		}
		// An avatar counts as missing when it is null, empty or the literal text "null", and then
		// the default drawable is shown. Otherwise the full URL is tagged on the view, and a
		// bitmap is set only if loadImage returns one immediately.
		String cover = be.getAvatar();
		vh.logo.setVisibility(View.VISIBLE);
		if(cover != null && !cover.equals("") && !cover.equals("null")){
			vh.logo.setTag(BasicHttpConnection.baseurl + cover);
			Bitmap bitmap = imageLoader.loadImage(vh.logo,BasicHttpConnection.baseurl + cover);
			if (bitmap != null) {
				vh.logo.setImageBitmap(bitmap);
			}
		}else{
			Drawable d = context.getResources().getDrawable(R.drawable.article_default);
			vh.logo.setImageDrawable(d);
		}
		
		if (!StringUtils.isEmpty(be.getNickname())) {
			vh.nick.setText(be.getNickname());
		} else {
			vh.nick.setText("");
		}
		// Distance is appended as it is with a km suffix; a null distance prints as "null km".
		vh.stepNum.setText(be.getDistance() + " km");
		return view;
	}

	private class ViewHolder {
		ImageView pai;
		TextView paiming;
		CircleImageView logo;
		TextView nick;
		TextView stepNum;
	}

}
