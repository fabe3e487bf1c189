/*
 * Binds a list of RankingStepBean entries to the rows of a step ranking list. Each row shows a
 * rank, an avatar, a nickname and a step count. getView inflates a new row on every call and turns
 * the position into a 1-based rank: ranks 1 to 3 get a medal image, and every other rank gets its
 * number as text. Avatars are fetched through AsyncImageLoader using BasicHttpConnection.baseurl
 * plus the bean's avatar path.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.bean.RankingStepBean;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.view.CircleImageView;

import java.util.List;

public class RankingStepHeadListAdapter extends BaseAdapter {

	private Context context;
	private List<RankingStepBean> list;
	private LayoutInflater inflater;
	/**
	 * Created once per adapter from the application context and shared by all rows.
	 */
	private AsyncImageLoader imageLoader;

	public RankingStepHeadListAdapter(Context context,
			List<RankingStepBean> list) {
		this.context = context;
		this.imageLoader = new AsyncImageLoader(this.context
				.getApplicationContext());
		this.list = list;

		this.inflater = LayoutInflater.from(this.context);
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

	private class ViewHolder {
		ImageView pai;
		TextView paiming;
		CircleImageView logo;
		TextView stepNum;
		TextView nick;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 1-based rank
		final int p = position + 1;

		// The holder only gathers this row's views and is never attached to the row, so nothing is
		// carried over between calls.
		ViewHolder holder = new ViewHolder();
		View view = null;

			// convertView is ignored, so each call builds a new row from step_bang_list_item.
			view = inflater.inflate(R.layout.step_bang_list_item, null);

			holder.pai = (ImageView) view.findViewById(R.id.pai);
			holder.paiming = (TextView) view.findViewById(R.id.paiming);
			holder.logo = (CircleImageView) view.findViewById(R.id.logo);
			holder.nick = (TextView) view.findViewById(R.id.nick);
			holder.stepNum = (TextView) view.findViewById(R.id.stepNum);

		// p - 1 equals position, so this is the bean for the current row.
		final RankingStepBean bean = list.get(p - 1);

		if (p == 0) {

			holder.pai.setVisibility(View.GONE);
			holder.paiming.setVisibility(View.VISIBLE);
			holder.paiming.setText("" + p);
		} else if (p == 1) {

			// Position 0 gives p = 1, which shows the gold image and hides the rank number.
			holder.pai.setVisibility(View.VISIBLE);
			holder.paiming.setVisibility(View.GONE);
			holder.pai.setImageResource(R.drawable.gold);
		} else if (p == 2) {

			holder.pai.setVisibility(View.VISIBLE);
			holder.paiming.setVisibility(View.GONE);
			holder.pai.setImageResource(R.drawable.silver);
		} else if (p == 3) {

			holder.pai.setVisibility(View.VISIBLE);
			holder.paiming.setVisibility(View.GONE);
			holder.pai.setImageResource(R.drawable.copper);
		} else {

			// Ranks from 4 up show the number, e.g. position 4 gives p = 5 and the text "5".
			holder.pai.setVisibility(View.GONE);
			holder.paiming.setVisibility(View.VISIBLE);
			holder.paiming.setText("" + p);
		}

		String cover = bean.getAvatar();

		holder.logo.setVisibility(View.VISIBLE);
		// A null avatar, an empty one or the literal text "null" all fall back to the
		// article_default drawable.
		if (cover == null || cover.equals("") || cover.equals("null")) {

			Resources r = context.getResources();
			Drawable d = r.getDrawable(R.drawable.article_default);
			holder.logo.setImageDrawable(d);
		} else {
			// The full URL is set as the tag and passed to the loader. When loadImage returns a
			// bitmap at once it is shown here; otherwise this method sets no image.
			holder.logo.setTag(BasicHttpConnection.baseurl + cover);
			Bitmap bitmap = imageLoader.loadImage(holder.logo,
					BasicHttpConnection.baseurl + cover);

			if (bitmap != null) {
				holder.logo.setImageBitmap(bitmap);
			}
		}

		// If StringUtils.isEmpty judges the nickname empty, the text is cleared to "".
		if (!StringUtils.isEmpty(bean.getNickname())) {
			holder.nick.setText(bean.getNickname());
		} else {

			holder.nick.setText("");
		}
		// The step count is followed by " 步" (steps), e.g. 1200 becomes "1200 步".
		holder.stepNum.setText(bean.getStep()+" 步");

		return view;
	}

}
