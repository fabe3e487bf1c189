/*
 * Shows a one-field editor whose title, starting text, length limit and layout come from the
 * launching Intent, and hands the result back with setResult. The resultcode extra steers it: 9
 * swaps the text table for a fee layout and returns the two fee texts, 123 prefills a nickname,
 * and any other code returns the edited text under strResult. A separate path,
 * startNewActivityRequest, posts a full update_user body built from the passed PersonalBean with
 * one value taken from the entered text, and MyCallbackListener turns the server reply into a
 * toast.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.bean.PersonalBean;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.util.StringUtil;
import com.quadetec.movenow.util.StringUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

public class FillInfoActivity extends BaseActivity {
	EditText content;
	TextView malefee;
	TextView femalefee;
	PersonalBean tempBean;
	SharedPreferences sharepreferences;
	LinearLayout layout_TABLE;
	LinearLayout layout_fee;
	/**
	 * Read from the resultcode extra in setupViews and used both to pick the mode and as the code
	 * passed to setResult; it stays -1 when the extra is absent, which matches none of the special
	 * branches.
	 */
	int resultCode = -1;
	String nikeNamestr = "";
	/**
	 * Taken from the nickName extra; onClick writes the entered text to preferences only when this
	 * equals the literal "nickName" and resultCode is 1.
	 */
	String nickName = "";
	Button button_forward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}
	private void setupViews() {
		// Opened before the layout work because the code 123 prefill at the end of this method
		// reads the stored nickname from it.
		sharepreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Inflated before any findViewById below, since each lookup would otherwise return null.
		setContentView(R.layout.activity_fillinfo);

		TextView text_title = (TextView)findViewById(R.id.text_title);
		String title = getIntent().getStringExtra("title");
		// A missing or empty title extra falls back to the fixed prompt text.
		if (!TextUtils.isEmpty(title)) {
			text_title.setText(title);
		}else{
			text_title.setText("请输入");
		}
		content = (EditText)findViewById(R.id.content);
		malefee = (TextView)findViewById(R.id.malefee);
		femalefee = (TextView)findViewById(R.id.femalefee);
		button_forward = (Button)findViewById(R.id.button_forward);
		// Shows the forward button so onClick can treat R.id.button_forward as the confirm action.
		button_forward.setVisibility(View.VISIBLE);
		button_forward.setText("确定");
		resultCode = getIntent().getIntExtra("resultcode", -1);
		layout_TABLE = (LinearLayout)findViewById(R.id.layout_TABLE);
		layout_fee = (LinearLayout)findViewById(R.id.layout_fee);
		// Only code 9 changes these two layouts; for every other code their visibility is whatever
		// the layout XML declares.
		if(resultCode==9){
			layout_fee.setVisibility(View.VISIBLE);
			layout_TABLE.setVisibility(View.GONE);
		}
		// Holds the current profile; every update branch of startNewActivityRequest reads all
		// values but the edited one from it, so codes 0, 1, 3, 4, 6 and 7 need this extra.
		tempBean = (PersonalBean) getIntent().getSerializableExtra("personalbean");
		String filledInfo = getIntent().getStringExtra("filledinfo");
		nickName = getIntent().getStringExtra("nickName");
		int maxlen = getIntent().getIntExtra("maxlen", -1);
		// A positive maxlen caps input with a LengthFilter, while 0 or the -1 default leaves it
		// unlimited; because the filter is installed before setText, a prefilled value longer than
		// the cap is also cut, so maxlen 10 keeps only the first 10 characters of filledinfo.
		if (maxlen > 0) {
			content.setFilters(new InputFilter[]{
					new InputFilter.LengthFilter(maxlen)
			});
		}
		content.setText(filledInfo);
		// Code 123 replaces the filledinfo text with a nickname, tried in order: the value saved
		// in preferences, then GlobalApplication.nickname, then a fixed prefix plus
		// GlobalApplication.user_id.
		if(resultCode == 123){
			if(StringUtil.emptyAll(sharepreferences.getString("nickname", "")+"")){
				if(StringUtil.emptyAll(GlobalApplication.nickname)){
					content.setText("_动动用户_"+GlobalApplication.user_id);
				}else{
					content.setText(GlobalApplication.nickname+"");
				}
			}else{
				content.setText(sharepreferences.getString("nickname", "")+"");
			}

		}
	}
	/**
	 * Back calls finish without setResult, so the caller gets the default RESULT_CANCELED and no
	 * data.
	 */
	public void onClick(View view){
		switch(view.getId()){
		case R.id.button_backward:
			finish();
			break;
		case R.id.button_forward:
			// Fee mode returns the text of both fee views in a Bundle under bundle2 and skips the
			// empty check used for text mode.
			if(resultCode==9){
				Intent data=new Intent();
				Bundle bundle2=new Bundle();
				// The class set on a result Intent does not decide who receives it; the result
				// always goes back to the activity that started this one.
				data.setClass(this, LaunchActivity.class);
				bundle2.putString("malefee", malefee.getText().toString());
				bundle2.putString("femalefee", femalefee.getText().toString());
				data.putExtra("bundle2", bundle2);
				setResult(resultCode,data);
				finish();
			}else{
				// Empty input shows a toast and the break leaves the screen open, so no result is
				// set.
				if (StringUtils.isEmpty(content.getText().toString())) {
					Toast.makeText(getApplicationContext(), "昵称不能为空!", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent data=new Intent();
				Bundle bundle2=new Bundle();
				data.setClass(this, ProfileDetailActivity.class);
				bundle2.putString("strResult", content.getText().toString());
				data.putExtra("bundle2", bundle2);
				// The request code is returned unchanged as the result code, so the caller can
				// tell which field was edited.
				setResult(resultCode, data);
				// Only a nickname edit (code 1 plus the nickName marker) is saved to preferences,
				// where the code 123 prefill finds it later; commit writes synchronously before
				// finish.
				if(resultCode == 1 && nickName != null && nickName.equals("nickName")){
					SharedPreferences.Editor editor = sharepreferences.edit();
					editor.putString("nickname", content.getText().toString());
					editor.commit();
				}
				finish();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Posts app/User/update_user when the text is non-empty and resultCode is 0, 1, 3, 4, 6 or 7;
	 * any other code sends nothing. The body is a flat comma-separated list of alternating keys
	 * and values, and in every branch each builder holds the value for the key written just before
	 * it, not the key matching its own name.
	 */
	private void startNewActivityRequest() {
		if(content.getText().toString().equals("")){
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}else{
			if(resultCode == 0){
				nikeNamestr = "chenge";
				// Code 0: following the body order token, nickname, signature, the builder named
				// nickname carries the entered text, so it is sent as the signature while the
				// bean's nickname goes into the builder named token.
				StringBuilder userid = new StringBuilder();
				userid.append(GlobalApplication.token);
				userid.append(",");

				StringBuilder token = new StringBuilder();
				token.append(tempBean.getNickname());
				token.append(",");

				StringBuilder nickname = new StringBuilder();
				nickname.append(content.getText().toString());
				nickname.append(",");

				StringBuilder signature = new StringBuilder();
				signature.append(tempBean.getAddress());
				signature.append(",");

				StringBuilder address = new StringBuilder();
				address.append(tempBean.getBirthday());
				address.append(",");

				StringBuilder birthday = new StringBuilder();
				birthday.append(tempBean.getHobby());
				birthday.append(",");

				StringBuilder hobby = new StringBuilder();
				hobby.append(tempBean.getEmail());
				hobby.append(",");

				StringBuilder email = new StringBuilder();
				email.append(tempBean.getGender());
				email.append(",");

				StringBuilder gender = new StringBuilder();
				gender.append(tempBean.getMobile());
				gender.append(",");

				StringBuilder mobile = new StringBuilder();
				mobile.append(tempBean.getProvince_id());
				mobile.append(",");

				StringBuilder province_id = new StringBuilder();
				province_id.append(tempBean.getCity_id());
				province_id.append(",");

				StringBuilder city_id = new StringBuilder();
				// No trailing comma here because this value ends the body.
				city_id.append(tempBean.getDistrict_id());

				// Example with token T and entered text S: "token,T,nickname,<bean
				// nickname>,signature,S,real_name,<fixed text>,address,<bean address>, ...
				// ,d_id,<bean district id>"; real_name is always the fixed literal, whatever the
				// bean holds.
				new BasicHttpConnection().post("app/User/update_user",
						"token,"+userid +"nickname,"+token+"signature,"+nickname +
						"real_name,动动吧,"+ "address,"+signature+
						"birthday,"+address+  "hobby,"+birthday+
						"email,"+hobby+"gender,"+email +"mobile,"+
						gender+"p_id,"+
						mobile+"c_id,"+province_id+"d_id,"+city_id, new MyCallbackListener());
			}else if(resultCode == 1){
				// Code 1: the entered text goes into the builder named token, which follows the
				// nickname key, so it is sent as the nickname.
				StringBuilder userid = new StringBuilder();
				userid.append(GlobalApplication.token);
				userid.append(",");

				StringBuilder token = new StringBuilder();
				token.append(content.getText().toString());
				token.append(",");

				StringBuilder nickname = new StringBuilder();
				nickname.append(tempBean.getSignature());
				nickname.append(",");

				StringBuilder signature = new StringBuilder();
				signature.append(tempBean.getAddress());
				signature.append(",");

				StringBuilder address = new StringBuilder();
				address.append(tempBean.getBirthday());
				address.append(",");

				StringBuilder birthday = new StringBuilder();
				birthday.append(tempBean.getHobby());
				birthday.append(",");

				StringBuilder hobby = new StringBuilder();
				hobby.append(tempBean.getEmail());
				hobby.append(",");

				StringBuilder email = new StringBuilder();
				email.append(tempBean.getGender());
				email.append(",");

				StringBuilder gender = new StringBuilder();
				gender.append(tempBean.getMobile());
				gender.append(",");

				StringBuilder mobile = new StringBuilder();
				mobile.append(tempBean.getProvince_id());
				mobile.append(",");

				StringBuilder province_id = new StringBuilder();
				province_id.append(tempBean.getCity_id());
				province_id.append(",");

				StringBuilder city_id = new StringBuilder();
				city_id.append(tempBean.getDistrict_id());

				new BasicHttpConnection().post("app/User/update_user",
						"token,"+userid +"nickname,"+token+"signature,"+nickname +
						"real_name,动动吧,"+ "address,"+signature+
						"birthday,"+address+  "hobby,"+birthday+
						"email,"+hobby+"gender,"+email +"mobile,"+
						gender+"p_id,"+
						mobile+"c_id,"+province_id+"d_id,"+city_id, new MyCallbackListener());
			}else if(resultCode == 3){
				// Code 3: the entered text goes into the builder named email, which follows the
				// gender key, so it is sent as the gender and the bean's gender is not used.
				StringBuilder userid = new StringBuilder();
				userid.append(GlobalApplication.token);
				userid.append(",");

				StringBuilder token = new StringBuilder();
				token.append(tempBean.getNickname());
				token.append(",");

				StringBuilder nickname = new StringBuilder();
				nickname.append(tempBean.getSignature());
				nickname.append(",");

				StringBuilder signature = new StringBuilder();
				signature.append(tempBean.getAddress());
				signature.append(",");

				StringBuilder address = new StringBuilder();
				address.append(tempBean.getBirthday());
				address.append(",");

				StringBuilder birthday = new StringBuilder();
				birthday.append(tempBean.getHobby());
				birthday.append(",");

				StringBuilder hobby = new StringBuilder();
				hobby.append(tempBean.getEmail());
				hobby.append(",");

				StringBuilder email = new StringBuilder();
				email.append(content.getText().toString());
				email.append(",");

				StringBuilder gender = new StringBuilder();
				gender.append(tempBean.getMobile());
				gender.append(",");

				StringBuilder mobile = new StringBuilder();
				mobile.append(tempBean.getProvince_id());
				mobile.append(",");

				StringBuilder province_id = new StringBuilder();
				province_id.append(tempBean.getCity_id());
				province_id.append(",");

				StringBuilder city_id = new StringBuilder();
				city_id.append(tempBean.getDistrict_id());

				new BasicHttpConnection().post("app/User/update_user",
						"token,"+userid +"nickname,"+token+"signature,"+nickname +
						"real_name,动动吧,"+ "address,"+signature+
						"birthday,"+address+  "hobby,"+birthday+
						"email,"+hobby+"gender,"+email +"mobile,"+
						gender+"p_id,"+
						mobile+"c_id,"+province_id+"d_id,"+city_id, new MyCallbackListener());
			}else if(resultCode == 4){
				// Code 4: the builder named birthday follows the hobby key, so the entered text is
				// sent as the hobby.
				StringBuilder userid = new StringBuilder();
				userid.append(GlobalApplication.token);
				userid.append(",");

				StringBuilder token = new StringBuilder();
				token.append(tempBean.getNickname());
				token.append(",");

				StringBuilder nickname = new StringBuilder();
				nickname.append(tempBean.getSignature());
				nickname.append(",");

				StringBuilder signature = new StringBuilder();
				signature.append(tempBean.getAddress());
				signature.append(",");

				StringBuilder address = new StringBuilder();
				address.append(tempBean.getBirthday());
				address.append(",");

				StringBuilder birthday = new StringBuilder();
				birthday.append(content.getText().toString());
				birthday.append(",");

				StringBuilder hobby = new StringBuilder();
				hobby.append(tempBean.getEmail());
				hobby.append(",");

				StringBuilder email = new StringBuilder();
				email.append(tempBean.getGender());
				email.append(",");

				StringBuilder gender = new StringBuilder();
				gender.append(tempBean.getMobile());
				gender.append(",");

				StringBuilder mobile = new StringBuilder();
				mobile.append(tempBean.getProvince_id());
				mobile.append(",");

				StringBuilder province_id = new StringBuilder();
				province_id.append(tempBean.getCity_id());
				province_id.append(",");

				StringBuilder city_id = new StringBuilder();
				city_id.append(tempBean.getDistrict_id());

				new BasicHttpConnection().post("app/User/update_user",
						"token,"+userid +"nickname,"+token+"signature,"+nickname +
						"real_name,动动吧,"+ "address,"+signature+
						"birthday,"+address+  "hobby,"+birthday+
						"email,"+hobby+"gender,"+email +"mobile,"+
						gender+"p_id,"+
						mobile+"c_id,"+province_id+"d_id,"+city_id, new MyCallbackListener());
			}else if(resultCode == 6){
				// Code 6: the builder named gender follows the mobile key, so the entered text is
				// sent as the mobile.
				StringBuilder userid = new StringBuilder();
				userid.append(GlobalApplication.token);
				userid.append(",");

				StringBuilder token = new StringBuilder();
				token.append(tempBean.getNickname());
				token.append(",");

				StringBuilder nickname = new StringBuilder();
				nickname.append(tempBean.getSignature());
				nickname.append(",");

				StringBuilder signature = new StringBuilder();
				signature.append(tempBean.getAddress());
				signature.append(",");

				StringBuilder address = new StringBuilder();
				address.append(tempBean.getBirthday());
				address.append(",");

				StringBuilder birthday = new StringBuilder();
				birthday.append(tempBean.getHobby());
				birthday.append(",");

				StringBuilder hobby = new StringBuilder();
				hobby.append(tempBean.getEmail());
				hobby.append(",");

				StringBuilder email = new StringBuilder();
				email.append(tempBean.getGender());
				email.append(",");

				StringBuilder gender = new StringBuilder();
				gender.append(content.getText().toString());
				gender.append(",");

				StringBuilder mobile = new StringBuilder();
				mobile.append(tempBean.getProvince_id());
				mobile.append(",");

				StringBuilder province_id = new StringBuilder();
				province_id.append(tempBean.getCity_id());
				province_id.append(",");

				StringBuilder city_id = new StringBuilder();
				city_id.append(tempBean.getDistrict_id());

				new BasicHttpConnection().post("app/User/update_user",
						"token,"+userid +"nickname,"+token+"signature,"+nickname +
						"real_name,动动吧,"+ "address,"+signature+
						"birthday,"+address+  "hobby,"+birthday+
						"email,"+hobby+"gender,"+email +"mobile,"+
						gender+"p_id,"+
						mobile+"c_id,"+province_id+"d_id,"+city_id, new MyCallbackListener());
			}else if(resultCode == 7){
				// Code 7: the builder named hobby follows the email key, so the entered text is
				// sent as the email.
				StringBuilder userid = new StringBuilder();
				userid.append(GlobalApplication.token);
				userid.append(",");

				StringBuilder token = new StringBuilder();
				token.append(tempBean.getNickname());
				token.append(",");

				StringBuilder nickname = new StringBuilder();
				nickname.append(tempBean.getSignature());
				nickname.append(",");

				StringBuilder signature = new StringBuilder();
				signature.append(tempBean.getAddress());
				signature.append(",");

				StringBuilder address = new StringBuilder();
				address.append(tempBean.getBirthday());
				address.append(",");

				StringBuilder birthday = new StringBuilder();
				birthday.append(tempBean.getHobby());
				birthday.append(",");

				StringBuilder hobby = new StringBuilder();
				hobby.append(content.getText().toString());
				hobby.append(",");

				StringBuilder email = new StringBuilder();
				email.append(tempBean.getGender());
				email.append(",");

				StringBuilder gender = new StringBuilder();
				gender.append(tempBean.getMobile());
				gender.append(",");

				StringBuilder mobile = new StringBuilder();
				mobile.append(tempBean.getProvince_id());
				mobile.append(",");

				StringBuilder province_id = new StringBuilder();
				province_id.append(tempBean.getCity_id());
				province_id.append(",");

				StringBuilder city_id = new StringBuilder();
				city_id.append(tempBean.getDistrict_id());

				new BasicHttpConnection().post("app/User/update_user",
						"token,"+userid +"nickname,"+token+"signature,"+nickname +
						"real_name,动动吧,"+ "address,"+signature+
						"birthday,"+address+  "hobby,"+birthday+
						"email,"+hobby+"gender,"+email +"mobile,"+
						gender+"p_id,"+
						mobile+"c_id,"+province_id+"d_id,"+city_id, new MyCallbackListener());
			}
		}
	}
	/**
	 * The literal "wrong" stands for a failed request and shows the fixed network toast; otherwise
	 * the reply's msg is shown whether code is "1" or not, and any parse error or missing key ends
	 * in the empty catch with no toast.
	 */
	class MyCallbackListener implements BasicHttpConnection.CallbackListener {

		@Override
		public void callBack(String result) {
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					// getString also returns a numeric code as text, so a reply with code 1 as a
					// number still matches "1".
					String error = (String) jo.getString("code");
					if ("1".equals(error)) {
						MyToast.showToast(FillInfoActivity.this, jo.getString("msg"),
								3);
					} else {
						MyToast.showToast(FillInfoActivity.this, jo.getString("msg"),
								3);
					}
				} catch (Exception e) {
				}
			} else {
				MyToast.showToast(FillInfoActivity.this, "网络异常", 3);
			}
		}
	}
}
