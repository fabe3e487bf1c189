/*
 * Launch screen that decides where a user goes on start. onCreate reads the "userinfo"
 * preferences, then takes one of three paths: a first run shows a four-page image guide, a run
 * with no saved username waits two seconds and opens StartActivity, and any other run calls toMain
 * to log in with the stored credentials. The guide reaches toMain through mHander's TO_MAIN
 * message, which also sets isFirstIn so the guide is shown once. MyCallbackListener handles the
 * login reply and fills GlobalApplication's static session fields, and one second later
 * delayHandler opens StartActivity on success or LoginActivity otherwise. onStart separately
 * starts the application's shared location service.
 */
package com.quadetec.movenow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quadetec.movenow.adapter.ViewPagerAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.baidu.LocationService;
import com.quadetec.movenow.util.BasicHttpConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/* 启动画面的图片 作为开机画面 */
	private static final int[] pics = { R.drawable.launchbg1, R.drawable.launchbg2, R.drawable.launchbg3, R.drawable.launchbg4 };

	/* 启动画面的视图列表 */
	private List<View> views = new ArrayList<View>();

	private static final int sleepTime = 2000;

	private static final int TO_MAIN = 5;

	private static final int TO_SHOW = 10;

	/* ViewPager Adapter */
	private ViewPagerAdapter vpAdapter;

	// 判断程序是否是第一次运行
	private SharedPreferences sharepreferences;
	/**
	 * Both are read in onCreate; a username of "default" is the marker for no saved account, and
	 * both onCreate and toMain check for it.
	 */
	private String username;
	private String password;
	/**
	 * When true, onResume repeats the login through toMain.
	 */
	private boolean bToMain = false;

	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_guide );
		sharepreferences = getSharedPreferences( "userinfo", Activity.MODE_PRIVATE );
		username = sharepreferences.getString( "username", "default" );
		password = sharepreferences.getString( "password", "111" );

		// isFirstIn defaults to false, so a fresh install takes the guide branch; the flag is set
		// to true only in mHander's TO_MAIN case.
		if( !sharepreferences.getBoolean( "isFirstIn", false ) ){
			initViewPager();
		} else if( "default".equals( username ) ){
			// The 2000 ms delay keeps the launch image on screen before leaving, and finishing
			// removes this activity from the back stack.
			new Handler().postDelayed( new Runnable(){
				@Override
				public void run(){
					Intent i = new Intent( MainActivity.this, StartActivity.class );
					startActivity( i );
					MainActivity.this.finish();
				}
			}, 2000 );
		} else{
			toMain();
		}
	}

	/** ViewPager组件 */
	private ViewPager vp;

	private void initViewPager(){
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
		vp = (ViewPager)findViewById( R.id.viewpager );
		vp.setOnPageChangeListener( this );
		vp.setOnClickListener( this );
		// 初始化引导图片列表
		views.clear();
		for( int i = 0; i < pics.length; i++ ){
			ImageView iv = new ImageView( this );
			iv.setScaleType( ImageView.ScaleType.FIT_XY );
			iv.setLayoutParams( mParams );
			iv.setImageResource( pics[ i ] );
			views.add( iv );
		}
		vpAdapter = new ViewPagerAdapter( views );
		vp.setAdapter( vpAdapter );
		vp.setVisibility( View.VISIBLE );
		// Starting at page 0 also clears any pending handler messages, through setCurView.
		setCurView( 0 );
	}

	/**
	 * 设置当前显示的view
	 */
	private void setCurView( int position ){
		// Example: with four images only position 3 schedules TO_MAIN; removing pending messages
		// first means repeated calls reschedule one message instead of stacking several, and any
		// other position cancels it.
		if( position == pics.length - 1 ){
			mHander.removeCallbacksAndMessages( null );
			mHander.sendEmptyMessageDelayed( TO_MAIN, 1000 );
		} else{
			mHander.removeCallbacksAndMessages( null );
		}
		vp.setCurrentItem( position );
	}

	/**
	 * Handles the guide's timed messages on the main thread; TO_MAIN clears the queue before
	 * logging in so a second queued TO_MAIN cannot start another login.
	 */
	private Handler mHander = new Handler(){
		@Override
		public void handleMessage( Message msg ){
			switch( msg.what ){
			case TO_MAIN:
				if( !sharepreferences.getBoolean( "isFirstIn", false ) ){
					SharedPreferences.Editor editor = sharepreferences.edit();
					editor.putBoolean( "isFirstIn", true );
					editor.commit();
				}
				mHander.removeCallbacksAndMessages( null );
				toMain();
				break;
			// Message 1 shows the guide again from its first page.
			case 1:
				if( vp != null ){
					vp.setVisibility( View.VISIBLE );
					mHander.removeCallbacksAndMessages( null );
					setCurView( 0 );
				}
				break;
			default:
				break;
			}
		}
	};

	private void toMain(){
		// Reached from onCreate with a saved username or from the end of the guide; a fresh
		// install still has "default", so it goes straight to StartActivity without sending a
		// request.
		if( "default".equals( username ) ){
			Intent i = new Intent( MainActivity.this, StartActivity.class );
			startActivity( i );
			MainActivity.this.finish();
		} else{
			// The body is a comma-joined list of key and value pairs. For example, username u1
			// gives "username,u1,password,<escaped password>"; the password is escaped and the
			// username is not.
			String s1 = username + ",";
			String s2 = BasicHttpConnection.escape(password);
			BasicHttpConnection connection = new BasicHttpConnection();
			connection.post( "app/User/login", "username," + s1 + "password," + s2, new MyCallbackListener() );
		}
	}

	@Override
	protected void onStart(){
		super.onStart();
		// The service object is shared through the application instance, and listener registration
		// and start run again on each onStart.
		locationService = ((GlobalApplication)getApplication()).locationService;
		// 注册监听
		locationService.registerListener();
		locationService.setLocationOption( locationService.getDefaultLocationClientOption() );
		locationService.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(bToMain) {
			toMain();
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged( int arg0 ){

	}

	@Override
	public void onPageScrolled( int arg0, float arg1, int arg2 ){
		// arg0 is the index of the first visible page while dragging, and it equals 3, the last
		// index for four images, only on the final page. Because each scroll event removes and
		// reposts TO_MAIN, the message fires one second after scrolling stops there.
		if( pics != null && pics.length > 0 ){
			if( arg0 == pics.length - 1 ){
				mHander.removeCallbacksAndMessages( null );
				mHander.sendEmptyMessageDelayed( TO_MAIN, 1000 );
			} else{
				mHander.removeCallbacksAndMessages( null );
			}
		} else{
			if( arg0 == pics.length - 1 ){
				mHander.removeCallbacksAndMessages( null );
				mHander.sendEmptyMessageDelayed( TO_MAIN, 1000 );
			} else{
				mHander.removeCallbacksAndMessages( null );
			}
		}
	}

	@Override
	public void onPageSelected( int arg0 ){

	}

	@Override
	public void onClick( View v ){

	}

	/**
	 * Receives the login reply. The literal "wrong" marks a failed request, which shows a toast
	 * and leads to LoginActivity.
	 */
	class MyCallbackListener implements BasicHttpConnection.CallbackListener{

		@Override
		public void callBack( String s ){
			if( !"wrong".equals( s ) ){
				// error starts empty so that a reply that cannot be parsed, which lands in the
				// catch, falls through to message 2 and LoginActivity.
				String error = "";
				try{
					JSONTokener jsonParser = new JSONTokener( s );
					// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
					// 如果此时的读取位置在"name" : 了，那么nextValue 就是"Coree"（String），
					// 如果接下来的文本是{开始的，如本例则nextValue
					// 就是一个JSONObject对象，依此类推
					JSONObject jo = (JSONObject)jsonParser.nextValue();
					error = jo.getString( "code" );
					if( "703".equals( error ) ){ // 登陆成功
						// data and user are nested JSON sent as strings, so each is parsed again
						// with a new tokener before its fields are read.
						String temp = jo.getString( "data" );
						jsonParser = new JSONTokener( temp );
						jo = (JSONObject)jsonParser.nextValue();
						String token = jo.getString( "token" );
						jo.getString( "verify_token" );
						String userinfo = jo.getString( "user" );

						jsonParser = new JSONTokener( userinfo );
						jo = (JSONObject)jsonParser.nextValue();
						String user_id = jo.getString( "user_id" );
						String username = jo.getString( "username" );
						// These static fields hold the session for the rest of the app.
						GlobalApplication.token = token;
						GlobalApplication.user_id = user_id;
						GlobalApplication.username = username;
						GlobalApplication.nickname = jo.getString( "nickname" );
					} else{
						Toast.makeText( MainActivity.this, jo.getString( "msg" ), Toast.LENGTH_SHORT ).show();
					}

				} catch( Exception e ){
					e.printStackTrace();
				}
				// Both outcomes wait one second before this activity finishes, so a toast shown
				// above has time to appear.
				if( "703".equals( error ) ){
					delayHandler.sendEmptyMessageDelayed( 1, 1000 );
				} else{
					delayHandler.sendEmptyMessageDelayed( 2, 1000 );
				}
			} else{
				Toast.makeText( MainActivity.this, "网络异常", Toast.LENGTH_SHORT ).show();
				delayHandler.sendEmptyMessageDelayed( 2, 1000 );
			}
		}
	}

	private LocationService locationService;
	/**
	 * Message 1 opens StartActivity after a successful login; message 2 opens LoginActivity and
	 * tags it with myaction "main".
	 */
	private Handler delayHandler = new Handler(){
		@Override
		public void handleMessage( Message msg ){
			if( msg.what == 1 ){
				Intent intent = new Intent( MainActivity.this, StartActivity.class );
				startActivity( intent );
				MainActivity.this.finish();
			} else if( msg.what == 2 ){
				Intent intent = new Intent( MainActivity.this, LoginActivity.class );
				intent.putExtra( "myaction", "main" );
				startActivity( intent );
				MainActivity.this.finish();
			}
		}
	};
}
