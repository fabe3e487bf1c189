/*
 * A choice dialog listing types fetched from the server's /app/Type. It first shows an empty list
 * titled 加载中..., sends the request with sHandler, and rebuilds the list when the handler receives
 * the reply. Each group contributes its main entry and then its child entries, with names in
 * mTypes and type_id strings in mValues at the same index. A tap dismisses the dialog and passes
 * the tapped row's name and value to the listener.
 */
package com.quadetec.movenow.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.entity.VenueGroupEntity;
import com.quadetec.movenow.entity.VenueSortChildEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 项目类型选择（群组类型、活动项目）。类型来自服务器的 /app/Type：每组的 main 和 child 各是一项，
 * 显示 name，值为 type_id。
 */
public class GroupTypeDialog extends Dialog implements View.OnClickListener {
	/**
	 * Kept parallel with mValues: the row tag set by DialogUtil.setChoices is the index into both.
	 */
	private List<String> mTypes = new ArrayList<String>();
	private List<String> mValues = new ArrayList<String>();
	private OnPayTypeListener mListener;

	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<VenueGroupEntity> groups = null;
			// Parses only when arg1 is positive. A parse failure or a non-positive arg1 leaves
			// groups null, and the dialog then shows an empty list titled 获取类型失败.
			if (msg.arg1 > 0) {
				try {
					groups = new Gson().fromJson(msg.obj.toString(),
							new TypeToken<List<VenueGroupEntity>>() {}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (groups == null) {
				DialogUtil.setChoices(GroupTypeDialog.this, "获取类型失败", new String[0],
						GroupTypeDialog.this);
				return;
			}
			for (VenueGroupEntity group : groups) {
				add(group.getMain());
				for (VenueSortChildEntity child : group.getChild()) {
					add(child);
				}
			}
			DialogUtil.setChoices(GroupTypeDialog.this, "选择类型",
					mTypes.toArray(new String[mTypes.size()]), GroupTypeDialog.this);
		}
	};

	public GroupTypeDialog(Context context) {
		super(context, R.style.ViewDialogStyle);
		DialogUtil.setChoices(this, "加载中...", new String[0], this);
		StartActivity.getRequest(1, sHandler, "/app/Type", new HashMap<String, String>());
	}

	private void add(VenueSortChildEntity type) {
		mTypes.add(type.getName());
		mValues.add("" + type.getType_id());
	}

	public void setPayTypeListener(OnPayTypeListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The tag is the row index set by setChoices. The dialog is dismissed before the listener
		// runs.
		int i = (Integer) v.getTag();
		dismiss();
		if (mListener != null) {
			mListener.onClick(mTypes.get(i), mValues.get(i));
		}
	}

	public interface OnPayTypeListener {
		/** type: the type name shown, value: its type_id */
		void onClick(String type, String value);
	}
}
