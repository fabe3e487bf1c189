/*
 * Records a run on a Baidu map. Location fixes arrive in MyLocationListenner, which drops
 * implausible jumps, adds accepted points to a polyline track and adds up the distance, while a
 * Chronometer times the run and the average speed is recomputed every few fixes. The start/pause
 * button switches isStart, the location client and the chronometer together. Back and submit stop
 * tracking and open EndRunDialog, whose confirm button serializes the track and the displayed
 * figures into a RunModel and posts it. The reply comes back through handleCallBack to getModel.
 * The iFlytek synthesizer speaks start, pause and summary messages only when a network is
 * available.
 */
package com.quadetec.movenow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity1;
import com.quadetec.movenow.base.HttpDataRequest;
import com.quadetec.movenow.entity.DefaultMessage;
import com.quadetec.movenow.http.BaseModel;
import com.quadetec.movenow.model.RunModel;
import com.quadetec.movenow.sport.calendar.CalendarActivity;
import com.quadetec.movenow.util.NetManager;
import com.quadetec.movenow.util.ScreenShot;
import com.quadetec.movenow.util.StaticDialog;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.view.DialogUtil;
import com.quadetec.movenow.view.EndRunDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RunActivity extends BaseActivity1 implements
		View.OnClickListener {
	/**
	 * Also used as the page name for the FlowerCollector page start and end calls.
	 */
	private static String TAG = RunActivity.class.getSimpleName();
	
	private ImageView mBack;
	private ImageView mCalendar;
	private ImageView mSubmit;
	private ImageView mStartEnd;
	private ImageView mLocation;
	private Chronometer mTime;
	private TextView mDiatance;
	private TextView mSpeed;

	BaiduMap mBaiduMap;
	MapView mMapView;
	BitmapDescriptor mCurrentMarker;
	LocationClient mLocClient;
	MapStatusUpdate msu;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	public MyLocationListenner myListener = new MyLocationListenner();
	double lat;
	double log;
	double latitude;
	double longtitude;
	/**
	 * Latest valid fix, set even when the speed filter then drops it; null until the first fix,
	 * which the go-location button checks.
	 */
	LatLng ll1;
	LatLng ll2;
	/**
	 * Size of locs before the current fix is added, so locs.get(count - 1) is the previous
	 * accepted point.
	 */
	int count;
	/**
	 * Accepted track points in arrival order; drawn as the polyline and sent as JSON in
	 * pushRunData.
	 */
	private List<LatLng> locs = new ArrayList<LatLng>();
	
	private EndRunDialog enddialog;
	private SpeechSynthesizer mTts;
	
	private Dialog MyDialog;
	private String token;
	private NetManager netManager;
	ScreenShot screenshot;
	LocationClientOption option;
	//语音合成配置
	private String voicer="xiaoyan";
	private String mEngineType = "cloud";
	
	
	View view_run = null;
	
    /**
     * Stays 0 until the first GPS check runs, so only the first onStart checks at once and later
     * ones wait 1500 ms.
     */
    private int firstopen = 0;
    /**
     * Each message runs the GPS check on the main thread and marks that the first check has
     * happened.
     */
    private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			firstopen =1;
			openGPS();
		}
    	
    };
	
	//保存地图
    String savemessage = "保存成功!";
	/**
	 * Shows savemessage as a toast after SnapShotBitmap has tried to write the file.
	 */
	private Handler msHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), savemessage, 0).show();
		}
		
	};
	
	/**
	 * Valid fixes since the last speed refresh; at 4 it resets and the speed text is recomputed.
	 */
	int flagcal =0;
	/**
	 * Seconds over which the jump to the next fix is judged; starts at 5 to match the 5000 ms scan
	 * span.
	 */
	int ratetime =5;
	/**
	 * Total accepted distance in metres.
	 */
	double runDistance = 0;
	/**
	 * 1 while tracking and timing, 0 before start or while paused.
	 */
	private int isStart = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run);
		// Created before the UI so the synthesizer exists before any button can trigger speech.
		mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
		initUI();
		initMapView();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		token = GlobalApplication.token;
		//检查GPS是否打开
      if(firstopen==0){
    	  mHandler.sendEmptyMessage(1);
      }else{
    	  mHandler.sendEmptyMessageDelayed(1, 1500);
      }
	}
	
	private void initUI(){
		//初始化正在加载的窗体
    	MyDialog=DialogUtil.createDialog(RunActivity.this);
		MyDialog.setCancelable(true);
		screenshot=new ScreenShot();
		//判断是否有网络
		netManager = new NetManager(this);
		view_run = findViewById(R.id.run_layout);
		mBack = (ImageView) findViewById(R.id.run_back);
		mCalendar = (ImageView) findViewById(R.id.run_calendar);
		mTime = (Chronometer) findViewById(R.id.run_time);
		mDiatance = (TextView) findViewById(R.id.run_distance);
		mSpeed = (TextView) findViewById(R.id.run_speed);
		
		mSubmit = (ImageView) findViewById(R.id.run_submit);
		mStartEnd = (ImageView) findViewById(R.id.run_button);
		mLocation=(ImageView) findViewById(R.id.run_go_location);
		
		mBack.setOnClickListener(this);
		mCalendar.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mStartEnd.setOnClickListener(this);
		mLocation.setOnClickListener(this);
		// Stays disabled until the listener receives its first valid fix.
		mStartEnd.setClickable(false);
		
		//地图
		mMapView = (MapView) findViewById(R.id.rounte_plan_map);
		mBaiduMap = mMapView.getMap();
		msu = MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.setMapStatus(msu);

		
		// Close resumes tracking, cancel leaves without uploading, and determine uploads when a
		// network and a login token are present.
		enddialog = new EndRunDialog(this, R.style.MyDialogStyle,
				new EndRunDialog.DiaLogListener(){

					@Override
					public void onclick(View view) {
						switch (view.getId()){
						case R.id.dialog_close:
							enddialog.dismiss();
							//点击取消即恢复继续运动
							startLocarion();
							break;
						case R.id.dialog_cannel:
							enddialog.dismiss();
							//直接关闭运动
							finish();
							break;
							
						case R.id.dialog_determine:
							// With neither mobile data nor wifi the run is closed without
							// uploading.
							if (!netManager.isOpenNetwork()
									&& !netManager.isOpenWifi()) {
								finish();
							} else {
								// Without a token the dialog stays open and the login screen
								// opens, so the user can confirm again after logging in.
								if(!StringUtils.isEmpty(token)){
									//隐藏dialog
									enddialog.dismiss();
									//提交数据
									pushRunData();
				                }else{
				               	 	Intent intent_login=new Intent(RunActivity.this,LoginActivity.class);
						    		intent_login.putExtra("myaction", "loadinfo");
					                startActivity(intent_login);
				                }
							}
							
							break;
						}
					}
		});
	
	}
	
	
	/**
	 * Writes the bitmap as a quality-100 JPEG named baidumap.jpg in the external storage root; the
	 * finally block posts the toast even if the write fails, and nothing happens when storage is
	 * not mounted.
	 */
	public void SnapShotBitmap(final Bitmap bitmap){
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) 
		{
			try {
				File file = new File(Environment.getExternalStorageDirectory(),
						"baidumap.jpg");//设置文件名称
				FileOutputStream os = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
			}catch (Exception e){
				savemessage = "保存失败!";
				e.printStackTrace();
			}finally {
				msHandler.sendEmptyMessage(1);
			}
		}
	}


	/**
	 * Builds the upload from the displayed text, not from runDistance; kcal is the distance in km
	 * times 64.5532, so "2.00" gives 129.1064.
	 */
	private void pushRunData() {
		MyDialog.show();
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<LatLng>>(){}.getType();
	    String locgson = gson.toJson(locs,listType);
	    String distance = mDiatance.getText().toString().trim();
	    String time =  mTime.getText().toString().trim();
	    String speed = mSpeed.getText().toString().trim();
	    String kcal = (Double.parseDouble(distance)*64.5532)+"";
		RunModel runmodel = new RunModel(distance, time,speed,kcal, token,locgson);
		HttpDataRequest.postRequest(runmodel, handler); 
	}

	/**
	 * Starts the client at once with GPS, high accuracy, no cache and bd09ll coordinates, so the
	 * user's position shows before the run starts.
	 */
	private void initMapView() {
		//定位初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.coordinate);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
		
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		
		option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.disableCache(true);
		option.setCoorType("bd09ll");// 返回百度经纬度坐标系 ：bd09ll
		option.setProdName("move008");
		option.setAddrType("all");
	
        mLocClient.setLocOption(option);

		mLocClient.start();
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.requestLocation();
		else
			Log.i("LocSDK3", "locClient is null or not started");
	}
	
	
	
	
	// ＧＰＳ是否打开提示
	private void openGPS() {
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsEnabled) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage("请打开GPS");
			dialog.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 转到手机设置界面，用户设置GPS

							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
						}
					});
			dialog.setNeutralButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
							arg0.dismiss();
						}
					});
			dialog.show();

		}
	}
	
	/**
	 * Converts x metres over y seconds into km/h, rounded half up to 2 decimals; 50 m over 5 s
	 * gives 180000 / 5000 = 36.00. y is never below 5 here.
	 */
	private double CaculaterRate(double x,int y){
		double z = 3600 * x;
		double t = z / (y * 1000);
		BigDecimal b = new BigDecimal(t);
		return Double.parseDouble(b.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
	}
	
	/**
	 * The first animation sets zoom 17 at ll, and the second recenters on ll.
	 */
	private void ChangeLocationAnimate(LatLng ll) {
		// 设置缩放比例,更新地图
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(ll).zoom(17.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		msu = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(msu);
	}
	
	// 定位SDK监听函数
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			double lat = location.getLatitude();
			double log = location.getLongitude();
			// Only GPS and network fixes are used; other location types are skipped.
			if(location!=null&&(location.getLocType()==BDLocation.TypeGpsLocation||location.getLocType()==BDLocation.TypeNetWorkLocation))
			{
			// Double.MIN_VALUE is the smallest positive double, so only strictly positive latitude
			// and longitude pass and zero coordinates are rejected.
			if (lat > Double.MIN_VALUE && log > Double.MIN_VALUE ){
				// The first valid fix enables the start button.
				mStartEnd.setClickable(true);
				
				MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		
		mBaiduMap.setMyLocationData(locData);
		// 按照经纬度确定地图位置
		ll1 = new LatLng(location.getLatitude(), location.getLongitude());
		// Counts every valid fix, whether the filter below accepts or drops it.
		flagcal++;
		// The first point only centres the map and is stored without any distance check.
		if (locs.isEmpty() == true) {
			// 设置地图中心点以及缩放级别
			ChangeLocationAnimate(ll1);
			locs.add(ll1);
		} else {
			count = locs.size();
			if (locs.get(count - 1) == ll1) {
				return;
			} else {
				double X = DistanceUtil.getDistance(ll1, locs.get(count - 1));
				// Implied speed in km/h over ratetime seconds, which grows by 5 with each dropped
				// fix; above 100 the fix is dropped as a jump. Example: 150 m over 5 s gives
				// 3600*150/5000 = 108 km/h, so it is rejected;
				// any jump above about 138.9 m in 5 s fails.
				if(CaculaterRate(X,ratetime)>100){
					// Widens the window for the next fix: after one drop, 150 m over 10 s is 54
					// km/h and is accepted.
					ratetime+=5;
					// The speed text still refreshes every fourth fix while fixes are being
					// dropped.
					if (flagcal>=4) {
						flagcal=0;
						if (runDistance > 10) {
							setDiatanceAndSpeed();
						}
					}
					
				}else{
					// An accepted fix resets the window to 5 s.
					ratetime=5;
					ChangeLocationAnimate(ll1);
					locs.add(ll1);
					// Distance is added only when locs held two or more points before this fix.
					if(count!=1){
						runDistance = runDistance
								+ DistanceUtil.getDistance(ll1,
										locs.get(count - 1));
					}
					// Distance is shown in km to 2 decimals once it passes 10 m; 1234.5 m shows
					// "1.23".
					if (runDistance > 10) {
						BigDecimal bd = new BigDecimal(runDistance / 1000);
						bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
						mDiatance.setText(bd.toString());
					}
					
					if (flagcal>=4) {
						flagcal=0;
						if (runDistance > 10) {
							setDiatanceAndSpeed();
						}
					}
					
			        // Draws the whole track as one line each time; the colour is ARGB with alpha
			        // 0xAA.
			        OverlayOptions ooPolyline = new PolylineOptions().width(8).color(0xAA20D463).points(locs);
					//给地图添加轨迹线
					mBaiduMap.addOverlay(ooPolyline);
				
				}
						
				}
						
						
					}
				}		
				}
			}
	

	}

	/**
	 * 3600 times metres divided by elapsed milliseconds gives km/h; 1000 m at "05:00" (300000 ms)
	 * gives 12.00.
	 */
	private void setDiatanceAndSpeed(){
		double suduji = 3600 * runDistance;
		BigDecimal bdtime = new BigDecimal(suduji/ StrTimeToLong(mTime.getText().toString()));
		bdtime = bdtime.setScale(2, BigDecimal.ROUND_HALF_UP);
		mSpeed.setText(bdtime.toString());
	}
	
	
	@Override
	protected void onPause() {
		// Passes the pause to the MapView and closes the FlowerCollector page opened in onResume.
		mMapView.onPause();
		FlowerCollector.onPageEnd(TAG);
		FlowerCollector.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(TAG);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// The client is stopped before mMapView is nulled, and the null makes any late callback
		// return early.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		MyDialog.dismiss();
		mTts.stopSpeaking();
		// 退出时释放连接
		mTts.destroy();
		super.onDestroy();
	
	}
	
	@Override  
	public void onBackPressed() {  
		// Back goes through the same stop-and-confirm path as the back icon.
		showDialog();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.run_back:
			//返回时弹出提示框
			showDialog();
			break;
		case R.id.run_calendar:
			// The calendar needs both a network and a login token; without a token the login
			// screen opens instead.
			if (netManager.isOpenNetwork() || netManager.isOpenWifi()) {
			
			if(!StringUtils.isEmpty(GlobalApplication.token)){
				Intent intent = new Intent();
				intent.setClass(this,CalendarActivity.class);
				intent.putExtra("state", 2);
				startActivity(intent);
                }else{
                	 Intent intent_login=new Intent(RunActivity.this,LoginActivity.class);
			    	 intent_login.putExtra("myaction", "loadinfo");
		             startActivity(intent_login);
                }
			} else {
				Toast.makeText(this, "请检查您的网络连接情况！", 0).show();
			}
			break;
		case R.id.run_submit:	
			// Only a run with elapsed time above zero stops and opens the end dialog.
			if(StrTimeToLong(mTime.getText().toString())>0)
			{
				 StopLocation();
				 StaticDialog sd =new StaticDialog();
				 sd.init_dialog(enddialog);
				//播报跑步结果
				 if (netManager.isOpenNetwork() || netManager.isOpenWifi()) {
				String distance = mDiatance.getText().toString().trim();
			    String time = mTime.getText().toString().trim();
			    String speed = mSpeed.getText().toString().trim();
			    String hour = "0", mim = "0", sec = "0";
				// Chronometer text is "MM:SS" or "H:MM:SS"; "12:34" is spoken as 12分34秒 with no
				// hour part.
				String[] hourminseconds = time.split(":");

				if (hourminseconds.length == 2) {
					mim = hourminseconds[0];
					sec = hourminseconds[1];
				} else if (hourminseconds.length == 3) {
					hour = hourminseconds[0];
					mim = hourminseconds[1];
					sec = hourminseconds[2];
				}
			    
				if(hour.equals("0")){
					   startVoice("结束跑步,"+"用时"+mim+"分"+sec+"秒"+",距离"+distance+"km"+",平均速度"+speed+"km/h");
				}else{
					   startVoice("结束跑步,"+"用时"+hour+"小时"+mim+"分"+sec+"秒"+",距离"+distance+"km"+",平均速度"+speed+"km/h");
				}
				
				 }
			}			
			break;
		case R.id.run_button:
			//开始跑步并计时
			   if (isStart == 0) {
							     startLocarion();
							    
							    if (netManager.isOpenNetwork() || netManager.isOpenWifi()) {
								startVoice("开始跑步");
							    }
			    
		       } else if(isStart == 1) {
			         //结束计时
			         StopLocation();
			           
			           if (netManager.isOpenNetwork() || netManager.isOpenWifi()) {
				         startVoice("暂停跑步");
			           }
		        }	
			break;
		case R.id.run_go_location://定位当前位置
			// Before the first fix there is nothing to centre on.
			if (ll1 != null) {
				ChangeLocationAnimate(ll1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets a 5000 ms scan span, restarts the client and resumes the chronometer from its shown
	 * time.
	 */
	private void startLocarion() {  
		isStart = 1;
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		if (!mLocClient.isStarted()) {
			mLocClient.stop();
		}
		mStartEnd.setImageDrawable(getResources().getDrawable(R.drawable.suspend));
		// The base is now minus the displayed elapsed time, so "01:30" gives elapsedRealtime -
		// 90000 and timing resumes at 1:30.
		mTime.setBase(convertStrTimeToLong(mTime.getText().toString()));
		mTime.start();
		
		    option.setScanSpan(5000);
			mLocClient.start();
	}
	
	
	/**
	 * Parameters are reset before each utterance.
	 */
	private void startVoice(String speechStr) {
		FlowerCollector.onEvent(RunActivity.this, "tts_play");
		setParam();
		mTts.startSpeaking(speechStr, mTtsListener);
	}
	
	/**
	 * Stopping the client means no fixes arrive while paused, and stopping the chronometer freezes
	 * the shown time.
	 */
	private void StopLocation(){
		isStart = 0;
		mLocClient.stop();
		mStartEnd.setImageDrawable(getResources().getDrawable(
				R.drawable.start));
		mTime.stop();
	}
   
	/**
	 * A run with zero elapsed time closes directly without the end dialog.
	 */
	private void showDialog(){
		if(StrTimeToLong(mTime.getText().toString())>0){
			 StopLocation();
				
				 StaticDialog sd =new StaticDialog();
				 sd.init_dialog(enddialog);
		}else{
			finish();
		}
	}
	
	/**
	 * Parses chronometer text into a Chronometer base; "1:02:03" is 3723000 ms, so the base is
	 * elapsedRealtime - 3723000. Other formats count as 0 elapsed.
	 */
	protected long convertStrTimeToLong(String strTime) {
		String[] timeArry = strTime.split(":");
		long longTime = 0;

		if (timeArry.length == 2) {
			longTime = (Integer.parseInt(timeArry[0])*1000)*60 + Integer.parseInt(timeArry[1])*1000;
		}

		else if (timeArry.length == 3) {

			longTime = (Integer.parseInt(timeArry[0])*1000)*60 * 60 +
					(Integer.parseInt(timeArry[1])*1000)* 60
					+ Integer.parseInt(timeArry[2])*1000;
		}

		return SystemClock.elapsedRealtime() - longTime;
	}
	
	/**
	 * Same parse but returns the elapsed milliseconds; "05:00" gives 300000, and any other number
	 * of parts gives 0.
	 */
	protected long StrTimeToLong(String strTime){
		String[] timeArry = strTime.split(":");
		long longTime = 0;

		if (timeArry.length == 2) {
			longTime = (Integer.parseInt(timeArry[0])*1000)*60 + Integer.parseInt(timeArry[1])*1000;
		}

		else if (timeArry.length == 3) {

			longTime = (Integer.parseInt(timeArry[0])*1000)*60 * 60 +
					(Integer.parseInt(timeArry[1])*1000)* 60
					+ Integer.parseInt(timeArry[2])*1000;
		}

		return	longTime;
	}
	
	
	/**
	 * what 0 means the request failed and carries no model; what 1 carries the reply model in obj.
	 */
	@Override
	public void handleCallBack(Message msg) {
		BaseModel model = null;
		if (msg.obj != null && msg.what != 0) {
			model = (BaseModel) msg.obj;
		}
		switch (msg.what) {
		case 0:
			Toast.makeText(this, "您当前的网络不稳定，请重试", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			getModel(model);
			break;
		default:
			break;
		}
	}

	/**
	 * Only RunModel replies are handled; code 1 confirms the upload and closes the screen, and any
	 * other code shows the server message while the screen stays open.
	 */
	private void getModel(BaseModel model) {
		if(model instanceof RunModel){
			MyDialog.hide();
			DefaultMessage runmessage = (DefaultMessage) model.getResult();
			if(runmessage!=null){
				if(runmessage.getCode() == 1){
					Toast.makeText(RunActivity.this, "跑步数据提交成功!", Toast.LENGTH_SHORT).show();
					finish();
					}else{
					Toast.makeText(RunActivity.this, runmessage.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	
	//初始化监听器
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};
	
	/**
	 * Clears all previous parameters first, then applies the cloud voice with speed, pitch and
	 * volume at 50, and saves synthesized audio as WAV under msc/tts.wav on external storage.
	 */
	private void setParam(){
		//1. 清空参数
		mTts.setParameter("params", null);
		
		//2. 设置参数
		//2.1 设置发音人
		if(mEngineType.equals("cloud")) {
			mTts.setParameter("engine_type", "cloud");
			//设置发音人
			mTts.setParameter("voice_name", voicer);
			//设置语速、音调、音量
			mTts.setParameter("speed", "50");
			mTts.setParameter("pitch", "50");
			mTts.setParameter("volume", "50");
		}else {
			mTts.setParameter("engine_type", "local");
			//设置发音人
			mTts.setParameter("voice_name", "");
		}
		
		//设置播放器音频流类型
		mTts.setParameter("stream_type", "3");
		//2.2 设置播放合成音频打断音乐播放，默认为true
		mTts.setParameter("request_audio_focus", "true");
		
		//2.3 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mTts.setParameter("audio_format", "wav");
		mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()+"/msc/tts.wav");
	}
	
	
	/**
	 * Every callback is empty, so speech is started and never tracked.
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

}
