/*
 * Edits a group's logo, name, type, description and join-review switch, and links to its applicant
 * and member screens. onCreate reads the "group_id", "ishost" and "is_verify" extras before
 * setupViews, because setupViews fires the requests and sets permissions from them. sHandler fills
 * the form from the detail reply (code 3) and shows a badge from the pending-applicant count (code
 * 2). submit posts the edited fields (code 1), and on success the screen finishes with the new
 * name as its result. Name and logo edits come back through onActivityResult and are held in
 * fields until submit.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.entity.GroupDetailData;
import com.quadetec.movenow.entity.GroupMemeberData;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StringUtils;
import com.quadetec.movenow.view.CircleImageView;
import com.quadetec.movenow.view.GroupTypeDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class GroupManagerActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout layout_txtType, layout_txtGroupName, layout_txtApply,
			layout_txtMember;

	private CircleImageView photo;
	private TextView txtType, txtGroupName, txtApply, txtMember;
	private EditText groupIntro;
	Button button_forward;
	private AsyncImageLoader imageLoader;
	/**
	 * Parsed group detail; submit refuses to post while it is null, because it takes foundername
	 * from this object.
	 */
	private GroupDetailData gdd;
	private String groupName;
	/**
	 * Type sent on submit: set from the detail reply, then replaced when the type dialog returns a
	 * value.
	 */
	private String type_id;
	String malefee ="0";
	String femalefee ="0";
	private RelativeLayout group_is_review;
	private ToggleButton group_is_review_toggle;
	private String ishost;
@Override
protected void onCreate(android.os.Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Any exception while reading the extras is swallowed, leaving the affected fields null for
	// setupViews to handle.
	try{
	group_id = getIntent().getStringExtra("group_id");
	ishost = getIntent().getStringExtra("ishost");
	is_verify = getIntent().getStringExtra("is_verify");
	}catch(Exception e){}
	setupViews();
	
};

SharedPreferences sharepreferences ;
private View newNum;
private String group_id;
private String is_verify;
TextView text_title,tv_projectname,tv_nickname,tv_introduce;
RelativeLayout layout_pwd;
private void setupViews() {
	setContentView(R.layout.activity_manager);
	setTitle("群组管理");
	button_forward = (Button) findViewById(R.id.button_forward);
	button_forward.setText("确定");
	button_forward.setVisibility(View.VISIBLE);
	
  
	photo = (CircleImageView) findViewById(R.id.photo);
	txtType = (TextView) findViewById(R.id.txtType);
	layout_txtType = (RelativeLayout) findViewById(R.id.layout_txtType);
	txtGroupName = (TextView) findViewById(R.id.txtGroupName);
	layout_txtGroupName = (RelativeLayout) findViewById(R.id.layout_txtGroupName);
	group_is_review = (RelativeLayout) findViewById(R.id.group_is_review);
	txtApply = (TextView) findViewById(R.id.txtApply);
	layout_txtApply = (RelativeLayout) findViewById(R.id.layout_txtApply);

	txtMember = (TextView) findViewById(R.id.txtMember);
	layout_txtMember = (RelativeLayout) findViewById(R.id.layout_txtMember);
	
	
	groupIntro = (EditText) findViewById(R.id.groupIntro);
	newNum=  findViewById(R.id.newNum);

	photo.setOnClickListener(this);
	layout_txtType.setOnClickListener(this);
	layout_txtGroupName.setOnClickListener(this);
	layout_txtApply.setOnClickListener(this);
	layout_txtMember.setOnClickListener(this);
	// ---------------加载数据

	getDetail();
	// Together with getDetail above, this starts both load requests; their replies go to sHandler
	// branches 3 and 2, which update separate views.
	getApplyData();
	// An empty ishost (by StringUtils.isEmpty) leaves the screen editable but does not show the
	// review row, which only the host branch makes visible.
	if(!StringUtils.isEmpty(ishost)){
	
		// ishost must be numeric when present; "1" enables editing and shows the review row, and
		// any other number makes every row read-only and hides the confirm button.
		if(Integer.parseInt(ishost)!=1){
			button_forward.setVisibility(View.INVISIBLE);
			
			photo.setClickable(false);
			layout_txtType.setClickable(false);
			layout_txtGroupName.setClickable(false);
			layout_txtApply.setClickable(false);
			layout_txtMember.setClickable(false);
		}else{
			button_forward.setVisibility(View.VISIBLE);
			group_is_review.setVisibility(View.VISIBLE);
			
			photo.setClickable(true);
			layout_txtType.setClickable(true);
			layout_txtGroupName.setClickable(true);
			layout_txtApply.setClickable(true);
			layout_txtMember.setClickable(true);
		}
	}else{
		button_forward.setVisibility(View.VISIBLE);
		photo.setClickable(true);
		layout_txtType.setClickable(true);
		layout_txtGroupName.setClickable(true);
		layout_txtApply.setClickable(true);
		layout_txtMember.setClickable(true);
	}
	
	group_is_review_toggle = (ToggleButton) findViewById(R.id.group_is_review_toggle);
	
	// is_verify "0" starts the switch off with is_review 0; null or any other value starts it on
	// with is_review 1.
	if(is_verify!=null&&is_verify.equals("0")){
		group_is_review_toggle.setChecked(false);
		is_review = 0;
	}else{
		group_is_review_toggle.setChecked(true);
		is_review = 1;
	}
	// is_review mirrors the switch and is sent as is_verify on submit; the listener is added after
	// setChecked, so the initial state is set directly above.
	group_is_review_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				is_review = 1;
			}else{
				is_review = 0;
			}
		}
	});
}

private void getApplyData() {
	
	HashMap<String, String> param = new HashMap<String, String>();
	param.put("token", GlobalApplication.token);
	param.put("group_id", group_id+"");
	// Only total_rows from the reply is used (to show newNum), so a single large page filtered by
	// status "0" is enough.
	param.put("status", "0");
	param.put("page","1");
	param.put("perpage","10000");
	StartActivity.getRequest(2, sHandler, "/app/Group/member", param);
}

final int  SELECT_PIC_KITKAT = 101;
final int  SELECT_PIC = 102;
final int  SELECT_CAMERA = 103;
/**
 * group_id token
 */
private void getDetail() {
	HashMap<String, String> param = new HashMap<String, String>();
	param.put("group_id", group_id + "");
	param.put("token", GlobalApplication.token);
	// Request code 3 pairs with the branch of sHandler that fills the form and sets gdd.
	StartActivity.getRequest(3, sHandler, "/app/Group/show", param);
}

private String picPath = null ;
private void submit() {
	// gdd stays null until the detail reply parses, so saving before then, or after a failed
	// parse, only shows a toast.
	if (gdd == null) {
		MyToast.showToast(this, "获取群组信息失败！", 1);
		return;
	}
	// Checks run in order: name, then type, then description; the first empty one shows its toast
	// and nothing is sent.
	if (TextUtils.isEmpty(txtGroupName.getText().toString().trim())) {
		MyToast.showToast(this, "请输入群组名称！", 1);
	} else if (TextUtils.isEmpty(txtType.getText().toString())) {
		MyToast.showToast(this, "请选择群组类型！", 1);
	} else if (TextUtils.isEmpty(groupIntro.getText().toString().trim())) {
		MyToast.showToast(this, "请选群组描述！", 1);
	}
	else {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("token", GlobalApplication.token);
		param.put("group_id", group_id + "");
		param.put("name", txtGroupName.getText().toString().trim());
		param.put("foundername", gdd.getRow().getFoundername());
		param.put("description", groupIntro.getText().toString().trim());
		param.put("type_id", type_id);
		param.put("is_verify", is_review+"");
		// picPath is set only after a photo was picked in onActivityResult, so the logo file is
		// sent only when it changed on this screen.
		if(picPath != null){
			param.put("logo",new File(picPath));
		}
		// Posted as a multipart request under code 1; the reply is handled by the msg.what == 1
		// branch.
		StartActivity.postImgRequest(1, sHandler, "/app/Group/edit", param);
		
	}
}
private int is_review = 1 ;
private Handler sHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (msg.arg1 > 0) {
				MyToast.showToast(GroupManagerActivity.this, "修改成功！", 1);
				Intent intent = new Intent();
				// On success the trimmed name is returned under "title" with RESULT_OK; on failure
				// the reply text in msg.obj is shown as the toast.
				intent.putExtra("title", txtGroupName.getText().toString()
						.trim());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				MyToast.showToast(GroupManagerActivity.this, msg.obj.toString(), 1);
			}

		} else if (msg.what == 2) {

			if (msg.arg1 > 0) {
				GroupMemeberData gmd = null;
				try {
					gmd = new Gson().fromJson(msg.obj.toString(),
							GroupMemeberData.class);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (gmd != null) {
					int total_rows = gmd.getTotal_rows();

					
					// The badge is only ever made visible here, never hidden, so it stays until
					// the activity is recreated.
					if (total_rows > 0) {
						newNum.setVisibility(View.VISIBLE);
					}
				}
			}

		} else if (msg.what == 3) {
			if (msg.arg1 > 0) {
				try {
					// gdd is cleared before parsing, so a parse failure leaves it null and submit
					// then refuses to post.
					gdd = null;
					gdd = new Gson().fromJson(msg.obj.toString(),
							GroupDetailData.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (gdd != null) {
				
					// The logo field is a path appended to FinalContent.FinalUrl to form the image
					// address.
					FinalBitmap.create(GroupManagerActivity.this).display(photo,FinalContent.FinalUrl+gdd.getRow().getLogo());
				
					txtGroupName.setText(gdd.getRow().getName());
					txtType.setText(gdd.getRow().getType());
				
					groupIntro.setText(gdd.getRow().getDescription());
					type_id = gdd.getRow().getType_id();
				}
			}

		}
	}

};


@Override
public void onClick(View view) {
	switch (view.getId()) {
	case R.id.button_backward:// 返回键
		finish();
		break;
	case R.id.photo:
		// Opens the picker with a 512 by 512 size limit; the chosen image returns under request
		// code 6.
		Intent getIcon = new Intent(GroupManagerActivity.this, GetPicActivity.class);
		getIcon.putExtra("maxW", 512);
		getIcon.putExtra("maxH", 512);
		startActivityForResult(getIcon, 6);
		break;
	case R.id.layout_txtType:
		GroupTypeDialog mPaytypeDialog = new GroupTypeDialog(this);
		mPaytypeDialog.show();
		// The listener is attached after show; the chosen value becomes type_id, and the label
		// becomes the text shown in txtType.
		mPaytypeDialog.setPayTypeListener(new GroupTypeDialog.OnPayTypeListener() {

			@Override
			public void onClick(String type, String value) {
				type_id = value;
				txtType.setTag(value);
				txtType.setText(type);
				System.out.println("tag值" + value);
			}
		});
		break;
	case R.id.layout_txtGroupName:
		Intent intent1 = new Intent();
		intent1.setClass(this, FillInfoActivity.class);
		intent1.putExtra("resultcode", 1);
		// groupName is assigned only when the name editor returns, so the first launch passes null
		// as the current name.
		intent1.putExtra("filledinfo", groupName);
		startActivityForResult(intent1, 5);
		break;
	case R.id.layout_txtApply:
		Intent intent = new Intent(this , GroupApplyActivity.class);
		intent.putExtra("group_id", group_id);
		startActivity(intent);
		break;
	case R.id.layout_txtMember:
		Intent intent2 = new Intent(this , GroupMemberActivity.class);
		intent2.putExtra("ishost", ishost);
		intent2.putExtra("group_id", group_id);
		startActivity(intent2);
		break;
	case R.id.button_forward:

submit();
		break;
	default:
		break;
	}
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	Bundle bundle;
	switch (requestCode) {
	// 回调名字
	case 5:
		// The name editor must return result code 1, not RESULT_OK, and put the text under
		// "strResult" in the "bundle2" bundle; the new name is only shown until submit sends it.
		if (resultCode == 1 && data != null) {
			bundle = data.getBundleExtra("bundle2");
			if (bundle != null) {
				String strFromAct2 = bundle.getString("strResult");
				groupName =strFromAct2;
				txtGroupName.setText(strFromAct2);

			}
		}
		break;
	

	case 6:
		// Any non-null reply is accepted whatever the result code; its "uri" path becomes picPath
		// for submit, and the decoded bitmap gives an immediate preview.
		if (data != null) {
			if (data != null) {

				Uri uri = (Uri) data.getParcelableExtra("uri");
				picPath = uri.getPath();
				Bitmap bitmap = BitmapFactory.decodeFile(picPath);
				photo.setImageBitmap(bitmap);
			}
		}

	default:
		break;
	}
}
}
