/*
 * Shows a paged, pull-to-refresh list of venues fetched from the /app/Stadium endpoint, and lets
 * the user narrow it by category, district, keyword search and a nearby mode. Every filter change
 * goes through getSortData, which builds the request from the shared filter fields (selVsce,
 * keywords, type, district_id, city_id, and isNear with lat/lng) and sends it. Replies come back
 * on sHandler, which replaces or appends rows in totalList and refreshes the adapter. Category
 * groups are fetched from /app/Type on a tap of the category button and kept in groupList for
 * later taps. District and nearby choices are picked in popup windows that dim the activity while
 * open, and tapping a venue opens one of two detail screens depending on its reserve flag.
 */
package com.quadetec.movenow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.quadetec.movenow.adapter.ChooseExpandableAdapter;
import com.quadetec.movenow.adapter.PopupCityAdapter;
import com.quadetec.movenow.adapter.VenueAdapter;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.bean.VenueBean;
import com.quadetec.movenow.entity.VenueGroupEntity;
import com.quadetec.movenow.entity.VenueListData;
import com.quadetec.movenow.entity.VenueSortChildEntity;
import com.quadetec.movenow.sqlite.CityMessage;
import com.quadetec.movenow.sqlite.DBCityUtils;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.util.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VenueListActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView text_title;
	private ImageView button_forward;
	/**
	 * Backing list shared with listAdapter; sHandler changes it in place and then notifies the
	 * adapter, so it must stay the same instance.
	 */
	private ArrayList<VenueBean> totalList = new ArrayList<VenueBean>();
	private VenueAdapter listAdapter;

	private RelativeLayout allSort;
	private TextView sortTxt, allSortTxt, nearbyTxt;
	private XListView query_list;

	/**
	 * currentAction holds one of these two values; onRefresh sets the first and onLoadMore the
	 * second before requesting.
	 */
	private static final int PULL_DOWN_REFRESH = 0;
	private static final int PULL_UP_DOWNLOAD = 1;
	/**
	 * True while the next reply belongs to a page-1 request: getSortData sets it for page 1, and
	 * sHandler then replaces the list instead of appending and clears the flag.
	 */
	private boolean isFirst = true;
	private int currentAction = 0;
	/**
	 * page is the last page loaded; maxCell is the total row count from the last reply, which
	 * onLoadMore compares with the loaded rows to stop paging.
	 */
	private int page = 1, maxPage = 1, maxCell = 1;
	//位置区域
	private PopupWindow mPopupWin;
	//位置区域的数据源
	private PopupCityAdapter popAdapter;
	private String id;
	private String type_id;
	private ActivityBean temp = null;
	private String title, keywords, type;
	/**
	 * district_id is empty for the whole city; lat and lng are strings read from preferences and
	 * may be null.
	 */
	private String district_id, city_id, lat, lng;
	private SharedPreferences shared_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venuelist);
		// Location and city come from the shared_city preferences; city_id falls back to 223 when
		// none is stored, and the district starts empty so the first load covers the whole city.
		shared_city = getSharedPreferences("shared_city", Context.MODE_PRIVATE);
		lat = shared_city.getString("lat", null);
		lng = shared_city.getString("lng", null);
		district_id = "";
		city_id = shared_city.getString("city_id", "223");
		// Launch extras: a non-empty keyword wins over title for the header and sort label, and
		// type is sent as type_id as long as no category is chosen.
		title = getIntent().getStringExtra("title");
		keywords = getIntent().getStringExtra("keyword");
		type = getIntent().getStringExtra("type");
		setupViews();
	}

	private void setupViews() {
		button_forward = (ImageView) findViewById(R.id.img_forward);
		button_forward.setVisibility(View.VISIBLE);
		button_forward.setBackgroundResource(R.drawable.searchvenue);
		button_forward.setOnClickListener(this);
		text_title = (TextView) findViewById(R.id.text_title);
		sortTxt = (TextView) findViewById(R.id.sortTxt);
		allSortTxt = (TextView) findViewById(R.id.allSortTxt);
		nearbyTxt = (TextView) findViewById(R.id.nearbyTxt);
		if (!TextUtils.isEmpty(keywords)) {
			text_title.setText(keywords);
		} else if (!TextUtils.isEmpty(title)) {
			text_title.setText(title);
		}
		if (!TextUtils.isEmpty(keywords)) {
			sortTxt.setText(keywords);
		} else if (!TextUtils.isEmpty(title)) {
			sortTxt.setText(title);
		}
		
		query_list = (XListView) findViewById(R.id.query_list);
		// Load-more stays enabled; onLoadMore decides whether another page exists.
		query_list.setPullLoadEnable(true);
		query_list.setXListViewListener(this);
		query_list.setOnItemClickListener(this);
		try {
			listAdapter = new VenueAdapter(this, totalList);

		} catch (Exception e) {

		}
		query_list.setAdapter(listAdapter);

		listRel = (RelativeLayout) findViewById(R.id.listRel);
		ball = (RelativeLayout) findViewById(R.id.ball);
		allSort = (RelativeLayout) findViewById(R.id.allSort);
		nearby = (RelativeLayout) findViewById(R.id.nearby);
		ball.setOnClickListener(this);
		allSort.setOnClickListener(this);
		nearby.setOnClickListener(this);
		allStyle = (TextView) findViewById(R.id.allStyle);
		allStyle.setOnClickListener(this);
		expandablelistview = (ExpandableListView) findViewById(R.id.expandablelistview);
		adapter = new ChooseExpandableAdapter(this);
		// Choosing a category child hides the category panel, shows the list again and reloads
		// page 1 filtered by that child.
		adapter.setISortItemClickListener(new ChooseExpandableAdapter.ISortItemClick() {

			@Override
			public void onItemClick(VenueSortChildEntity vsce) {
				selVsce = vsce;
				listRel.setVisibility(View.VISIBLE);
				expandablelistview.setVisibility(View.GONE);
				runOnUiThread(new Runnable() {
					public void run() {
						getSortData(1, selVsce);
					}
				});

			}
		});
		adapter.initSpec_select();
		childs = new HashMap<String, List<VenueSortChildEntity>>();
		// Initial load: selVsce is still null here, so the request is filtered only by the launch
		// keyword or type plus the city.
		getSortData(1, selVsce);
		listRel.setVisibility(View.VISIBLE);
	}

	private RelativeLayout ball, nearby, listRel;
	private TextView allStyle;
	private ChooseExpandableAdapter adapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;

		case R.id.img_forward:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("from", "venue");
			startActivityForResult(intent, 123);
			break;
		case R.id.allStyle:
			// Acts only while the category panel is open: selects a made-up entry with type_id -1,
			// which getSortData treats as no type filter while still titling the list 全部分类.
			if (expandablelistview.isShown()) {
				VenueSortChildEntity vsce = new VenueSortChildEntity();
				vsce.setType_id(-1);
				vsce.setName("全部分类");
				selVsce = vsce;
				listRel.setVisibility(View.VISIBLE);
				expandablelistview.setVisibility(View.GONE);
				getSortData(1, selVsce);
			}
			break;
		case R.id.ball:
			// Toggles the category panel. Groups are fetched only while groupList is null, so each
			// tap asks the server again until a reply parses; the handler then opens the panel.
			if (expandablelistview.isShown()) {
				listRel.setVisibility(View.VISIBLE);
				expandablelistview.setVisibility(View.GONE);
			} else {
				if (groupList == null) {
					StartActivity.getRequest(1, sHandler, "/app/Type",
							new HashMap<String, String>());
				} else {
					showAllSort();
				}
			}

			break;
		// The district and nearby buttons close the category panel before opening their popup.
		case R.id.allSort:
			listRel.setVisibility(View.VISIBLE);
			expandablelistview.setVisibility(View.GONE);
			showPopupWindow(allSort);
			break;
		case R.id.nearby:
			listRel.setVisibility(View.VISIBLE);
			expandablelistview.setVisibility(View.GONE);
			showNearPopupWindow(nearby);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A search result clears the intent type and the chosen category, so getSortData (here and
		// on later reloads) filters by the new keyword alone.
		if (requestCode == 123 && resultCode == RESULT_OK&& data!=null) {
			type="";
			keywords = data.getStringExtra("keyword");
			selVsce = null;
			getSortData(1, null);
		}
	}

	private VenueSortChildEntity selVsce;
	private List<VenueGroupEntity> groupList;
	private Map<String, List<VenueSortChildEntity>> childs;
	private boolean isNear = false;
	private ExpandableListView expandablelistview;

	/**
	 * Builds the request for one page from the current filter fields and sends it; sHandler case 2
	 * handles the reply. A chosen category (vsce) sets the header text and type filter, and the
	 * keyword and launch type apply only when no category is chosen. Example: with nearby on,
	 * district empty and a child with type_id 7, page 1 sends page=1, lat, lng, city_id and
	 * type_id=7, and marks the reply as a first page.
	 */
	private void getSortData(int page, VenueSortChildEntity vsce) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("page", "" + page);
		// Coordinates are sent only in nearby mode and only if stored; missing ones are left out.
		if(isNear){
			if(!TextUtils.isEmpty(lat)){
				param.put("lat", lat);
			}
			if(!TextUtils.isEmpty(lng)){
				param.put("lng", lng);
			}
		}
		if(!TextUtils.isEmpty(district_id)){
			param.put("district_id",district_id);
		}
		if(!TextUtils.isEmpty(city_id)){
			param.put("city_id",city_id);
		}
		if (vsce != null) {
			// A child named 全部 stands for its whole group, so the header shows the group name that
			// showAllSort stored as parentName.
			if ("全部".equals(vsce.getName())) {
				text_title.setText(vsce.getParentName());
				sortTxt.setText(vsce.getParentName());
			} else {
				text_title.setText(vsce.getName());
				sortTxt.setText(vsce.getName());
			}
			if (vsce.getType_id() != -1) {
				param.put("type_id", "" + vsce.getType_id());
			}

		} else {
			if (!TextUtils.isEmpty(keywords)) {
				param.put("keywords", keywords);
				text_title.setText(keywords);
				sortTxt.setText(keywords);
			}
			if (!TextUtils.isEmpty(type)) {
				param.put("type_id", type);
			}
		}

		// Any page-1 request, including refreshes and filter changes, makes the reply replace the
		// list.
		if (page == 1) {
			isFirst = true;
		}
		StartActivity.getRequest(2, sHandler, "/app/Stadium", param);
	}

	/**
	 * Rebuilds the adapter's tree from groupList. Each group becomes a node whose children start
	 * with the group's main entry, followed by its own children, and every group is expanded. Does
	 * nothing while groupList is null.
	 */
	private void showAllSort() {
		if (groupList != null) {
			listRel.setVisibility(View.GONE);
			expandablelistview.setVisibility(View.VISIBLE);
			List<ChooseExpandableAdapter.TreeNode> treeNode = adapter.GetTreeNode();
			treeNode.clear();
			for (int i = 0; i < groupList.size(); i++) {
				VenueGroupEntity vge = groupList.get(i);
				List<VenueSortChildEntity> vse = vge.getChild();
				ChooseExpandableAdapter.TreeNode node = new ChooseExpandableAdapter.TreeNode();
				node.pid = vge.getType_id();
				node.parent = vge.getName();
				List<VenueSortChildEntity> lsv = new ArrayList<VenueSortChildEntity>();
				// Storing the group name on the main entry lets getSortData title the list with
				// the group when that entry is picked.
				vge.getMain().setParentName(vge.getName());
				lsv.add(vge.getMain());
				for (int j = 0; j < vse.size(); j++) {
					VenueSortChildEntity vsce = vse.get(j);
					lsv.add(vsce);
				}
				node.childs = lsv;
				treeNode.add(node);
			}
			if (treeNode.size() > 0) {
				adapter.UpdateTreeNode(treeNode);
				expandablelistview.setAdapter(adapter);
				expandablelistview.expandGroup(0);
				for (int i = 0; i < groupList.size(); i++) {
					expandablelistview.expandGroup(i);
				}
			}
		}
	}

	/**
	 * Receives the replies of StartActivity.getRequest. what is the request code passed there (1
	 * for categories, 2 for venues), and a positive arg1 means a reply body came in obj.
	 */
	private Handler sHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				if (msg.arg1 > 0) {
					// A reply that fails to parse leaves groupList null, so showAllSort shows
					// nothing and the next tap on the category button requests again.
					groupList = null;
					try {
						groupList = new Gson()
								.fromJson(
										msg.obj.toString(),
										new TypeToken<List<VenueGroupEntity>>() {
										}.getType());

					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					showAllSort();
				}
				break;
			case 2:
				// Loading indicators are stopped before the result is checked, so they also end
				// when the request fails.
				dismissLoadingDialog();
				query_list.stopRefresh();
				query_list.stopLoadMore();
				if (msg.arg1 > 0) {
					VenueListData vld = new Gson().fromJson(msg.obj.toString(),
							VenueListData.class);
					if (vld != null) {
						// These totals drive onLoadMore: once totalList holds maxCell rows, no
						// further page is requested.
						maxPage = vld.getTotal_page();
						maxCell = vld.getTotal_rows();
						// A page-1 reply replaces the rows and resets page to 1. Otherwise a
						// refresh replaces and a load-more appends, and page is then recomputed
						// from the row count.
						if (isFirst) {
							totalList.clear();
							totalList.addAll(vld.getRows());
							listAdapter.notifyDataSetChanged();
							isFirst = false;
							page = 1;
						} else {
							if (currentAction == PULL_DOWN_REFRESH) {
								totalList.clear();
								totalList.addAll(vld.getRows());
								listAdapter.notifyDataSetChanged();
								onLoad();
							} else {
								totalList.addAll(vld.getRows());
								listAdapter.notifyDataSetChanged();
								onLoad();
							}

							// Assumes 15 rows per page: 30 loaded rows are pages 1 and 2, so the next
							// load-more (page + 1) asks for page 3.
							page = totalList.size() / 15;
						}
					} else {

						// A reply without a body object empties the list only when it answered a
						// page-1 request; on a later page the loaded rows stay and the user is
						// told there is no more data.
						if (isFirst) {
							totalList.clear();
							listAdapter.notifyDataSetChanged();
						}

						MyToast.showToast(VenueListActivity.this, "没有更多数据了",
								2);
					}
				} else {

					// A failed request follows the same rule: the list is cleared only for a
					// page-1 request.
					if (isFirst) {
						totalList.clear();
						listAdapter.notifyDataSetChanged();
					}

					System.out.println("网络异常");
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is one ahead of the totalList index, hence position - 1. Venues whose reserve
		// flag is "1" open the secondary-card detail screen, which also gets the name; other
		// venues open the plain detail screen.
		if (totalList.get(position - 1).getReserve().equals("1")) {
			Intent intent = new Intent(VenueListActivity.this,
					VenueDetailSecondaryCardActivity.class);
			intent.putExtra("venueName", totalList.get(position - 1).getName());
			intent.putExtra("venueid",
					totalList.get(position - 1).getStadium_id());
			intent.putExtra("userid", totalList.get(position - 1).getUser_id());
			startActivity(intent);
		} else {
			Intent intent = new Intent(VenueListActivity.this,
					VenueDetailActivity.class);
			intent.putExtra("venueid",
					totalList.get(position - 1).getStadium_id());
			intent.putExtra("userid", totalList.get(position - 1).getUser_id());
			startActivity(intent);
		}

	}

	@Override
	public void onRefresh() {
		// Resets paging and requests page 1 with the current category; because getSortData sets
		// isFirst for page 1, the reply replaces the rows.
		page = 1;
		currentAction = PULL_DOWN_REFRESH;
		query_list.setPullLoadEnable(true);
		getSortData(1, selVsce);
	}

	@Override
	public void onLoadMore() {
		// Example: with 40 total rows and 30 loaded, page goes up by one and the next page is
		// requested; with 40 loaded the spinner is just stopped.
		if (totalList.size() >= maxCell) {
			onLoad();
		} else {
			page = page + 1;
			currentAction = PULL_UP_DOWNLOAD;
			getSortData(page, selVsce);
		}
	}

	// 停止刷新，重置
	private void onLoad() {
		// Called after refresh and load-more replies and when no further page exists, so the
		// header and footer stop spinning and the refresh time is updated.
		query_list.stopRefresh();
		query_list.stopLoadMore();
		query_list.setRefreshTime(DateUtil
				.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}

	private List<CityMessage> popList = new ArrayList<CityMessage>();
	private String district_name;

	/**
	 * Popup listing the districts of the current city from the local database, headed by a 全城
	 * entry with area_id -1 that stands for no district filter. Picking an entry updates
	 * district_id, reloads page 1 and shows the name on the district button.
	 */
	private void showPopupWindow(View parent) {
		LayoutInflater mLayoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout layout = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.popup_window, null);
		ListView list = (ListView) layout.findViewById(R.id.list);
		popList.clear();
		popList = DBCityUtils.getSearchAreaID(this, city_id);
		CityMessage cn = new CityMessage();
		cn.setArea_name("全城");
		cn.setArea_id(-1);
		cn.setSelect(true);
		popList.add(0, cn);
		popAdapter = new PopupCityAdapter(this, popList);
		// Example: district_id "12" marks the entry with area_id 12 and unmarks 全城; if no entry
		// matches, as with an empty district_id, only 全城 stays marked.
		for (int i = 0; i < popList.size(); i++) {
			if (i == 0) {
				popList.get(i).setSelect(true);
			} else {
				if(district_id.equals(""+popList.get(i).getArea_id())){
					popList.get(0).setSelect(false);
					popList.get(i).setSelect(true);
				}else{
					popList.get(i).setSelect(false);
				}
			}
		}
		list.setAdapter(popAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int i, long l) {
				CityMessage cm = popList.get(i);
				// -1 maps to an empty district_id, which getSortData leaves out of the request.
				if(cm.getArea_id()==-1){
					district_id="";
				}else{
					district_id=""+cm.getArea_id();
				}
				
				district_name=cm.getArea_name();
				page = 1;
				getSortData(1, selVsce);
				runOnUiThread(new Runnable() {
					public void run() {
						if(TextUtils.isEmpty(district_name)){
							allSortTxt.setText("全城");
						}else{
							allSortTxt.setText(district_name);
						}
						
					}
				});
				mPopupWin.dismiss();
			}
		});
		mPopupWin = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Consumes every touch on the popup content, and on ACTION_UP dismisses the popup when its
		// height is smaller than the top offset of the pop view.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = layout.findViewById(R.id.pop).getTop();
				int y = mPopupWin.getHeight();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						mPopupWin.dismiss();
					}
				}
				return true;
			}
		});
		mPopupWin.setFocusable(true);
		mPopupWin.setOutsideTouchable(true);
		// The activity window is dimmed while the popup shows; the dismiss listener restores full
		// opacity whichever way the popup closes.
		backgroundAlpha(0.5f);
		mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);

			}
		});

		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int i = manager.getDefaultDisplay().getWidth() - mPopupWin.getWidth()
				- 20;

		mPopupWin.showAsDropDown(parent,0,0);
	}

	/**
	 * Popup with three fixed entries. 默认 and 附近 turn nearby mode off or on and reload page 1, with
	 * the current mode marked; 查看位置 opens a map of the loaded venues without changing any filter.
	 */
	private void showNearPopupWindow(View parent) {
		LayoutInflater mLayoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout layout = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.popup_window, null);
		ListView list = (ListView) layout.findViewById(R.id.list);
		popList.clear();
		CityMessage cn = new CityMessage();
		cn.setArea_name("默认");
		cn.setArea_id(-1);
		if (isNear) {
			cn.setSelect(false);
		} else {
			cn.setSelect(true);
		}
		popList.add(cn);
		CityMessage cn2 = new CityMessage();
		cn2.setArea_name("附近");
		cn2.setArea_id(-1);
		if (isNear) {
			cn2.setSelect(true);
		} else {
			cn2.setSelect(false);
		}
		popList.add(cn2);
		CityMessage cn3 = new CityMessage();
		cn3.setArea_name("查看位置");
		cn3.setArea_id(-1);
		popList.add(cn3);
		popAdapter = new PopupCityAdapter(this, popList);
		list.setAdapter(popAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int i, long l) {
				// Map entry: the user's coordinates default to 0,0 when missing or unparseable,
				// and venues with empty coordinates are also placed at 0,0. The lists are attached
				// only when at least one venue is loaded, and names stay in the same order as
				// coordinates.
				if (i == 2) {
					runOnUiThread(new Runnable() {
						public void run() {
							Intent intent = new Intent(VenueListActivity.this,
									OverlayDemo.class);
							double llat = 0;
							double llng = 0;
							try {
								llat = Double.parseDouble(lat);
								llng = Double.parseDouble(lng);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
							}
	
							LatLng ll = new LatLng(llat, llng);
							intent.putExtra("curlatlng", ll);
							ArrayList<LatLng> lllist = new ArrayList<LatLng>();
							ArrayList<String> nameList = new ArrayList<String>();
							for (VenueBean vb : totalList) {
								String lat = vb.getLat();
								String lng = vb.getLng();
								if (StringUtils.isEmpty(lat)) {
									lat = "0";
								}
								if (StringUtils.isEmpty(lng)) {
									lng = "0";
								}
								LatLng sl = new LatLng(Double.parseDouble(lat),
										Double.parseDouble(lng));
								lllist.add(sl);
								nameList.add(vb.getName());
							}
							if (lllist.size() > 0) {
								intent.putParcelableArrayListExtra("latlngList",
										lllist);
								intent.putStringArrayListExtra("nameList", nameList);
							}
							startActivity(intent);
						}
					});
					mPopupWin.dismiss();
					return;
				}
				if (i == 0) {
					isNear = false;
				} else if (i == 1) {
					isNear = true;
				} else {
					mPopupWin.dismiss();
					return;
				}
				// The new mode takes effect through isNear, which getSortData reads to add or
				// leave out lat and lng.
				getSortData(1, selVsce);
				runOnUiThread(new Runnable() {
					public void run() {
						if (isNear) {
							nearbyTxt.setText("附近");
						} else {
							nearbyTxt.setText("默认");
						}
					}
				});

				mPopupWin.dismiss();
			}
		});
		mPopupWin = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = layout.findViewById(R.id.pop).getTop();
				int y = mPopupWin.getHeight();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						mPopupWin.dismiss();
					}
				}
				return true;
			}
		});
		mPopupWin.setFocusable(true);
		mPopupWin.setOutsideTouchable(true);
		backgroundAlpha(0.5f);
		mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);

			}
		});
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int i = manager.getDefaultDisplay().getWidth() - mPopupWin.getWidth()
				- 20;

		mPopupWin.showAsDropDown(parent,0,0);
	}


	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// An alpha of 0.5 dims the whole activity window behind a popup and 1 restores it; the
		// attributes must be set back on the window for the change to show.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
}
