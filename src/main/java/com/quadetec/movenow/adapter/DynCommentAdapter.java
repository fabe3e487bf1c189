/*
 * Shows each comment as a single line made of the commenter's name followed by the comment text,
 * with the two parts styled differently. getView builds the text as user + " : " + content and
 * passes both parts to setTextBlueYellow.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.entity.CommentEntity;

import java.util.List;

/**
 * 点赞评论列表
 * 
 */
public class DynCommentAdapter extends BaseAdapter {
	private List<CommentEntity> list;
	private LayoutInflater inflater;

	public DynCommentAdapter(Context context, List<CommentEntity> list) {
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
		View view = inflater.inflate(R.layout.comment_item, null);
		TextView tv = (TextView) view.findViewById(R.id.content);
		String user = list.get(position).getUsername();
		String con = list.get(position).getContent();
		setTextBlueYellow(inflater.getContext(), tv, user + " : ", con);
		return view;
	}

	/**
	 * 第一部分绿色样式，第二部分蓝色样式
	 * @param context
	 * @param tv
	 * @param first
	 * 第一部分文字
	 * @param sec
	 * 第二部分文字
	 */
	public static void setTextBlueYellow(Context context, TextView tv,
			String first, String sec) {
		// Span bounds come from the string lengths. For example, first "Tom : " and sec "hi" get
		// green over 0 to 6 and blue over 6 to 8. Both strings must be non-null, because their
		// lengths are read.
		int pos1 = first.length();
		int pos2 = pos1 + sec.length();
		SpannableString styledText = new SpannableString(first + sec);
		styledText.setSpan(
				new TextAppearanceSpan(context, R.style.text_style_green), 0,
				pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(
				new TextAppearanceSpan(context, R.style.text_style_blue), pos1,
				pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(styledText, TextView.BufferType.SPANNABLE);
	}
}
