/*
 * Adapter for an alphabetised city list. Each row shows a city name and, when type is 1, a letter
 * heading above the first city with that sort letter. getPositionForSection scans from the top for
 * that first row, so the list must already be sorted for each letter to get one heading. The row
 * passed to setSeclection is drawn in the highlight colour.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.entity.SortMessage;

import java.util.List;

/**
 * 按字母排好序的城市列表；每个字母的第一个城市上方显示该字母。
 */
public class FilterContentAdapter extends BaseAdapter {
	private List<SortMessage> list;
	private LayoutInflater inflater;
	/** 1 shows the letter headings */
	private int type;
	/**
	 * -1 means no row is picked, so every row uses the dark colour.
	 */
	private int selection = -1;

	public FilterContentAdapter(Context context, List<SortMessage> list, int type) {
		this.list = list;
		this.type = type;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Marks the picked row; the caller notifies afterwards.
	 */
	public void setSeclection(int position) {
		selection = position;
	}

	/**
	 * The first row whose letter is the given one, or -1 when there is none.
	 */
	public int getPositionForSection(char section) {
		// A linear scan that ignores case: 'b' finds the first row whose sort letters start with
		// "B" or "b".
		for (int i = 0; i < list.size(); i++) {
			String letters = list.get(i).getSortLetters();
			if (letters != null && letters.length() > 0
					&& Character.toUpperCase(letters.charAt(0)) == Character.toUpperCase(section)) {
				return i;
			}
		}
		return -1;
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
		if (view == null) {
			view = inflater.inflate(R.layout.item_city_letter, null);
		}
		TextView letter = (TextView) view.findViewById(R.id.letter);
		TextView name = (TextView) view.findViewById(R.id.name);
		SortMessage sm = list.get(position);
		String letters = sm.getSortLetters();
		// A row gets a heading only if it is the first of its letter: for rows A, A, B, rows 0 and
		// 2 show one and row 1 does not.
		if (type == 1 && letters != null && letters.length() > 0
				&& getPositionForSection(letters.charAt(0)) == position) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(letters.substring(0, 1).toUpperCase());
		} else {
			// The heading is hidden explicitly, because a reused row may still have a visible one.
			letter.setVisibility(View.GONE);
		}
		name.setText(sm.getName());
		// Both colours are set every time, so a reused row does not keep an old highlight.
		name.setTextColor(view.getResources().getColor(position == selection
				? R.color.movenow_fontcolor : R.color.movenow_fontdarkcolor));
		return view;
	}
}
