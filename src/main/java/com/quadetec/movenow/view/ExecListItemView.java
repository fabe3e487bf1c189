/*
 * Builds an activity list row from a GroupActEntity in the same exec_list_item layout that
 * ExecItemView uses, reading different fields. It inflates or rebinds the view, loads the cover,
 * and sets title, address, a time range from two Unix-second values, fees, join count, capacity
 * and the join status label.
 */
package com.quadetec.movenow.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.adapter.PicDisplayAdapter;
import com.quadetec.movenow.entity.GroupActEntity;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.ShowPrice;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 运动列表item 的整体布局
 * 
 */
public class ExecListItemView{
	private Context context;
	private LayoutInflater inflater;
	private View view;
	private PicDisplayAdapter adapter;
	private List<String> list = new ArrayList<String>();
	private IDynView iDynView;

	public ExecListItemView(Context mContext, View v,
			GroupActEntity aBean, boolean child) {
		this.context = mContext;
		// With child true the given view is reused as-is, so it must be non-null.
		if (child) {
			view = v;
		} else {
			inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.exec_list_item, null);
		}
		ViewHolder holder = new ViewHolder();
		holder.execType = (RotateTextView) view.findViewById(R.id.execType);
		holder.civ = (CircleImageView) view.findViewById(R.id.img);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.address = (TextView) view.findViewById(R.id.address);
		holder.date = (TextView) view.findViewById(R.id.date);
		holder.malefee = (TextView) view.findViewById(R.id.malefee);
		holder.femalefee =(TextView) view.findViewById(R.id.femalefee);
		holder.maxnum =(TextView) view.findViewById(R.id.maxnum);
		holder.poepleNum =(TextView) view.findViewById(R.id.poepleNum);
		
		// 设置View的内容
		FinalBitmap.create(mContext).display(holder.civ, FinalContent.FinalUrl+aBean.getCover());
		holder.title.setText(aBean.getTitle());
		holder.address.setText(aBean.getAddress());
		// -1 stays when parsing fails, null text included, and that hides the date line below.
		long ttt = -1;
		try {
			ttt = Long.parseLong(aBean.getTime());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		long tend = -1;
		try {
			tend = Long.parseLong(aBean.getEnd_time());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (ttt > 0 && tend > 0) {
			String sT = DateUtil.getTimeyyyyMMddHHmm(ttt * 1000);
			String sET = DateUtil.getTimeyyyyMMddHHmm(tend * 1000);
			String[] sentTime = sET.split(" ");
			// The end's time part is always appended to the full start, whatever the end date;
			// e.g. start "D 08:00" and end "D 10:00" give "D 08:00-10:00".
			if (sentTime.length == 2) {
				String atime = sT + "-" + sentTime[1];
				holder.date.setText(atime);
			}
		} else {
			holder.date.setVisibility(View.GONE);
		}
		// Empty prices and an empty join count become "0" before ShowPrice styles them.
		ShowPrice.setTextBlueYellow(context, holder.malefee, "男",
				TextUtils.isEmpty(aBean.getMale_price()) ? "0":aBean.getMale_price(), "元/人");
		ShowPrice.setTextBlueYellow(context, holder.femalefee, "女",
				TextUtils.isEmpty(aBean.getFemale_price()) ? "0":aBean.getFemale_price(), "元/人");
		ShowPrice.setTextBlueYellow(context, holder.maxnum,
				"已有",
				TextUtils.isEmpty(aBean.getJoin_num()) ? "0":aBean.getJoin_num(), "报名");
		holder.poepleNum.setText("人数：" + aBean.getPeople_num() + "人");
		// The label shows join_status_str tilted 45 degrees for every join_status value.
		if("1".equals(aBean.getJoin_status())){
			holder.execType.setText(aBean.getJoin_status_str());
			holder.execType.setDegrees(45);
		}else{
			holder.execType.setText(aBean.getJoin_status_str());
			holder.execType.setDegrees(45);
		}
	}

	public View getView() {
		return view;
	}

	public interface IDynView {
		public void refresh();
	}

	public void setiDynView(IDynView iDynView) {
		this.iDynView = iDynView;
	}

	private class ViewHolder {
		RotateTextView execType;
		CircleImageView civ;
		TextView title;
		TextView address;
		TextView date;
		TextView malefee;
		TextView femalefee;
		TextView maxnum;
		TextView poepleNum;
	}

	/**
	 * Acts only on messages whose what is 1. A positive arg1 triggers refresh when a callback is
	 * set, and msg.obj's text is always toasted, so obj must be non-null.
	 */
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.arg1 > 0 && iDynView != null) {
					iDynView.refresh();
				}
				MyToast.showToast(context, msg.obj.toString(), 2);
			}
		}
	};

}
