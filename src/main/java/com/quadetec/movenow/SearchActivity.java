/*
 * Lets the user type or pick a search keyword and sends it on to a listing screen. The keyboard's
 * search action saves a non-empty keyword in the history store as type "venue", and toBack then
 * picks the destination from the "from" extra. History is reloaded from the DAO in onStart and
 * after clearing. Each reload posts message 1 to mhandler, which rebuilds the adapter and the item
 * click listener. Tapping a history entry goes through the same toBack path.
 */
package com.quadetec.movenow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetec.movenow.adapter.HistorySearchAdapter;
import com.quadetec.movenow.entity.HistoryMessage;
import com.quadetec.movenow.sqlite.SearchHistoryDBDao;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener {

	private EditText search_editText;
	private InputMethodManager manager;
	private TextView cancel;
	private TextView clear_search_history;
	private ListView history_listview;

	private SharedPreferences shared_city;
	private String cityid;
	// 历史记录搜索
	private SearchHistoryDBDao dao;
	/**
	 * Each reload replaces this list rather than changing it in place; the adapter and the click
	 * listener both read this field.
	 */
	private List<HistoryMessage> list = new ArrayList<HistoryMessage>();
	private HistorySearchAdapter adapter;

	/**
	 * Caller tag: "act" and "venue" change where toBack sends the keyword.
	 */
	private String from;
	private String group_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_venue);
		dao=new SearchHistoryDBDao(this);
		
		shared_city = getSharedPreferences("shared_city", Context.MODE_PRIVATE);
		cityid = shared_city.getString("city_id", "223");

		from = getIntent().getStringExtra("from");
		group_id = getIntent().getStringExtra("group_id");
		
		initUI();
	}

	private void initUI() {
		// 键盘管理器
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 软键盘自动弹出
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		clear_search_history = (TextView) findViewById(R.id.clear_search_history);
		clear_search_history.setOnClickListener(this);
		history_listview = (ListView) findViewById(R.id.history_listview);

		search_editText = (EditText) findViewById(R.id.search_editText);

		search_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {

				boolean handled = false;
				// Only the search action is consumed; other editor actions fall through to the
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String content = search_editText.getText().toString();
					if (!TextUtils.isEmpty(content)) {
						HistoryMessage hm = new HistoryMessage(content, "venue");
						dao.addhistory(hm);
					}
					// Called even for empty text, which simply closes the screen.
					toBack(content);

					handled = true;
				}
				return handled;
			}
		});

	}

	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				// A new adapter is built for each message, so the view matches the latest list
				// field.
				adapter = new HistorySearchAdapter(list, SearchActivity.this);
				history_listview.setAdapter(adapter);

				history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes whatever list the field holds at click time.
						toBack(list.get(position).getHistoryname());
					}
				});
			}

		};
	};

	@Override
	protected void onStart() {
		super.onStart();
		
		list = dao.getAllhistory();
		
		// Posted rather than applied directly, so the adapter is set on a later pass of the main
		// loop.
		mhandler.sendEmptyMessage(1);
	}

	private void toBack(String content) {
		if (TextUtils.isEmpty(content)) {
			finish();
		} else {
			
			// "act" opens the activity list with the group id and keyword. "venue" returns the
			// keyword to the caller as a result. Any other tag, including null, opens the venue
			// list.
			if("act".equals(from)){
				Intent intent = new Intent(this, ActivityListActivity.class);
				intent.putExtra("group_id", group_id); 
				intent.putExtra("keyword", content); 
				startActivity(intent);					
			}else{
				Intent intent = new Intent(this, VenueListActivity.class);
				
				
				intent.putExtra("keyword", content); 
				
				if ("venue".equals(from)) {
					// Here the intent only carries the keyword back; its target class is not
					// started.
					setResult(RESULT_OK, intent);
				} else {
					startActivity(intent);
				}
			}
			
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.clear_search_history:
			// Clearing an empty history does nothing; otherwise the table is emptied and the
			// history is reloaded.
			if (list != null && list.size() > 0) {
				dao.deletetable();
				list = dao.getAllhistory();
				mhandler.sendEmptyMessage(1);
			}
			break;
		default:
			break;
		}
	}
}
