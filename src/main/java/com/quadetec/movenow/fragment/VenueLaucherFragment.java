/*
 * Shows venue categories as a full list plus up to three highlighted entries, with a fourth fixed
 * button that opens all categories. `setupViews` binds the views and then sends two requests
 * through `StartActivity.getRequest`, with type 2 and type 1. The handler branches on message 2 or
 * 1 and turns each JSON reply into a list of `VenueSortEntity` with Gson. The type 2 reply fills
 * the list adapter, and the type 1 reply fills `vseTopList` and the highlighted buttons. Tapping
 * any entry opens `VenueListActivity` with the entry's url as "type" and its name as "title".
 */
package com.quadetec.movenow.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.VenueListActivity;
import com.quadetec.movenow.adapter.VenueSortAdapter;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.VenueSortEntity;
import com.quadetec.movenow.http.FinalContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 场地发起
 */

public class VenueLaucherFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Read in `onResume` from preferences, with fixed defaults when the keys are missing. A stored
	 * value that is not an integer makes `parseInt` throw.
	 */
	private int area_id,city_id;
	private SharedPreferences shared_city;
	// ListView
	private VenueSortAdapter adapter;
	private ListView listView;
	// List
	ActivityBean temp = null;
	/**
	 * Backs the list adapter. It is replaced wholesale when a type 2 reply arrives.
	 */
	private List<VenueSortEntity> vseList = new ArrayList<VenueSortEntity>();


	/**
	 * Entries from the type 1 reply. Indexes 0 to 2 feed `fast0Bar` to `fast2Bar`, while
	 * `fast3Bar` is fixed and does not use this list.
	 */
	private List<VenueSortEntity> vseTopList = new ArrayList<VenueSortEntity>();

	//对应4个标题
	private LinearLayout fast0Bar, fast1Bar, fast2Bar,fast3Bar;

	/** 对应4个imageview */
	private ImageView imgFastIn0, imgFastIn1, imgFastIn2, imgFastIn3;
	/** 4个模块的标题*/
	private TextView fastIn0, fastIn1,fastIn2, fastIn3;

	private String id;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The preferences are opened here so they exist before `onResume` reads them.
		shared_city = getActivity().getSharedPreferences(
				"shared_city", Context.MODE_PRIVATE);
		return inflater.inflate(R.layout.activity_venue_laucher, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupViews(view);
	}

	private void setupViews(View v) {
		fast0Bar = (LinearLayout) v.findViewById(R.id.fast0Bar);
		fast1Bar = (LinearLayout) v.findViewById(R.id.fast1Bar);
		fast2Bar = (LinearLayout) v.findViewById(R.id.fast2Bar);
		fast3Bar = (LinearLayout) v.findViewById(R.id.fast3Bar);
		//  4个模块圆形imageview
		imgFastIn0 = (ImageView) v.findViewById(R.id.imgFastIn0);
		imgFastIn1 = (ImageView) v.findViewById(R.id.imgFastIn1);
		imgFastIn2 = (ImageView) v.findViewById(R.id.imgFastIn2);
		imgFastIn3 = (ImageView) v.findViewById(R.id.imgFastIn3);
		// 标题
		fastIn0 = (TextView) v.findViewById(R.id.fastIn0);
		fastIn1 = (TextView) v.findViewById(R.id.fastIn1);
		fastIn2 = (TextView) v.findViewById(R.id.fastIn2);
		fastIn3 = (TextView) v.findViewById(R.id.fastIn3);

		// 绑定监听器
		fast0Bar.setOnClickListener(this);
		fast1Bar.setOnClickListener(this);
		fast2Bar.setOnClickListener(this);
		fast3Bar.setOnClickListener(this);

		listView=(ListView) v.findViewById(R.id.listView);
		adapter= new VenueSortAdapter(getActivity(), vseList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// `position` indexes `vseList` directly because no header view is added to this
				// list.
				Intent intent = new Intent(getActivity(), VenueListActivity.class);
				//场地列表
				intent.putExtra("type",  vseList.get(position).getUrl());
				intent.putExtra("title", ""+vseList.get(position).getName());
				startActivity(intent);
			}
		});

		// Both requests go out together and fill separate lists, so their replies may arrive in
		// either order.
		initData(2);
		initData(1);
	}

	private void showFastBtn() {
		// Fills at most three slots; entries past index 2 are ignored. With fewer than three
		// entries, the remaining slots keep their layout content. Each image URL is the base URL
		// plus the entry's image path, loaded at 160 by 160.
		for (int i = 0; i < vseTopList.size(); i++) {
			VenueSortEntity vse = vseTopList.get(i);
			switch (i) {
				case 0:
					FinalBitmap.create(getActivity()).display(
							imgFastIn0,
							new StringBuilder(
									String.valueOf(FinalContent.FinalUrl))
									.append(vse.getImg()).toString(), 160,
							160);
					fastIn0.setText(vse.getName());
					break;
				case 1:
					FinalBitmap.create(getActivity()).display(
							imgFastIn1,
							new StringBuilder(
									String.valueOf(FinalContent.FinalUrl))
									.append(vse.getImg()).toString(), 160,
							160);
					fastIn1.setText(vse.getName());
					break;

				case 2:
					FinalBitmap.create(getActivity()).display(
							imgFastIn2,
							new StringBuilder(
									String.valueOf(FinalContent.FinalUrl))
									.append(vse.getImg()).toString(), 160,
							160);
					fastIn2.setText(vse.getName());

					break;

			}

		}

	}


	/**
	 * Handler
	 */
	private Handler sHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					// A reply is applied only when `arg1` is positive; otherwise both lists stay
					// as they were.
					if(msg.arg1>0){
					vseList.clear();
					// If Gson returns null, the list ends up empty but the adapter is still
					// notified.
					List<VenueSortEntity> lvse= new Gson().fromJson(msg.obj.toString(),new TypeToken<List<VenueSortEntity>>() {}.getType());
					if(lvse!=null){
						vseList.addAll(lvse);
					}
					adapter.notifyDataSetChanged();
					}
					break;
				case 1:
					if(msg.arg1>0){

						vseTopList.clear();
						// The buttons are redrawn only when parsing gives a non-null list.
						List<VenueSortEntity> lvse= new Gson().fromJson(msg.obj.toString(),new TypeToken<List<VenueSortEntity>>() {}.getType());
						if(lvse!=null){
							vseTopList.addAll(lvse);
							showFastBtn();
						}
					}
					break;
				default:
					break;
			}
		}
	};


	private void initData(int type) {
		HashMap<String, String> param = new HashMap<String, String>();
		//场地分类 和  热门推荐
		param.put("type", type+"");
		// Only types 1 and 2 send a request; any other value does nothing.
		if (type==1) {
			StartActivity.getRequest(type, sHandler, "/app/Site",param);
		} else if (type==2) {
			StartActivity.getRequest(type, sHandler, "/app/Site",param);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		shared_city.getString("cityName", null);
		// The defaults apply when the keys were never stored.
		area_id=Integer.parseInt(shared_city.getString("area_id", "2513"));
		city_id=Integer.parseInt(shared_city.getString("city_id", "223"));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fast0Bar:
				// The size checks make a tap do nothing before the type 1 reply arrives, or when
				// it holds fewer entries than the slot index.
				if (vseTopList.size() >= 1) {
					Intent intent=new Intent(getActivity(),VenueListActivity.class);
					//场地列表
					intent.putExtra("type", vseTopList.get(0).getUrl());
					intent.putExtra("title", vseTopList.get(0).getName());
					startActivity(intent);
				}

				break;
			case R.id.fast1Bar:
				if (vseTopList.size() >= 2) {
					Intent intent=new Intent(getActivity(),VenueListActivity.class);
					intent.putExtra("type", vseTopList.get(1).getUrl());
					intent.putExtra("title", vseTopList.get(1).getName());
					startActivity(intent);
				}
				break;

			case R.id.fast2Bar:
				if (vseTopList.size() >= 3) {
					Intent intent=new Intent(getActivity(),VenueListActivity.class);
					intent.putExtra("type", vseTopList.get(2).getUrl());
					intent.putExtra("title", vseTopList.get(2).getName());
					startActivity(intent);
				}
				break;
			case R.id.fast3Bar:
				// Always opens the list, with an empty type and the title "全部分类", whether or not
				// any data has loaded.
				Intent intent=new Intent(getActivity(),VenueListActivity.class);
				intent.putExtra("type","");
				intent.putExtra("title", "全部分类");
				startActivity(intent);
				break;
		}
	}

	@Override
	public void handleCallBack(Message msg) {

	}

}
