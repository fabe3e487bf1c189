/*
 * Lets the user write a text post, attach up to a set number of pictures, and send it to the
 * server. The grid shows picList, where a null entry is the "add" tile. Tapping that tile opens
 * GetPicActivity with request code 6, and the Uri it returns is inserted at that slot.
 * Long-pressing a picture asks for confirmation before removing it. sendDyn posts the text, the
 * stored location, an optional group id and the picture files, and sHandler then either finishes
 * with RESULT_OK or re-enables sending and shows the error.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.quadetec.movenow.adapter.PicAddAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.util.AlbumUtil;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StaticDialog;
import com.quadetec.movenow.view.IsOkDialog;
import com.quadetec.movenow.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynPublishActivity extends BaseActivity implements View.OnClickListener {

	private Button title_txt;
	private EditText edit;
	private MyGridView gridView;
	private PicAddAdapter adapter;
	/**
	 * Picture Uris plus one trailing null placeholder for the add tile, capped at maxPic entries
	 * in total, so the placeholder is dropped once the list is full.
	 */
	private List<Uri> picList = new ArrayList<Uri>();
	private int maxPic = 9;
	private IsOkDialog delete;
	/**
	 * Index last tapped or long-pressed; onActivityResult inserts there and the delete dialog
	 * removes from there.
	 */
	private int curPos = 0;
	private SharedPreferences shared_city;
	private String group_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_dyn);
		shared_city = getSharedPreferences("shared_city", MODE_PRIVATE);
		group_id = getIntent().getStringExtra("group_id");
		initUI();
	}

	/**
	 * Only affects later adds and deletes; the current list is not trimmed here.
	 */
	public void setMaxPic(int max) {
		maxPic = max;
	}

	private void initUI() {
		setTitle("发表动态");
		title_txt = (Button) findViewById(R.id.button_forward);
		title_txt.setVisibility(View.VISIBLE);
		title_txt.setTextColor(getResources().getColor(R.color.c02fefe));
		title_txt.setText("发送");
		edit = (EditText) findViewById(R.id.edit);
		gridView = (MyGridView) findViewById(R.id.gridView);
		adapter = new PicAddAdapter(this, picList);
		adapter.setRow(3);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the placeholder opens the picker; tapping an existing picture does nothing.
				if (picList.get(position) == null) {
					curPos = position;
					Intent getIcon = new Intent(DynPublishActivity.this,
							GetPicActivity.class);
					getIcon.putExtra("maxW", 768);
					getIcon.putExtra("maxH", 768);
					startActivityForResult(getIcon, 6);
				}
			}

		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean rlt = false;
				// Returning true consumes the long press so no click follows; the placeholder and
				// out-of-range positions are ignored.
				if (picList.size() > position && picList.get(position) != null) {
					rlt = true;
					curPos = position;
					StaticDialog sd = new StaticDialog();
					sd.init_dialog(delete);
				}
				return rlt;
			}
		});
		// Starts with just the placeholder, so the grid shows a single add tile.
		picList.clear();
		picList.add(null);
		delete = new IsOkDialog(this, R.style.MyDialogStyle,
				new IsOkDialog.DiaLogListener() {

					@Override
					public void onclick(View v) {
						switch (v.getId()) {
						case R.id.dialog_cannel:
							delete.dismiss();
							break;
						case R.id.dialog_determine:
							if (curPos < picList.size()) {
								picList.remove(curPos);
							}
							// If the placeholder had been dropped because the list was full, it is
							// re-appended. Example with maxPic 9: nine pictures, delete one, eight
							// remain with a non-null last entry, so null is added back, giving 9
							// entries.
							if (picList.size() < maxPic
									&& picList.get(picList.size() - 1) != null) {
								picList.add(picList.size(), null);
							}
							// Trims the list in case maxPic was lowered after pictures were added.
							while (picList.size() > maxPic) {
								picList.remove(picList.size() - 1);
							}
							adapter.notifyDataSetChanged();
							delete.dismiss();
							break;
						}
					}
				});
		delete.setText("是否删除图片？");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 6 && data != null && data != null) {
			Uri uri = (Uri) data.getParcelableExtra("uri");
			// curPos is the placeholder's index, so the placeholder shifts right. With eight
			// pictures, inserting at 8 gives 10 entries, and the loop below drops the null,
			// leaving nine pictures and no add tile.
			picList.add(curPos, uri);
			while (picList.size() > maxPic) {
				picList.remove(picList.size() - 1);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.button_forward:
			sendDyn();
			break;
		}
	}

	private void sendDyn() {
		String txt = edit.getText().toString();
		// Empty text blocks sending even when pictures are attached.
		if (!TextUtils.isEmpty(txt)) {
			showLoadingDialog();
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("token", GlobalApplication.token);
			param.put("content", txt);
			// Missing coordinates are sent as empty strings.
			param.put("lng", shared_city.getString("lng", ""));
			param.put("lat", shared_city.getString("lat", ""));
			if (!TextUtils.isEmpty(group_id))
				param.put("group_id", group_id);
			File f;
			for (int i = 0; i < picList.size(); i++) {
				Uri uri = picList.get(i);
				if (uri != null) {
					try {
						String path = AlbumUtil.getPath(this, uri);
						f = new File(path);
						// Keys follow list positions; a picture whose path cannot be resolved is
						// skipped and the post goes ahead without it.
						param.put("pic[" + i + "]", f);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Blocks repeat sends until the reply arrives.
			title_txt.setEnabled(false);
			StartActivity.postImgRequest(1, sHandler, "/app/Feed/add", param);
		} else {
			MyToast.showToast(this, "请输入动态内容!", 2);
		}
	}

	private Handler sHandler = new Handler() {
		public void handleMessage(Message msg) {
			// what 1 matches the id given to postImgRequest; arg1 above zero means success,
			// otherwise obj holds the message to show.
			if (msg.what == 1) {
				dismissLoadingDialog();
				if (msg.arg1 > 0) {
					MyToast.showToast(DynPublishActivity.this, "成功发布动态!",
							2);
					setResult(RESULT_OK);
					finish();
				} else {
					title_txt.setEnabled(true);
					MyToast.showToast(DynPublishActivity.this,
							msg.obj.toString(), 2);
				}
			}
		};
	};

}
