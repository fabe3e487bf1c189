/*
 * A full-screen viewer that builds one ImageView per URL in the piclist extra, pages through them
 * with a ViewPager and shows "n/total" in pageTv. The starting page comes from the ID extra, a
 * string parsed as a zero-based index. Tapping any image finishes the activity. It extends plain
 * Activity, so it has no BaseActivity title bar.
 */
package com.quadetec.movenow;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetec.movenow.adapter.ViewPagerAdapter;
import com.quadetec.movenow.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图：左右翻看 extra piclist 中的图片，从第 ID 张开始，点图片关闭。
 */
public class ShowPhotoActivity extends Activity {

	private TextView pageTv;
	private List<String> piclist;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_show_photo);
		pageTv = (TextView) findViewById(R.id.page_tv);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

		piclist = (List<String>) getIntent().getSerializableExtra("piclist");
		// ID is zero-based: "2" with five pictures opens the third one and shows "3/5".
		int current = Integer.parseInt(getIntent().getStringExtra("ID"));

		List<View> views = new ArrayList<View>();
		for (String url : piclist) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageUtil.displayPicImage(url, iv);
			views.add(iv);
		}
		viewPager.setAdapter(new ViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		viewPager.setCurrentItem(current);
		// Called directly because onPageSelected does not fire when the requested page is already
		// current, such as index 0.
		showPage(current);
	}

	private void showPage(int position) {
		// Adding 1 turns the zero-based pager index into the number shown to the user.
		pageTv.setText((position + 1) + "/" + piclist.size());
	}

}
