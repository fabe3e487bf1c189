/*
 * Lists incoming friend requests and lets the user accept or refuse each one. getView fills a row
 * from a FriendEnrollBean and wires both buttons to audit with the requester's user1 id. audit
 * posts the token, that id and a status code to the audit endpoint through
 * StartActivity.getRequest, handing over sHandler. sHandler shows a toast for the reply and, on
 * success, tells the registered AuditListener. The list is held by reference, so the owner must
 * call notifyDataSetChanged after changing it.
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
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.bean.FriendEnrollBean;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 好友申请：每行一个申请人（user1），可以接受或拒绝；
 * 服务器答复成功后通过AuditListener通知页面重新加载。
 */
public class FriendEnrollListAdapter extends BaseAdapter {
	private List<FriendEnrollBean> list;
	private LayoutInflater inflater;
	/**
	 * Optional; when it is null a successful audit still shows its toast but nothing else is told.
	 */
	private AuditListener auditListener;

	/**
	 * num is 1 after an accept and 0 after a refuse, as sHandler sets it.
	 */
	public interface AuditListener {
		void callback(int num);
	}

	public FriendEnrollListAdapter(Context context, List<FriendEnrollBean> list) {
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
		// A fresh row is inflated on every call and v is never reused, so badges, buttons and
		// listeners never carry over from another request.
		View view = inflater.inflate(R.layout.group_apply_item, null);
		CircleImageView photo = (CircleImageView) view.findViewById(R.id.photo);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView news = (TextView) view.findViewById(R.id.news);
		TextView ageBoy = (TextView) view.findViewById(R.id.ageBoy);
		TextView ageGirl = (TextView) view.findViewById(R.id.ageGirl);
		TextView agree = (TextView) view.findViewById(R.id.agree);
		TextView refuse = (TextView) view.findViewById(R.id.refuse);
		// INVISIBLE hides the status view but keeps its space in the row's layout.
		view.findViewById(R.id.status).setVisibility(View.INVISIBLE);
		final FriendEnrollBean feb = list.get(position);
		if (!TextUtils.isEmpty(feb.getAvatar())) {
			FinalBitmap.create(inflater.getContext()).display(photo,
					FinalContent.FinalUrl + feb.getAvatar());
		}
		// Gender "1" uses the girl badge; an age of "保密" shows 0, as in FriendsListAdapter.
		TextView age = ageBoy;
		// Exactly one badge ends up visible: gender "1" hides ageBoy and fills ageGirl; any other
		// value, null included, hides ageGirl and fills ageBoy.
		if ("1".equals(feb.getGender())) {
			ageBoy.setVisibility(View.GONE);
			age = ageGirl;
		} else {
			ageGirl.setVisibility(View.GONE);
		}
		age.setVisibility(View.VISIBLE);
		age.setText("保密".equals(feb.getAge()) ? "0" : "" + feb.getAge());
		name.setText(feb.getNickname());
		news.setText(feb.getSignature());
		agree.setVisibility(View.VISIBLE);
		refuse.setVisibility(View.VISIBLE);
		// feb is final per call, so each listener keeps the request of its own row even after the
		// list scrolls.
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audit(feb.getUser1(), "1");
			}
		});
		refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audit(feb.getUser1(), "2");
			}
		});
		return view;
	}

	/**
	 * status "1" accepts the request, "2" refuses it.
	 */
	private void audit(String user_id, String status) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("user_id", user_id);
		param.put("status", status);
		// The request code mirrors the status, 1 for accept and 2 for refuse; sHandler reads
		// msg.what == 1 as an accept, so the two must stay in step.
		StartActivity.getRequest("1".equals(status) ? 1 : 2, sHandler, "/app/Friend/audit", param);
	}

	/**
	 * Created with the no-argument constructor, so it runs on the creating thread's looper,
	 * normally the UI thread, and may show toasts directly.
	 */
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 above zero counts as success; zero or a negative value falls to the error
			// branch.
			if (msg.arg1 > 0) {
				MyToast.showToast(inflater.getContext(), msg.what == 1 ? "已接受" : "已拒绝", 2);
				if (auditListener != null) {
					auditListener.callback(msg.what == 1 ? 1 : 0);
				}
			} else {
				// On failure the toast shows the text of msg.obj, so a failed reply must carry an
				// object in obj.
				MyToast.showToast(inflater.getContext(), msg.obj.toString(), 2);
			}
		}
	};
}
