/*
 * Renders system messages, one row per Message, copying its title, sender and body into three text
 * views and reusing recycled rows.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.bean.Message;

import java.util.ArrayList;

/**
 * 系统消息：标题、发送方和内容
 */
public class MessageAdapter extends BaseAdapter {
	private ArrayList<Message> list;
	private LayoutInflater inflater;

	public MessageAdapter(Context context, ArrayList<Message> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list given to the constructor must not be null.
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
		// Reuse is safe because all three texts are rewritten below for every position.
		if (view == null) {
			view = inflater.inflate(R.layout.item_message, null);
		}
		Message m = list.get(position);
		((TextView) view.findViewById(R.id.title)).setText(m.getTitle());
		((TextView) view.findViewById(R.id.from)).setText(m.getFrom());
		((TextView) view.findViewById(R.id.content)).setText(m.getContent());
		return view;
	}
}
