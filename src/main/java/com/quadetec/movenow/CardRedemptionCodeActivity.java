/*
 * Shows the redemption code for one order. The order id arrives as the "order_id" intent extra,
 * and initView binds the views and posts the request straight away. The callback then fills the
 * views from the parsed reply: the first row supplies the name, stadium, amount and logo, and
 * every row adds one code number line. Nothing is retried, and a "wrong" result or a parse
 * exception is only printed.
 */
package com.quadetec.movenow;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.bean.CardRedemptionCodeMessage;
import com.quadetec.movenow.http.FinalContent;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.ImageUtil;
import com.quadetec.movenow.util.StringUtil;
import com.quadetec.movenow.util.StringUtils;
import com.google.gson.Gson;

import java.util.List;

public class CardRedemptionCodeActivity extends Activity {
	private String orderId;
	private TextView name;
	private TextView card_name;
	private TextView cost;
	private TextView code;
	private ImageView img;
	/**
	 * Rows from the last successful reply. Only the callback sets and reads them.
	 */
	private List<CardRedemptionCodeMessage.CardRedemptionMessage.CardRedempMessage> coderow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_redemption_code_activity);
		initView();
	}

	private void initView() {
		// A missing extra leaves orderId null, and the string concatenation in startRequest then
		// sends it as the text "null".
		orderId = getIntent().getStringExtra("order_id");
		name = (TextView) findViewById(R.id.name);
		card_name = (TextView) findViewById(R.id.card_name);
		cost = (TextView) findViewById(R.id.cost);
		code = (TextView) findViewById(R.id.code);
		img = (ImageView) findViewById(R.id.img);
		startRequest();
	}
	void startRequest(){
		// parameters are sent as comma-separated key,value pairs
		StringBuilder params = new StringBuilder("");
		// Token and user id are added only when present. A logged-out request is just
		// "order_id,42", while a logged-in one reads "token,T,userId,U,order_id,42".
		if(GlobalApplication.token!=null){
			params.append("token,");
			params.append(GlobalApplication.token+",");
		}
		if(GlobalApplication.user_id!=null){
			params.append("userId,");
			params.append(GlobalApplication.user_id+",");
		}
		params.append("order_id,");
		params.append(orderId+"");
		new BasicHttpConnection().post("app/User_common/view_code",
				params.toString(), new MyCallbackListener());
	}
	class MyCallbackListener implements BasicHttpConnection.CallbackListener {
		@Override
		public void callBack(String result) {
			// "wrong" is the connection's failure marker, and any other string is parsed as a JSON
			// reply.
			if(!"wrong".equals(result)){
				try {
					Gson gson = new Gson();
					CardRedemptionCodeMessage codemessage = gson.fromJson(result,
							CardRedemptionCodeMessage.class);
					// Any positive code counts as success. A zero or negative code, or a null
					// parse result, leaves the views untouched.
					if (codemessage != null&&codemessage.getCode()>0) {
						CardRedemptionCodeMessage.CardRedemptionMessage data = codemessage.getData();
						if(data!=null){
							coderow = data.getRow();
							if(coderow!=null&&coderow.size()>0){
								CardRedemptionCodeActivity.this.name.setText(coderow.get(0).getCard_name());
								CardRedemptionCodeActivity.this.card_name.setText(coderow.get(0).getStadium_name());
								if(!StringUtils.isEmpty(coderow.get(0).getAmount())){
									CardRedemptionCodeActivity.this.cost.setText("￥"+coderow.get(0).getAmount());
								}
								ImageUtil.displayPicImage(FinalContent.FinalUrl+coderow.get(0).getLogo(), img);
								StringBuffer sb = new StringBuffer();
								String verify = "";
								// Only the first code entry of each row is read, so two rows give
								// "A\nB\n". verify ends up holding the last row's flag.
								for (int i = 0; i < coderow.size(); i++) {
									sb.append(coderow.get(i).getCode().get(0).getNumber()+"\n");
									verify = coderow.get(i).getCode().get(0).getVerify();
								}
								if(!StringUtils.isEmpty(sb.toString())){
									// A verify of "0" adds the unused label, an empty or "1"
									// verify adds the used label, and any other value leaves the
									// code text unset.
									if(!StringUtil.empty(verify)&&!verify.equals("1")){
										if(verify.equals("0")){
											CardRedemptionCodeActivity.this.code.setText(sb.toString()+"(未使用)");
										}
									}else{
										CardRedemptionCodeActivity.this.code.setText(sb.toString()+"(已使用)");
									}
								}
							}
						}
					}
				}catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}else{
				System.out.println("网络异常");
			}
		}
	}
}
