/*
 * Collects gender, city, nickname, address and email after registration and posts them to the
 * server as one profile request. Taps are routed by view id through onClick: text fields are
 * filled by FillActivity and read back in onActivityResult, while gender and city come from
 * dialogs that store their ids in view tags. startNewActivityRequest builds the body from those
 * tags and GlobalApplication state. MyCallbackListener handles the reply, replacing the shared
 * token, caching city names and closing the screen on success. The back key is held until
 * isPerfected becomes true.
 */
package com.quadetec.movenow;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.ChangeAddressDialog;
import com.quadetec.movenow.view.ChangeGenderDialog;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PerfectInfoActivity extends BaseActivity{
	TextView text_title,tv_nickname,tv_sex,tv_address,tv_city,tv_email,tv_projectname;
	Button button_forward;
	String malefee="0",femalefee="0";
    /**
     * Labels indexed by the gender code the gender dialog returns; code "2" shows atypes[2].
     */
    String []atypes={"保密","女","男"};
    SharedPreferences sharepreferences;
    /**
     * Set only after the server replies with code 1; until then onKeyDown will not let the back
     * key close the screen.
     */
    boolean isPerfected=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setupViews();
	}
	
	private void setupViews() {
		setContentView(R.layout.activity_perfectinfo);
		text_title=(TextView)findViewById(R.id.text_title);
		text_title.setText("完善个人资料");
		tv_nickname=(TextView)findViewById(R.id.tv_nickname);
		tv_sex=(TextView)findViewById(R.id.tv_sex);
		tv_address=(TextView)findViewById(R.id.tv_address);
		tv_city=(TextView)findViewById(R.id.tv_city);
        tv_email=(TextView)findViewById(R.id.tv_email);
        // Maps province and city ids to their names; it is written only after a successful submit.
        sharepreferences=getSharedPreferences("cityinfo", MODE_PRIVATE);
	}

	public void onClick(View pView) {
		// Each FillActivity launch uses request code 0. onActivityResult then picks the field by
		// the result code FillActivity returns: 0 nickname, 2 address, 4 email, matching the
		// resultcode extras sent here.
		switch (Integer.valueOf(pView.getId())) {
		case R.id.layout_nickname:
			Intent i0=new Intent();
			i0.setClass(PerfectInfoActivity.this,FillActivity.class);
			i0.putExtra("resultcode", 0);
			startActivityForResult(i0,0);
			break;
		case R.id.button_backward:
			finish();
			break;
		case R.id.layout_address:
			Intent i2=new Intent();
			i2.setClass(PerfectInfoActivity.this,FillActivity.class);
			i2.putExtra("resultcode", 2);
			startActivityForResult(i2,0);
			break;
		case R.id.layout_email:
			Intent i4=new Intent();
			i4.setClass(PerfectInfoActivity.this,FillActivity.class);
			i4.putExtra("resultcode", 4);
			startActivityForResult(i4,0);
			break;
			
		case R.id.layout_sex:
            ChangeGenderDialog mPaytypeDialog = new ChangeGenderDialog(PerfectInfoActivity.this);   
            mPaytypeDialog.show();
            mPaytypeDialog.setPayTypeListener(new ChangeGenderDialog.OnPayTypeListener() {
				@Override
				public void onClick(String string1,String string2) {
					// The tag keeps the numeric code sent to the server and the text shows its
					// label. A code outside 0 to 2 would throw ArrayIndexOutOfBoundsException.
					tv_sex.setTag(string2);
					tv_sex.setText(atypes[Integer.parseInt(string2)]);
                    System.out.println("tag值"+string2);
				}
			});
            break;
            
		case R.id.layout_city:
			 ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(PerfectInfoActivity.this);
             mChangeAddressDialog.show();
             mChangeAddressDialog.setAddresskListener (new ChangeAddressDialog.OnAddressCListener() {
                     public void onClick(String province, String city,String provinceid,String cityid) {
                     	tv_city.setText(province+"-"+city);
                     	// The tag holds "provinceid-cityid", for example "1-2". The submit and the
                     	// success callback split it on '-', so an id must not itself contain a
                     	// hyphen.
                     	tv_city.setTag(provinceid+"-"+cityid);
                     }
             }); 
			break;
			
			
		 case R.id.submitLinearLayout:
			 	startNewActivityRequest();
			 	break;
			
		 case R.id.button_forward:
			 	startNewActivityRequest();
			 	break;
		}

	}
	
	// The request body is a comma-separated list of alternating keys and values
	private void startNewActivityRequest()
	{
		// User-typed values pass through escape, because a raw comma would shift every later key
		// and value. Token, ids and username are appended as they are.
		StringBuilder str=new StringBuilder("");
		str.append("token,");
		str.append(GlobalApplication.token+",");
		str.append("username,");
		// A username carrying the _ID_ marker is sent without it. The global value is stripped the
		// same way only after a successful reply.
		if(GlobalApplication.username.contains("_ID_")){
		str.append(GlobalApplication.username.replaceAll("_ID_","")+",");
		}else{
			str.append(GlobalApplication.username+",");		
		}
		// Gender and city are required. Their tags are set only by the dialogs, so a missing tag
		// stops the submit with a toast before any request is built.
		if(tv_sex.getTag()==null){
			Toast.makeText(PerfectInfoActivity.this, "请选择性别！", Toast.LENGTH_SHORT).show();
			return;
		}
		str.append("gender,");
		str.append(tv_sex.getTag().toString()+",");
		str.append("nickname,");
		str.append(BasicHttpConnection.escape(tv_nickname.getText().toString())+",");
		if(tv_city.getTag()==null){
			Toast.makeText(PerfectInfoActivity.this, "请选择地址！", Toast.LENGTH_SHORT).show();
			return;			
		}		
		str.append("p_id,");
		str.append(tv_city.getTag().toString().split("-")[0]+",");
		str.append("c_id,");
		str.append(tv_city.getTag().toString().split("-")[1]+",");
		// The district id is always sent as 0.
		str.append("d_id,");
		str.append("0,");

		// reg_addr is added only when an address was entered, so an empty field drops both the key
		// and the value.
		if(!tv_address.getText().toString().equals("")){
		str.append("reg_addr,");
		str.append(BasicHttpConnection.escape(tv_address.getText().toString())+",");
		}
		str.append("email,");
		// Email is the last pair and has no trailing comma.
		str.append(BasicHttpConnection.escape(tv_email.getText().toString()));		
        BasicHttpConnection con=new  BasicHttpConnection();
        con.post("app/User/reg_info",str.toString(), new MyCallbackListener());//reg_info
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is used. Inside it the result code picks the field: 0 nickname, 1
		// gender text, 2 address, 3 city text, 4 email. Codes 1 and 3 set text without a tag, so
		// the submit checks still require the dialogs.
		switch (requestCode) {
		case 0:
			if(resultCode==0){
				if(data!=null)
				{
					Bundle bundle2=data.getBundleExtra("bundle2");
					if(bundle2!=null)
					{
						String strFromAct2=bundle2.getString("strResult");
						tv_nickname.setText(strFromAct2);
					}
				}
		        }else
		        if(resultCode==1){
		        	if(data!=null)
					{
						Bundle bundle2=data.getBundleExtra("bundle2");
						if(bundle2!=null){
							String strFromAct2=bundle2.getString("strResult");
							tv_sex.setText(strFromAct2);
						}
					}
		        }else
			        if(resultCode==2){
			        	if(data!=null)
						{
							Bundle bundle2=data.getBundleExtra("bundle2");
							if(bundle2!=null){
								String strFromAct2=bundle2.getString("strResult");
								tv_address.setText(strFromAct2);
							}
						}
			         }else
				         if(resultCode==3){
				        	 if(data!=null)
								{
									Bundle bundle2=data.getBundleExtra("bundle2");
									if(bundle2!=null){
										String strFromAct2=bundle2.getString("strResult");
										tv_city.setText(strFromAct2);
									}
								}
				         }else
					         if(resultCode==4){	
					        	 if(data!=null)
									{
										Bundle bundle2=data.getBundleExtra("bundle2");
										if(bundle2!=null){
											String strFromAct2=bundle2.getString("strResult");
											tv_email.setText(strFromAct2);
										}
									}
					         }
			break;
		}
	}
	

	
	class MyCallbackListener implements BasicHttpConnection.CallbackListener{
		@Override
		public void callBack(String result) {
			// The literal "wrong" is treated as a network failure. Any other string is parsed as
			// JSON, and parse errors or missing keys end silently in the catch.
			if("wrong".equals(result))
			{
				MyToast.showToast(PerfectInfoActivity.this, "网络异常", 3);
			}
			else
			{
				try {
					//转化为json对象
					JSONTokener jsonParser= new JSONTokener(result);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					String error =jo.getString("code");
					if("1".equals(error)){
				      // Code 1 means the profile is complete: the back key is released, the _ID_
				      // marker is dropped from the global username, and the city names are cached
				      // under their ids.
				      isPerfected=true;
				      GlobalApplication.username=GlobalApplication.username.replaceAll("_ID_","");
				      SharedPreferences.Editor editor=sharepreferences.edit();
	                  // Text and tag split in step, so text "A-B" with tag "1-2" stores "1" mapped
	                  // to "A" and "2" mapped to "B".
	                  editor.putString(tv_city.getTag().toString().split("-")[0],tv_city.getText().toString().split("-")[0]);
	                  editor.putString(tv_city.getTag().toString().split("-")[1],tv_city.getText().toString().split("-")[1]);
	                  editor.commit();
				      MyToast.showToast(PerfectInfoActivity.this, jo.getString("msg"), 3);
				      String temp=jo.getString("data");
	                  JSONTokener jsonParser1= new JSONTokener(temp);
	                  JSONObject jo1 = (JSONObject) jsonParser1.nextValue();
	                  // The data field is itself a JSON string. The token inside it replaces the
	                  // shared token for later requests.
	                  String token=jo1.getString("token");
	                  GlobalApplication.token=token;
	                  setResult(RESULT_OK);
	                  finish();
					} else{
						MyToast.showToast(PerfectInfoActivity.this, jo.getString("msg"), 3);
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Returning false skips the default back handling, so the screen can be left only
			// through finish here or the backward button.
			if(true==isPerfected)
			{
				finish();
			}else{	
			MyToast.showToast(PerfectInfoActivity.this, "请完善您的个人资料", 3);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
