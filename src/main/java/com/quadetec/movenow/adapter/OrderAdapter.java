/*
 * Binds a list of ActivityBean orders to order_list_item rows, reusing row views through a
 * ViewHolder kept in each view's tag. Each bind fills the text fields and loads the cover through
 * the shared AsyncImageLoader. It also sets two click handlers: one opens payment or login with
 * the bean, the other sends a cancel request whose reply MyCallbackListener turns into a toast.
 * GlobalApplication.token is read at click time, so login state at the moment of the tap decides
 * which screen opens and whether the token goes into the cancel query.
 */
package com.quadetec.movenow.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.movenow.LoginActivity;
import com.quadetec.movenow.PayActivity;
import com.quadetec.movenow.R;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.bean.ActivityBean;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 订单列表
 * 
 * 
 */
public class OrderAdapter extends BaseAdapter {

	boolean isHide = false;

	String[] images = new String[] {
			"http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg",
			"http://img.my.csdn.net/uploads/201407/26/1406383291_6518.jpg",
			"http://img.my.csdn.net/uploads/201407/26/1406383291_8239.jpg",
			"http://img.my.csdn.net/uploads/201407/26/1406383290_9329.jpg" };

	Map<Integer, Boolean> isCheckedMap;

	private ArrayList<ActivityBean> lists;
	private LayoutInflater inflater;
	private Context context;
	private AsyncImageLoader imageLoader;

	/**
	 * Builds the inflater and image loader from the given context. The list is held by reference,
	 * so changes made to it appear after notifyDataSetChanged.
	 */
	public OrderAdapter(Context context, ArrayList<ActivityBean> lists) {
		this.context = context;
		this.lists = lists;
		this.inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context);
	}

	/**
	 * This constructor also creates imageLoader. getView calls imageLoader.loadImage for every
	 * item whose cover is not null.
	 */
	public OrderAdapter(Context context, ArrayList<ActivityBean> lists,
			Map<Integer, Boolean> isCheckedMap) {
		this.context = context;
		this.lists = lists;
		this.isCheckedMap = isCheckedMap;
		this.inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context);
	}

	/**
	 * Same setup as the other constructors but stores isHide instead of a checked map;
	 * isCheckedMap stays null here.
	 */
	public OrderAdapter(Context context, ArrayList<ActivityBean> lists,
			boolean isHide) {
		this.context = context;
		this.lists = lists;
		this.isHide = isHide;
		this.inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the ActivityBean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		// info is final so the two click listeners below capture this row's bean; when a reused
		// view is bound again, both listeners are replaced.
		final ActivityBean info = lists.get(index);
		ViewHolder holder = null;
		// Only a fresh inflation looks up the child views; a reused view takes the holder stored
		// in its tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.order_list_item, null);
			holder.civ = (CircleImageView) view.findViewById(R.id.img);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.status = (TextView) view.findViewById(R.id.status);
			holder.address = (TextView) view.findViewById(R.id.address);
			holder.activitytime = (TextView) view
					.findViewById(R.id.activitytime);
			holder.maxnum = (TextView) view.findViewById(R.id.maxnum);
			holder.gethertime = (TextView) view.findViewById(R.id.gethertime);
			holder.malefee = (TextView) view.findViewById(R.id.malefee);
			holder.femalefee = (TextView) view.findViewById(R.id.femalefee);
			holder.pay = (TextView) view.findViewById(R.id.enrollstatus);
			holder.cancel = (TextView) view.findViewById(R.id.onekey);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.title.setText(info.getActivity_name());
		int i = index % 4;
		String cover = info.getCover();
		// A non-null cover is prefixed with BasicHttpConnection.baseurl, and the view is tagged
		// with that same full URL. The view gets a bitmap only when loadImage returns one at once;
		// otherwise it keeps whatever image it already shows.
		if (cover != null) {

			holder.civ.setTag(BasicHttpConnection.baseurl + cover);
			Bitmap bitmap = imageLoader.loadImage(holder.civ,
					BasicHttpConnection.baseurl + cover);

			if (bitmap != null) {
				holder.civ.setImageBitmap(bitmap);
			}

		} else {
			// Without a cover, the default drawable is unwrapped to its Bitmap; the cast requires
			// article_default to resolve to a BitmapDrawable, or a ClassCastException is thrown.
			Drawable d = context.getResources().getDrawable(
					R.drawable.article_default);
			BitmapDrawable bd = (BitmapDrawable) d;
			Bitmap bm = bd.getBitmap();
			holder.civ.setImageBitmap(bm);
		}
		holder.address.setText(info.getPlace());
		// Times arrive as seconds in strings and are scaled to milliseconds, e.g. "1500000000"
		// becomes 1500000000000. A null or non-numeric value throws NumberFormatException out of
		// getView.
		holder.activitytime.setText("时间:"
				+ DateUtil.getTime(Long.parseLong(info.getActivitytime())
						* (long) 1000));
		holder.maxnum.setText("共需:" + info.getMaxnum());
		holder.gethertime.setText("集合时间:"
				+ DateUtil.getTime(Long.parseLong(info.getGethertime())
						* (long) 1000));
		// The conditional covers the whole concatenation: a null fee gives an empty label, while a
		// fee of "50" gives the prefix, 50 and the per-person suffix.
		holder.malefee.setText((info.getMale_fee() == null) ? "" : "男"
				+ info.getMale_fee() + "元/人");
		holder.femalefee.setText((info.getFemal_fee() == null) ? "" : "女"
				+ info.getFemal_fee() + "元/人");

		// Both branches put the bean under the key "activitybean", so ActivityBean must be
		// Serializable; the login branch also adds myaction set to "enroll".
		holder.pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GlobalApplication.token != null) {
					Intent intent = new Intent(context, PayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("activitybean", info);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("activitybean", info);
					intent.putExtras(bundle);
					intent.putExtra("myaction", "enroll");
					context.startActivity(intent);
				}

			}
		});
		// Visibility is set on every bind because a reused row keeps its previous state; INVISIBLE
		// keeps the button's space in the layout. getPaytype() must not return null here.
		if (info.getPaytype().equals("2")) {
			holder.pay.setVisibility(View.INVISIBLE);
		} else {
			holder.pay.setVisibility(View.VISIBLE);
		}

		holder.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The query is built once and passed both inside the path and as the second
				// argument. With id 12 and token abc the path becomes
				// app/User_common/cancel_act_apply?sp_act_apply_id=12&token=abc; without a token
				// it ends after the id.
				StringBuilder str = new StringBuilder("");
				str.append("?");
				str.append("sp_act_apply_id=" + info.getSp_act_apply_id());
				if (GlobalApplication.token != null) {
					str.append("&");
					str.append("token=" + GlobalApplication.token);
				}

				BasicHttpConnection connectionText = new BasicHttpConnection();
				connectionText.get("app/User_common/cancel_act_apply"
						+ str.toString(), str.toString(),
						new MyCallbackListener());
			}
		});

		// Putting the constant first means a null join status falls to the full drawable instead
		// of throwing.
		if ("1".equals(info.getJoin_status())) {
			holder.status.setBackgroundResource(R.drawable.signup);
		} else {
			holder.status.setBackgroundResource(R.drawable.full);
		}

		return view;
	}

	/**
	 * Turns the cancel reply into a toast: the literal "wrong" shows a network error with duration
	 * 2. Any other reply shows the JSON object's msg with duration 3, whatever its code is.
	 */
	class MyCallbackListener implements BasicHttpConnection.CallbackListener {

		@Override
		public void callBack(String result) {
			if ("wrong".equals(result)) {
				System.out.println("网络异常");
				MyToast.showToast(context, "网络异常", 2);
			} else {
				// A parse failure, a reply that is not an object, or a missing code or msg key
				// lands in the empty catch, so no toast appears.
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error = jo.getString("code");
					if ("1".equals(error)) {
						MyToast.showToast(context, jo.getString("msg"), 3);
					} else {
						MyToast.showToast(context, jo.getString("msg"), 3);
					}
				} catch (Exception e) {

				}
			}

		}
	}

	/**
	 * Holds the child views found at inflation so later binds skip findViewById.
	 */
	static class ViewHolder {
		CircleImageView civ;
		TextView title;
		TextView status;
		TextView address;
		TextView activitytime;
		TextView maxnum;
		TextView gethertime;
		TextView malefee;
		TextView femalefee;
		TextView pay;
		TextView cancel;

	}
}
