/*
 * Shows the user's friends, fetched from /app/Friend with status "1", in a swipe-menu list whose
 * header row holds a search box. Three actions call getData: a pull-down, the keyboard's search
 * key and a successful delete. getData adds the trimmed search text as "keyword" when that text is
 * not empty, so every reload keeps the current filter. A swipe delete posts the row's user2 to
 * /app/Friend/del, and the forward button opens the blacklist screen. sHandler separates the two
 * replies by msg.what; for code 1 it replaces or clears totalList.
 */
package com.quadetec.movenow.message;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.adapter.FriendsListAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.FriendEnrollBean;
import com.quadetec.movenow.entity.FriendEnrollData;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StringUtil;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.view.PullToRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendsListActivity extends BaseActivity implements
        View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    TextView text_title;
    private SwipeMenuListView query_list;
    String id;
    private ArrayList<FriendEnrollBean> totalList = new ArrayList<FriendEnrollBean>();
    private FriendsListAdapter listAdapter;
    private final static int PULL_DOWN_REFRESH = 0;
    private final static int PULL_UP_DOWNLOAD = 1;
    private int currentAction = PULL_DOWN_REFRESH;
	Button button_forward;
    private String match_id;
	PullToRefreshView mPullToRefreshView;
	private int page = 0;
	private int total_rows = 0;
    private boolean isFirst = true;
    /**
     * initHeadView sets headView and editText together. Both must exist before the first getData
     * call, because getData reads editText.
     */
    private View headView;
    private EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}
	private void setupViews() {
		setContentView(R.layout.activity_friends_enrolllist);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("我的好友");
		button_forward=(Button) findViewById(R.id.button_forward);
		//下拉刷新上拉加载更多
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.goods_detail_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(FriendsListActivity.this);
		mPullToRefreshView.setOnFooterRefreshListener(FriendsListActivity.this);
		query_list = (SwipeMenuListView) findViewById(R.id.collect_listView);
		listAdapter = new FriendsListAdapter(FriendsListActivity.this, totalList);
		// The header is inflated before getData runs below, because getData reads editText. Adding
		// the header before setAdapter also follows the order that older ListView versions
		// require.
		headView = initHeadView();
		query_list.addHeaderView(headView);
		query_list.setAdapter(listAdapter);
		match_id = getIntent().getStringExtra("match_id");
		page=0;
		getData(page+1);
    	initListener();
		initListView();
	}
	private View initHeadView() {
		// The header is inflated with no parent, so the layout_ attributes on the layout's root
		// are not applied.
		headView = getLayoutInflater().inflate(R.layout.activity_friend_sourch, null);
		editText=(EditText) headView.findViewById(R.id.editText);
		return headView;
	}
	private void initListener() {
		button_forward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(FriendsListActivity.this, BlackListListActivity.class);
				startActivity(intent);
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action triggers a fetch. Returning false for any other action
				// leaves it to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		    		// A search asks for page 1, with the current text as the keyword.
		    		getData(1);
		            return true;
		        }
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.button_backward:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getData(int page) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("token", GlobalApplication.token);
		param.put("status", "1");
		// Whitespace is trimmed before the emptiness check, so " bob " is sent as "bob".
		String editStr=editText.getText().toString().trim();
		if(!StringUtil.empty(editStr))
	     param.put("keyword", editStr+"");
		StartActivity.postRequest(1, sHandler, "/app/Friend", param);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Fetches again only while fewer rows are held than total_rows. Otherwise the method
		// closes the footer indicator itself and shows a toast saying everything is loaded.
		if (totalList.size() < total_rows) {
			getData(page+1);
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
			MyToast.showToast(FriendsListActivity.this, "数据已加载完毕",
					2);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down goes back to page 1, and the text in editText is still applied as the keyword.
		page=0;
		getData(page+1);
		
	}

	private void initListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						FriendsListActivity.this);
				// Each row gets one delete item, so index 0 is the only case handled in
				// onMenuItemClick.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x58,
						0x48)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		String ishost="1";
		if(!StringUtils.isEmpty(ishost) && ishost.equals("1")){
			query_list.setMenuCreator(creator);
		}
		query_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("token", GlobalApplication.token);
					// The user2 value of the swiped row names the friend to remove, and position
					// is used directly as an index into totalList.
					param.put("user_id", totalList.get(position).getUser2()+"");
					// The delete result comes back as request code 2, and the list is reloaded.
					StartActivity.postRequest(2, sHandler, "/app/Friend/del", param);
					break;
				default:
					break;
				}
			}
		});

		// set SwipeListener
		query_list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

	}
	
	/**
	 * Converts dp to pixels with the display density. At a density of 3.0, the 90 dp delete item
	 * is 270 px wide, and the int cast drops any fractional pixel.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	private Handler sHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.arg1 > 0) {
					FriendEnrollData ed = null;
					try {
						Gson gson = new Gson();
						ed = gson.fromJson(msg.obj.toString(),
								FriendEnrollData.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (ed != null) {
						totalList.clear();
						totalList.addAll(ed.getRows());
					}
				}else{
					totalList.clear();
				}
				// The header indicator is closed for every list reply. The adapter is notified
				// whether the rows were replaced, cleared or kept.
				mPullToRefreshView.onHeaderRefreshComplete();
				listAdapter.notifyDataSetChanged();
			} else if (msg.what == 2 && msg.arg1 > 0) {
				MyToast.showToast(FriendsListActivity.this, ""+msg.obj.toString(),
						2);
				// The reload after a delete sends page 1 with the current search keyword, so a
				// filtered list stays filtered.
				getData(1);
			}
		}
	};
}
