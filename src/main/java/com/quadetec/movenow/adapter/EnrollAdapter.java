/*
 * Adapter for enrolment audit rows. Each pending row wires its agree and refuse buttons to audit,
 * which stores in auditNum how many people an approval adds and then sends the request. sHandler
 * shows the result, and on success passes auditNum to the listener. auditNum is a single field,
 * set by the most recent audit. The adapter never changes a row's status itself, so the caller
 * must update the list and notify.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.bean.EnrollBean;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.MyToast;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 活动报名审核：每行一个报名，待审核（status "0"）的行可以通过或拒绝。
 * 审核成功后通过AuditListener报告加入人数的变化。
 */
public class EnrollAdapter extends BaseAdapter {
	private List<EnrollBean> list;
	private LayoutInflater inflater;
	private AuditListener auditListener;
	/** 正在审核的报名加入的人数，通过时报告给监听 */
	private int auditNum;

	public interface AuditListener {
		void callback(int num);
	}

	public EnrollAdapter(Context context, List<EnrollBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setAuditListener(AuditListener auditListener) {
		this.auditListener = auditListener;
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
	public View getView(int position, View v, ViewGroup parent) {
		// A new row is inflated on every call and v is not reused, so no listener or visibility
		// from another row carries over.
		View view = inflater.inflate(R.layout.item_enroll, null);
		ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView num = (TextView) view.findViewById(R.id.num);
		TextView agree = (TextView) view.findViewById(R.id.agree);
		TextView refuse = (TextView) view.findViewById(R.id.refuse);
		TextView status = (TextView) view.findViewById(R.id.status);
		final EnrollBean eb = list.get(position);
		if (!TextUtils.isEmpty(eb.getAvatar())) {
			FinalBitmap.create(inflater.getContext()).display(avatar,
					FinalContent.FinalUrl + eb.getAvatar());
		}
		name.setText(eb.getNickname());
		// For example, male "2" and female "1" display as "男2人  女1人".
		num.setText("男" + eb.getMale_num() + "人  女" + eb.getFemale_num() + "人");
		// "0" waits for the audit; "1" passed, "2" refused.
		if ("0".equals(eb.getStatus())) {
			status.setVisibility(View.GONE);
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					audit(eb, "1");
				}
			});
			refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					audit(eb, "2");
				}
			});
		} else {
			agree.setVisibility(View.GONE);
			refuse.setVisibility(View.GONE);
			// Any status other than "0" or "1" is shown as refused.
			status.setText("1".equals(eb.getStatus()) ? "已通过" : "已拒绝");
		}
		return view;
	}

	private void audit(EnrollBean eb, String status) {
		// Only an approval counts people: male "2" and female "1" give 3, a refusal gives 0, and
		// an unreadable count adds 0.
		auditNum = "1".equals(status) ? count(eb.getMale_num()) + count(eb.getFemale_num()) : 0;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("sp_act_apply_id", eb.getSp_act_apply_id());
		param.put("status", status);
		StartActivity.getRequest(1, sHandler, "/app/User_common/entry_audit", param);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for both null and non-numeric text, so either
	 * one counts as 0.
	 */
	private static int count(String n) {
		try {
			return Integer.parseInt(n);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The listener is called only after a successful reply and only if one has been set; a
			// failure shows obj's text.
			if (msg.what == 1) {
				if (msg.arg1 > 0) {
					MyToast.showToast(inflater.getContext(), "审核成功", 2);
					if (auditListener != null) {
						auditListener.callback(auditNum);
					}
				} else {
					MyToast.showToast(inflater.getContext(), msg.obj.toString(), 2);
				}
			}
		}
	};
}
