/*
 * Lists feed posts by handing each row to a DynItemView and passing its refresh, click and
 * long-click events on to the IDynAdapter listener. A long click stores the post id and shows a
 * single confirmation dialog built in the constructor. Confirming sends a delete request, and the
 * reply comes back to sHandler, which clears the stored id, shows the outcome and asks the
 * listener to refresh.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StaticDialog;
import com.quadetec.movenow.view.DynItemView;
import com.quadetec.movenow.view.IsOkDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 动态列表
 * 
 */
public class DynAdapter extends BaseAdapter {
	private List<DynEntity> list;
	private LayoutInflater inflater;
	private IDynAdapter iDynAdapter;
	private String feedId;
	private IsOkDialog delete;

	public DynAdapter(Context context, List<DynEntity> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// The dialog is built once and reused; its confirm button deletes whichever feedId the
		// latest long click stored.
		delete = new IsOkDialog(context, R.style.MyDialogStyle,
				new IsOkDialog.DiaLogListener() {

					@Override
					public void onclick(View view) {
						switch (view.getId()) {
						case R.id.dialog_cannel:
							delete.dismiss();
							break;
						case R.id.dialog_determine:
							delData(feedId);
							delete.dismiss();
							break;

						default:
							break;
						}
					}
				});
		delete.setText("是否删除动态？");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entity and convertView are handed to DynItemView, and the row it returns from
		// getView() becomes the list item.
		DynItemView div = new DynItemView(inflater.getContext(), convertView,
				list.get(position), false);
		div.setiDynView(new DynItemView.IDynView() {

			@Override
			public void refresh() {
				if (iDynAdapter != null) {
					iDynAdapter.onRefreshUI();
				}
			}

			@Override
			public void click(String feed_id) {
				if (iDynAdapter != null) {
					iDynAdapter.click(feed_id);
				}
			}

			@Override
			public void longClick(String feed_id) {
				// Without a listener a long click does nothing, so deletion is offered only after
				// setIDynAdapter has been called.
				if (iDynAdapter != null) {
					feedId = feed_id;
					StaticDialog sd = new StaticDialog();
					sd.init_dialog(delete);
				}
			}
		});
		return div.getView();
	}

	private void delData(String feed_id) {
		if (!TextUtils.isEmpty(feed_id)) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("token", GlobalApplication.token);
			param.put("feed_id", feed_id);
			// Request code 2 is the msg.what value that sHandler matches to recognise this reply.
			StartActivity.getRequest(2, sHandler, "/app/Feed/del", param);
		}
	}
	
	/**
	 * A Handler built with the no-argument constructor binds to the looper of the thread that
	 * constructs the adapter.
	 */
	private Handler sHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==2) {
				feedId = null;
				// arg1 above 0 is reported as a successful deletion; otherwise the text in msg.obj
				// is shown.
				if (msg.arg1>0) {
					MyToast.showToast(inflater.getContext(), "删除成功！", 2);
					if (iDynAdapter != null) {
						iDynAdapter.onRefreshUI();
					}
				}else {
					MyToast.showToast(inflater.getContext(), msg.obj.toString(), 2);
				}
			}
			
		};
		
	};

	public void setIDynAdapter(IDynAdapter ida) {
		iDynAdapter = ida;
	}

	public interface IDynAdapter {
		/**
		 * 刷新动态数据
		 */
		public void onRefreshUI();

		/**
		 * 点赞评论
		 * 
		 * @param feed_id
		 */
		public void click(String feed_id);

		/**
		 * 长按操作
		 * 
		 * @param feed_id
		 */
		public void longClick(String feed_id);
	}
}
