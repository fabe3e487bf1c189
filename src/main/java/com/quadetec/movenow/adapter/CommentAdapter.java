/*
 * Adapter for venue comments stored as ActivityBean rows. It caches each row's views in a
 * ViewHolder and fills in the avatar, name, time and text. Avatars are loaded with FinalBitmap
 * from a path relative to the server, prefixed with FinalContent.FinalUrl. showTime formats the
 * epoch-seconds dateline.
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
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.DateUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 场馆评论列表：头像、昵称、时间和内容
 */
public class CommentAdapter extends BaseAdapter {
	private List<ActivityBean> list;
	private LayoutInflater inflater;

	public CommentAdapter(Context context, List<ActivityBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the shown list; the caller notifies afterwards.
	 */
	public void changeList(List<ActivityBean> list) {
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			vh = new ViewHolder();
			view = inflater.inflate(R.layout.item_comment, null);
			vh.avatar = (ImageView) view.findViewById(R.id.avatar);
			vh.name = (TextView) view.findViewById(R.id.name);
			vh.time = (TextView) view.findViewById(R.id.time);
			vh.content = (TextView) view.findViewById(R.id.content);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		ActivityBean ab = list.get(position);
		// The default avatar is set first, so a reused row does not show the previous comment's
		// picture while loading or when there is no avatar.
		vh.avatar.setImageResource(R.drawable.avatar_default);
		if (!TextUtils.isEmpty(ab.getAvatar())) {
			FinalBitmap.create(inflater.getContext()).display(vh.avatar,
					FinalContent.FinalUrl + ab.getAvatar());
		}
		vh.name.setText(ab.getName());
		vh.time.setText(showTime(ab.getDateline()));
		vh.content.setText(ab.getContent());
		return view;
	}

	/**
	 * dateline is in epoch seconds; anything else is shown as it came.
	 */
	static String showTime(String dateline) {
		try {
			// Multiplying by 1000L converts seconds to milliseconds in long arithmetic, e.g.
			// "1500000000" becomes 1500000000000.
			return DateUtil.getTimeyyyyMMddHHmm(Long.parseLong(dateline) * 1000L);
		} catch (NumberFormatException e) {
			// Long.parseLong throws NumberFormatException for null as well as for text, so null
			// becomes "" and text such as "yesterday" is returned unchanged.
			return dateline == null ? "" : dateline;
		}
	}

	/**
	 * Holds a row's child views in its tag, so reused rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView avatar;
		TextView name, time, content;
	}
}
