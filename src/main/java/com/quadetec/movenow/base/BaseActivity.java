/*
 * Base activity that subclasses extend for shared screen plumbing. onCreate caches the inflater
 * and reads the server address and port from the "networkSetting" preferences. The other helpers
 * drive views the subclass layout must supply: the title bar, the loading panel, and the error and
 * no-data panels. Loading feedback is either an in-layout panel or one CommonDialog reused across
 * calls; both appear only when AppUtil reports a connection, and a short toast shows otherwise.
 * The title and panel helpers look views up by id, so setContentView must have run first.
 */
package com.quadetec.movenow.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.R;
import com.quadetec.movenow.util.AppUtil;
import com.quadetec.movenow.util.SystemUtils;
import com.quadetec.movenow.view.CommonDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseActivity extends Activity{

	/**
	 * Both are set to this instance in onCreate and stay null until it runs.
	 */
	public Context context;
	public Activity activity;
	
	/**
	 * Read from preferences in onCreate, with fallbacks when a key is absent; the port is kept as
	 * a string, e.g. "80".
	 */
	protected String serverAddr;
	protected String port;
	
	public static final int TIMEOUT = 30000;
	
	/**layout 加载器*/
	public LayoutInflater mInflater;
	/**加载网络连接loading视图*/
	private LinearLayout loading_layout;
	/**
	 * The inflater is taken only if not already set. The server settings are re-read on every
	 * creation, so values saved to "networkSetting" apply to activities created afterwards.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mInflater==null){
			mInflater=getLayoutInflater();
		}
		context=this;
		activity=this;
		SharedPreferences sharepreferences=getSharedPreferences("networkSetting", Context.MODE_PRIVATE);
		serverAddr=sharepreferences.getString("server_addr", "user.server.example");
		port=sharepreferences.getString("server_port", "80");
	}
	
	/**
	 * Needs R.id.text_title in the content view.
	 */
	protected void setTitle(String title){
		TextView title_txt=(TextView)findViewById(R.id.text_title);
		title_txt.setText(title);
	}
	/**
	 * Overrides Activity.setTitle(int) without calling super, so any setTitle(resId) on this
	 * activity writes to the custom title view rather than the window title.
	 */
	@Override
	public void setTitle(int resId) {
		TextView title_txt=(TextView)findViewById(R.id.text_title);
		title_txt.setText(resId);
	}
	/**
	 * Makes the back button visible and wires it to finish(); the overload below lets a screen run
	 * its own action instead of finishing.
	 */
	protected void initTitleBackView(){
		View main_back=findViewById(R.id.button_backward);
		main_back.setVisibility(View.VISIBLE);
		main_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	protected void initTitleBackView(OnClickListener onClickListener){
		View main_back=findViewById(R.id.button_backward);
		main_back.setVisibility(View.VISIBLE);
		main_back.setOnClickListener(onClickListener);
	}
	/**
	 * Every right-word helper and initRightWordView targets the same R.id.button_forward, so a
	 * later call overwrites text or a listener set earlier.
	 */
	protected void setRightWord(String str){
		Button title_txt=(Button)findViewById(R.id.button_forward);
		title_txt.setVisibility(View.VISIBLE);
		title_txt.setText(str);
	}
	
	/**
	 * txtColor is a color resource id resolved through getResources().getColor, not a packed ARGB
	 * value.
	 */
	protected void setRightWord(String str,int txtColor){
		Button title_txt=(Button)findViewById(R.id.button_forward);
		title_txt.setVisibility(View.VISIBLE);
		title_txt.setTextColor(getResources().getColor(txtColor));
		title_txt.setText(str);
	}
	
	protected void initTitleRightWordView(OnClickListener onClickListener){
		View main_more=findViewById(R.id.button_forward);
		main_more.setVisibility(View.VISIBLE);
		main_more.setOnClickListener(onClickListener);
	}
	
	/**
	 * Casting to TextView works on the same view the other helpers cast to Button, because Button
	 * extends TextView.
	 */
	protected void initRightWordView(int  resId,OnClickListener onClickListener){
		TextView main_right=(TextView)findViewById(R.id.button_forward);
		main_right.setVisibility(View.VISIBLE);
		main_right.setText(resId);
		main_right.setOnClickListener(onClickListener);
	}
	
	/**
	 * The image is applied as the background, not as src, so it is scaled to the button's bounds.
	 */
	protected void initTitleRightImageButton(int resId, OnClickListener onClickListener){
		ImageButton btnRight = (ImageButton) findViewById(R.id.right_image);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(resId);
		btnRight.setOnClickListener(onClickListener);
	}
	protected void initRightWordView(String buttonText,OnClickListener onClickListener){
		Button main_right=(Button)findViewById(R.id.button_forward);
		main_right.setVisibility(View.VISIBLE);
		main_right.setText(buttonText);
		main_right.setOnClickListener(onClickListener);
	}
	
	/**
	 * The panel is looked up once and cached in loading_layout. When offline nothing is shown and
	 * a toast appears instead, so callers cannot assume the panel is visible.
	 */
	public void showLoadingLayout(){
		if(AppUtil.isNetworkConnected(this)){
			if(loading_layout==null){
				loading_layout=(LinearLayout)findViewById(R.id.loading_layout);
			}
			loading_layout.setVisibility(View.VISIBLE);		
		}else{
			toastShort("网络似乎不大\ufffd?");
		}
	}

	/**
	 * Uses the same lazy lookup, so it works even if showLoadingLayout never ran, provided the
	 * layout contains R.id.loading_layout.
	 */
	public void dismissLoadingLayout(){
		
		if(loading_layout==null){
			loading_layout=(LinearLayout)findViewById(R.id.loading_layout);
		}
		loading_layout.setVisibility(View.GONE);		
	}
	
	/**
	 * An errorIconId of -1 keeps the icon already in the layout. A null listener hides the retry
	 * button; otherwise the button runs the given listener.
	 */
	public void showErrorLayout(int errorIconId,String errorInfo,OnClickListener onClickListener){
		LinearLayout llError = (LinearLayout) findViewById(R.id.llError);
		ImageView ivError = (ImageView) llError.findViewById(R.id.ivError);
		TextView tvErrorInfo = (TextView) llError.findViewById(R.id.tvErrorInfo);
		Button btnTestAgain = (Button) llError.findViewById(R.id.btnTestAgain);
		if(errorIconId!=-1){
			ivError.setBackgroundResource(errorIconId);
		}
		tvErrorInfo.setText(errorInfo);
		if(onClickListener!=null){
			btnTestAgain.setOnClickListener(onClickListener);
		}else{
			btnTestAgain.setVisibility(View.GONE);
		}
		llError.setVisibility(View.VISIBLE);
	}
	
	public void showNetOrSystemErrorLayout(OnClickListener onClickListener){
		LinearLayout llError = (LinearLayout) findViewById(R.id.llError);
		ImageView ivError = (ImageView) llError.findViewById(R.id.ivError);
		TextView tvErrorInfo = (TextView) llError.findViewById(R.id.tvErrorInfo);
		Button btnTestAgain = (Button) llError.findViewById(R.id.btnTestAgain);
		// Both branches set the same icon; only the text differs, "系统错误" (system error) when
		// connected and "网络错误" (network error) when offline.
		if(SystemUtils.isNetworkConnected(this)){
			ivError.setBackgroundResource(R.drawable.icon_error1);
			tvErrorInfo.setText("系统错误");
		}else{
			ivError.setBackgroundResource(R.drawable.icon_error1);
			tvErrorInfo.setText("网络错误");
		}
		if(onClickListener!=null){
			btnTestAgain.setOnClickListener(onClickListener);
		}else{
			btnTestAgain.setVisibility(View.GONE);
		}
		llError.setVisibility(View.VISIBLE);
	}
	public void dismissErrorLayout(){
		LinearLayout llError = (LinearLayout) findViewById(R.id.llError);
		llError.setVisibility(View.GONE);
	}
	
	
	/**
	 * Follows the same pattern as the error panel but on R.id.llNodata. The retry button is looked
	 * up inside this panel, so the panel needs its own btnTestAgain child.
	 */
	public void showNodataLayout(String text,OnClickListener onClickListener){
		LinearLayout llError = (LinearLayout) findViewById(R.id.llNodata);
		ImageView ivError = (ImageView) llError.findViewById(R.id.ivNodata);
		TextView tvErrorInfo = (TextView) llError.findViewById(R.id.tvNodataInfo);
		Button btnTestAgain = (Button) llError.findViewById(R.id.btnTestAgain);
		
		tvErrorInfo.setText(text);
		if(onClickListener!=null){
			btnTestAgain.setOnClickListener(onClickListener);
		}else{
			btnTestAgain.setVisibility(View.GONE);
		}
		llError.setVisibility(View.VISIBLE);
	}
	
	
	
	
	
	/**
	 * A null listener is replaced by one that only dismisses, so each button closes the dialog at
	 * least. The dialog is shown before it is returned, so callers hold a handle they can dismiss
	 * later.
	 */
	public CommonDialog dialogShowRemind(String title, String msg,String positiveText,String cancelText,						
			DialogInterface.OnClickListener positiveOnClickListener,
			DialogInterface.OnClickListener cancelOnClickListener){
		CommonDialog dialog = new CommonDialog(this);
		dialog.setMessage(msg);
		dialog.setPositiveBtnTxt(positiveText);
		dialog.setCancelBtnTxt(cancelText);
		if(positiveOnClickListener != null){
			dialog.setPositiveBtnListener(positiveOnClickListener);
		}else{
			dialog.setPositiveBtnListener(new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		if(cancelOnClickListener != null){
			dialog.setCancelBtnListener(cancelOnClickListener);
		}else{
			dialog.setCancelBtnListener(new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();					
				}
			});
		}
		dialog.show();
		return dialog;
	} 
	
	/**
	 * Single-button variant that uses the dialog's prepare button instead of positive and cancel,
	 * with the same dismiss-only default for a null listener.
	 */
	public CommonDialog dialogShowRemind(String title, String msg,String positiveText,						
			DialogInterface.OnClickListener positiveOnClickListener){
		CommonDialog dialog = new CommonDialog(this);
		dialog.setMessage(msg);
		dialog.setPrepareBtnTxt(positiveText);
		if(positiveOnClickListener != null){
			dialog.setPrepareBtnListener(positiveOnClickListener);
		}else{
			dialog.setPrepareBtnListener(new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
		return dialog;
	} 
	@Override
	protected void onResume() {
		super.onResume();
	}


	public void toastShort(CharSequence msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void toastLong(int resId){
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}
	
	public void toastShort(int resId){
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	/**
	 * One dialog per activity, created on first use and shared by all three showLoadingDialog
	 * overloads and dismissLoadingDialog.
	 */
	private CommonDialog loadingDialog;
	/**
	 * Sets no message, so a message from an earlier call with text remains on the reused dialog.
	 * Outside taps are disabled on every show.
	 */
	public void showLoadingDialog() {
		if(AppUtil.isNetworkConnected(this)){
			if(loadingDialog == null){
				loadingDialog = new CommonDialog(this);
				loadingDialog.setTitleDismiss();
				loadingDialog.setContentLayout(R.layout.common_loading_dialog_layout);
			}
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}else{
			toastShort("网络似乎不大\ufffd?");
		}
	}
	/**
	 * 显示loading的dialog
	 */
	public void showLoadingDialog(String msg) {
		if(AppUtil.isNetworkConnected(this)){
			if(loadingDialog == null){
				loadingDialog = new CommonDialog(this);
				loadingDialog.setTitleDismiss();
				loadingDialog.setContentLayout(R.layout.common_loading_dialog_layout);
			}
			loadingDialog.setMessage(msg);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}else{
			toastShort("网络似乎不大\ufffd?");
		}
	}

	/**
	 * msgId is a string resource, resolved with getString before it is set.
	 */
	public void showLoadingDialog(int msgId) {
		if(AppUtil.isNetworkConnected(this)){
			if(loadingDialog == null){
				loadingDialog = new CommonDialog(this);
				loadingDialog.setTitleDismiss();
				loadingDialog.setContentLayout(R.layout.common_loading_dialog_layout);
			}
			loadingDialog.setMessage(getString(msgId));
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}else{
			toastShort("网络似乎不大\ufffd?");
		}
	}

	/** 取消显示loading的dialog */
	public void dismissLoadingDialog() {
		// Does nothing when the dialog was never created or is already hidden, so it can be called
		// after every request.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Stops a service addressed by an action string, then kills this process at once; no lifecycle
	 * callbacks such as onDestroy run after killProcess.
	 */
	protected void killApp(){
		stopService(new Intent("com.peony.esaylife.service.KeepLoginService"));
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	

	

	/***
	 * 隐藏软键盘
	 * @param ed
	 */
	public void hideSoftInputMethod(EditText ed){
		// Forces the window keyboard hidden, then blocks the keyboard on focus for this field by
		// SDK level. Level 16 and up uses setShowSoftInputOnFocus, 14 and 15 use
		// setSoftInputShownOnFocus, and below 14 the input type becomes TYPE_NULL. For example,
		// SDK_INT 15 picks "setSoftInputShownOnFocus" and calls it with false through reflection.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		String methodName = null;
		if(currentVersion >= 16){
			methodName = "setShowSoftInputOnFocus";   
		}
		else if(currentVersion >= 14){
			methodName = "setSoftInputShownOnFocus"; 
		}
		if(methodName == null){
			ed.setInputType(InputType.TYPE_NULL);
		}
		else{
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
			
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, false);
			} catch (NoSuchMethodException e) {
				ed.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

}
