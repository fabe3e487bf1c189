/*
 * Shows today's step count from StepService and uploads it from time to time. setupService binds
 * to and starts the service. On connect, the fragment sends a what-0 message with
 * mGetReplyMessenger as replyTo. handleMessage, the callback for both delayHandler and the reply
 * messenger, shows the step count on what 1 and, 500 ms later, sends what 2, which asks again, so
 * the fragment keeps polling. When the fragment starts or becomes hidden and a network is on,
 * mHandler waits 2 seconds and, if a token is present, putDataToService posts the displayed count
 * as a StepModel.
 */
package com.quadetec.movenow.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.LoginActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.RunActivity;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseFragment;
import com.quadetec.movenow.base.HttpDataRequest;
import com.quadetec.movenow.entity.DefaultMessage;
import com.quadetec.movenow.http.BaseModel;
import com.quadetec.movenow.model.StepModel;
import com.quadetec.movenow.sport.calendar.CalendarActivity;
import com.quadetec.movenow.sport.calendar.RankingSportActivity;
import com.quadetec.movenow.stepUtils.StepService;
import com.quadetec.movenow.util.NetManager;
import com.quadetec.movenow.util.ScreenShot;
import com.quadetec.movenow.util.StringUtils;

public class DongFragment extends BaseFragment implements View.OnClickListener,
		Handler.Callback {
	ScreenShot screenshot;
	private ImageView mCalendar, rankingSport;
	private ImageView mStepRun;
	private TextView mTodayStep;
	private Handler delayHandler;
	/**
	 * Milliseconds between one step reply and the next request to the service.
	 */
	private long TIME_INTERVAL = 500;
	private NetManager netManager;
	/**
	 * Copied from GlobalApplication in onStart; mHandler and the uploaded StepModel both use this
	 * copy.
	 */
	private String token;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dong, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCalendar = (ImageView) view.findViewById(R.id.walk_calendar);
		rankingSport = (ImageView) view.findViewById(R.id.ranking_sport);
		mTodayStep = (TextView) view.findViewById(R.id.step_today);
		mStepRun = (ImageView) view.findViewById(R.id.step_run);

		mCalendar.setOnClickListener(this);
		rankingSport.setOnClickListener(this);
		mStepRun.setOnClickListener(this);
		delayHandler = new Handler(this);
		netManager = new NetManager(getActivity());
		screenshot = new ScreenShot();
		setupService();
	}

	private void putDataToService() {
		// Reads the count back from the TextView, so the upload sends the last value shown; empty
		// text counts as "0".
		String stepcount = mTodayStep.getText().toString().trim();
		if (StringUtils.isEmpty(stepcount)) {
			stepcount = "0";
		}
		// Distance in km is steps times 0.6673 m divided by 1000, and kcal is that distance times
		// 64.5532; for example, 1000 steps gives about 0.6673 km and about 43.08 kcal.
		String distance = String.valueOf(Integer.parseInt(stepcount) * 0.6673
				* 0.001);
		String kcal = String.valueOf(Integer.parseInt(stepcount) * 0.6673
				* 0.001 * 64.5532);
		StepModel stepmodel = new StepModel(distance, stepcount,kcal,token);
		HttpDataRequest.postRequest(stepmodel, handler);
	}

	@Override
	public void onStart() {
		super.onStart();
		token = GlobalApplication.token;
		if (netManager.isOpenNetwork() || netManager.isOpenWifi()) {
			// Waits 2 seconds before the upload, and only when mobile data or Wi-Fi is on.
			mHandler.sendEmptyMessageDelayed(1, 2 * 1000);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The upload is scheduled only when the fragment becomes hidden, not when it is shown
		// again.
		if (hidden) {
			if (netManager.isOpenNetwork() || netManager.isOpenWifi()) {
				mHandler.sendEmptyMessageDelayed(1, 2 * 1000);
			}
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// With no token, nothing is uploaded.
				if (!StringUtils.isEmpty(token)) {					
					putDataToService();
				}
			}
		}
	};

	/**
	 * 启动计步service
	 */

	private void setupService() {
		Intent intent = new Intent(getActivity(), StepService.class);
		// Starting the service as well as binding to it keeps it running after onDestroy unbinds.
		getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
		getActivity().startService(intent);
	}

	private Messenger messenger;
	/**
	 * Uses a Handler with this fragment as its callback, so the service's replies arrive in
	 * handleMessage below.
	 */
	private Messenger mGetReplyMessenger = new Messenger(new Handler(this));
	ServiceConnection conn = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				messenger = new Messenger(service);
				// what 0 is the request sent to the service; it expects a reply through replyTo.
				Message msg = Message.obtain(null,
						0);
				msg.replyTo = mGetReplyMessenger;
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName name) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.walk_calendar:
			if (netManager.isOpenNetwork() || netManager.isOpenWifi()) {
				// Checks GlobalApplication.token directly rather than the copy taken in onStart.
				if (!StringUtils.isEmpty(GlobalApplication.token)) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), CalendarActivity.class);
					startActivity(intent);
				} else {
					Intent intent_login = new Intent(getActivity(),
							LoginActivity.class);
					intent_login.putExtra("myaction", "loadinfo");
					startActivity(intent_login);
				}

			} else {
				Toast.makeText(getActivity(), "请检查您的网络连接情况！", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.ranking_sport:
			if (netManager.isOpenNetwork() || netManager.isOpenWifi()) {
				if (!StringUtils.isEmpty(GlobalApplication.token)) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), RankingSportActivity.class);
					startActivity(intent);
				} else {
					Intent intent_login = new Intent(getActivity(),
							LoginActivity.class);
					intent_login.putExtra("myaction", "loadinfo");
					startActivity(intent_login);
				}

			} else {
				Toast.makeText(getActivity(), "请检查您的网络连接情况！", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.step_run:
			Intent intent_run = new Intent(getActivity(), RunActivity.class);
			startActivity(intent_run);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what)
		{
		case 1:
			int stepNum = msg.getData().getInt("step");
			// A negative count is shown as 0.
			if (stepNum >= 0) 
			{
				mTodayStep.setText(msg.getData().getInt("step")+"");
			}
			else
			{
				mTodayStep.setText("0");
			}
			// Schedules the next request, which keeps the polling loop going as long as messenger
			// is set.
			delayHandler.sendEmptyMessageDelayed(2, TIME_INTERVAL);
			break;
		case 2:
			try 
			{
				// messenger is cleared in onDestroy, so a poll that is already queued sends
				// nothing after the fragment is gone.
				if (messenger != null) {
					Message msg1 = Message.obtain(null,
							0);
					msg1.replyTo = mGetReplyMessenger;
					messenger.send(msg1);
				}
			} 
			catch (RemoteException e) 
			{
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, and the plain Handlers
		// built here define none.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unbindService(conn);
		messenger = null;
		// Drops any queued poll so the loop stops with the fragment.
		delayHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void handleCallBack(Message msg) {
		BaseModel model = null;
		// what 0 means the request failed; only other codes carry a BaseModel to cast.
		if (msg.obj != null && msg.what != 0) {
			model = (BaseModel) msg.obj;
		}
		switch (msg.what) {
		case 0:
			Toast.makeText(getActivity(), "您当前的网络不稳定，请重试", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			getModel(model);
			break;
		}
	}

	private void getModel(BaseModel model) {
		if (model instanceof StepModel) {
			DefaultMessage stepmessage = (DefaultMessage) model.getResult();
			if (stepmessage != null) {
				// Any result code other than 1 shows the server's message.
				if (stepmessage.getCode() != 1) {
					Toast.makeText(getActivity(), stepmessage.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
