/*
 * Shows the user's run records as a paged list fetched from the server, next to a vertical month
 * calendar whose days with runs are marked. onViewCreated sets up the list, registers a broadcast
 * receiver that triggers a refresh, and requests page 1; MyCallbackListener turns the JSON rows
 * into RunCalendarBean items plus matching yyyy-MM-dd strings. On the first response and on each
 * refresh, segmentMode rebuilds the calendar selector from those dates and marks them. The two
 * views stay linked through strs: scrolling the list moves the calendar to the month of the top
 * row, and tapping a calendar day jumps the list to the first row with that date.
 */
package com.quadetec.movenow.sport.calendar;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.quadetec.movenow.RunRouteActivity;
import com.quadetec.movenow.adapter.RunCalendarAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.bean.RunCalendarBean;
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

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RunCalendarFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	/**
	 * List with a header row at position 0, so adapter positions are one higher than indexes into
	 * totalList and strs.
	 */
	private XListView query_list;
	/** 请求动作 刷新 */
	private static final int PULL_DOWN_REFRESH = 0;
	/** 请求动作 加载 */
	private static final int PULL_UP_DOWNLOAD = 1;
	/** 当前请求的类型 */
	private int currentAction = PULL_DOWN_REFRESH;
	private ArrayAdapter adp;
	int page = 1;
	/**
	 * Overwritten from pagination.total_pages on each successful response.
	 */
	int totalPage = 1;
	private RunCalendarAdapter runCalendarAdapter;
	/**
	 * Backing list shared by reference with runCalendarAdapter; it is changed in place and then
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<RunCalendarBean> totalList = new ArrayList<RunCalendarBean>();
	/**
	 * Makes the first successful response rebuild the calendar whatever currentAction holds.
	 */
	private boolean isFirst = true;

	@Override
	public void handleCallBack(Message msg) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_runcalendar_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		query_list = (XListView) view.findViewById(R.id.query_list);
		// With pull-up loading off, requests come only from this method and onRefresh, both for
		// page 1.
		query_list.setPullLoadEnable(false);
		query_list.setXListViewListener(this);
		query_list.setOnItemClickListener(this);
		runCalendarAdapter = new RunCalendarAdapter(getActivity(), totalList);
		query_list.setAdapter(runCalendarAdapter);
		// 点击列表弹出详细页
		query_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent_detail = new Intent(getActivity(), RunRouteActivity.class);
				// Subtracts one for the header, e.g. tapping position 1 opens totalList[0]; the
				// cast requires RunCalendarBean to be Serializable.
				intent_detail.putExtra("rundate", (Serializable) totalList.get(position - 1));
				startActivity(intent_detail);
			}
		});
		// The loading dialog shown next is dismissed at the start of the callback.
		startRequest(1);
		showLoadingDialog("数据加载中");

		// 注册发布完成的广播
		IntentFilter filter = new IntentFilter("com.quadetec.movenow.published");
		// Unregistered in onDestroyView, so each registration is paired with one view lifetime.
		getActivity().registerReceiver(finishReceiver, filter);

		query_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// isScrolling is true only while the list is in a non-idle scroll state, so the
				// calendar follows scroll gestures only.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isScrolling = false;
				} else {
					isScrolling = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem >= 0 && firstVisibleItem < totalItemCount && visibleItemCount > 0) {
					// 列表滚动时让日历跟随到对应月份
					if (isScrolling && strs != null && firstVisibleItem < strs.length) {
						String res = (String) strs[Math.max(firstVisibleItem - 1, 0)]; // position 0 is the header
						// Splits the yyyy-MM-dd string made in the callback, e.g. "2016-03-07"
						// gives 2016, 3 and 7; only the year and month set the calendar position.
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

			}
		});

		// A restored selector is replaced by segmentMode when the first response arrives.
		if (savedInstanceState != null) {
			selector = savedInstanceState.getParcelable("selector");
		}
		rvCalendar = (RecyclerView) view.findViewById(R.id.rvCalendar);
		rvCalendar.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The months are built here, but no adapter is attached to rvCalendar until segmentMode
		// runs.
		data = getData();

	}

	/**
	 * 发送请求
	 * 
	 * @param page
	 */
	void startRequest(int page) {
		// Builds a comma-separated list of alternating keys and values, e.g. token "abc" and page
		// 2 give "token,abc,page,2"; the token pair is left out while the token is null.
		StringBuilder str = new StringBuilder("");
		if (GlobalApplication.token != null) {
			str.append("token,");
			str.append(GlobalApplication.token + ",");
		}
		str.append("page,");
		str.append(page + "");
		new BasicHttpConnection().post("app/Sports/run_monthly_t1", str.toString(), new MyCallbackListener());

	}

	/**
	 * Handles a server reply: the string "wrong" stands for a network failure; any other reply is
	 * JSON with code, msg and data holding pagination.total_pages and rows.
	 */
	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {

			dismissLoadingDialog();
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					ArrayList<RunCalendarBean> infolist = new ArrayList<RunCalendarBean>();
					List<String> strList = new ArrayList<String>();

					// Code "1" means success; any other code shows msg as a toast.
					String error = jo.getString("code");

					if ("1".equals(error)) {
						// data is read as a string, which for a nested object gives its JSON text,
						// and is then parsed again into jo1.
						JSONObject jsonObject = new JSONObject(result);
						String temp = jsonObject.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();

						JSONObject s = jo1.getJSONObject("pagination");

						// Concatenating with "" lets total_pages be either a JSON number or a
						// string.
						totalPage = Integer.parseInt(s.get("total_pages") + "");

						JSONArray jsonArray = jo1.getJSONArray("rows");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							RunCalendarBean tempInfo = new RunCalendarBean();
							tempInfo.setId(jsonObject2.getString("id"));
							String time_interval = jsonObject2.getString("time_interval");
							tempInfo.setTime_interval(time_interval);
							tempInfo.setSpeed(jsonObject2.getString("speed"));
							tempInfo.setDistance(jsonObject2.getString("distance"));
							tempInfo.setCalorie(jsonObject2.getString("calorie"));
							tempInfo.setDateline(jsonObject2.getString("dateline"));
							infolist.add(tempInfo);
							SimpleDateFormat dayFormate = new SimpleDateFormat("yyyy-MM-dd");
							// dateline is in seconds, so it is multiplied by 1000 to get
							// milliseconds, then formatted in the device's default time zone.
							String dates = dayFormate.format(Long.parseLong(tempInfo.getDateline()) * 1000) + "";

							// strList runs parallel to infolist: index i holds the date of row i.
							strList.add(dates);
						}

						// The first response and every refresh build the calendar and its marked
						// days: a refresh replaces totalList and any other action appends to it.
						if (isFirst) {
							// strs is replaced only here and on refresh, so it holds the dates of
							// the most recent replaced page.
							strs = strList.toArray();
							segmentMode();
							totalList.clear();
							totalList.addAll(infolist);
							runCalendarAdapter.notifyDataSetChanged();
							isFirst = false;
						} else {
							if (currentAction == PULL_DOWN_REFRESH) {
								strs = strList.toArray();
								segmentMode();
								totalList.clear();
								totalList.addAll(infolist);
								runCalendarAdapter.notifyDataSetChanged();
								onLoad();
							} else {
								totalList.addAll(infolist);
								runCalendarAdapter.notifyDataSetChanged();
								onLoad();
							}
						}

					} else { // 错误
						// The loading dialog is already dismissed above; stopping the header and
						// footer ends any running pull animation.
						MyToast.showToast(getActivity(), jo.getString("msg"), 2);
						query_list.stopRefresh();
						query_list.stopLoadMore();
					}
				} catch (Exception e) {
					// Any parse, cast or number error lands here and is only printed.
					System.out.println(e.getMessage());
				}
			} else {
				System.out.println("网络异常");
				query_list.stopRefresh();
				query_list.stopLoadMore();
			}

		}
	}

	// 监听发布完成的广播
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.quadetec.movenow.published")) {
				onRefresh();
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 and marks the request as a refresh, so the response replaces totalList
		// and rebuilds the calendar.
		page = 1;
		currentAction = PULL_DOWN_REFRESH;
		startRequest(page);

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Ends both pull animations and stamps the header with the current time.
	 */
	private void onLoad() {
		query_list.stopRefresh();
		query_list.stopLoadMore();
		query_list.setRefreshTime(DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
	}

	CalendarSelector selector;
	RecyclerView rvCalendar;
	List<SCMonth> data;
	/**
	 * Dates in list-row order, read by the scroll listener, the day tap handler and
	 * initAnotationPoint.
	 */
	private Object[] strs;
	/**
	 * Written by the scroll listener and read in onScroll on each scroll event.
	 */
	private Boolean isScrolling = false;

	/**
	 * Rebuilds the month list and a new selector in mode 1, attaches a fresh adapter, then marks
	 * the run days; it needs strs to be set first.
	 */
	private void segmentMode() {

		data = getData();
		selector = new CalendarSelector(data, 1);
		selector.setSegmentSelectListener(new SegmentSelectListener() {

			@Override
			public void onSegmentSelect(FullDay startDay, FullDay endDay) {

			}

			@TargetApi(Build.VERSION_CODES.FROYO)
			@Override
			public boolean onInterceptSelect(FullDay selectingDay) {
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
				// Linear search that stops at the first match, e.g. strs ["2016-03-07",
				// "2016-03-05"] and a tap on 5 March give i = 1 and list position 2.
				for (int i = 0; i < strs.length; i++) {
					String item = (String) strs[i];
					if (resStr.equals(item)) {
						// Smooth scrolling on API level 8 or lower, an immediate jump on newer
						// versions.
						if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
							query_list.smoothScrollToPosition(i + 1);
						} else {
							query_list.setSelection(i + 1); // row i sits below the list's header
						}
						break;
					}
				}

				return true;
			}

			@Override
			public boolean onInterceptSelect(FullDay startDay, FullDay endDay) {
				if (SCDateUtils.countDays(startDay.getYear(), startDay.getMonth(), startDay.getDay(), endDay.getYear(),
						endDay.getMonth(), endDay.getDay()) > 10) {

				}

				return true;
			}

			@Override
			public void selectedSameDay(FullDay sameDay) {
				super.selectedSameDay(sameDay);
			}
		});

		// A new adapter is made on each rebuild, so it is bound to the new data and selector.
		rvCalendar.setAdapter(new CalendarAdpater(data));
		initAnotationPoint();

	}

	/**
	 * Builds a mode-0 selector with four preset days; its interceptor shows a toast and returns
	 * true once five days are selected, capping the selection at five.
	 */
	private void intervalMode() {
		data = getData();
		selector = new CalendarSelector(data, 0);
		selector.addSelectedInterval(new ArrayList<FullDay>() {
			{
				add(new FullDay(2016, 2, 4));
				add(new FullDay(2016, 3, 4));
				add(new FullDay(2016, 3, 5));
				add(new FullDay(2016, 4, 4));
			}
		});
		selector.setIntervalSelectListener(new IntervalSelectListener() {

			@Override
			public void onIntervalSelect(List<FullDay> selectedDays) {

			}

			@Override
			public boolean onInterceptSelect(List<FullDay> selectedDays, FullDay selectingDay) {
				if (selectedDays.size() >= 5) {
					Toast.makeText(getActivity(), "Selected days can't more than 5", Toast.LENGTH_LONG).show();
					return true;
				}
				return super.onInterceptSelect(selectedDays, selectingDay);
			}
		});

		rvCalendar.setAdapter(new CalendarAdpater(data));
	}

	/**
	 * One row per month; binding passes each MonthView to the selector with its position, so the
	 * selector's state is drawn on it.
	 */
	class CalendarAdpater extends RecyclerView.Adapter<CalendarViewHolder> {
		List<SCMonth> months;

		public CalendarAdpater(List<SCMonth> months) {
			this.months = months;
		}

		@Override
		public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new CalendarViewHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar, parent, false));
		}

		@Override
		public void onBindViewHolder(CalendarViewHolder holder, int position) {
			SCMonth scMonth = months.get(position);
			// The title is not zero-padded, e.g. March 2016 shows as "2016-3".
			holder.tvMonthTitle.setText(String.format("%d-%d", scMonth.getYear(), scMonth.getMonth()));
			holder.monthView.setSCMonth(scMonth);
			// Reads the fragment's selector field, so rows bound after a rebuild use the newest
			// selector.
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
	 * Adds each date in strs to the selector as a selected day, which is how run days are marked;
	 * selector and strs must be set first, as segmentMode does.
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
		// Months from January 2015 through the current year; the calendar position formula in
		// onScroll depends on this start.
		return SCDateUtils.generateMonths(2015, Calendar.getInstance().get(Calendar.YEAR), 1);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// selector is still null if no response has arrived yet; a null Parcelable can be stored
		// in a Bundle.
		outState.putParcelable("selector", selector);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onViewCreated.
		getActivity().unregisterReceiver(finishReceiver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
