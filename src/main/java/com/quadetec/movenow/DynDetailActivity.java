/*
 * Shows one feed item with its comments and lets the user comment, delete comments and delete the
 * item. getData loads the item named by the intent's "feed_id" as request 1; sHandler parses it
 * with Gson into the field de, binds it to the header view through DynItemView and refills the
 * comment list. Request 2 serves both posting and deleting a comment, so either reply re-enables
 * send and, on success, reloads the item. Long-pressing the item stores its id in feedId and opens
 * the IsOkDialog, whose confirm button sends request 3; success returns RESULT_OK and closes the
 * screen.
 */
package com.quadetec.movenow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetec.movenow.adapter.DynCommentAdapter;
import com.quadetec.movenow.adapter.DynEntity;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.entity.CommentEntity;
import com.quadetec.movenow.util.ListViewAllShow;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StaticDialog;
import com.quadetec.movenow.view.DynItemView;
import com.quadetec.movenow.view.IsOkDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynDetailActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private EditText edit;
	private ImageView send;
	/**
	 * Id of the item shown, taken from the launching intent; feedId below is instead set by a long
	 * press and consumed by the delete dialog.
	 */
	private String feed_id;
	SharedPreferences sharepreferences;
	private String feedId;
	/**
	 * Stays null until a load parses; sendComment sends nothing while it is null.
	 */
	private DynEntity de;
	private View dyn;
	/**
	 * Shared with the adapter and refilled in place so the adapter keeps the same list object.
	 */
	private List<CommentEntity> list = new ArrayList<CommentEntity>();
	private DynCommentAdapter adapter;
	private IsOkDialog delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dyn_detail);
		feed_id = getIntent().getStringExtra("feed_id");
		initUI();
	}

	private void initUI() {
		setTitle("动态详情");
		initTitleBackView(this);
		sharepreferences = getSharedPreferences("userinfo", 0);
		dyn = findViewById(R.id.dyn);
		edit = (EditText) this.findViewById(R.id.edit);
		send = (ImageView) this.findViewById(R.id.send);
		send.setOnClickListener(this);
		listView = (ListView) this.findViewById(R.id.xListView);
		adapter = new DynCommentAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// Only rows whose delete right is "1" get the confirm dialog; returning true
				// consumes the long press in every case.
				if (list.get(arg2).getDel_right().equals("1")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage("你是否要删除评价?")
							.setCancelable(false)
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Without a token no delete request is sent and the
											// dialog just closes.
											if (GlobalApplication.token != null) {
												deleteEvaluation(list.get(arg2)
														.getFeed_comment_id());
											}
										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
				return true;
			}
		});
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					sendComment();
					handled = true;
				}
				return handled;
			}
		});
		// Confirm sends the delete for the id saved by the last long press, then closes the
		// dialog.
		delete = new IsOkDialog(context, R.style.MyDialogStyle,
				new IsOkDialog.DiaLogListener() {
					@Override
					public void onclick(View v) {
						switch (v.getId()) {
						case R.id.dialog_cannel:
							delete.dismiss();
							break;
						case R.id.dialog_determine:
							delData(feedId);
							delete.dismiss();
							break;
						}
					}
				});
		delete.setText("是否删除动态？");
		getData();
	}

	private void getData() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("feed_id", feed_id);
		StartActivity.getRequest(1, sHandler, "/app/Feed/show", param);
	}

	/**
	 * Uses request id 2, the same as sendComment, so its reply goes through the comment branch of
	 * sHandler.
	 */
	private void deleteEvaluation(String id) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", GlobalApplication.token);
		param.put("comment_id", id);
		StartActivity.getRequest(2, sHandler, "/app/Feed/del_comment", param);
	}

	private void sendComment() {
		String content = edit.getText().toString();
		// Empty input shows a prompt; non-empty input before the item has loaded is silently
		// ignored.
		if (TextUtils.isEmpty(content)) {
			MyToast.showToast(DynDetailActivity.this, "请输入评论！", 2);
		} else if (de != null) {
			// Stays disabled until the code-2 reply re-enables it.
			send.setEnabled(false);
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("feed_id", feed_id);
			param.put("content", content);
			param.put("reply_user_id", de.getUser_id() + "");
			// Falls back to a fixed prefix plus the user id when no nickname is stored.
			String username = sharepreferences.getString("nickname",
					("_动动用户_" + GlobalApplication.user_id));
			param.put("username", username);
			StartActivity.postRequest(2, sHandler,
					"/app/Feed/sub_comment?token=" + GlobalApplication.token,
					param);
		}
	}

	/**
	 * The parameter shadows the field; an empty or null id sends nothing.
	 */
	private void delData(String feed_id) {
		if (!TextUtils.isEmpty(feed_id)) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("token", GlobalApplication.token);
			param.put("feed_id", feed_id);
			StartActivity.getRequest(3, sHandler, "/app/Feed/del", param);
		}
	}

	private Handler sHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.arg1 > 0) {
					// Cleared before parsing so a failed parse leaves de null rather than holding
					// the previous item.
					de = null;
					try {
						de = new Gson()
								.fromJson(msg.obj.toString(), DynEntity.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (de != null) {
						DynItemView itemView = new DynItemView(
								DynDetailActivity.this, dyn, de, true);
						itemView.setiDynView(new DynItemView.IDynView() {
							@Override
							public void refresh() {
								getData();
							}

							@Override
							public void click(String feed_id) {

							}

							@Override
							public void longClick(String feed_id) {
								// Saved for the delete dialog, which reads it when its confirm
								// button is pressed.
								feedId = feed_id;
								StaticDialog sDialog = new StaticDialog();
								sDialog.init_dialog(delete);
							}
						});
						// Replaced wholesale with the server's comments on every load, so reloads
						// never duplicate rows.
						list.clear();
						list.addAll(de.getComment());
						adapter.notifyDataSetChanged();
						// Resizes the list to its full content height after each refill.
						ListViewAllShow.setListViewHeightBasedOnChildren(
								adapter, listView);
					}
				}
			} else if (msg.what == 2) {
				// Re-enabled before checking the outcome, so both success and failure free the
				// send button.
				send.setEnabled(true);
				if (msg.arg1 > 0) {
					edit.setText("");
					getData();
					MyToast.showToast(DynDetailActivity.this, "成功",
							2);
				} else {
					MyToast.showToast(DynDetailActivity.this,
							msg.obj.toString(), 2);
				}
			} else if (msg.what == 3) {
				// Cleared on every reply, so a later confirm without a new long press sends
				// nothing.
				feedId = null;
				if (msg.arg1 > 0) {
					MyToast.showToast(DynDetailActivity.this, "成功",
							2);
					// Tells the launching activity that the item was deleted before closing.
					setResult(RESULT_OK);
					finish();
				} else {
					MyToast.showToast(DynDetailActivity.this,
							msg.obj.toString(), 2);
				}
			} else if (msg.what == 4) {
				// Shows a success toast or the server message; it changes no state.
				if (msg.arg1 > 0) {
					MyToast.showToast(DynDetailActivity.this, "成功",
							2);
				} else {
					MyToast.showToast(DynDetailActivity.this,
							msg.obj.toString(), 2);
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			sendComment();
			break;
		case R.id.button_backward:
			finish();
			break;
		}
	}
}
