/*
 * Shows one venue's details, picture carousel and comments, and lets the user collect the venue,
 * book it, call it, open its map location and delete their own comments. onCreate binds the views
 * and calls getData, which posts a request whose reply reaches sHandler as message 1. That reply
 * fills the text views and comment list and sets the collect state, and it also starts the picture
 * request, whose ImageCallbackListener builds the URL list that displayPic feeds to a
 * RollViewPager. Deleting a comment replies as message 2 and, on success, calls getData again.
 * Collect and uncollect share isCollected, which CollectCallbackListener flips only after the
 * server confirms.
 */
package com.quadetec.movenow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetec.movenow.adapter.VenueCommentAdapter;
import com.quadetec.movenow.adapter.ViewPaperAdapter;
import com.quadetec.movenow.application.GlobalApplication;
import com.quadetec.movenow.base.BaseActivity;
import com.quadetec.movenow.entity.VenueComment;
import com.quadetec.movenow.entity.VenueEntity;
import com.quadetec.movenow.util.AsyncImageLoader;
import com.quadetec.movenow.util.BasicHttpConnection;
import com.quadetec.movenow.util.MyToast;
import com.quadetec.movenow.view.MyListView;
import com.quadetec.movenow.view.RollViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VenueDetailActivity extends BaseActivity implements
		Runnable, View.OnClickListener {

	TextView text_title;
	
	/**
	 * The six indicator views dot_0 to dot_5 in layout order; displayPic shows one per picture and
	 * passes the whole list to the pager.
	 */
	private ArrayList<View> dots;
	private ViewGroup group;
	private ImageView[] mImageViews = null;
	private ImageView imageView = null;

	TextView tv_cost;
	TextView tv_name;
	TextView tv_address;
	private RollViewPager mViewPager;
	private LinearLayout mViewPagerLay;
	private List<String> mViewPicture;
	private ViewPaperAdapter mAdapter;
	private RelativeLayout RelativeLayoutAdress;
	ImageView button_forward;
	private ImageView tel;
	
	private TextView  bus_tv,device_tv,activity_name111,noticeTv;//bus_tv公交路线，device_tv设施，activity_name111简介
	private String id,userid;
	/**
	 * Page index shared between the run loop's thread, which advances it, and the page listener,
	 * which resets it to the page the user picks; the atomic type lets both threads touch it.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Cleared while a finger is down or moving on the pager and set again on release, so the run
	 * loop only sends page changes while the user is not touching it.
	 */
	private boolean isContinue = true;
	private AsyncImageLoader imageLoader;
	/**
	 * Backing list of VenueCommentAdapter; it is cleared and refilled in place, followed by
	 * notifyDataSetChanged, so the adapter keeps pointing at the same list.
	 */
	private List<VenueComment> basicInfoList = new ArrayList<VenueComment>();
	private VenueCommentAdapter adapter;
	MyListView listview;
	/**
	 * Mirrors the server's collection flag from the last detail reply and chooses whether
	 * startCollecting sends a collect or a drop request.
	 */
	boolean isCollected;
	
	/**
	 * The leading dots made visible for the current picture list, at most six.
	 */
	private ArrayList<View> dots_has;
	private VenueEntity venueEntity;
	private float xDown;
	private float xUp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}
	
	private void setupViews(){
		
		setContentView(R.layout.venue_detail);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("场馆详情");
		bus_tv=(TextView) findViewById(R.id.bus_tv);
		device_tv=(TextView) findViewById(R.id.device_tv);
		activity_name111=(TextView) findViewById(R.id.activity_name111);
		noticeTv = (TextView) findViewById(R.id.notice_tv);
		button_forward = (ImageView) findViewById(R.id.button_forward);
		tel=(ImageView) findViewById(R.id.tel);
	    button_forward.setVisibility(View.VISIBLE);
	    button_forward.setBackgroundResource(R.drawable.venuecollect);
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		dots.add(findViewById(R.id.dot_3));
		dots.add(findViewById(R.id.dot_4));
		dots.add(findViewById(R.id.dot_5));
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		RelativeLayoutAdress=(RelativeLayout) findViewById(R.id.RelativeLayout_adress);
		RelativeLayoutAdress.setOnClickListener(this);
		mViewPagerLay = (LinearLayout) findViewById(R.id.goodsdetail_viewpager);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		imageLoader = new AsyncImageLoader(this);
		listview = (MyListView) findViewById(R.id.comment_list);
		listview.setFocusable(false);
		// A long press offers deletion only when the comment's del_right is "1"; returning true
		// consumes the press in every case, so no normal click follows it.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if( basicInfoList.get(position).getDel_right().equals("1"))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("你是否要删除评价?")
					.setCancelable(false)
					.setPositiveButton("是",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{	
							// Without a login token the confirmed deletion silently does nothing.
							if (GlobalApplication.token!=null) {
								deleteEvaluation(basicInfoList.get(position).getComment_id());
							}
						}
					})
					.setNegativeButton("否",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
			     }
			return true;
			}
		});
		adapter = new VenueCommentAdapter(this, basicInfoList);
		listview.setAdapter(adapter);
		// Both extras are read before getData, which sends id as stadium_id; userid is read later
		// by sHandler for the picture request.
		id=getIntent().getStringExtra("venueid");
		userid=getIntent().getStringExtra("userid");
		getData();
	}
	
	
	/**
	 * Clears the comment list first so old comments are not shown while reloading, then asks for
	 * the venue details; the token is sent only when logged in, and the reply arrives at sHandler
	 * with what set to 1.
	 */
	private void getData() {
		basicInfoList.clear();
		adapter.notifyDataSetChanged();
		HashMap<String, String> param = new HashMap<String, String>();
			param.put("stadium_id", id);
			if (GlobalApplication.token!=null) {
				param.put("token", GlobalApplication.token);
			}
			StartActivity.httpS.getRequest(1, sHandler, "/app/Stadium/show",
					param);
	}
	
	/**
	 * Runs on the main thread. Message 1 carries the venue detail JSON and message 2 the comment
	 * deletion result; in both, arg1 greater than 0 counts as success and obj holds the body or
	 * the error text.
	 */
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The picture request is sent before arg1 is checked, so the carousel loads even
				// when the detail request fails.
				StringBuilder str1=new StringBuilder("");
				str1.append("?");
		        str1.append("user_id="+userid);
			new BasicHttpConnection().get("app/Stadium/pic"+str1.toString(), str1.toString(),
						new ImageCallbackListener());
			
				
				if (msg.arg1 > 0) {
					venueEntity = null;
					try {
						// Malformed JSON only logs and leaves venueEntity null, so the whole
						// update below is skipped and the previous screen content stays.
						venueEntity = new Gson().fromJson(msg.obj.toString(),
								VenueEntity.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (venueEntity != null) {
						if (venueEntity.getRow() != null) {
							try {
								// Price is a string such as "12.5", shown as "¥12.50"; a
								// non-numeric price leaves the old cost text in place while the
								// other fields still update.
								double price = Double.parseDouble(venueEntity.getRow().getPrice());
								tv_cost.setText("¥" + String.format("%.2f", price));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							bus_tv.setText(venueEntity.getRow().getRoute());
							device_tv.setText(venueEntity.getRow().getFacility_str());
							tv_name.setText(venueEntity.getRow().getName());
							tv_address.setText(venueEntity.getRow().getAddress());
							// Empty or null info and notice are written as "" so text from an
							// earlier load does not remain after a reload.
							if (!TextUtils.isEmpty(venueEntity.getRow().getInfo())) {
								activity_name111.setText(venueEntity.getRow().getInfo());
							}else {
								activity_name111.setText("");
							}
							if (!TextUtils.isEmpty(venueEntity.getNotice())) {
								noticeTv.setText(venueEntity.getNotice());
							}else {
								noticeTv.setText("");
							}
						}
						basicInfoList.clear();
					    basicInfoList.addAll(venueEntity.getComment());
						adapter.notifyDataSetChanged();
						// Any positive is_collection counts as collected; the selected state
						// switches the collect button's drawable.
						if (venueEntity.getIs_collection()>0) {
							  isCollected=true;
							  button_forward.setSelected(true);
					      }else {
							isCollected=false;
							button_forward.setSelected(false);
					     }
					}
				}

			}else  if (msg.what == 2) {
				if (msg.arg1 > 0) {
					// A successful delete reloads the whole venue, so the removed comment
					// disappears with the refreshed list.
					getData();
					MyToast.showToast(VenueDetailActivity.this, "删除成功！", 2);
				}else {
					MyToast.showToast(VenueDetailActivity.this, msg.obj.toString(), 2);
				}
			}
		}
	};
	
	/**
	 * Sends the comment id with the current token; the result comes back to sHandler as message 2.
	 */
	private void deleteEvaluation(String id){
		HashMap<String, String> param = new HashMap<String, String>();
			param.put("token", GlobalApplication.token);
			param.put("comment_id", id);
			StartActivity.getRequest(2, sHandler, "/app/Comment/del", param);
	}
	

	/**
	 * Builds or refreshes the carousel from mViewPicture. With 8 URLs only dots 0 to 5 are shown
	 * because the loop stops at 6; with 3 URLs dots 0 to 2 are shown.
	 */
	private void displayPic(){
		dots_has = new ArrayList<View>();
		if (mViewPicture!=null) {
			for (int i = 0; i < mViewPicture.size() && i != 6; i++) {//最多六张图片
				dots_has.add(dots.get(i));
				dots.get(i).setVisibility(View.VISIBLE);
			}
			// An existing pager is reused by stopping its roll, clearing it and giving it the new
			// list, so a reload does not add a second pager to the layout.
			if (mViewPager != null) {
				mViewPager.stopRoll();
				mViewPager.removeAllViews();
				mViewPager.setUriList(mViewPicture);
				mViewPager.startRoll();
				return;
			}
			// The first load creates the pager with the full dot list and the focus and normal dot
			// drawables; page taps do nothing.
			mViewPager = new RollViewPager(this,"2",dots, R.drawable.dot_focus,R.drawable.dot_normal,
					  new RollViewPager.OnPagerClickCallback() {
					@Override
					public void onPagerClick(int position) {
					}
		  });
			mViewPager.setManualDownload(false);
			mViewPager.setUriList(mViewPicture);
			mViewPager.startRoll();
			mViewPagerLay.addView(mViewPager);
			return;
		}
		// When there is no picture list, any existing pager is dropped and its container emptied.
		if (mViewPager != null) {
			mViewPager = null;
			mViewPagerLay.removeAllViews();
		}
	}
	private void whatOption() {
		// Moves the shared page index forward once every five seconds, sleeping on the caller's
		// thread; an interrupt only cuts the wait short.
		what.incrementAndGet();
		if (what.get() > mImageViews.length - 1) {
			what.getAndAdd(-4);
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void run() {
		// Loops forever on the thread it runs on and never sleeps while isContinue is false.
		while (true) {
			if (isContinue) {
				viewHandler.sendEmptyMessage(what.get());
				whatOption();
			}
		}

	}
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			// Runs on the main thread, because the pager can only be changed there; msg.what
			// carries the target page index.
			mViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.button_forward:
			startCollecting();
			break;	
		case R.id.book:
			// Booking needs both a login and a loaded venue; without a token the login screen
			// opens with myaction "VenueDetailActivity".
			if (GlobalApplication.token!=null) {
				if (venueEntity!=null) {
					Intent intent = new Intent(this,
							BookWebviewActivity.class);
					intent.putExtra("venueid", getIntent().getStringExtra("venueid"));
					intent.putExtra("venue", venueEntity.getRow().getName());
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(this,
						LoginActivity.class);
				intent.putExtra("myaction", "VenueDetailActivity");
				startActivity(intent);
			}
			break;
		case R.id.tel:
			// Dials directly with ACTION_CALL and only when the loaded venue has a non-empty phone
			// number.
			if (venueEntity!=null && !TextUtils.isEmpty(venueEntity.getRow().getTel())) {	
				Intent intent_call = new Intent();   
				intent_call.setAction(Intent.ACTION_CALL);  
				intent_call.setData(Uri.parse("tel:"+venueEntity.getRow().getTel() ));  
				startActivity(intent_call);
			}
			break;
		case R.id.RelativeLayout_adress:
			if (venueEntity!=null) {
				// Latitude and longitude are passed on as the strings the server sent, without
				// parsing.
				String lat = venueEntity.getRow().getLat();
				String lng = venueEntity.getRow().getLng();
				Intent intent = new Intent();
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.setClass(VenueDetailActivity.this, AdressMapActivity.class);
				startActivity(intent);
		}
		
		break;
	case R.id.layout_allcomment:
		// Without a token the login screen gets myaction "comment" and the venue id; with one, the
		// full comment list opens for this venue.
		if (GlobalApplication.token==null) {
			Intent intent = new Intent(this,
					LoginActivity.class);
			intent.putExtra("myaction", "comment");
			intent.putExtra("venueid", getIntent().getStringExtra("venueid"));
			startActivity(intent);
		}else {
			Intent intent = new Intent(this,
					CommentListActivity.class);
			intent.putExtra("venueid", getIntent().getStringExtra("venueid"));
			startActivity(intent);
			
		}
		break;
	default:
		break;
	}
	
  }
	
	
	/**
	 * Without a token, opens login with myaction "collect". Otherwise isCollected chooses between
	 * collect_stadium with stadium_id and drop_collection with cid and type=2; the local state
	 * changes only in CollectCallbackListener.
	 */
	void startCollecting(){
		 if (GlobalApplication.token==null) {
				Intent intent = new Intent(this,
						LoginActivity.class);
				intent.putExtra("myaction", "collect");
				intent.putExtra("venueid", getIntent().getStringExtra("venueid"));
				startActivity(intent);
		 }else {
			 if (!isCollected) {
					
				 String id=getIntent().getStringExtra("venueid");
					StringBuilder str=new StringBuilder("");
					str.append("?");
					str.append("stadium_id="+id);
					str.append("&");
					str.append("token="+GlobalApplication.token);
				    new BasicHttpConnection().get("app/Stadium/collect_stadium"+str.toString(), str.toString(),
								new CollectCallbackListener());
				
			    }else {
			    	String id=getIntent().getStringExtra("venueid");
					StringBuilder str=new StringBuilder("");
					str.append("?");
					str.append("cid="+id);
					str.append("&");
					str.append("token="+GlobalApplication.token);
					str.append("&");
					str.append("type=2");
			               new BasicHttpConnection().get("app/User_common/drop_collection"+str.toString(), str.toString(),
								new CollectCallbackListener());
		         }
					
		 }
	}
	
   /**
    * Handles the picture list reply. Code "1" maps each data item's pic onto avatarurl to build
    * the URL list; any other code yields a one-item list holding avatarurl alone. Both branches
    * end in displayPic, and a parse error is only printed.
    */
   class ImageCallbackListener implements BasicHttpConnection.CallbackListener {
	      
       @Override
		public void callBack(String result) {
			// "wrong" is the result that marks a failed request; it gives the network error toast
			// instead of parsing.
			if (!"wrong".equals(result)) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					String error = ((JSONObject)jsonParser.nextValue()).getString("code");
					if ("1".equals(error)) { 
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        mViewPicture = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                            String urlimage = BasicHttpConnection.avatarurl+jsonObject2.getString("pic");
                            mViewPicture.add(urlimage);
                        }
                        displayPic();
					}else {
						String urlimage =  String.valueOf(BasicHttpConnection.avatarurl);
						mViewPicture = new ArrayList<String>();
						mViewPicture.add(urlimage);
						displayPic();
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} else {
				System.out.println("网络异常");
				MyToast.showToast(VenueDetailActivity.this,"网络异常",2);
			}	
		}
   }
   
    /**
     * Reads data.row from a detail reply, shows price with unit, name and address, then asks for
     * pictures with the venue id as user_id.
     */
    class MyCallbackListener implements BasicHttpConnection.CallbackListener {

       	@Override
       	public void callBack(String result) {
       		if (!"wrong".equals(result)) {
       			try {
       				JSONTokener jsonParser = new JSONTokener(result);
       				JSONObject jo = (JSONObject) jsonParser.nextValue();
       				String error = jo.getString("code");
       				if ("1".equals(error)) {
       					String temp=jo.getString("data");
       					JSONTokener jsonParser1 = new JSONTokener(temp);
       					temp=((JSONObject)jsonParser1.nextValue()).getString("row");
       					JSONTokener jsonParser2 = new JSONTokener(temp);
       					JSONObject jo1 = (JSONObject) jsonParser2.nextValue();//场馆基本信息
       					tv_cost.setText(jo1.getString("price")+jo1.getString("unit"));
       					tv_name.setText(jo1.getString("name"));
       					tv_address.setText(jo1.getString("address"));
       					
                        StringBuilder str1=new StringBuilder("");
       				 	str1.append("?");
		                str1.append("user_id="+id);
			            new BasicHttpConnection().get("app/Stadium/pic"+str1.toString(), str1.toString(),
								new ImageCallbackListener());
       				} else {
       					MyToast.showToast(VenueDetailActivity.this,jo.getString("msg"),2);
       				}
       			} catch (Exception e) {
       				System.out.println(e.getMessage());
       			}
       		} else {
       			System.out.println("网络异常");
       			MyToast.showToast(VenueDetailActivity.this,"网络异常",2);
       		}

       	}
	}
    
    /**
     * Serves both collect and drop replies and toggles isCollected on code "1", so it relies on
     * isCollected being unchanged between sending the request and receiving this reply. A parse
     * failure is ignored and leaves the state and button as they were.
     */
    class CollectCallbackListener implements BasicHttpConnection.CallbackListener {

       	@Override
       	public void callBack(String result) {
       		if (!"wrong".equals(result)) {
       			try {
       				JSONTokener jsonParser = new JSONTokener(result);
       				JSONObject jo = (JSONObject) jsonParser.nextValue();
       				String error = jo.getString("code");
       				if ("1".equals(error)) {
       					if (!isCollected) {
       						isCollected=true;
       						button_forward.setSelected(true);
       						MyToast.showToast(VenueDetailActivity.this,"收藏场馆"+jo.getString("msg"),3);
       						
       					}else {
       						isCollected=false;
       						button_forward.setSelected(false);
       						MyToast.showToast(VenueDetailActivity.this,"取消收藏场馆"+jo.getString("msg"),3);
					    }
					} else {
						MyToast.showToast(VenueDetailActivity.this,jo.getString("msg"),3);
       				}
       			} catch (Exception e) {
       			}
       		} else {
       			System.out.println("网络异常");
				MyToast.showToast(VenueDetailActivity.this,"网络异常",2);
       		}

       	}
	}
	
	/**
	 * 
	 * 引导页面切换监听
	 * 
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Resets the shared page index to the chosen page so the run loop continues from
			// there, then marks the dot at pos selected and every other dot unselected.
			what.getAndSet(pos);
			for (int i = 0; i < mImageViews.length; i++) {
				mImageViews[pos].setBackgroundResource(R.drawable.ic_viewpager_select);
				if (pos != i) {
					mImageViews[i].setBackgroundResource(R.drawable.ic_viewpager_noselect);
				}
			}

		}

	}

	/**
	 * Returns false so the pager still gets each touch; this listener only pauses and resumes the
	 * run loop.
	 */
	private final class GuideOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// No break here: ACTION_DOWN falls through to ACTION_MOVE, so pressing also
					// sets isContinue to false.
					xDown=event.getRawX();
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					xUp=event.getRawX();
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
			}
			return false;
		}
		
	}
	
}
