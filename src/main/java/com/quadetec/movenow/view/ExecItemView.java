/*
 * Builds one activity list row from an ActivityBean. It inflates a new row or rebinds the given
 * one, then fills in cover image, title, place, a start–end time range, male and female fees,
 * enrolment count, capacity and a tilted type label. Times are Unix seconds parsed from text. When
 * both times are positive they are joined into one range; otherwise the date line is hidden.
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
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.bean.ActivityBean;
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
public class ExecItemView {
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private PicDisplayAdapter adapter;
    private List<String> list = new ArrayList<String>();
    private IDynView iDynView;

    public ExecItemView(Context mContext, View v,
                        ActivityBean aBean, boolean child) {
        this.context = mContext;
        // With child true the given view is used as-is, so the caller must then pass a non-null
        // view.
        if (!child) {
            inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.exec_list_item, null);
        } else {
            view = v;
        }
        ViewHolder holder = new ViewHolder();
        holder.execType = (RotateTextView) view.findViewById(R.id.execType);
        holder.civ = (CircleImageView) view.findViewById(R.id.img);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.address = (TextView) view.findViewById(R.id.address);
        holder.date = (TextView) view.findViewById(R.id.date);
        holder.malefee = (TextView) view.findViewById(R.id.malefee);
        holder.femalefee = (TextView) view.findViewById(R.id.femalefee);
        holder.maxnum = (TextView) view.findViewById(R.id.maxnum);
        holder.poepleNum = (TextView) view.findViewById(R.id.poepleNum);

        // 设置View的内容
        FinalBitmap.create(mContext).display(holder.civ, FinalContent.FinalUrl + aBean.getCover(),
                160, 160, GlobalApplication.dAvatar, GlobalApplication.dAvatar);
        holder.title.setText(aBean.getActivity_name());
        holder.address.setText(aBean.getPlace());
        // -1 marks a missing time: Long.parseLong throws NumberFormatException for null or
        // non-numeric text, so the default stays.
        long ttt = -1;
        try {
            ttt = Long.parseLong(aBean.getActivitytime());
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
            holder.date.setVisibility(View.VISIBLE);
            // Seconds times 1000 give the milliseconds that DateUtil formats.
            String sT = DateUtil.getTimeyyyyMMddHHmm(ttt * 1000);
            String sET = DateUtil.getTimeyyyyMMddHHmm(tend * 1000);
            // Each formatted string is split at the space into a date part and a time part.
            String[] startTime = sT.split(" ");
            String[] sentTime = sET.split(" ");
            // If the end string does not split into exactly two parts, the date text is left as it
            // was.
            if (sentTime.length == 2) {
                // On the same date only the end's time part is appended, e.g. "D 08:00" and "D
                // 10:00" give "D 08:00-10:00"; different dates join both full strings with "-".
                if (startTime[0].equals(sentTime[0])) {
                    String atime = sT + "-" + sentTime[1];
                    holder.date.setText(atime);
                } else {
                    holder.date.setText(sT + "-" + sET);
                }
            }

        } else {
            // The date view is hidden; it is shown again when an item has valid times.
            holder.date.setVisibility(View.GONE);
        }
        // Empty fees and an empty enrolment count fall back to "0", so the row reads 男 0 元/人
        // rather than a blank; ShowPrice does the styling.
        ShowPrice.setTextBlueYellow(context, holder.malefee,
                "男",
                TextUtils.isEmpty(aBean.getMale_fee()) ? "0" : aBean
                        .getMale_fee(), "元/人");
        ShowPrice.setTextBlueYellow(context, holder.femalefee,
                "女",
                TextUtils.isEmpty(aBean.getFemal_fee()) ? "0" : aBean
                        .getFemal_fee(), "元/人");
        ShowPrice.setTextBlueYellow(
                context,
                holder.maxnum,
                "已有",
                TextUtils.isEmpty(aBean.getEnrollnum()) ? "0" : aBean
                        .getEnrollnum(), "报名");
        holder.poepleNum.setText("人数：" + aBean.getMaxnum() + "人");
        // The type label is set and tilted 45 degrees only when a type is present; otherwise the
        // view keeps its current text.
        if (!TextUtils.isEmpty(aBean.getType())) {
            holder.execType.setText(aBean.getType());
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
