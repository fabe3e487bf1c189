/*
 * A dialog that inflates its layout in onCreate and forwards taps on the search view to the
 * listener given to the constructor.
 */
package com.quadetec.movenow.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quadetec.movenow.R;

/**
 * 选城市界面顶部的搜索框对话框，点“搜索”（R.id.search）交给 DialogListener 处理。
 */
public class SearchCityDialog extends Dialog implements View.OnClickListener {

	public interface DialogListener {
		void onClick(View view);
	}

	private DialogListener listener;

	public SearchCityDialog(Context context, int theme, DialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.util_search_city);
		// Only the search view is registered here, so the view passed on to the listener is that
		// search view.
		findViewById(R.id.search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
