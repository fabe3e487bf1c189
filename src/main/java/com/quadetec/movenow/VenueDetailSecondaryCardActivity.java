/*
 * Shows a venue that sells cards. The name from the intent is shown first, then the name, address
 * and card list are replaced by the /app/Stadium/show reply. sHandler stores the parsed reply in
 * venue, which the address click listener later reads for coordinates to open the map screen;
 * until a reply arrives, that tap does nothing. The cards list belongs to this activity and is
 * shared with VenueDetailAdapter, which also receives the venue id and name.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadetec.movenow.adapter.VenueDetailAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.entity.VenueCardSecond;
import com.quadetec.movenow.entity.VenueEntitySecond;
import com.quadetec.movenow.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 卡类场馆：显示场馆名称、地址和可买的卡，每张卡的购买按钮进入下单页。
 */
public class VenueDetailSecondaryCardActivity extends BaseActivity {

	private TextView nameTv, addressTv;
	private List<VenueCardSecond> cards = new ArrayList<VenueCardSecond>();
	private VenueDetailAdapter adapter;
	private VenueEntitySecond venue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_venue_card);
		String venueid = getIntent().getStringExtra("venueid");
		// This screen reads the name under "venueName", not the "venue" key used by the booking
		// screens.
		String venueName = getIntent().getStringExtra("venueName");
		setTitle(venueName);
		initTitleBackView();
		nameTv = (TextView) findViewById(R.id.venue_name);
		addressTv = (TextView) findViewById(R.id.venue_address);
		// The name from the extra shows at once and is replaced by the server's name once the
		// reply has been parsed.
		nameTv.setText(venueName);
		// 点地址看地图
		addressTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (venue != null && venue.getRow() != null) {
					Intent intent = new Intent(VenueDetailSecondaryCardActivity.this,
							AdressMapActivity.class);
					// The coordinates pass on as strings; AdressMapActivity parses them and shows
					// a toast when they are missing or unreadable.
					intent.putExtra("lat", venue.getRow().getLat());
					intent.putExtra("lng", venue.getRow().getLng());
					startActivity(intent);
				}
			}
		});
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new VenueDetailAdapter(this, cards, venueid, venueName);
		listView.setAdapter(adapter);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("stadium_id", venueid);
		// The token is optional, so a user who is not logged in can still load the venue.
		if (GlobalApplication.token != null) {
			param.put("token", GlobalApplication.token);
		}
		StartActivity.getRequest(1, sHandler, "/app/Stadium/show", param);
	}

	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				return;
			}
			// A reply with arg1 not positive counts as a failure, and obj carries the message.
			if (msg.arg1 <= 0) {
				MyToast.showToast(VenueDetailSecondaryCardActivity.this, msg.obj.toString(), 2);
				return;
			}
			try {
				// If parsing throws, venue keeps its earlier value. On the first reply that is
				// null, so the null check below returns.
				venue = new Gson().fromJson(msg.obj.toString(), VenueEntitySecond.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (venue == null) {
				return;
			}
			if (venue.getRow() != null) {
				nameTv.setText(venue.getRow().getName());
				addressTv.setText(venue.getRow().getAddress());
			}
			// The list is cleared in place because the adapter holds this same list object.
			cards.clear();
			if (venue.getCard() != null) {
				cards.addAll(venue.getCard());
			}
			adapter.notifyDataSetChanged();
		}
	};

}
