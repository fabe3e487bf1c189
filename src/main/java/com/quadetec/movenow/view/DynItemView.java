/*
 * Builds one feed-post row. It inflates a new row or rebinds a given one, fills in avatar, name,
 * text, counts, group label, time and like icon from a DynEntity, and wires up the row's taps.
 * Picture URLs go into one list that is both the grid adapter's data and the grid's tag, so a
 * tapped thumbnail opens ShowPhotoActivity with the whole list and its index. A like is sent to
 * the server through Dianzan and answered on sHandler. Comment, title, long-press and delete taps
 * are passed on to the IDynView callback as the post's feed id.
 */
package com.quadetec.movenow.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetec.movenow.R;
import com.quadetec.movenow.ShowPhotoActivity;
import com.quadetec.movenow.StartActivity;
import com.quadetec.movenow.adapter.DynEntity;
import com.quadetec.movenow.adapter.PicDisplayAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.entity.PicEntity;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.DateUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 一个动态，item的整体布局
 *
 */
public class DynItemView {
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private PicDisplayAdapter adapter;
    /**
     * Full picture URLs; this same list instance feeds the adapter and is stored as the grid's
     * tag.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Receives comment, title, delete and refresh events; while it is null those taps do nothing.
     */
    private IDynView iDynView;

    public DynItemView(Context mContext, View v,
                       DynEntity dynData, boolean child) {
        this.context = mContext;
        // A new row is inflated when child is false or no view is given; otherwise the given view
        // is rebound with this post's data.
        if (!child || null == v) {
            inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.dyn_item, null);
        } else {
            view = v;
        }
        // The holder is local and only saves the lookups for this one binding.
        ViewHolder holder = new ViewHolder();
        holder.img = (CircleImageView) view.findViewById(R.id.img);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.itemTitle = (RelativeLayout) view.findViewById(R.id.itemTitle);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.content = (TextView) view.findViewById(R.id.content);
        holder.gridView = (MyGridView) view.findViewById(R.id.gridView);
        holder.dianzan = (TextView) view.findViewById(R.id.dianzan);
        holder.pinglun = (TextView) view.findViewById(R.id.pinglun);
        holder.delete = (RelativeLayout) view.findViewById(R.id.delete);
        holder.dy_groupname = (TextView) view.findViewById(R.id.dy_groupname);

        // The list is filled and the thumbnail tap handler attached only when the post has
        // pictures; with none the adapter gets an empty list.
        if (dynData != null && dynData.getPics() != null&& dynData.getPics().size() > 0) {
            list.clear();
            for (PicEntity pe : dynData.getPics()) {
                // Picture paths are relative, so the base URL is prefixed, e.g. "a.jpg" becomes
                // FinalContent.FinalUrl + "a.jpg".
                list.add(FinalContent.FinalUrl + pe.getPic());
            }
            holder.gridView.setTag(list);
            holder.gridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            @SuppressWarnings("unchecked")
                            List<String> uriList = (List<String>) parent
                                    .getTag();
                            Intent intent = new Intent(context,
                                    ShowPhotoActivity.class);
                            // The list goes in as the Serializable extra "piclist" and the tapped
                            // index as the string "ID", e.g. the third thumbnail sends "2".
                            intent.putExtra("piclist", (Serializable) uriList);
                            intent.putExtra("ID", position + "");
                            context.startActivity(intent);
                        }
                    });
        }
        adapter = new PicDisplayAdapter(mContext, list);
        adapter.setRow(3);
        holder.gridView.setAdapter(adapter);

        // 设置View的内容。。。。。。
        //Avatar
        FinalBitmap fb = FinalBitmap.create(mContext);
        // The avatar is loaded at 160 by 160, with GlobalApplication.dAvatar used as the loading
        // and failure image.
        fb.display(holder.img, FinalContent.FinalUrl+dynData.getAvatar(), 160, 160, GlobalApplication.dAvatar, GlobalApplication.dAvatar);
        holder.name.setText(dynData.getUser_name());
        holder.content.setText(dynData.getContent());

        holder.dianzan.setText(dynData.getPraise_count());
        holder.pinglun.setText(dynData.getComment_count());
        // A non-empty group name is shown after the "来自于群:" prefix; otherwise the label is cleared
        // so a reused row keeps no earlier group.
        if (!StringUtils.isEmpty(dynData.getGroup_name())) {
            holder.dy_groupname.setText("来自于群:" + dynData.getGroup_name());
        } else {
            holder.dy_groupname.setText("");
        }

        // The dateline is read as seconds, so "1500000000" becomes 1500000000000 ms for DateUtil.
        // Text that does not parse as an int, or a value of zero or less, leaves the time text
        // unset.
        if (!TextUtils.isEmpty(dynData.getDateline())) {
            String s = dynData.getDateline();
            long sl = 0;
            try {
                sl = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (sl > 0) {
                String sT = DateUtil.getTimeyyyyMMddHHmm(sl * 1000);
                holder.time.setText(sT);
            }
        }
        // An is_praise of 0 shows the grey icon; any other value shows the red one.
        if (dynData.getIs_praise() == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.huise);
            // setCompoundDrawables draws with the drawable's bounds, so the bounds are set to its
            // minimum size first; without them the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.dianzan.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.red_huise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.dianzan.setCompoundDrawables(drawable, null, null, null);
        }
        // The whole entity is kept in the tag so the listener reads the feed id at tap time.
        holder.dianzan.setTag(dynData);
        holder.dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj instanceof DynEntity) {
                    DynEntity de = (DynEntity) obj;
                    Dianzan(de.getFeed_id());// 点赞
                }
            }
        });
        holder.pinglun.setTag(dynData.getFeed_id());
        holder.pinglun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iDynView != null) {
                    iDynView.click((String) v.getTag());
                }
            }
        });

        holder.itemTitle.setTag(dynData.getFeed_id());
        holder.itemTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iDynView != null) {
                    iDynView.click((String) v.getTag());
                }
            }
        });
        // A long press calls longClick and consumes the event only when a callback exists;
        // returning false leaves the event unconsumed.
        holder.itemTitle
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (iDynView != null) {
                            iDynView.longClick((String) v.getTag());
                            return true;
                        }
                        return false;
                    }
                });

        holder.delete.setTag(dynData.getFeed_id());
        // The delete tap also calls longClick with the feed id, so the receiver handles delete and
        // long press through one path.
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iDynView != null) {
                    iDynView.longClick((String) v.getTag());
                }
            }
        });
        // The delete view is shown only for the user's own post and hidden otherwise.
        if (dynData.getIs_mine() == 1) {
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
        }
    }

    //点赞
    private void Dianzan(String feed_id) {
        // The request carries the session token from GlobalApplication and the post's feed id; the
        // reply arrives on sHandler.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("token", GlobalApplication.token);
        param.put("feed_id", feed_id);
        StartActivity.getRequest(1, sHandler, "/app/Feed/praise", param);
    }

    /**
     * Acts only on messages whose what is 1. A positive arg1 asks IDynView to refresh, and
     * msg.obj's text is always toasted, so obj must be non-null.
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


    private class ViewHolder {
        CircleImageView img;
        TextView name;
        RelativeLayout itemTitle;
        TextView time;
        TextView content;
        MyGridView gridView;
        TextView dianzan;
        TextView dy_groupname;
        TextView pinglun;
        RelativeLayout delete;
    }

    public View getView() {
        return view;
    }

    /**
     * Callbacks keyed by feed id: click for comment and title taps, longClick for long press and
     * delete, refresh after a like with positive arg1.
     */
    public interface IDynView {
        public void click(String idString);

        public void longClick(String idString);

        public void refresh();
    }

    /**
     * May be called after construction, because each listener checks the callback only when it
     * fires.
     */
    public void setiDynView(IDynView iDynView) {
        this.iDynView = iDynView;
    }
}
