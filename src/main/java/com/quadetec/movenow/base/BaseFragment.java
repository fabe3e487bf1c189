/*
 * Base for fragments that route handler messages to the abstract handleCallBack and send commands
 * to a host activity implementing FragmentCallback. Its root view consumes every touch. A loading
 * dialog is created lazily and reused, and it shows only when AppUtil reports a connection.
 */
package com.quadetec.movenow.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.quadetec.movenow.R;
import com.quadetec.movenow.util.AppUtil;
import com.quadetec.movenow.view.CommonDialog;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment implements FragmentInterface, View.OnTouchListener {
  public FragmentCallback callback;

  /**
   * 用于handler处理
   */
  protected Handler handler = new Handler() {
    // Bound to the looper of the thread that constructs the fragment; every message goes to
    // handleCallBack.
    @Override
    public void handleMessage(Message msg) {
      handleCallBack(msg);
    }
  };

  public void back() {
    FragmentManager fragmentManager = getFragmentManager();
    fragmentManager.popBackStackImmediate();
  }

  /**
   * Returns -1 when getFragmentManager gives null because the fragment is not attached. Otherwise
   * it returns the back stack entry count, e.g. 0 when nothing was added with addToBackStack.
   */
  public int getFragmentCount() {
    FragmentManager fragmentManager = getFragmentManager();
    if (fragmentManager == null) {
      return -1;
    }
    System.out.println("存在的fragment" + fragmentManager.getBackStackEntryCount());
    return fragmentManager.getBackStackEntryCount();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Because onTouch returns true for the root view, touches on its empty areas do not fall
    // through to views behind this fragment.
    view.setOnTouchListener(this);
    super.onViewCreated(view, savedInstanceState);
  }

  /** 是否先到fragment中处理 */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return true;// 返回true 表示先到此处处理
  }

  /**
   * 调用Activity中的方法
   * 
   * @param id
   * @param args
   */
  public void dispatchCommand(int id, Bundle args) {
    // Talks to the host activity directly, not to the callback field set by setCallBack; a host
    // that is not a FragmentCallback makes this throw.
    if (!(getActivity() instanceof FragmentCallback)) {
      throw new IllegalStateException("The host activity does not implement FragmentCallback.");
    }
    FragmentCallback callback = (FragmentCallback) getActivity();
    callback.onFragmentCallback(this, id, args);
  }

  /** 实现接口的方法 */
  @Override
  public void refreshViews() {}

  @Override
  public boolean commitData() {
    return false;
  }

  private CommonDialog loadingDialog;

  /**
   * 显示loading的dialog
   */
  public void showLoadingDialog(String msg) {
    // Unlike the activity version, nothing is shown when offline and the call just returns.
    if (AppUtil.isNetworkConnected(getActivity())) {// 有网
      if (loadingDialog == null) {
        loadingDialog = new CommonDialog(getActivity());
        loadingDialog.setTitleDismiss();
        loadingDialog.setContentLayout(R.layout.common_loading_dialog_layout);
      }
      loadingDialog.setMessage(msg);
      loadingDialog.setCanceledOnTouchOutside(false);
      loadingDialog.show();
    }
  }

  /** 取消显示loading的dialog */
  public void dismissLoadingDialog() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }



  public void setCallBack(FragmentCallback fragmentCallback) {
    callback = fragmentCallback;

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * 用于handler处理
   */
  public abstract void handleCallBack(Message msg);
}
