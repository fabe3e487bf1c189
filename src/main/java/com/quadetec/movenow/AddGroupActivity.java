/*
 * Lists groups the user can join, fetched twenty per page from "/app/Group" and narrowed by a
 * search keyword, a category picked from an expandable tree and a sort option picked from a popup.
 * Replies come back through sHandler. Message 1 carries a page of groups, and message 3 carries
 * the category tree loaded once from "/app/Type". initData reads the keyword, selVsce and
 * popSelIndex at the moment it is called, so every filter change first sets those fields, resets
 * page to 1 and then calls initData. A layout-change listener on the root view watches the soft
 * keyboard and switches the search cursor and hint on or off.
 */
package com.quadetec.movenow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetec.movenow.adapter.ChooseExpandableAdapter;
import com.quadetec.movenow.adapter.GroupAdapter;
import com.quadetec.movenow.adapter.SimpleStringAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.entity.GroupData;
import com.quadetec.movenow.entity.GroupEntity;
import com.quadetec.movenow.entity.VenueGroupEntity;
import com.quadetec.movenow.entity.VenueSortChildEntity;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddGroupActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener, XListView.IXListViewListener{
	private TextView searchResult;
	private TextView sortTxt;
	private TextView hotTxt;
	private RelativeLayout sort;
	private RelativeLayout hot;
	private XListView listView;
	private List<GroupEntity> list = new ArrayList<GroupEntity>();
	private EditText searchEdit;
	private LinearLayout activityRootView;
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0;// 判断软键盘弹起/收起的高度阈值
	
	private GroupAdapter gAdapter;
	
	private TextView text_title;
	private TextView allStyle;
	
	private RelativeLayout listRel;
	private LinearLayout allStyleLL;
	private TextView searchHint;
	
	private TextView toSearch;
	private ExpandableListView expandablelistview;
	private ChooseExpandableAdapter adapter;
	private VenueSortChildEntity selVsce;
	
	private int page = 1;
	private int totalPage = 1;
	
	/**
	 * Receives the replies posted by StartActivity.getRequest. An arg1 above zero is treated as
	 * success, and obj is then read as JSON text.
	 */
	private Handler sHandler = new Handler(){
		@SuppressWarnings("rawtypes")
		@Override
		public void handleMessage(Message msg) {
			// Both indicators are stopped because the same reply may answer either a
			// pull-to-refresh or a load-more.
			if(msg.what == 1){
				listView.stopRefresh();
				listView.stopLoadMore();
				if(msg.arg1 > 0){
					GroupData gd = null;
					try {
						gd = new Gson().fromJson(msg.obj.toString(), GroupData.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if(gd != null){
						// Page 1 replaces the list and later pages append to it. For example, a
						// load-more that returns page 2 adds its rows below the twenty already
						// shown.
						if(page == 1){
							list.clear();
						}
						list.addAll(gd.getRows());
						// onLoadMore compares against totalPage to decide whether to fetch further
						// pages.
						totalPage = gd.getTotal_page();
						gAdapter.notifyDataSetChanged();
					}else{
						MyToast.showToast(AddGroupActivity.this, "没有更多数据了", 1);
					}
				}else{
					if(page == 1){
						list.clear();
					}
					// This undoes the increment made in onLoadMore, so the failed page is
					// requested again next time. For example, if page 3 fails, page goes back to 2
					// and the next load-more asks for 3 again.
					if(page > 1) page -= 1;
					gAdapter.notifyDataSetChanged();
					MyToast.showToast(AddGroupActivity.this, "没有更多数据了", 1);
				}
			}else if(msg.what == 3){//分类
				// If parsing fails, groupList stays null, so showAllSort draws nothing and the
				// next tap on sort sends the request again.
				if(msg.arg1 > 0){
					groupList = null;
					try {
						groupList = new Gson().fromJson(msg.obj.toString(), new TypeToken<List<VenueGroupEntity>>() {}.getType());
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					showAllSort();
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group);
		activityRootView = (LinearLayout) findViewById(R.id.root_layout);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// A layout shift larger than a third of the screen counts as the keyboard opening or
		// closing. For example, a 1920-pixel screen gives a keyHeight of 640.
		keyHeight = screenHeight / 3;
		
		initUI();
		page = 1;
		initData(page);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		activityRootView.addOnLayoutChangeListener(this);
	}
	
	/**
	 * The parameter page shadows the field of the same name. keywords is sent only when the
	 * trimmed text is not empty. type_id is sent only when it is positive, so the "all" entry with
	 * -1 sends no category filter. hot carries the index of the popup choice: 0, 1 or 2.
	 */
	private void initData(int page){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("perpage", "20");
		param.put("page", ""+page);
		String keyw = searchEdit.getText().toString().trim();
		if(!TextUtils.isEmpty(keyw)){
			param.put("keywords", keyw);
		}
		if(selVsce != null && selVsce.getType_id() > 0){
			param.put("type_id", ""+selVsce.getType_id());
		}
		param.put("hot", ""+popSelIndex);
		StartActivity.getRequest(1, sHandler, "/app/Group", param);
	}
	
	private void initUI(){
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("加入群组");
		allStyle = (TextView) findViewById(R.id.allStyle);
		allStyle.setOnClickListener(this);
		
		listRel = (RelativeLayout) findViewById(R.id.listRel);
		allStyleLL = (LinearLayout) findViewById(R.id.allStyleLL);
		searchHint = (TextView) findViewById(R.id.searchHint);
		toSearch = (TextView) findViewById(R.id.toSearch);
		
		sort = (RelativeLayout) findViewById(R.id.sort);
		hot = (RelativeLayout) findViewById(R.id.hot);
		sortTxt = (TextView) findViewById(R.id.sortTxt);
		hotTxt = (TextView) findViewById(R.id.hotTxt);
		searchResult = (TextView) findViewById(R.id.searchResult);
		
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 第一项是列表头部，跳过
				int index = position - 1;
				// A tap on the header gives an index of -1 and opens nothing. Any other row opens
				// GroupActivity with that group's id and name.
				if(index >= 0){
					Intent intent = new Intent(AddGroupActivity.this, GroupActivity.class);
					intent.putExtra("group_id", list.get(index).getGroup_id());
					intent.putExtra("group_name", list.get(index).getName());
					startActivity(intent);
				}
			}
		});
		sort = (RelativeLayout) findViewById(R.id.sort);
		sort.setOnClickListener(this);
		expandablelistview = (ExpandableListView) this.findViewById(R.id.expandablelistview);
		adapter = new ChooseExpandableAdapter(this);
		adapter.setISortItemClickListener(new ChooseExpandableAdapter.ISortItemClick() {
			@Override
			public void onItemClick(final VenueSortChildEntity vsce) {
				// Picking a category closes the tree and the panel, then reloads from the first
				// page filtered by the chosen type.
				selVsce = vsce;
				listView.setVisibility(View.VISIBLE);
				expandablelistview.setVisibility(View.GONE);
				allStyleLL.setVisibility(View.GONE);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(selVsce != null){
							sortTxt.setText(selVsce.getName());
						}
						page = 1;
						initData(page);
					}
				});
			}
		});
		adapter.initSpec_select();
		childs = new HashMap<String, List<VenueSortChildEntity>>();
		hot.setOnClickListener(this);
		toSearch.setOnClickListener(this);
		gAdapter = new GroupAdapter(this, list);
		listView.setAdapter(gAdapter);
		setListener();
	}
	
	private void setListener(){
	}
	
	/**
	 * The search button also lands here, so a new keyword always starts again from page 1.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		listView.setPullLoadEnable(true);
		initData(1);
	}

	@Override
	public void onLoadMore() {
		// More pages are fetched only while page has not passed totalPage. Otherwise the call just
		// ends the footer's loading state.
		if(page <= totalPage){
			page += 1;
			initData(page);
		}else{
			listView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        /* back callback */
		case R.id.button_backward:
        	finish();
        	break;
        case R.id.allStyle:
        	// This acts only while the category tree is showing. It selects a built entry with
        	// type_id -1, which initData leaves out of the request, so the list loads unfiltered.
        	if(expandablelistview.isShown()){
        		VenueSortChildEntity vsce = new VenueSortChildEntity();
            	vsce.setType_id(-1);
            	vsce.setName("全部项目");
            	selVsce = vsce;
       			sortTxt.setText("全部项目");
	        	allStyleLL.setVisibility(View.GONE);
	        	listView.setVisibility(View.VISIBLE);
	        	expandablelistview.setVisibility(View.GONE);
	        	page = 1;
	        	initData(page);
	        	gAdapter.notifyDataSetChanged();
        	}
        	break;
        case R.id.toSearch:
        	allStyleLL.setVisibility(View.GONE);
        	onRefresh();
        	break;
        case R.id.sort:
        	// The button toggles the tree. If the tree is visible it is hidden. Otherwise the
        	// categories are fetched once and kept in groupList, or the cached tree is drawn
        	// again.
        	if(expandablelistview.isShown()){
        		listView.setVisibility(View.VISIBLE);
        		expandablelistview.setVisibility(View.GONE);
	        	 
        	}else{//分类
        		if(groupList == null){
        			StartActivity.getRequest(3, sHandler, "/app/Type", new HashMap<String, String>());
        	}else{
        		showAllSort();
        	}
        	}
        	// The panel is made visible in both branches, including when the tree has just been
        	// closed.
        	allStyleLL.setVisibility(View.VISIBLE);
	    	break;
        case R.id.hot:
        	showPopupWindow(hot);
        	break;
        default:
            break;
		}
	}
	
	/**
	 * This holds the position chosen in popList and is sent to the server as the "hot" parameter.
	 */
	private int popSelIndex = 0;
	private List<String> popList = new ArrayList<String>();
	private PopupWindow mPopupWin;
	private SimpleStringAdapter popAdapter;
	private String curPop = "";
	
	/**
	 * Builds a new popup on every tap with three fixed sort options. It dims the window to half
	 * opacity, and dismissing the popup restores full opacity.
	 */
	private void showPopupWindow(View v) {
		// 一个自定义的布局，作为显示的内容
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.popup_window, null);
		
		curPop = "hot";
		popList.clear();
		popList.add("默认");
		popList.add("热门");
		popList.add("活跃度");
		
		ListView list = (ListView) layout.findViewById(R.id.list);
		popAdapter = new SimpleStringAdapter(this, popList);
		list.setAdapter(popAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The index is stored before the reload so that initData sends the new sort
				// option.
				popSelIndex = position;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hotTxt.setText(popList.get(popSelIndex));
						page = 1;
						initData(page);
					}
				});
				mPopupWin.dismiss();
			}
		});
		
		mPopupWin = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Returns true so every touch on the layout is consumed. A release closes the popup only
		// when the popup's height is less than the top offset of the R.id.pop view.
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = layout.findViewById(R.id.pop).getTop();
				int height2 = mPopupWin.getHeight();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (height2 < height) {
						mPopupWin.dismiss();
					}
				}
				return true;
			}
		});
		// 使其聚集
		mPopupWin.setFocusable(true);
		// 设置允许在外点击消失
		mPopupWin.setOutsideTouchable(true);
		backgroundAlpha((float) 0.5);
		mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha((float) 1);
			}
		});
		@SuppressWarnings("deprecation")
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 计算 x 方向偏移
		int xPos = (manager.getDefaultDisplay().getWidth() - mPopupWin.getWidth() - 20);
		// The popup is anchored directly below the tapped view with no offset.
		mPopupWin.showAsDropDown(v, 0, 0);
	}

	/**
	 * Sets the alpha of the whole activity window. 0.5 dims the window behind the popup and 1
	 * restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * When the keyboard closes, the hint is hidden only if the search box is empty, so typed text
	 * keeps the hint visible.
	 */
	private void selSearchMode(boolean up){
		if(up){//弹起
			searchEdit.setCursorVisible(true);
			searchHint.setVisibility(View.VISIBLE);
		}else{//收起
			searchEdit.setCursorVisible(false);
			if(searchEdit.getText().toString().length() == 0){
				searchHint.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Zero bottoms are skipped, which ignores the first layout. For example, with keyHeight at
	 * 640, a bottom that moves from 1920 to 1100 drops by 820 and is read as the keyboard opening.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
			// 软键盘弹起
			selSearchMode(true);
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
			// 软键盘关闭
			selSearchMode(false);
		}
	}
	
	private List<VenueGroupEntity> groupList;
	private Map<String, List<VenueSortChildEntity>> childs;
	
	/**
	 * Rebuilds the adapter's tree from groupList. Each group becomes one node whose first child is
	 * the group's main entry, tagged with the parent's name, followed by its sub-entries. Every
	 * group is then expanded.
	 */
	private void showAllSort(){
		if(groupList != null){
			listView.setVisibility(View.GONE);
			expandablelistview.setVisibility(View.VISIBLE);
			List<ChooseExpandableAdapter.TreeNode> treeNode = adapter.GetTreeNode();
			treeNode.clear();
			for(int i=0; i<groupList.size(); i++){
				VenueGroupEntity vge = groupList.get(i);
				List<VenueSortChildEntity> vse = vge.getChild();
				ChooseExpandableAdapter.TreeNode node = new ChooseExpandableAdapter.TreeNode();
				node.pid = vge.getType_id();
				node.parent = vge.getName();
				List<VenueSortChildEntity> lsv = new ArrayList<VenueSortChildEntity>();
				vge.getMain().setParentName(vge.getName());
				lsv.add(vge.getMain());
				for(int j=0; j<vse.size(); j++){
					VenueSortChildEntity vsce = vse.get(j);
					lsv.add(vsce);
				}
				node.childs = lsv;
				treeNode.add(node);
			}
			if(treeNode.size() > 0){
				adapter.UpdateTreeNode(treeNode);
				expandablelistview.setAdapter(adapter);
				expandablelistview.expandGroup(0);
				for(int i=0;i<groupList.size();i++){
					expandablelistview.expandGroup(i);
				}
			}
		}
	}

}
