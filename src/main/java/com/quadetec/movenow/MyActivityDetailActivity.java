/*
 * Shows one activity's details and the user's enrollment state for it. onCreate reads the bean
 * passed as "activitybean", then sends a GET to app/Sp_activity/show with its id and, when logged
 * in, the token. The response arrives in MyCallbackListener. It maps the data object to a fresh
 * ActivityBean and makes it the shared tempBean. It then fills the text views through uData and
 * chooses the enroll bar's text and which of the enroll and audit layouts is visible. Click
 * handling reads tempBean, so until that response it works on the bean from the intent.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.entity.IsApplyEntity;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyActivityDetailActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout myenrollLinearLayout;
	private LinearLayout myauditLinearLayout;
	
	/**
	 * These views stay empty until uData fills them from the server response.
	 */
	private TextView activity_name,tv_projectname,tv_activitytime,tv_place,tv_gethertime,
					tv_venuenum,tv_paytype,tv_preditfee,tv_vehicle,tv_starter,tv_startgroup,
					tv_enrollstate,tv_terminatetime,tv_introduction;
	private ImageView next;
	private RelativeLayout introlayout;
	private RelativeLayout enrolrl, dialBar;
	private String from;
	/**
	 * Apply status copied from is_apply in uData; the callback enables the enroll-list row only
	 * when it is "2".
	 */
	private String joinStatus;
	private String joinStr;
	/**
	 * Starts as the bean from the intent and is replaced by the parsed server bean once a
	 * successful response arrives.
	 */
	private ActivityBean tempBean = null;
	private TextView text_title, myenroll;
	private String startTime;
	
	/**
	 * Parsed from join_num and people_num in uData and handed to EnrollListActivity; they stay 0
	 * if the response never arrives.
	 */
	private int joinnum = 0;
	private int totalnum = 0;
	private String[] atypes = {"AA制活动", "免费活动", "我请客"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra must be present, because the query built below dereferences it.
		tempBean = (ActivityBean)getIntent().getSerializableExtra("activitybean");
		setupViews();	
		from = getIntent().getStringExtra("myjoin");
		
		// The query uses getId(), not getMatchId(); with id "12" and token "abc" it becomes
		// "?match_id=12&token=abc".
		StringBuilder str = new StringBuilder("");
		str.append("?");
		str.append("match_id="+tempBean.getId());
		
		if (GlobalApplication.token!=null) {
			str.append("&");
			str.append("token="+GlobalApplication.token);
		}
		BasicHttpConnection mBasicHttpConnection = new BasicHttpConnection();
		// The query is appended to the path and also passed separately as the second argument.
		mBasicHttpConnection.get("app/Sp_activity/show"+str.toString(), str.toString(),new MyCallbackListener());
	}

	private void setupViews(){
		setContentView(R.layout.activity_activitydetail);
		
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("活动详情");
		next = (ImageView) findViewById(R.id.next);
		myenroll =(TextView) findViewById(R.id.myenroll);
		activity_name = (TextView) findViewById(R.id.activity_name);
		tv_projectname = (TextView) findViewById(R.id.tv_projectname);
		tv_activitytime = (TextView) findViewById(R.id.tv_activitytime);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_gethertime = (TextView) findViewById(R.id.tv_gethertime);
		tv_venuenum = (TextView) findViewById(R.id.tv_venuenum);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
		tv_preditfee = (TextView) findViewById(R.id.tv_preditfee);
		tv_vehicle = (TextView) findViewById(R.id.tv_vehicle);
		tv_starter = (TextView) findViewById(R.id.tv_starter);
		tv_startgroup = (TextView) findViewById(R.id.tv_startgroup);
		tv_enrollstate = (TextView) findViewById(R.id.tv_enrollstate);
		tv_terminatetime = (TextView) findViewById(R.id.tv_terminatetime);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		myenrollLinearLayout = (LinearLayout) findViewById(R.id.myenrollLinearLayout);
		myauditLinearLayout = (LinearLayout) findViewById(R.id.myauditLinearLayout);
		introlayout = (RelativeLayout) findViewById(R.id.introlayout);
		introlayout.setOnClickListener(this);
		enrolrl = (RelativeLayout) findViewById(R.id.enrolrl);
		enrolrl.setOnClickListener(this);
		dialBar = (RelativeLayout) findViewById(R.id.dialBar);
		dialBar.setOnClickListener(this);
		
		// The enroll bar is shown by default; the callback may later swap it for the audit layout.
		myenrollLinearLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.introlayout:
			Intent intentEdit=new Intent(this,InfoActivity.class);
			// The tag holds the introduction text set in uData, so before the response it is null.
			intentEdit.putExtra("info", (String)tv_introduction.getTag());
			startActivity(intentEdit);
			break;
		case R.id.enrolrl:
			Intent intent = new Intent(this, EnrollListActivity.class);
			Bundle bundle=new Bundle();
			intent.putExtra("match_id", getMatchId());
			intent.putExtra("joinnum", joinnum);
			intent.putExtra("totalnum", totalnum);
			startActivity(intent);
			// This screen is closed after the enroll list is opened.
			finish();
			break;
		case R.id.myenrollLinearLayout:
			// Nothing happens when registration has timed out ("1") or the user has already
			// applied ("1"). Otherwise a logged-out user goes to login with the bean and
			// "myaction"="enroll", and a logged-in one goes straight to EnrollActivity.
			// getIs_apply() must not be null here.
			if (!"1".equals(tempBean.getIs_timeout())) {
				if ("1".equals((tempBean.getIs_apply()).getStatus())) {
					//已经报名
				} else {
					if (GlobalApplication.token == null) {//未登陆
						Intent intent1 = new Intent(this,
								LoginActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putSerializable("activitybean", tempBean);
						intent1.putExtras(bundle1);
						intent1.putExtra("myaction", "enroll");
						startActivity(intent1);
					} else {//已登陆
						Intent intent1 = new Intent(this,EnrollActivity.class);
						Bundle bundle1=new Bundle();
						bundle1.putSerializable("activitybean", tempBean);
						intent1.putExtras(bundle1);
						startActivity(intent1);
					}
				}				
			} else {
				//报名已经结束
			}
			break;
			
		case R.id.cancel:
			Intent intentCancel = new Intent(this, CancelActivity.class);
			intentCancel.putExtra("matchid", getMatchId());
			startActivity(intentCancel);
			break;
		case R.id.confirm:
			Intent intentConfirm = new Intent(this, ConfirmActivity.class);
			intentConfirm.putExtra("matchid", getMatchId());
			startActivity(intentConfirm);
			break;
			
		case R.id.dialBar:
			// A null or empty phone number only shows a toast.
			if (TextUtils.isEmpty(tempBean.getTel())) {
				MyToast.showToast(this, "没有留电话", 2);
			} else {
				Intent intent_call = new Intent();
				// ACTION_CALL places the call at once rather than opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				intent_call.setAction("android.intent.action.CALL");
				intent_call.setData(Uri.parse("tel:" + tempBean.getTel()));
				startActivity(intent_call);
			}
			break;
		
		default:
			break;
		}
		
	}
	/**
	 * Prefers match_id and falls back to id, returning "" when the bean is null or both are empty;
	 * for example match_id "" and id "12" gives "12".
	 */
	private String getMatchId() {
		if (tempBean == null) {
			return "";
		} else if (!TextUtils.isEmpty(tempBean.getMatch_id())) {
			return tempBean.getMatch_id();
		} else if (!TextUtils.isEmpty(tempBean.getId())) {
			return tempBean.getId();
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Times arrive as Unix seconds in strings and are multiplied by 1000 for milliseconds;
	 * "1500000000" becomes 1500000000000. A NumberFormatException stops the method at the failing
	 * field, so every later field, joinStatus included, keeps its old value.
	 */
	private void uData(ActivityBean ab) {
		
			try {
				activity_name.setText(ab.getTitle());
				tv_projectname.setText(ab.getType());
				
				startTime = ab.getTime();
				
				tv_activitytime.setText(DateUtil.getTime(Long.parseLong(startTime)*1000)
						+"-"+DateUtil.getTime(Long.parseLong(ab.getEnd_time())*1000));
				tv_place.setText(ab.getAddress());
				tv_gethertime.setText(DateUtil.getTime(Long.parseLong(ab.getCollection_time())*1000));
				tv_venuenum.setText("1");
				
				// Only "0" means free; every other value is labelled as Alipay payment.
				if ("0".equals(ab.getBalance_type())) {//0免费
					tv_paytype.setText("免费");	
				} else {//其他为支付宝付费
					tv_paytype.setText("支付宝付费");	
				}
				// Shows both prices; male 30 and female 20 give "男30元/人;女20元/人".
				tv_preditfee.setText("男"+ab.getMale_price()+"元/人"
						+";女"+ab.getFemale_price()+"元/人");
				if ("0".equals(ab.getIs_provide())) {//0不提供
					tv_vehicle.setText("不提供");	
				} else {//其他为提供
					tv_vehicle.setText("提供");
				}
				
				tv_starter.setText(ab.getContact());
				tv_startgroup.setText((TextUtils.isEmpty(ab.getGroup_name()))?"":ab.getGroup_name());
				// For example, join_num "5" and people_num "10" show "5/10" and feed the
				// enroll-list extras.
				joinnum = Integer.parseInt(ab.getJoin_num());
				totalnum = Integer.parseInt(ab.getPeople_num());
				tv_enrollstate.setText(joinnum+"/"+totalnum);
				tv_terminatetime.setText(DateUtil.getTime(Long.parseLong(ab.getOff_time())*1000));
				// The introduction is kept as a tag instead of shown, and InfoActivity receives it
				// on click.
				tv_introduction.setTag(ab.getInfo());
				
				ab.getIs_mine();
				
				// The callback has already made tempBean the same object as ab, so this writes
				// into the bean being displayed.
				tempBean.setIntroduction(ab.getInfo());
				
				IsApplyEntity is_apply = ab.getIs_apply();
				
				// A null is_apply throws a NullPointerException here, which this catch does not
				// handle; it ends the callback in its outer catch.
				joinStatus = is_apply.getStatus();
				joinStr = is_apply.getMsg();
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		
		}
	//判断当前时间是否已到达给定时间（秒）
	private boolean isTimeout(String actTime) {
		long startTime = 0;
		try {
			startTime = Long.parseLong(actTime);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return (System.currentTimeMillis() >= (startTime*1000));
	}
	
	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {
			// The connection reports network failure as the literal result "wrong".
			if(!"wrong".equals(result)){
				JSONTokener jsonParser;
				try {
					jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = jo.getString("code");
					// Only code "1" is success; any other code shows the server's "msg" as a
					// toast.
					if("1".equals(error)){
						String temp = jo.getString("data");
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject object = (JSONObject) jsonParser1.nextValue();
						//内容
						ActivityBean ab = null;

						Gson mGson = new Gson();
						try {
							// If Gson fails, ab stays null and nothing on screen changes.
							ab = mGson.fromJson(temp, ActivityBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(ab !=null){
							tempBean = ab;
							uData(ab);
							
							// The enroll-list row and its arrow are active only for apply status
							// "2".
							if ("2".equals(joinStatus)) {
								enrolrl.setEnabled(true);
								next.setVisibility(View.VISIBLE);
							} else {
								enrolrl.setEnabled(false);
							}
							
							//若已经报名
							if("1".equals(tempBean.getIs_apply().getStatus())) {	
								myenrollLinearLayout.setVisibility(View.VISIBLE);
								myauditLinearLayout.setVisibility(View.GONE);
								myenroll.setVisibility(View.VISIBLE);
								myenroll.setText("已经报名");
							}
							// match_status and is_timeout must be non-null here; a null throws and
							// skips everything below through the outer catch.
							if(tempBean.getMatch_status().equals("-1")){
								myenrollLinearLayout.setVisibility(View.VISIBLE);
								myauditLinearLayout.setVisibility(View.GONE);
								myenroll.setVisibility(View.VISIBLE);
								myenroll.setText("活动取消");
							}
							if(tempBean.getIs_timeout().equals("1")){
								myenrollLinearLayout.setVisibility(View.VISIBLE);
								myauditLinearLayout.setVisibility(View.GONE);
								myenroll.setVisibility(View.VISIBLE);
								myenroll.setText("报名结束");
							}
							if(tempBean.getIs_timeout().equals("2")){
								myenrollLinearLayout.setVisibility(View.VISIBLE);
								myauditLinearLayout.setVisibility(View.GONE);
								myenroll.setVisibility(View.VISIBLE);
								myenroll.setText("活动结束");
							}
							// is_timeout "1" means registration is closed. The current time is
							// compared with end_time, in seconds, to pick between ended and
							// started.
							if ("1".equals(tempBean.getIs_timeout())) {
								if(isTimeout(tempBean.getEnd_time())) {//当前时间大于活动的结束时间
									myenrollLinearLayout.setVisibility(View.VISIBLE);
									myauditLinearLayout.setVisibility(View.GONE);
									myenroll.setText("活动结束");
								} else {
									myenrollLinearLayout.setVisibility(View.VISIBLE);
									myauditLinearLayout.setVisibility(View.GONE);
									myenroll.setText("活动已开始");
								}
							} else {
								// Apply status "2" shows "started" when the activity status is
								// "2". Otherwise it hides the enroll bar and shows the audit
								// layout instead.
								if ("2".equals((tempBean.getIs_apply()).getStatus())) {	
									if("2".equals(ab.getStatus())) {//活动已开始
										myenrollLinearLayout.setVisibility(View.VISIBLE);
										myauditLinearLayout.setVisibility(View.GONE);
										myenroll.setText("活动已开始");
									} else {//活动待开始状态，显示正在审核状态
										myenrollLinearLayout.setVisibility(View.GONE);
										myauditLinearLayout.setVisibility(View.VISIBLE);
									}							
								} else if("1".equals((tempBean.getIs_apply()).getStatus())) {	
									myenrollLinearLayout.setVisibility(View.VISIBLE);
									myauditLinearLayout.setVisibility(View.GONE);
									myenroll.setText("已经报名");					
								} else if (!"-1".equals(tempBean.getMatch_status())
										&& !"2".equals(tempBean.getIs_timeout())) {//未报名
									// People and join counts are compared as strings, so "10" and
									// "10" show "已经报满"; otherwise the enroll prompt is shown.
									if (tempBean.getPeople_num().equals(tempBean.getJoin_num())) {
										myenroll.setText("已经报满");
									} else {
										myenroll.setText("我要报名");									
									}
									myenrollLinearLayout.setVisibility(View.VISIBLE);		
									myauditLinearLayout.setVisibility(View.GONE);
								}
								
							}
							
						}

					}else{
						MyToast.showToast(MyActivityDetailActivity.this, jo.getString("msg"), 2);
					}
				} catch (Exception e) {
					// Any parsing error is only printed, and the screen keeps whatever it showed
					// before.
					System.out.println(e.getMessage());
				}

			}else{
				System.out.println("网络异常");
				// A "wrong" result is reported to the user as a network error toast.
				MyToast.showToast(MyActivityDetailActivity.this, "网络异常", 2);
			}
		} 
	}
}
