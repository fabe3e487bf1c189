/*
 * Login screen offering password login and third-party login through UMShareAPI. A password login
 * posts to app/User/login via BasicHttpConnection. MyCallbackListener treats code "703" as
 * success: it broadcasts a login action, stores the token and user fields in GlobalApplication's
 * static fields and the credentials in the "userinfo" preferences, then routes on the "myaction"
 * extra. Third-party buttons start doOauthVerify, and its result reaches umAuthListener. For QQ,
 * the listener posts the credentials to app/Login_qq, and MyCallbackListenerQQLogin handles that
 * reply. onActivityResult forwards any request code it does not own to mShareAPI, which lets the
 * authorization flow finish.
 */
package com.quadetec.movenow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.bean.QQLogin;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends Activity {

	// 返回码，表示从注册页面
	private final static int	TO_REGISTER		= 12323;
	// 返回码，表示从找回密码页面
	private final static int	TO_FORGET		= 12327;

	/**
	 * Opened in onCreate as the private "userinfo" file and written only after a successful
	 * password login.
	 */
	SharedPreferences			sharepreferences;

	/**
	 * Username and password are captured when the login is submitted, and the callback saves those
	 * values rather than re-reading the fields.
	 */
	String						strUserName;
	String						strUserPass;
	TextView					text_title;
	private EditText			userNameET;
	private EditText			userPassET;
	/**
	 * Target chosen after a successful login. When it is null, nothing is started and the screen
	 * stays open.
	 */
	String						myaction		= null;
	/**
	 * Serializable extra that is forwarded only on the "enroll" route. It is null when the caller
	 * sent none.
	 */
	ActivityBean				tempBean		= null;
	private UMShareAPI			mShareAPI		= null;
	/** 接收授权结果 */
	private UMAuthListener		umAuthListener	=
	                                          new UMAuthListener() {

		                                          @Override
		                                          public void onError(
		                                                  SHARE_MEDIA platform, int action,	Throwable t) {
			                                          Toast.makeText(getApplicationContext(),
			                                                  "Authorize fail", Toast.LENGTH_SHORT)
					                                          .show();
		                                          }

		                                          // Only the QQ branch acts on a completed
		                                          // authorization; the Sina and WeChat branches are
		                                          // empty.
		                                          @Override
		                                          public void onComplete(
		                                                  SHARE_MEDIA platform, int action,	Map<String, String> data) {
			                                          Toast.makeText(getApplicationContext(),
			                                                  "Authorize succeed", Toast.LENGTH_SHORT)
					                                          .show();
			                                          if (platform == SHARE_MEDIA.SINA) {

			                                          } else if (platform == SHARE_MEDIA.QQ) {
				                                          List<QQLogin> lQQ = new ArrayList<QQLogin>();
				                                          // Keys missing from the returned map leave the
				                                          // matching QQLogin fields null.
				                                          String uid = data.get("uid");
				                                          String openid = data.get("openid");
				                                          String access_token = data.get("access_token");
				                                          QQLogin qll = new QQLogin();
				                                          qll.setUid(uid);
				                                          qll.setOpenid(openid);
				                                          qll.setAccess_token(access_token);
				                                          lQQ.add(qll);
				                                          Gson gson = new Gson();
				                                          Type listType =new TypeToken<ArrayList<LatLng>>(){}.getType();
				                                          String locgson = gson.toJson(lQQ,listType);
				                                          Toast toast = Toast
						                                          .makeText(
								                                          getApplicationContext(),
								                                          data + "-------------" + locgson
								                                                  + "-------------" + platform,
								                                          Toast.LENGTH_SHORT);
				                                          toast.show();
				                                           
				                                          if (platform == SHARE_MEDIA.QQ) {	   
					                                          String s = locgson+"";
					                                          // The body follows the same comma-separated
					                                          // key,value form as the password login, with the
					                                          // JSON text as the value of login_info.
					                                          new BasicHttpConnection().post("app/Login_qq",
					                                                  "login_info,"+s,
					                                                  new MyCallbackListenerQQLogin());
				                                          }	
										                			
			                                          } else if (platform == SHARE_MEDIA.WEIXIN) {

			                                          }
		                                          }

		                                          @Override
		                                          public void onCancel(
		                                                  SHARE_MEDIA platform, int action) {
			                                          Toast.makeText(getApplicationContext(),
			                                                  "Authorize cancel", Toast.LENGTH_SHORT)
					                                          .show();
		                                          }
	                                          };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("登录");

		userNameET = (EditText) findViewById(R.id.usernameet);
		userPassET = (EditText) findViewById(R.id.passwordet);
		myaction = getIntent().getStringExtra("myaction");
		tempBean = (ActivityBean) getIntent().getSerializableExtra("activitybean");

		// Must be set before any third-party button is clicked, because startThirdPartyRequest and
		// onActivityResult both use it.
		mShareAPI = UMShareAPI.get(this);

		sharepreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
	}

	// 发送登录请求，参数为 用户名和密码
	private void startProjectListRequest()
	{
		strUserName = userNameET.getText().toString();
		strUserPass = userPassET.getText().toString();
		/*首先验证用户名和密码合理*/
		if (strUserName.equals("")) {
			Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			userNameET.requestFocus();

		}

		else if (strUserPass.equals("")) {
			Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			userPassET.requestFocus();

		}

		else {
			// Builds the body as key,value pairs. For example, user "alice" yields
			// "username,alice,password," followed by the escaped password. Only the password goes
			// through BasicHttpConnection.escape.
			String s = strUserName+",";
			String t = BasicHttpConnection.escape(strUserPass);
			
			new BasicHttpConnection().post("app/User/login",
					                 "username,"+s+"password,"+t,
								
								new MyCallbackListener());
		}

	}
	
	// 第三方登录
	private void startThirdPartyRequest(View v) {
		SHARE_MEDIA shareMeidia = null;
		// Maps the clicked button's id to a SHARE_MEDIA platform for doOauthVerify.
		if (v.getId() == R.id.weibo_btn) {
			shareMeidia = SHARE_MEDIA.SINA;
		}
		else if (v.getId() == R.id.qq_btn) {
			shareMeidia = SHARE_MEDIA.QQ;
		}
		else if (v.getId() == R.id.weixin_btn) {
			shareMeidia = SHARE_MEDIA.WEIXIN;
		}
		else if (v.getId() == R.id.qq_btn) {
			shareMeidia = SHARE_MEDIA.TENCENT;
		}
	    mShareAPI.doOauthVerify(this, shareMeidia, umAuthListener);
	}

	public void onClick(View v)
	{
		// Any id not matched by the four named cases is handled as a third-party login button.
		switch (v.getId()) {
			case R.id.button_backward:
				// Reports a cancel to a caller that used startActivityForResult.
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case R.id.register_btn:
				// 进入注册页面，退出后需要结束本界面
				Intent intent = new Intent(this, RegisterActivity.class);
				startActivityForResult(intent, TO_REGISTER);
				break;
			case R.id.login_btn:
				startProjectListRequest();
				break;
			case R.id.forgetpwd:
				// 查找密码界面
				Intent intentfind = new Intent(this, FindPwdActivity.class);
				startActivityForResult(intentfind, TO_FORGET);				
				break;
			default:
				startThirdPartyRequest(v);
				break;
		}
	}

	/**
	 * @description: 跳转后页面回调函数，若注册成功或者重置密码成功，需结束本页面；其他结果交给第三方授权处理
	 * @param requestCode：
	 *            当前页面启动标识
	 * @param resultCode：
	 *            下一页面返回代码
	 * @param data：
	 *            返回数据
	 * @return：void
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);
		// A successful registration passes RESULT_OK on to this screen's caller. A successful
		// password reset only closes the screen, so the caller sees the default result.
		if (requestCode == TO_REGISTER) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
		else if (requestCode == TO_FORGET) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
		else {
			Log.d("auth", "on activity re 2");
			// Other request codes belong to the authorization flow and are handed to mShareAPI so
			// that it can deliver its result to umAuthListener.
			mShareAPI.onActivityResult(requestCode, resultCode, data);
			
			Log.d("auth", "on activity re 3");
		}
		
	}

	/**
	 * 获取登录信息的回调函数
	 */
	class MyCallbackListener implements BasicHttpConnection.CallbackListener
	{

		@Override
		public void callBack(String result)
		{
			// The literal "wrong" is treated as a transport failure and gets the network-error
			// toast. Any other text is parsed as JSON.
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					// The "code" field decides the outcome: "703" is success, and any other value
					// shows the server's "msg".
					String error = jo.getString("code");
					if ("703".equals(error)) {
						Intent intent = new Intent();
						// The broadcast goes out before the data is parsed, so receivers are
						// notified even if a later step throws.
						intent.setAction("com.quadetec.movenow.login");
						sendBroadcast(intent);

						// 保存登录信息
						String temp = jo.getString("data");
						// getString returns the nested object's JSON text, so it is parsed again
						// to reach its fields. The user object is unwrapped the same way.
						JSONTokener jsonParser1 = new JSONTokener(temp);
						JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
						String token = jo1.getString("token");
						// The value is discarded, but getString throws when the key is missing, so
						// without verify_token the whole login is abandoned in the catch.
						jo1.getString("verify_token");
						String userinfo = jo1.getString("user");
						
						JSONTokener jsonParserUserinfo = new JSONTokener(userinfo);				            
						JSONObject userjo = (JSONObject) jsonParserUserinfo.nextValue();
						String user_id = userjo.getString("user_id");
						String username = userjo.getString("username");
						String nickname = userjo.getString("nickname");
						// Shared static fields that other screens read. They are set only after
						// all four values have parsed.
						GlobalApplication.token = token;
						GlobalApplication.user_id = user_id;
						GlobalApplication.username = username;
						GlobalApplication.nickname = nickname;
						
						SharedPreferences.Editor editor = sharepreferences.edit();
						editor.putString("username", strUserName);
						editor.putString("password", strUserPass);
						
						editor.putString("nickname", nickname);
						// commit writes synchronously, so the saved values are on disk before
						// navigation starts.
						editor.commit();
						if (myaction != null) {
							if ("launch".equals(myaction)) {
								Intent intent2 = new Intent(LoginActivity.this, LaunchActivity.class);
								startActivity(intent2);
								finish();
							}
							else if ("enroll".equals(myaction)) {
								Intent intent2 = new Intent(LoginActivity.this, EnrollActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("activitybean", tempBean);
								intent2.putExtras(bundle);

								startActivity(intent2);
								finish();
							}
							else if ("loadinfo".equals(myaction)) {
								finish();
							}
							else if ("myactivity".equals(myaction)) {
								Intent intent2 = new Intent(LoginActivity.this, MyActivityListActivity.class);
								startActivity(intent2);
								finish();
							}
							else if ("collect".equals(myaction)) {
								Intent intent2 = new Intent(LoginActivity.this, VenueDetailActivity.class);
								// The venue id comes from the intent this screen was started with,
								// and it is forwarded unchanged.
								String id = getIntent().getStringExtra("venueid");
								intent2.putExtra("venueid", id);
								startActivity(intent2);
								finish();
							}
							else if ("mycollect".equals(myaction)) {
								Intent intent2 = new Intent(LoginActivity.this, MyCollectionActivity.class);
								startActivity(intent2);
								finish();
							}
							else if ("myjoin".equals(myaction)) {
								Intent intent2 = new Intent(LoginActivity.this, MyJoinActivity.class);
								startActivity(intent2);
								finish();
							}
							else if ("myorder".equals(myaction)) {
								Intent intent2 = new Intent(LoginActivity.this,
								        MyOrderActivity.class);
								startActivity(intent2);
								finish();
							}
							else if ("comment".equals(myaction)) {
								Intent intent2 = new Intent(LoginActivity.this,
								        CommentListActivity.class);
								intent2.putExtra("venueid",
								        getIntent().getStringExtra("venueid"));
								startActivity(intent2);
								finish();
							}
							else if ("mymessage".equals(myaction)) {
								Intent intent2 = new Intent(LoginActivity.this,
								        MyMessageActivity.class);
								startActivity(intent2);
								finish();
							}
							else if ("main".equals(myaction)) {
								Intent intent2 = new Intent(LoginActivity.this,
								        StartActivity.class);
								startActivity(intent2);
								finish();
							}
							else {
								// Any unrecognised non-null action just returns RESULT_OK to the
								// caller.
								setResult(RESULT_OK);
								finish();
							}
						}

					}
					else {
						Toast.makeText(LoginActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT)
						        .show();
					}

				} catch (Exception e) {
					// A parse failure is only printed, so the user sees no message. The broadcast
					// may already have been sent.
					e.printStackTrace();
					
				}

			}
			else {
				Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/**
	 * QQ登录的回调函数
	 */
	class MyCallbackListenerQQLogin implements BasicHttpConnection.CallbackListener
	{

		@Override
		public void callBack(String result)
		{
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = jo.getString("code");
					// "704" only shows a success toast. No token is stored and the screen stays
					// open.
					if ("704".equals(error)) {
						Toast.makeText(LoginActivity.this, "登陆成功啦", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(LoginActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT)
						        .show();
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
					// Unlike the password path, a reply that cannot be parsed here shows a failure
					// toast.
					Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT)
			        .show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();	
			}
		}

	}

}
