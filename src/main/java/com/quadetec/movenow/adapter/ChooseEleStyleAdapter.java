/*
 * Adapter for a grid of sub-category names, one text cell per VenueSortChildEntity, with selected
 * entries drawn in the highlight colour. It reads the entities' isSelect flags on every draw, so
 * callers change the flags and notify the adapter to redraw.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.entity.VenueSortChildEntity;

import java.util.ArrayList;

/**
 * 分类网格里的一组小类，选中的（isSelect）高亮
 */
public class ChooseEleStyleAdapter extends BaseAdapter {
	private ArrayList<VenueSortChildEntity> list;
	private LayoutInflater inflater;

	public ChooseEleStyleAdapter(Context context, ArrayList<VenueSortChildEntity> list) {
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
		if (view == null) {
			// Cells are reused, so the text and colour below are set on every call and never left
			// from an earlier entry.
			view = inflater.inflate(R.layout.item_choose_ele_style, null);
		}
		TextView name = (TextView) view.findViewById(R.id.name);
		VenueSortChildEntity vsce = list.get(position);
		name.setText(vsce.getName());
		// Both colours are set explicitly, so a reused cell that was selected before loses its
		// highlight.
		name.setTextColor(view.getResources().getColor(vsce.isSelect()
				? R.color.movenow_fontcolor : R.color.movenow_fontdarkcolor));
		return view;
	}
}
