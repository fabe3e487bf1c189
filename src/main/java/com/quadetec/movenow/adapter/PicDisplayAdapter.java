/*
 * Shows a list of image URLs in grid_add_pic_item cells loaded with FinalBitmap. Each cell is a
 * square whose side shares the screen width among row columns.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadetec.movenow.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PicDisplayAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<String> imgs;

	/**
	 * Screen width in pixels, read once in the constructor.
	 */
	private int width;
	
	private int row=1;
	
	/**
	 * Takes effect only on cells bound afterwards; a row of 0 makes getView divide by zero.
	 */
	public void setRow(int row){
		this.row=row;
	}

	public PicDisplayAdapter(Context mContext, List<String> imgs) {
		inflater = LayoutInflater.from(mContext);
		this.imgs = imgs;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return imgs == null ? 0 : imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		View view = inflater.inflate(R.layout.grid_add_pic_item, null);
		vh.img = (ImageView) view.findViewById(R.id.img);
		vh.imgRl = (RelativeLayout) view.findViewById(R.id.imgRl);

		FinalBitmap fb = FinalBitmap.create(inflater.getContext());
		fb.display(vh.img, imgs.get(position));

		ViewGroup.LayoutParams params = vh.imgRl.getLayoutParams();
		// Side = (width - 40) / row with integer division; a 1080-pixel screen and row 3 give 1040
		// / 3 = 346 pixels, used for both height and width.
		params.height = (width - 30-10) / row;
		params.width = params.height;
		vh.imgRl.setLayoutParams(params);
		return view;
	}

	private class ViewHolder {
		ImageView img;
		RelativeLayout imgRl;
	}

}
