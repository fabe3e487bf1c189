/*
 * Shows the user's sport records in a pull-to-refresh list above a scrollable month calendar and
 * keeps the two in step. onViewCreated sets up the list, requests page 1 and registers a broadcast
 * receiver that triggers a refresh. MyCallbackListener parses the JSON reply, fills the list and
 * turns each row's timestamp into a yyyy-MM-dd string in strs. segmentMode then rebuilds the
 * calendar selector and marks every date from strs. strs is the shared link: list scrolling moves
 * the calendar to the matching month, and tapping a calendar day moves the list to the matching
 * row, so strs must be filled before segmentMode runs.
 */
package com.quadetec.movenow.sport.calendar;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.R;
import com.quadetec.movenow.adapter.WalkCalendarAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.bean.WalkCalendarBean;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.XListView;
import com.tubb.calendarselector.library.CalendarSelector;
import com.tubb.calendarselector.library.FullDay;
import com.tubb.calendarselector.library.IntervalSelectListener;
import com.tubb.calendarselector.library.MonthView;
import com.tubb.calendarselector.library.SCDateUtils;
import com.tubb.calendarselector.library.SCMonth;
import com.tubb.calendarselector.library.SegmentSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的运动
 */
public class WalkCalendarFragment extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private WalkCalendarAdapter walkCalendarAdapter;
	/**
	 * The callback compares currentAction with these two values to decide whether a reply replaces
	 * the list or is appended to it.
	 */
	private final static int PULL_DOWN_REFRESH = 0;// 下拉刷新
	private final static int PULL_UP_DOWNLOAD = 1;// 上拉加载更多
	private XListView query_list;
	private int currentAction = PULL_DOWN_REFRESH;// 当前加载方式
	/**
	 * page is the page last requested. totalPage is overwritten from pagination.total_pages on
	 * each successful reply.
	 */
	int page = 1;
	int totalPage = 1;
	private ArrayList<WalkCalendarBean> totalList = new ArrayList<WalkCalendarBean>();
	/**
	 * Stays true until the first successful reply, which fills the list and builds the calendar
	 * for the first time.
	 */
	private boolean isFirst = true;
	/**
	 * Index i holds the date of totalList row i as it was after the last first-load or refresh
	 * reply. It is null until then.
	 */
	private Object[] strs; // 存放日期字符串（yyyy-MM-dd）

	/**
	 * True only while the list is in a touch or fling scroll state. This lets onScroll follow user
	 * scrolling, while setSelection calls from a calendar tap, made while the list is idle, do not
	 * drive the calendar.
	 */
	private Boolean isScrolling = false;
	RecyclerView rvCalendar;
	CalendarSelector selector;
	List<SCMonth> data;
	private ArrayAdapter adp;

	// 收到发表成功广播后刷新
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action delivered to this receiver is ignored.
			if (intent.getAction().equals("com.quadetec.movenow.published")) {
				onRefresh();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_walkcalendar_activity,
				container, false);
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		query_list = (XListView) view.findViewById(R.id.query_list);
		// Pull-up loading stays off, so only pull-down refresh and the broadcast start new
		// requests.
		query_list.setPullLoadEnable(false);
		query_list.setXListViewListener(this);
		query_list.setOnItemClickListener(this);
		walkCalendarAdapter = new WalkCalendarAdapter(getActivity(), totalList);
		query_list.setAdapter(walkCalendarAdapter);

		// The reply handler dismisses this dialog in every case except a thrown parse exception.
		startRequest(1);
		showLoadingDialog("数据加载中");

		// 接收发表成功广播
		IntentFilter finishFilter = new IntentFilter("com.quadetec.movenow.published");
		// Registered against the activity here and unregistered in onDestroy. Without that pairing
		// the receiver would outlive the fragment.
		getActivity().registerReceiver(finishReceiver, finishFilter);
		
		// 设置监听
		query_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					isScrolling = false;
				} else {
					isScrolling = true;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 列表滑动时，日历滚动到对应月份
				if (firstVisibleItem >= 0 && firstVisibleItem < totalItemCount && visibleItemCount > 0
						&& isScrolling && strs != null && firstVisibleItem < strs.length) {
					// strs[i] is the date of list row i (list position i + 1, below the header), so
					// the first visible row picks the calendar month to scroll to.
					String res = (String) strs[Math.max(firstVisibleItem - 1, 0)];
					// The day part is parsed as well, but only the year and month choose the
					// calendar position.
					String year = res.split("-")[0];
					int yearInt = Integer.valueOf(year);
					String month = res.split("-")[1];
					int monthInt = Integer.valueOf(month);
					String day = res.split("-")[2];
					int dayInt = Integer.valueOf(day);
					// Calendar position is (year - 2015) * 12 + month - 1, e.g. 2016-03 gives 14, as getData
					// starts at January 2015.
					rvCalendar.scrollToPosition((yearInt - 2015) * 12 + monthInt - 1);
				}
			}
		});
		// ----------------------------底部日历--------------------------------
		if (null != savedInstanceState)
			selector = savedInstanceState.getParcelable("selector");
		rvCalendar = (RecyclerView) view.findViewById(R.id.rvCalendar);
		rvCalendar.setLayoutManager(new LinearLayoutManager(getActivity()));
		// No adapter is set here, so the calendar stays empty until segmentMode runs after a
		// reply.
		data = getData();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * 获取运动数据
	 * 
	 * @param page
	 */
	void startRequest(int page) {
		// Builds alternating key,value pairs separated by commas. For example, with a token it
		// gives "token,abc,page,1", and without one it gives "page,1".
		StringBuilder params = new StringBuilder("");
		if (GlobalApplication.token != null) {
			params.append("token,");
			params.append(GlobalApplication.token + ",");
		}
		params.append("page,");
		params.append(page + "");
		BasicHttpConnection con = new BasicHttpConnection();
		con.post("app/Sports", params.toString(), new MyCallbackListener());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh() {
		// A refresh always starts from page 1. Setting currentAction tells the callback to replace
		// the list and rebuild the calendar.
		this.page = 1;
		this.currentAction = PULL_DOWN_REFRESH;
		startRequest(page);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Ends both header and footer animations and stamps the header with the current time.
	 */
	private void onLoad() {
		query_list.stopRefresh();
		query_list.stopLoadMore();
		query_list.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Generates a new month list and a new selector each time, so marks from an earlier reply do
	 * not carry over. Afterwards the adapter is replaced and the current strs dates are marked.
	 */
	private void segmentMode() {
		data = getData();

		selector = new CalendarSelector(data, 1);
		selector.setSegmentSelectListener(new SegmentSelectListener() {

			@Override
			public void onSegmentSelect(FullDay startDay, FullDay finishDay) {

			}

			@TargetApi(8)
			@Override
			public boolean onInterceptSelect(FullDay selectingDay) {
				// 点击某一天，显示详情
				int yearInt = selectingDay.getYear();
				int monthInt = selectingDay.getMonth();
				String monthIntStr = selectingDay.getMonth() + "";
				int dayInt = selectingDay.getDay();
				String dayIntStr = dayInt + "";

				if (monthInt < 10) {
					monthIntStr = "0" + monthInt;
				}
				if (dayInt < 10) {
					dayIntStr = "0" + dayInt;
				}
				String resStr = yearInt + "-" + monthIntStr + "-" + dayIntStr;

				// Linear search for the first row with that date. If no row matches, the list
				// stays where it is.
				for (int i = 0; i < strs.length; i++) {
					String item = (String) strs[i];
					if (resStr.equals(item)) {
						// 条目滑动
						if (Build.VERSION.SDK_INT <= 8) {
							query_list.smoothScrollToPosition(i + 1);
						} else {
							query_list.setSelection(i + 1); // row i sits below the list's header
						}
						break;
					}
				}
				// Returns true for every tapped day, whether or not a row matched.
				return true;
			}

			@Override
			public boolean onInterceptSelect(FullDay startDay,
					FullDay finishDay) {
				int days = SCDateUtils.countDays(startDay.getYear(),
						startDay.getMonth(), startDay.getDay(),
						finishDay.getYear(), finishDay.getMonth(),
						finishDay.getDay());
				if (days > 10) {
					return true;
				}
				return true;
			}

			@Override
			public void selectedSameDay(FullDay day) {
				super.selectedSameDay(day);
			}
		});

		rvCalendar.setAdapter(new CalendarAdpater(data));

		// 设置标注
		initAnotationPoint();
		
	}

	/**
	 * Builds a selector with mode 0, preselects four fixed days and shows a toast instead of
	 * adding a day once five are already selected. It sets the same adapter but adds no marks from
	 * strs.
	 */
	private void intervalMode() {
		data = getData();

		selector = new CalendarSelector(data, 0);
		selector.addSelectedInterval(new ArrayList<FullDay>() {
			{
				this.add(new FullDay(2016, 2, 4));
				this.add(new FullDay(2016, 3, 4));
				this.add(new FullDay(2016, 3, 5));
				this.add(new FullDay(2016, 4, 4));
			}
		});
		selector.setIntervalSelectListener(new IntervalSelectListener() {

			@Override
			public void onIntervalSelect(List<FullDay> selectedDays) {
			}

			@Override
			public boolean onInterceptSelect(List<FullDay> selectedDays,
					FullDay selectingDay) {
				if (selectedDays.size() >= 5) {
					Toast.makeText(getActivity(),
							"Selected days can't more than 5", Toast.LENGTH_LONG)
							.show();
					return true;
				}
				return super.onInterceptSelect(selectedDays, selectingDay);
			}
		});

		rvCalendar.setAdapter(new CalendarAdpater(data));
	}

	/**
	 * Expects strs and selector to be set. segmentMode creates the selector just before calling
	 * this. Each string must have the form year-month-day, and dates that repeat are added once
	 * per occurrence.
	 */
	public void initAnotationPoint() {
		for (int i = 0; i < strs.length; i++) {
			String res = (String) strs[i];
			String year = res.split("-")[0];
			int yearInt = Integer.valueOf(year);
			String month = res.split("-")[1];
			int monthInt = Integer.valueOf(month);
			String day = res.split("-")[2];
			int dayInt = Integer.valueOf(day);
			selector.addSelectedDayToMonth(new FullDay(yearInt, monthInt, dayInt));
		}
	}

	public List<SCMonth> getData() {
		// Regenerated on each call, so segmentMode always starts from fresh, unmarked month
		// objects.
		return SCDateUtils.generateMonths(2015, Calendar.getInstance().get(Calendar.YEAR), 1);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the selector across recreation. onViewCreated reads it back under the same key.
		outState.putParcelable("selector", selector);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(finishReceiver);
	}

	@Override
	public void handleCallBack(Message msg) {
	}

	/**
	 * Shows one item per SCMonth. Each bind reads the outer selector field, so items bound after
	 * segmentMode use the newest selector.
	 */
	class CalendarAdpater extends RecyclerView.Adapter<CalendarViewHolder> {

		List<SCMonth> months;

		public CalendarAdpater(List<SCMonth> months) {
			this.months = months;
		}

		@Override
		public CalendarViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return new CalendarViewHolder(LayoutInflater.from(
					parent.getContext()).inflate(R.layout.item_calendar,
					parent, false));
		}

		@Override
		public void onBindViewHolder(CalendarViewHolder holder, int position) {
			SCMonth scMonth = months.get(position);
			// The month is not padded, so March 2016 shows as "2016-3".
			holder.tvMonthTitle.setText(String.format("%d-%d",
					scMonth.getYear(), scMonth.getMonth()));
			holder.monthView.setSCMonth(scMonth);
			// The adapter position is passed so the selector can match this MonthView to its month
			// in the data list.
			selector.bind(rvCalendar, holder.monthView, position);
		}

		@Override
		public int getItemCount() {
			return months.size();
		}

	}

	class CalendarViewHolder extends RecyclerView.ViewHolder {

		TextView tvMonthTitle;
		MonthView monthView;

		public CalendarViewHolder(View itemView) {
			super(itemView);
			tvMonthTitle = (TextView) itemView.findViewById(R.id.tvMonthTitle);
			monthView = (MonthView) itemView.findViewById(R.id.ssMv);
		}

	}

	/**
	 * The connection passes the string "wrong" in place of a body when the request fails. Any
	 * exception thrown while parsing is printed, and the list keeps its old content.
	 */
	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {
			dismissLoadingDialog();
			if (!("wrong").equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					ArrayList<WalkCalendarBean> infolist = new ArrayList<WalkCalendarBean>();
					List<String> strList = new ArrayList<String>();
					String error = jo.getString("code");
					// A code of "1" marks success. Any other code shows the server's msg and stops
					// both list indicators.
					if ("1".equals(error)) {
						// getString returns data as JSON text, whether it arrives as a nested
						// object or as a string, so it is parsed a second time to get pagination
						// and rows.
						JSONObject jsonObject = new JSONObject(result);
						String temp = jsonObject.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						JSONObject pagination = jo1.getJSONObject("pagination");
						totalPage = Integer.parseInt(pagination.get("total_pages") + "");
						JSONArray jsonArray = jo1.getJSONArray("rows");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							WalkCalendarBean tempInfo = new WalkCalendarBean();
							String id = jsonObject2.getString("user_id") + "";
							tempInfo.setUser_id(id);
							tempInfo.setStep(jsonObject2.getString("step") + "");
							tempInfo.setDistance(jsonObject2.getString("distance") + "");
							tempInfo.setDateline(jsonObject2.getString("dateline") + "");
							tempInfo.setCalorie(jsonObject2.getString("calorie") + "");
							infolist.add(tempInfo);

							SimpleDateFormat dayFormate = new SimpleDateFormat("yyyy-MM-dd");
							// dateline is in seconds, so it is multiplied by 1000 to get
							// milliseconds and formatted in the device time zone. For example,
							// 1457308800 is 2016-03-07 in UTC.
							String dates = dayFormate.format(Long.parseLong(tempInfo.getDateline()) * 1000L) + "";
							strList.add(dates);
						}

						// The first successful response and each refresh fill strs and rebuild the
						// calendar. Load-more responses extend the list but leave strs and the
						// calendar marks as they were.
						if (isFirst) {
							// strs is filled before segmentMode, because segmentMode marks the
							// calendar from it.
							strs = strList.toArray(); // list转数组
							segmentMode();
							
							// The list is filled after the calendar is rebuilt. On this first load
							// onLoad is not called, because no pull animation has started.
							totalList.clear();
							totalList.addAll(infolist);
							walkCalendarAdapter.notifyDataSetChanged();
							isFirst = false;
						} else {
							if (currentAction == PULL_DOWN_REFRESH) {
								strs = strList.toArray();
								segmentMode();
								totalList.clear();
								totalList.addAll(infolist);
								walkCalendarAdapter.notifyDataSetChanged();
								onLoad();
							} else {
								// Appended rows get no entries in strs, so calendar taps and list
								// scrolling only know about rows from the last first-load or
								// refresh reply.
								totalList.addAll(infolist);
								walkCalendarAdapter.notifyDataSetChanged();
								onLoad();
							}
						}
					} else {
						MyToast.showToast(getActivity(), jo.getString("msg"), 2);
						query_list.stopRefresh();
						query_list.stopLoadMore();
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}else {
				// On network failure both pull indicators are stopped, so the list does not stay
				// stuck in a loading state.
				System.out.println("网络异常");
				query_list.stopRefresh();
				query_list.stopLoadMore();
			}
		}
	}

}
