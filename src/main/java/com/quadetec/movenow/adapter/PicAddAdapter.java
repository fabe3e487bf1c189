/*
 * Builds the picture grid for a new post: each Uri in pics becomes a square cell showing its
 * decoded image, and a null entry becomes an add cell. The cell size comes from the screen width
 * read once in the constructor and the column count given to setRow. pics is read by reference on
 * each call, so adding a picture needs notifyDataSetChanged to show.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadetec.movenow.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 发表动态的图片网格：每个选好的图片一格，null是“添加”格。
 * Cells are square, row of them to a line, sized as in PicDisplayAdapter.
 */
public class PicAddAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Uri> pics;
	private int width;
	/**
	 * Cells per line; the default of 1 makes each cell nearly the full screen width.
	 */
	private int row = 1;

	public PicAddAdapter(Context context, List<Uri> pics) {
		inflater = LayoutInflater.from(context);
		this.pics = pics;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Read once, so cell sizes keep using the width at construction even if the display later
		// changes.
		width = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Takes effect on the next getView, so cells already shown need notifyDataSetChanged to
	 * resize; the value must be positive, as it is a divisor.
	 */
	public void setRow(int row) {
		this.row = row;
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.grid_add_pic_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		RelativeLayout imgRl = (RelativeLayout) view.findViewById(R.id.imgRl);
		Uri uri = pics.get(position);
		// A null Uri marks the add cell, which shows the platform's add icon instead of a picture.
		if (uri == null) {
			img.setImageResource(android.R.drawable.ic_input_add);
		} else {
			try {
				// The stream is decoded at full resolution every time the cell is built; if
				// opening it fails the trace is printed and the cell shows no picture.
				InputStream in = inflater.getContext().getContentResolver().openInputStream(uri);
				img.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ViewGroup.LayoutParams params = imgRl.getLayoutParams();
		// 40 pixels come off the width before dividing: with a 1080-pixel screen and row 3, (1080
		// - 40) / 3 = 346 by integer division, so each cell is 346 by 346.
		params.height = (width - 30 - 10) / row;
		params.width = params.height;
		imgRl.setLayoutParams(params);
		return view;
	}
}
