/*
 * Lists a venue's comments using CommentAdapter's row layout and ViewHolder, so rows look the same
 * in both lists. Each row shows avatar, name, formatted time and text. The holder is built once
 * per inflated row and stored as the view's tag, so a recycled row skips the view lookups.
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
import com.quadetec.movenow.entity.VenueComment;
import com.quadetec.movenow.http.FinalContent;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 场馆详情里的评论，行与CommentAdapter相同
 */
public class VenueCommentAdapter extends BaseAdapter {
	private List<VenueComment> list;
	private LayoutInflater inflater;

	public VenueCommentAdapter(Context context, List<VenueComment> list) {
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
	public View getView(int position, View view, ViewGroup parent) {
		// Borrows CommentAdapter's holder type, so its fields must keep matching the views looked
		// up here.
		CommentAdapter.ViewHolder vh;
		if (view == null) {
			vh = new CommentAdapter.ViewHolder();
			view = inflater.inflate(R.layout.item_comment, null);
			vh.avatar = (ImageView) view.findViewById(R.id.avatar);
			vh.name = (TextView) view.findViewById(R.id.name);
			vh.time = (TextView) view.findViewById(R.id.time);
			vh.content = (TextView) view.findViewById(R.id.content);
			// The else branch relies on every recycled view having been tagged here with its
			// holder.
			view.setTag(vh);
		} else {
			vh = (CommentAdapter.ViewHolder) view.getTag();
		}
		VenueComment vc = list.get(position);
		// Reset to the default first, so a recycled row never keeps the previous commenter's
		// picture, neither while the new one loads nor when this comment has no avatar.
		vh.avatar.setImageResource(R.drawable.avatar_default);
		if (!TextUtils.isEmpty(vc.getAvatar())) {
			// A relative avatar path is completed with FinalContent.FinalUrl before FinalBitmap
			// loads it into the holder's view.
			FinalBitmap.create(inflater.getContext()).display(vh.avatar,
					FinalContent.FinalUrl + vc.getAvatar());
		}
		vh.name.setText(vc.getName());
		// Formatting is left to CommentAdapter.showTime, so both lists show dateline the same way.
		vh.time.setText(CommentAdapter.showTime(vc.getDateline()));
		vh.content.setText(vc.getContent());
		return view;
	}
}
