/*
 * Binds saved venues to list rows showing a logo, name, address, price, remaining courts and a
 * rotated booking-status label. Each getView call inflates a new row and fills it from the
 * CollectionEntity at that position.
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
import com.quadetec.movenow.entity.CollectionEntity;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.view.RotateTextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 收藏的列表
 */
public class CollectionAdapter extends BaseAdapter {
	// 数据源
	private List<CollectionEntity> list;
	// 填充器
	private LayoutInflater inflater;

	public CollectionAdapter(Context context, List<CollectionEntity> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		ViewHolder vh = new ViewHolder();
		View view = inflater.inflate(R.layout.collection_list_item, null);
		vh.img = (ImageView) view.findViewById(R.id.img);// 图片
		vh.title = (TextView) view.findViewById(R.id.title);// 场馆名
		vh.address = (TextView) view.findViewById(R.id.address);// 地址
		vh.cost = (TextView) view.findViewById(R.id.cost);// 价格
		vh.venuenum = (TextView) view.findViewById(R.id.venuenum);// 剩余场地数
		vh.status = (RotateTextView) view.findViewById(R.id.status);// 预约状态
		CollectionEntity ce = list.get(position);
		// A missing logo leaves the layout's default image. Otherwise FinalBitmap loads the logo
		// from the server base URL joined with the relative path.
		if (!TextUtils.isEmpty(ce.getLogo())) {
			FinalBitmap
					.create(inflater.getContext())
					.display(vh.img, FinalContent.FinalUrl + ce.getLogo());
		}
		vh.title.setText(ce.getName());
		vh.address.setText(ce.getAddress());
		// Price and unit are joined directly after the currency sign; for example, price 30 with
		// unit "/h" shows "¥30/h".
		vh.cost.setText("¥" + ce.getPrice() + ce.getUnit());
		// The count sits between a fixed prefix and suffix; for example, count 3 gives "场地剩余3块".
		vh.venuenum.setText("场地剩余" + ce.getCount() + "块");
		if (!TextUtils.isEmpty(ce.getType())) {
			vh.status.setText(ce.getType());
		} else {
			vh.status.setText("");
		}
		// Turns the status label 45 degrees about its pivot.
		vh.status.setRotation(45);
		return view;
	}

	private class ViewHolder {
		ImageView img; // 图片
		TextView title, address, cost, venuenum;// 标题，地址，价格，剩余场地
		RotateTextView status;
	}
}
