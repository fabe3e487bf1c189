/*
 * Shows one recorded run: the summary passed in the intent fills the text fields, and the route's
 * track points, fetched from the server, are drawn on a Baidu map as start and end markers joined
 * by a polyline. A loading dialog appears in initBadimapUI and is hidden once the route reply is
 * parsed, or at once when no run was passed. Sharing is a chain of steps. A map snapshot is put
 * into an overlay image, and the whole window is captured, scaled, written to a file and uploaded.
 * The upload reply in sHandler then opens the share panel with the full-size capture kept in bmp.
 */
package com.quadetec.movenow;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity1;
import com.quadetec.movenow.base.HttpDataRequest;
import com.quadetec.movenow.bean.RunCalendarBean;
import com.quadetec.movenow.entity.RouteListMessage;
import com.quadetec.movenow.http.BaseModel;
import com.quadetec.movenow.model.GetRouteDateModel;
import com.quadetec.movenow.util.CommonTools;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.view.DialogUtil;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Route requests are sent with the inherited handler, and their replies come back through
 * handleCallBack.
 */
public class RunRouteActivity extends BaseActivity1 implements View.OnClickListener {
	private ImageView mBack;
	private TextView mDate;
	private TextView mDiatance;
	private TextView mTime;
	private TextView mSpeed;
	private TextView mKcal;
	private ImageView mShare;
	private ImageView img;
	/**
	 * Run summary from the "rundate" extra. It may be null; then no route is requested, and
	 * sharing stops in sendImage.
	 */
	private RunCalendarBean runbean;
	/**
	 * Raw track points from the latest parsed reply; each parsed reply replaces the list.
	 */
	private List<RouteListMessage.RouteMessage> getloc = new ArrayList<RouteListMessage.RouteMessage>();
	/**
	 * Map coordinates built from getloc in the same order. Points are appended and the list is
	 * never cleared, so the first entry is the start of the drawn route and the last entry is its
	 * end.
	 */
	private List<LatLng> getlocs = new ArrayList<LatLng>();
	
	/**
	 * Loading dialog created in initBadimapUI. onCreate's null-run branch, getModel and onDestroy
	 * all use it, so initBadimapUI must run before them.
	 */
	private Dialog MyDialog;
	// 地图相关
	MapView mMapView;
	BaiduMap mBaiduMap;
	private Marker mMarkerS;
	private Marker mMarkerE;
	BitmapDescriptor mCurrentMarker;
	MapStatusUpdate msu;

	/**
	 * Marker icons for the first and last track point.
	 */
	BitmapDescriptor bdS = BitmapDescriptorFactory
			.fromResource(R.drawable.starting_point); // 起点
	BitmapDescriptor bdE = BitmapDescriptorFactory
			.fromResource(R.drawable.end_point);
	/**
	 * Result callback given to the share panel; each outcome only shows a toast.
	 */
	private UMShareListener umShareListener = new UMShareListener() {// 分享状态
		// umeng
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(RunRouteActivity.this, " 分享成功啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(RunRouteActivity.this, " 分享失败啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(RunRouteActivity.this, " 分享取消了", Toast.LENGTH_SHORT)
					.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run_route);
		runbean = (RunCalendarBean) getIntent().getSerializableExtra("rundate");
		// Order matters: initBadimapUI creates MyDialog and the map, and initUI binds the views
		// that initsetdata then fills.
		initBadimapUI();
		initUI();
		initsetdata();
		if (runbean!=null) {
			GetRouteData();
		} else {
			MyDialog.hide();
		}
	}

	private void initUI() {
		mBack = (ImageView) findViewById(R.id.route_back);
		mBack.setOnClickListener(this);

		mDate = (TextView) findViewById(R.id.route_date);
		mDiatance = (TextView) findViewById(R.id.route_distance);
		mTime = (TextView) findViewById(R.id.route_time);
		mSpeed = (TextView) findViewById(R.id.route_speed);
		mKcal = (TextView) findViewById(R.id.route_cal);
		mShare=(ImageView) findViewById(R.id.route_share);
 img=(ImageView)findViewById(R.id.image);
		mShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button stays disabled until the upload reply reaches sHandler or the upload
				// cannot start, so a second tap cannot start another snapshot and upload.
				mShare.setClickable(false);
				// The map picture comes from the map's snapshot API and is shown in img before the
				// window capture.
				mMapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
					
					@Override
					public void onSnapshotReady(Bitmap snapshot) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// PNG ignores the quality argument, so this is a lossless copy that is
						// decoded back into a new bitmap.
						snapshot.compress(Bitmap.CompressFormat.PNG, 100, baos);

						InputStream is = new ByteArrayInputStream(
								baos.toByteArray());
						Bitmap nbit = BitmapFactory.decodeStream(is);
						img.setVisibility(View.VISIBLE);
						img.setImageBitmap(nbit);
					
						// Runs inside the snapshot callback after img is made visible, so the
						// window capture includes the map picture.
						myShot();

					}
				});
			}
		});
		
	}

	/**
	 * 初始化百度地图ui
	 */
	private void initBadimapUI() {
		MyDialog = DialogUtil.createDialog(this);
		MyDialog.setCancelable(true);
		MyDialog.show();
		mMapView = (MapView) findViewById(R.id.route_map);
		mBaiduMap = mMapView.getMap();

		// 设置默认缩放比例
		msu = MapStatusUpdateFactory.zoomTo(18);
		// Zoom 18 is only the starting level; ChangeLocationAnimate later moves to zoom 17 around
		// the route end.
		mBaiduMap.setMapStatus(msu);

		// Child index 1 of the MapView is hidden only when it is an ImageView or ZoomControls; any
		// other view at that index is left as it is.
		View child = mMapView.getChildAt(1);
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
	}

	/**
	 * 初始化数据
	 */
	private void initsetdata() {
		if (runbean!=null) {
			// The dateline is parsed as a long and turned back into a string, so a value that is
			// not a whole number throws NumberFormatException here. An empty value leaves the date
			// field untouched.
			if (!StringUtils.isEmpty(runbean.getDateline())) {
				mDate.setText(CommonTools.currentDateAndTime11(Long
						.toString(Long.parseLong(runbean.getDateline()))));
			}
			// Distance, time, speed and calories are shown exactly as received, without
			// formatting.
			mDiatance.setText(runbean.getDistance());
			mTime.setText(runbean.getTime_interval());
			mSpeed.setText(runbean.getSpeed());
			mKcal.setText(runbean.getCalorie());
		}
	}

	/**
	 * 网络请求地图路线
	 */
	private void GetRouteData() {
		// The run id selects the route, and the reply arrives in handleCallBack.
		GetRouteDateModel getmodel = new GetRouteDateModel(runbean.getId());
		HttpDataRequest.getRequest(getmodel, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.route_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleCallBack(Message msg) {
		BaseModel model = null;
		// The model is cast only for non-zero codes that carry a payload. Code 0 shows a network
		// toast, and any code other than 0 or 1 is ignored.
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

	private void getModel(BaseModel model) {
		// Only route replies are handled. The response text is read from the static
		// GetRouteDateModel.runStr, not from the model object.
		if (model instanceof GetRouteDateModel) {
			MyDialog.hide();
			String str = GetRouteDateModel.runStr;
			try {
				JSONObject jsonObject = new JSONObject(str);
				JSONObject jsondata = jsonObject.getJSONObject("data");
				// trajectory holds a JSON string nested inside data, so it is read as text and
				// parsed a second time with Gson.
				String strjson = jsondata.getString("trajectory");
				RouteListMessage routemsg = new Gson().fromJson(strjson,
						RouteListMessage.class);
				if (routemsg != null) {
					getloc = routemsg.getRundata();
					if (getloc != null && getloc.size() > 0) {
						for (int i = 0; i < getloc.size(); i++) {
							// A point with an empty latitude or longitude keeps 0 for that
							// coordinate; for example, lat "30.5" with an empty lng gives (30.5,
							// 0).
							double lat = 0;
							double lng = 0;
							if (!StringUtils.isEmpty(getloc.get(i)
									.getLatitude())) {
								lat = Double.parseDouble(getloc.get(i)
										.getLatitude()); 
							}
							if (!StringUtils.isEmpty(getloc.get(i)
									.getLongitude())) {
								lng = Double.parseDouble(getloc.get(i)
										.getLongitude());
							}
							LatLng ll = new LatLng(lat,lng);
							getlocs.add(ll);
						}
						// Drawing happens only when at least one point exists, so get(0) and
						// get(size - 1) in CanvasRoute have an element to return.
						CanvasRoute();// 绘制路线
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void CanvasRoute() {
		// Any exception while adding overlays or animating is swallowed, so whatever was already
		// added before the failure stays on the map.
		try{

		// With a single point, both markers sit on the same spot.
		MarkerOptions ooA = new MarkerOptions().position(getlocs.get(0))
				.icon(bdS).zIndex(9).draggable(true);
		mMarkerS = (Marker) (mBaiduMap.addOverlay(ooA));
		MarkerOptions ooE = new MarkerOptions()
				.position(getlocs.get(getlocs.size() - 1)).icon(bdE).zIndex(9)
				.draggable(true);
		mMarkerS = (Marker) (mBaiduMap.addOverlay(ooE));
		// 添加路线（直线）
		OverlayOptions ooPolyline = new PolylineOptions().width(8)
				.color(0xAA20D463).points(getlocs);
		mBaiduMap.addOverlay(ooPolyline);
		// The view is centred on the last point, where the run ended.
		ChangeLocationAnimate(getlocs.get(getlocs.size() - 1));
		}catch(Exception e){
			
		}
	}
	/**
	 * 将map中心点转移到现在位置
	 */
	private void ChangeLocationAnimate(LatLng ll) {
		MapStatus.Builder builder = new MapStatus.Builder();
		// The first animation sets both the centre and zoom 17; the second recentres on the same
		// point without changing the zoom.
		builder.target(ll).zoom(17.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
				.build()));

		msu = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(msu);
	}
	@Override
	protected void onDestroy() {
		// Dismissed here because the other paths only call hide().
		MyDialog.dismiss();
		super.onDestroy();
	}
	/**
	 * Full-size window capture from myShot. sHandler shares this bitmap, while the uploaded file
	 * holds the scaled copy.
	 */
	Bitmap bmp;
	public void myShot(){
	    View view = getWindow().getDecorView();  
	    view.buildDrawingCache();  
	    Rect rect = new Rect();  
	    view.getWindowVisibleDisplayFrame(rect);  
	    // The top of the visible frame is the status-bar height, and that band is cropped off.
	    int statusBarHeights = rect.top;  
	  
	    Display display = getWindowManager().getDefaultDisplay();  
	  
	    int widths = display.getWidth();  
	    int heights = display.getHeight();  
	  
	    view.setDrawingCacheEnabled(true);  
	    // Example: a 1080x1920 display with a 72-pixel status bar gives a 1080x1848 bitmap
	    // starting at y = 72.
	    bmp = Bitmap.createBitmap(view.getDrawingCache(), 0,  
	            statusBarHeights, widths, heights - statusBarHeights);  
	      
	    view.destroyDrawingCache();  
	    // The scaled copy is written to a file and uploaded. img is hidden afterwards, so only the
	    // capture ever showed it.
	    covertToFile(zoomImage(bmp, 320.0, 480.0));
	    img.setVisibility(View.INVISIBLE); 	 		 
	

	}
	    
		 private void sendImage(File file) {
		        if (runbean == null) {
		            mShare.setClickable(true);
		            return;
		        }
		        HashMap<String, Object> param = new HashMap<String, Object>();

		        // The token, the run id and the scaled image file are posted under request code 1,
		        // and the reply goes to sHandler.
		        param.put("token", GlobalApplication.token);
		        param.put("id", "" + runbean.id);
		        param.put("userfile", file);
		        StartActivity.postImgRequest(1, sHandler, "/app/Sports/share",
		                param);

		    }
			 /**
			  * Only request code 1 is handled, and it always re-enables the share button. An arg1
			  * above 0 means success, with msg.obj holding the path appended to the share link.
			  */
			 private Handler sHandler = new Handler() {
			        @Override
			        public void handleMessage(Message msg) {
			            if (msg.what == 1) {
			            	mShare.setClickable(true);
			            if (msg.arg1 > 0) {// 成功
			                
			                  
			            	String sharepath="http://www.share-site.example"+msg.obj.toString();
 
                             // The shared image is bmp, the full-size capture, not the uploaded
                             // file.
                             UMImage urlImage = new UMImage(RunRouteActivity.this,bmp);
                             new ShareAction(RunRouteActivity.this).setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE).withTitle("动动吧")
                                    .withText("您身边的运动管家！")
                                    .withMedia(urlImage)
                                    .withTargetUrl(sharepath)
                                    .setCallback(umShareListener).open();
                             
			            } else {
			                // On failure, msg.obj is shown as the message text.
			                MyToast.showToast(RunRouteActivity.this, msg.obj.toString(),
			                        2);
			            }
			            }
			        }

			    };

			/**
			 * Each axis is scaled on its own, so the aspect ratio is not kept. For a 1080x1848
			 * input the factors are 320/1080 ≈ 0.296 and 480/1848 ≈ 0.260, giving a bitmap of
			 * about 320x480.
			 */
			public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
				// 获取这个图片的宽和高
				
				float width = bgimage.getWidth();
				float height = bgimage.getHeight();
				// 创建操作图片用的matrix对象
				Matrix matrix = new Matrix();
				// 计算宽高缩放率
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				// 缩放图片动作
				matrix.postScale(scaleWidth, scaleHeight);
				Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
				return bitmap;
			}
	 /**
	  * Always writes test1.png in the external storage root, replacing the previous file. The
	  * upload starts only if compress reports success. On FileNotFoundException a failure toast is
	  * shown and the share button is enabled again.
	  */
	 private void covertToFile(Bitmap bitmap) {
	 
		    	try {
					
					
					
		            File file = new File(Environment.getExternalStorageDirectory(), "test1.png");
		           
					if (file.exists()) {  
		    			 file.delete();  
		    			}
					File fileNew = new File(Environment.getExternalStorageDirectory(), "test1.png");
					 FileOutputStream fos = new FileOutputStream(fileNew);
				        
			            boolean sign = bitmap.compress(Bitmap.CompressFormat.PNG,
			                    100, fos);
			          
					if (sign) {
						sendImage(fileNew);
					}
		            return;

		            
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					mShare.setClickable(true);
					Toast.makeText(RunRouteActivity.this, " 分享失败啦", Toast.LENGTH_SHORT)
							.show();
				}
	    }
}
