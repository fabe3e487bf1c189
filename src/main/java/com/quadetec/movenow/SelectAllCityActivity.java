/*
 * Lets the user pick a city and hands the choice back to the calling screen as the result extras
 * provinceId, cityid and cityName. The city list comes from the shared GlobalApplication.citylist
 * when it is filled. Otherwise it comes from a network request whose rows are appended to that
 * shared list, or from the local database through DBCityUtils. Worker threads turn the cities into
 * sorted SortMessage entries in SourceDateList, then post message 1 to mhandler so the list
 * adapter is rebuilt on the main thread. Searching filters the same sources by substring, and a
 * side letter bar jumps the list to the first city of a letter.
 */
package com.quadetec.movenow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.adapter.FilterContentAdapter;
import com.quadetec.movenow.adapter.SubCityAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity1;
import com.quadetec.movenow.base.HttpDataRequest;
import com.quadetec.movenow.bean.GetUseCityBean;
import com.quadetec.movenow.entity.CitiesMessage;
import com.quadetec.movenow.entity.SortMessage;
import com.quadetec.movenow.http.BaseModel;
import com.quadetec.movenow.model.GetUseCityModel;
import com.quadetec.movenow.sqlite.CityMessage;
import com.quadetec.movenow.sqlite.CitySubMessage;
import com.quadetec.movenow.sqlite.DBCityUtils;
import com.quadetec.movenow.util.SearchCityDialog;
import com.quadetec.movenow.view.DialogUtil;
import com.quadetec.movenow.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市选择（新）
 * 
 */
public class SelectAllCityActivity extends BaseActivity1 implements
		View.OnClickListener {
	private Animation animation;
	private int screenW;
	private TextView text_title;
	private Button button_backward;
	private List<CitySubMessage> lisCitySubMessages;
	private ListView lvCityContent;
	private ListView city_search;
	private ListView lvSubCity;
	private TextView dialog;
	private SideBar sideBar;
	private FilterContentAdapter filterContentAdapter;
	private SubCityAdapter seaCityAdapter;// 搜索适配器
	/**
	 * Sorted entries behind the main list. The worker threads in initcitydata and searchdata
	 * replace it as a whole, and the adapter built in mhandler reads it.
	 */
	private List<SortMessage> SourceDateList;
	private int provinceId;
	private Dialog myDialog;// 等待提示框
	/**
	 * Caller tag from the "from" extra. toBack and the search list compare it with equals, so the
	 * extra must be present.
	 */
	String from;
	SearchCityDialog search_dialog;
	private EditText search;// 搜索框
	CitiesMessage citymessage;
	private TextView curCity;
	private RelativeLayout rlCurCity;
	/**
	 * Backing list for the search result list. Message 2 hands it to seaCityAdapter, and item
	 * clicks read their positions from it.
	 */
	private List<CitySubMessage> lisCity = new ArrayList<CitySubMessage>();
	/**
	 * Located city name from the intent. It is shown in curCity and looked up in the database when
	 * the current-city row is tapped.
	 */
	private String locCity = "";
	List<CityMessage> list = new ArrayList<CityMessage>();
	/**
	 * Created on the main thread, so the worker threads post here to touch views. Message 1
	 * rebuilds the main adapter from SourceDateList and closes the keyboard. Message 2 hides the
	 * letter bar and the main list and shows the search results.
	 */
	Handler mhandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {

				filterContentAdapter = new FilterContentAdapter(
						SelectAllCityActivity.this, SourceDateList, 1);
				lvCityContent.setAdapter(filterContentAdapter);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

			} else if (msg.what == 2) {
				sideBar.setVisibility(View.INVISIBLE);
				lvCityContent.setVisibility(View.GONE);
				city_search.setVisibility(View.VISIBLE);
				seaCityAdapter.updata(lisCity);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);

		from = this.getIntent().getStringExtra("from");
		locCity = getIntent().getStringExtra("locCity");
		// InitWidth must run first, because the translate animation created in initViewAndListener
		// starts at screenW, which is still 0 before it.
		InitWidth();
		initViewAndListener();
		// initData only adds listeners, so it must follow the findViewById calls that fill sideBar
		// and the list fields.
		initData();
		// A filled shared list skips the network. Otherwise initUseCity fetches the cities, and
		// both of its outcomes end in initcitydata.
		if (GlobalApplication.citylist != null && GlobalApplication.citylist
				.size() > 0) {
			initcitydata();
		} else {
			initUseCity();
		}

	}

	/**
	 * Rows from the most recent city response, which getModel copies into
	 * GlobalApplication.citylist.
	 */
	private List<GetUseCityBean.GetUseCityMessage.UseCityBean> rows = new ArrayList<GetUseCityBean.GetUseCityMessage.UseCityBean>();

	private void initUseCity() {
		// The wait dialog stays up until handleCallBack reports a failure or getModel receives the
		// city model.
		myDialog.show();
		GetUseCityModel usemodel = new GetUseCityModel();
		HttpDataRequest.getRequest(usemodel, handler);
	}

	/**
	 * 重写onStart()方法
	 */
	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Stores the display width in pixels, for example 1080 on a 1080-wide screen, as the start
	 * offset of the slide animation.
	 */
	private void InitWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 宽度
		screenW = dm.widthPixels;
	}

	private void initViewAndListener() {

		myDialog = DialogUtil.createDialog(this);// 请求等待提示
		myDialog.setCancelable(true);

		rlCurCity = (RelativeLayout) findViewById(R.id.rlCurCity);
		rlCurCity.setOnClickListener(this);

		curCity = (TextView) findViewById(R.id.curCity);

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("切换城市");

		button_backward = (Button) findViewById(R.id.button_backward);
		button_backward.setOnClickListener(this);
		search = (EditText) findViewById(R.id.search);
		// 位移动画
		animation = new TranslateAnimation(screenW, 0, 0, 0);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);// //设置将其启用
		animation.setDuration(300);
		lisCitySubMessages = new ArrayList<CitySubMessage>();
		lvCityContent = (ListView) findViewById(R.id.city_content);
		sideBar = (SideBar) findViewById(R.id.city_sidrbar);
		lvSubCity = (ListView) findViewById(R.id.sub_city);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// Tapping the search view inside this dialog switches the screen to the search results
		// through message 2 and closes the dialog.
		search_dialog = new SearchCityDialog(SelectAllCityActivity.this,
				R.style.MyDialogStyle, new SearchCityDialog.DialogListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.search:
						mhandler.sendEmptyMessage(2);
						search_dialog.dismiss();
						break;

					default:
						break;
				}
			}
		});

		search_dialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

					}
				});

		city_search = (ListView) findViewById(R.id.city_search);
		seaCityAdapter = new SubCityAdapter(SelectAllCityActivity.this, lisCity);
		city_search.setAdapter(seaCityAdapter);
		// A search result click looks up the parent province id in the database. It returns the
		// id, name and province of the tapped entry, so a parent of 12 goes out as the string
		// "12".
		city_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				int p_id = DBCityUtils
						.getpid(SelectAllCityActivity.this, lisCity
								.get(position).getId());

				Intent intent = new Intent();
				intent.putExtra("provinceId", "" + p_id);
				intent.putExtra("cityid", lisCity.get(position).getId());
				intent.putExtra("cityName", lisCity.get(position).getName());
				if (from.equals("home")) {

					setResult(3000, intent);
				} else if (from.equals("favour")) {
					setResult(3100, intent);

				} else if (from.equals("group")) {
					setResult(3200, intent);

				} else if (from.equals("book")) {

					setResult(3300, intent);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action runs a search and consumes the event. Other
				// actions return false and keep their default handling.
				boolean issearch = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchdata(search.getText().toString());
					issearch = true;
				}
				return issearch;

			}
		});

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 清空搜索框后重新加载完整城市列表
				if (search.getText().toString().length() == 0
						&& SourceDateList != null
						&& SourceDateList.size() < 150) {
					initcitydata();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_backward:
				this.finish();
				break;
			case R.id.rlCurCity:
				// Looks up the located city name in the database and returns the first match. With
				// no match the activity still finishes, without setting result data.
				ArrayList<CityMessage> clist = DBCityUtils
						.getSearchCity(SelectAllCityActivity.this, locCity);
				if (clist != null && clist.size() > 0) {

					CityMessage cm = clist.get(0);
					Intent intent = new Intent();

					intent.putExtra("provinceId", cm.getArea_parent_id());
					intent.putExtra("cityid", cm.getArea_id());
					intent.putExtra("cityName", cm.getArea_name());
					setResult(RESULT_OK, intent);
				}
				this.finish();
				break;
			default:
				break;
		}

	}

	/**
	 * Stretches the search dialog across the full width at the top left with y set to 0, lets an
	 * outside touch cancel it, then shows it.
	 */
	private void initSearchDialog() {

		Window dialogWindow = search_dialog.getWindow();
		WindowManager.LayoutParams lp = search_dialog.getWindow().getAttributes();
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager m = getWindowManager();
		m.getDefaultDisplay();
		lp.y = 0; // 新位置Y坐标
		search_dialog.getWindow().setAttributes(lp);
		search_dialog.setCanceledOnTouchOutside(true);
		search_dialog.show();
	}

	private void initData() {

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = filterContentAdapter.getPositionForSection(s
						.charAt(0));
				if (position != -1) {
					lvCityContent.setSelection(position);
				}
			}
		});

		lvCityContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Marks the tapped row and refreshes the list, then finishes with that city
				// through toBack.
				filterContentAdapter.setSeclection(position);
				filterContentAdapter.notifyDataSetChanged();
				SortMessage item = (SortMessage) filterContentAdapter
						.getItem(position);
				toBack((SortMessage) filterContentAdapter.getItem(position));

			}
		});

		// Returns the tapped entry of lisCitySubMessages together with the provinceId field.
		lvSubCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("provinceId", provinceId);
				intent.putExtra("cityid", lisCitySubMessages.get(position)
						.getId());
				intent.putExtra("cityName", lisCitySubMessages.get(position)
						.getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Puts the chosen city into the result intent, sending the parent id as a string, so 12
	 * becomes "12". from is compared with equals, so a missing "from" extra throws here.
	 */
	private void toBack(SortMessage sm) {

		Intent intent = new Intent();

		intent.putExtra("provinceId", "" + sm.getParent_id());
		intent.putExtra("cityid", sm.getId());
		intent.putExtra("cityName", sm.getName());
		if (from.equals("home")) {

			setResult(3000, intent);
		} else if (from.equals("favour")) {
			setResult(3100, intent);
		} else if (from.equals("group")) {
			setResult(3200, intent);
		} else if (from.equals("book")) {
			setResult(3300, intent);
		} else if (from.equals("store")) {
			new SelectAllCityActivity.PostionEvent(intent);
		}

		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Holds a result intent in mData.
	 */
	public class PostionEvent {
		public Intent mData;

		public PostionEvent(Intent data) {
			mData = data;

		}
	}

	// 得到城市列表
	private void initcitydata() {
		// Shows the located city name, then builds the full list off the main thread.
		curCity.setText(locCity);
		Thread t = new Thread() {
			@Override
			public void run() {
				SourceDateList = new ArrayList<SortMessage>();

				List<CityMessage> citylist = new ArrayList<CityMessage>();
				// Copies the shared list into a new list rather than sorting it in place, so
				// GlobalApplication.citylist keeps its order. With no cached cities it falls back
				// to every city in the local database.
				if (GlobalApplication.citylist != null && GlobalApplication.citylist
						.size() > 0) {

					citylist.addAll(GlobalApplication.citylist);
				} else {
					citylist = DBCityUtils
							.getallcity(SelectAllCityActivity.this);
				}

				SourceDateList = filledData2(citylist);
				// 根据a-z进行排序源数据
				Collections.sort(SourceDateList,
						new Comparator<SortMessage>() {
							// Orders by sort letter: "#" entries come first, "@" entries come
							// last, and everything else follows string order. For example, B, #,
							// A, @ sort to #, A, B, @.
							public int compare(SortMessage o1, SortMessage o2) {
								if (o1.getSortLetters().equals("@")
										|| o2.getSortLetters().equals("#")) {
									return 1;
								} else if (o1.getSortLetters().equals("#")
										|| o2.getSortLetters().equals("@")) {
									return -1;
								} else {
									return o1.getSortLetters().compareTo(
											o2.getSortLetters());
								}
							}
						});
				// Posts message 1 so the adapter is built on the main thread.
				mhandler.sendEmptyMessage(1);
			}
		};
		t.start();

	}

	// 按关键字搜索城市
	private void searchdata(final String key) {
		Thread t = new Thread() {
			@Override
			public void run() {
				// Keeps cities whose area name contains the key, so a one-character key matches
				// every name containing that character. Without a cached list the database search
				// is used instead.
				SourceDateList = new ArrayList<SortMessage>();
				List<CityMessage> citylist = new ArrayList<CityMessage>();
				if (GlobalApplication.citylist != null && GlobalApplication.citylist
						.size() > 0) {
					for (int i = 0; i < GlobalApplication.citylist.size(); i++) {
						if (GlobalApplication.citylist.get(i).getArea_name()
								.contains(key))
							citylist.add(GlobalApplication.citylist.get(i));
					}
				} else {
					citylist = DBCityUtils.getSearchCity(
							SelectAllCityActivity.this, key);
				}

				// On no match only a toast is shown, through runOnUiThread because this runs on a
				// worker thread. SourceDateList is left empty but the adapter is not rebuilt, so
				// the old rows stay on screen.
				if (citylist == null || citylist.size() == 0) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"未找到匹配城市！", Toast.LENGTH_LONG).show();
						}
					});
				} else {
					SourceDateList = filledData2(citylist);
					// 根据a-z进行排序源数据
					Collections.sort(SourceDateList,
							new Comparator<SortMessage>() {
								// Same ordering as in initcitydata: "#" first, "@" last, and other
								// letters in string order.
								public int compare(SortMessage o1,
												   SortMessage o2) {
									if (o1.getSortLetters().equals("@")
											|| o2.getSortLetters().equals(
											"#")) {
										return 1;
									} else if (o1.getSortLetters().equals("#")
											|| o2.getSortLetters().equals(
											"@")) {
										return -1;
									} else {
										return o1.getSortLetters().compareTo(
												o2.getSortLetters());
									}
								}
							});
					mhandler.sendEmptyMessage(1);
				}

			}
		};
		t.start();

	}

	/**
	 * Maps each CityMessage to a SortMessage with name, id, parent id and sort letter, keeping
	 * input order; an empty input gives an empty list. The parent id must be a decimal string, so
	 * "12" becomes 12, and anything else throws NumberFormatException and ends the worker thread.
	 */
	private List<SortMessage> filledData2(List<CityMessage> list) {
		List<SortMessage> mSortList = new ArrayList<SortMessage>();

		for (int i = 0; i < list.size(); i++) {
			SortMessage sortModel = new SortMessage();
			sortModel.setName(list.get(i).getArea_name());
			int p_id = Integer.parseInt(list.get(i).getArea_parent_id());
			sortModel.setParent_id(p_id);
			sortModel.setCity(null);
			sortModel.setId(list.get(i).getArea_id());
			sortModel.setSortLetters(list.get(i).getLetter());
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	public void handleCallBack(Message msg) {
		// model is only cast when a payload exists and the request did not fail, that is, when
		// what is not 0.
		BaseModel model = null;
		if (msg.obj != null && msg.what != 0) {
			model = (BaseModel) msg.obj;
		}
		switch (msg.what) {
			// On failure the wait dialog is hidden and the list is still built. It falls back to
			// the local database unless the shared list already holds cities.
			case 0:
				Toast.makeText(this, "您当前的网络不稳定，请重试", Toast.LENGTH_SHORT).show();
				myDialog.hide();
				initcitydata();
				break;
			case 1:
				getModel(model);
				break;
		}
	}

	private void getModel(BaseModel model) {

		// Only the city-list model is handled. Each path hides the wait dialog and ends in
		// initcitydata, whether or not the response holds rows.
		if (model instanceof GetUseCityModel) {
			myDialog.hide();
			GetUseCityBean usecity = (GetUseCityBean) model.getResult();
			// A positive code marks success. Each row is appended to the shared
			// GlobalApplication.citylist, so later screens skip the request, and each id must
			// parse as an integer.
			if (usecity != null && usecity.getCode() > 0) {
				GetUseCityBean.GetUseCityMessage datause = usecity.getData();
				if (datause != null) {
					rows = datause.getRows();
					if (rows != null && rows.size() > 0) {
						for (int i = 0; i < rows.size(); i++) {
							CityMessage city = new CityMessage();
							city.setArea_id(Integer.parseInt(rows.get(i).getId()));
							city.setArea_name(rows.get(i).getName());
							city.setArea_parent_id(rows.get(i).getUpid());
							city.setArea_deep(rows.get(i).getLevel());
							city.setLetter(rows.get(i).getInitial());
							GlobalApplication.citylist.add(city);
						}
						initcitydata();
					} else {
						initcitydata();
					}

				} else {
					initcitydata();
				}
			} else {
				initcitydata();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the wait dialog before the activity goes, so its window does not outlive the
		// activity.
		myDialog.dismiss();
		super.onDestroy();
	}
}
