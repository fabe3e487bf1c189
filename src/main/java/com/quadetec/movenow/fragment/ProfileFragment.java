/*
 * Drives a user profile screen that shows a nickname, a signature and an avatar, and opens the
 * app's per-user screens from tappable rows. Once the view exists, each row gets this fragment as
 * its click listener, the default avatar is set, and two receivers are registered on the host
 * activity for the logout and login broadcasts. Every resume and every login broadcast calls
 * getUserInfo, whose reply reaches sHandler; the parsed PersonalBean fills the header and is kept
 * in tempInfo for the detail screen. Rows that need an account check GlobalApplication.token and
 * send the user to LoginActivity when it is null.
 */
package com.quadetec.movenow.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.FollowActivity;
import com.quadetec.movenow.LoginActivity;
import com.quadetec.movenow.MyActivityActivity;
import com.quadetec.movenow.MyCollectionActivity;
import com.quadetec.movenow.MyCountedActivity;
import com.quadetec.movenow.MyDynamicActivity;
import com.quadetec.movenow.OrderActivity;
import com.quadetec.movenow.ProfileDetailActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.SettingActivity;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.bean.PersonalBean;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.message.FriendsListActivity;
import com.quadetec.movenow.message.MyMessageProfileActivity;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.ImageUtil;
import com.quadetec.movenow.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

/**
 * Acts as the click listener for every row it wires up, so onClick dispatches on the clicked
 * view's id.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {
	RelativeLayout layout_mymessage,counted, share,followfriends,followBar;
	LinearLayout layout_myactivity, layout_myinfo;
	TextView nickname, info;
	RelativeLayout layout_myjoin, toSetup, layout_mycollect,layout_order;
	CircleImageView imgiv;
	private AsyncImageLoader imageLoader;
	/**
	 * Set true only after a details reply parses, and reset to false by the logout broadcast and
	 * after the profile header is tapped.
	 */
	boolean isLoginned = false;
	ImageView setup;
	/**
	 * Last parsed user details. Null before the first reply, after a reply that fails to parse,
	 * and as a result the value handed to the detail screen may be null.
	 */
	PersonalBean tempInfo =  null;
	/**
	 * Feedback for the share panel: each outcome shows a short toast, which needs the fragment
	 * attached because it uses getActivity().
	 */
	private UMShareListener umShareListener=new UMShareListener() {
		
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(), " 分享成功啦", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getActivity(), " 分享失败啦", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(), " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_profile, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		nickname = (TextView) view.findViewById(R.id.nickname);
		info = (TextView) view.findViewById(R.id.myinfo);
		layout_myinfo = (LinearLayout) view.findViewById(R.id.layout_myinfo);
		layout_myinfo.setOnClickListener(this);
		followBar  =(RelativeLayout) view.findViewById(R.id.followBar);
		followBar.setOnClickListener(this);
		layout_myactivity = (LinearLayout) view
				.findViewById(R.id.layout_myactivity);
		layout_myactivity.setOnClickListener(this);
		layout_mycollect = (RelativeLayout) view
				.findViewById(R.id.layout_mycollect);
		layout_mycollect.setOnClickListener(this);
		counted  =(RelativeLayout) view.findViewById(R.id.counted);
		counted.setOnClickListener(this);
		layout_myjoin = (RelativeLayout) view.findViewById(R.id.layout_myjoin);
		layout_myjoin.setOnClickListener(this);
		
		share = (RelativeLayout) view.findViewById(R.id.share);
		share.setOnClickListener(this);
		followfriends = (RelativeLayout) view.findViewById(R.id.followfriends);
		followfriends.setOnClickListener(this);
		layout_mymessage = (RelativeLayout) view
				.findViewById(R.id.layout_mymessage);
		layout_mymessage.setOnClickListener(this);
		toSetup = (RelativeLayout) view.findViewById(R.id.toSetup);
		toSetup.setOnClickListener(this);
		layout_order = (RelativeLayout) view.findViewById(R.id.layout_order);
		layout_order.setOnClickListener(this);
		
		imgiv = (CircleImageView) view.findViewById(R.id.imgiv);
		// The cast holds only while avatar_default is a bitmap resource; a vector or shape
		// drawable would throw ClassCastException here and in the logout receiver.
		Drawable d = getResources().getDrawable(R.drawable.avatar_default);
		BitmapDrawable bd = (BitmapDrawable) d;
		Bitmap bm = bd.getBitmap();
		imgiv.setImageBitmap(bm);

		//注册Broadcast Receiver  
		IntentFilter filter = new IntentFilter("com.quadetec.movenow.logout");  
		// Registered on the host activity, not the fragment, so both receivers stay live until
		// onDestroy unregisters them.
		getActivity().registerReceiver(finishReceiver, filter);  
		
		IntentFilter filter1 = new IntentFilter("com.quadetec.movenow.login");  
		getActivity().registerReceiver(loginReceiver, filter1);  
	}
	
	/**
	 * Returns the header to its signed-out state: guest nickname, empty signature, default avatar.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	    	if (intent.getAction().equals("com.quadetec.movenow.logout")) {  
	    		nickname.setText("游客");
	    		info.setText(null);
	    		Drawable d = getResources().getDrawable(R.drawable.avatar_default);
	    		BitmapDrawable bd = (BitmapDrawable) d;
	    		Bitmap bm = bd.getBitmap();
	    		imgiv.setImageBitmap(bm);
	    		isLoginned = false;
	    	}  
	    }  
	}; 
	/**
	 * Refetches details on login so the header updates even when the fragment is already resumed
	 * and onResume will not run again.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	    	if (intent.getAction().equals("com.quadetec.movenow.login")) {  
	    		getUserInfo();
	    	}  
	    }  
	}; 
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetching on every resume lets changes made in the detail or settings screens show when
		// the user comes back.
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_myinfo:
			// Without a token the login screen opens instead, tagged with a myaction value naming
			// the row that was tapped; the other gated rows follow the same pattern.
			if (GlobalApplication.token != null) {
				Intent intent = new Intent(getActivity(),
						ProfileDetailActivity.class);
				Bundle bundle = new Bundle();
				// Passes the cached bean as a Serializable extra; if no reply has parsed yet, the
				// extra is null.
				bundle.putSerializable("personalbean", tempInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("myaction", "loadinfo");
				startActivity(intent);
			}
			isLoginned = false;
			break;
		case R.id.toSetup:
			Intent intent0 = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent0);
			break;
		case R.id.layout_myactivity:
			if (GlobalApplication.token != null) {
				Intent intent2 = new Intent(getActivity(),
						MyActivityActivity.class);
				intent2.putExtra("type", "1");
				startActivity(intent2);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("myaction", "myactivity");
				startActivity(intent);
			}
			break;
		case R.id.layout_myjoin:
			if (GlobalApplication.token != null) {
				Intent intent5 = new Intent(getActivity(), MyDynamicActivity.class);
				intent5.putExtra("type", "1");
				startActivity(intent5);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("myaction", "myjoin");
				startActivity(intent);
			}
			break;
		case R.id.layout_mycollect:
			if (GlobalApplication.token != null) {
				Intent intent4 = new Intent(getActivity(), MyCollectionActivity.class);
				startActivity(intent4);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("myaction", "mycollect");
				startActivity(intent);
			}
			break;
		case R.id.layout_mymessage:
			if (GlobalApplication.token != null) {
				Intent intent7 = new Intent(getActivity(), MyMessageProfileActivity.class);
				startActivity(intent7);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("myaction", "mymessage");
				startActivity(intent);
			}
			break;
		// The friends list, follow bar, counted, settings and share rows open without a token
		// check.
		case R.id.followfriends:
			Intent intent = new Intent();
	        intent.setClass(getActivity(), FriendsListActivity.class);  
	        getActivity().startActivity(intent); 
			break;
		case R.id.followBar:
			Intent intent8 = new Intent(getActivity(), FollowActivity.class);
			startActivity(intent8);
			break;
		case R.id.layout_order:
			if (GlobalApplication.token != null) {
				Intent intent1 = new Intent(getActivity(), OrderActivity.class);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(getActivity(), LoginActivity.class);
				intent1.putExtra("myaction", "myorder");
				startActivity(intent1);
			}
			
			break;
		case R.id.counted:
			Intent intent3 = new Intent(getActivity(), MyCountedActivity.class);
			startActivity(intent3);
			break;
		case R.id.share:
			// Builds the share image from the app icon bitmap and opens a platform picker with
			// four targets, a fixed title, text and target link; results come back through
			// umShareListener.
			Bitmap bmp= BitmapFactory.decodeResource(getResources(), R.drawable.ddbicon);
			UMImage urlImage= new UMImage(getActivity(), bmp);
			new ShareAction(getActivity()).setDisplayList(
		            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
		            SHARE_MEDIA.WEIXIN_CIRCLE)
		            .withTitle("动动吧").withText("您身边的运动管家！")
		            .withMedia(urlImage)
		            .withTargetUrl("http://www.share-host.example/app/share/")
		            .setCallback(umShareListener)
		            .open();
		}
	}

	/**
	 * Sends the current token even when it is null, so a signed-out user still triggers a request.
	 * Request code 1 is what sHandler's case 1 matches on.
	 */
	private void getUserInfo() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		StartActivity.getRequest(1, sHandler, "/app/User/get_details", param);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment; that
	 * is normally the main thread, which is what makes the view updates below allowed.
	 */
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A positive arg1 counts as success, and msg.obj is expected to hold the JSON body
				// of the reply.
				if (msg.arg1 > 0) {
					// Clearing first means a JsonSyntaxException leaves tempInfo null rather than
					// holding the previous user's details, so the header is left untouched.
					tempInfo =  null;
					try {
						tempInfo = new Gson().fromJson(msg.obj.toString(), PersonalBean.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if(tempInfo != null){
					isLoginned = true;
					String nickk = tempInfo.getNickname();
					// Servers can send the literal text "null"; for example, a nickname of "null"
					// or "" falls back to GlobalApplication.username.
					if(!TextUtils.isEmpty(nickk) && !"null".equals(nickk)){
						nickname.setText(nickk);
					}else{
						nickname.setText(GlobalApplication.username);
					}
					String sinfo = tempInfo.getSignature();
					// An empty or "null" signature blanks the line rather than keeping the
					// previous text.
					if(!TextUtils.isEmpty(sinfo) && !"null".equals(sinfo)){
						info.setText(sinfo);
					}else{
						info.setText("");
					}
					// The avatar is a path relative to FinalContent.FinalUrl. When it is empty,
					// whatever image is already shown stays, which may be the default or an
					// earlier avatar.
					if(!TextUtils.isEmpty(tempInfo.getAvatar())){
						ImageUtil.displayPicImage(FinalContent.FinalUrl+tempInfo.getAvatar(), imgiv);
					}
					}
				}
				break;
			}
		};
	};

	@Override
	public void handleCallBack(Message msg) {
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the two receivers from onViewCreated on the same activity they were
		// registered with; unregistering a receiver that was never registered would throw
		// IllegalArgumentException.
		getActivity().unregisterReceiver(finishReceiver);
		getActivity().unregisterReceiver(loginReceiver);
	}
}
