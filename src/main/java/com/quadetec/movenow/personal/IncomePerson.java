/*
 * Shows wallet records. onCreate attaches the adapter to a shared list, then requests /app/Wallet
 * with the token under request code 1. On a positive reply, the handler parses the data text as a
 * JSON object, reads its log array into IncomeModel rows with Gson, and replaces the list contents
 * in place so the adapter shows them.
 */
package com.quadetec.movenow.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.adapter.IncomeListAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.IncomeModel;
import com.quadetec.movenow.util.MyToast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收支明细：钱包流水（/app/Wallet 的 log）逐条列出。
 */
public class IncomePerson extends BaseActivity {

	/**
	 * The adapter holds this same list, so the list is changed in place and never reassigned.
	 */
	private List<IncomeModel> list = new ArrayList<IncomeModel>();
	private IncomeListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_income);
		setTitle("收支明细");
		initTitleBackView();
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new IncomeListAdapter(this, list);
		listView.setAdapter(adapter);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		StartActivity.getRequest(1, sHandler, "/app/Wallet", param);
	}

	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				return;
			}
			// An arg1 of zero or less means failure, and obj then carries the message text.
			if (msg.arg1 <= 0) {
				MyToast.showToast(IncomePerson.this, msg.obj.toString(), 2);
				return;
			}
			try {
				String log = new JSONObject(msg.obj.toString()).getJSONArray("log").toString();
				List<IncomeModel> rows = new Gson().fromJson(log,
						new TypeToken<List<IncomeModel>>() {
						}.getType());
				// Clearing only after parsing succeeds means a bad reply leaves the old rows on
				// screen.
				list.clear();
				list.addAll(rows);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
