/*
 * Loads the members of one activity from the server and shows them in a ListView: one row per
 * member with avatar, name, status text, up to three labels, and chat or invite actions. A caller
 * builds the adapter and then calls setView, which stores the list and starts the request. Only a
 * response with code "0000" stores memberList and makes the adapter attach itself. The orderId
 * given at construction steers the request, which controls each row shows and what a successful
 * action does. Accept, refuse and invite all end in refresh, which calls setView again to reload
 * the whole list.
 */
package com.obdania.moblie.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.ActivityMemberBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GetActivityMemberTask;
import com.obdania.moblie.trade.activity.GentlemanCardActivity;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class ActivityMemberAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	/**
	 * Member rows from the last successful load; null until then, and replaced as a whole by each
	 * reload.
	 */
	private ArrayList<ActivityMemberBean> memberList;
	private Activity mContext;
    /**
     * Assigned only in the constructor, so every row of one adapter takes the same branch in
     * getView.
     */
    private String orderId;
	/**
	 * First argument of the member request; getMemberTask overwrites it with orderId unless
	 * orderId is "0046".
	 */
	private String socialId;
	/**
	 * Kept so refresh can reload into the same list.
	 */
	private ListView mListView;
	//构造方法
	public ActivityMemberAdapter(Activity context,String orderId,String socialId) {
		// Only stores the arguments; nothing is requested until setView is called.
		this.orderId = orderId;
		this.socialId = socialId;
		mContext = context;
	}
	//获取控件
	public void setView(ListView mListView){
		// The view is attached only when the request succeeds, so a failed or offline load leaves
		// the list as it was.
		this.mListView = mListView;
		getMemberTask();//获取活动成员
	}
	
	//活动成员网络请求
	private void getMemberTask() {
	  // Without a connection the method only shows a toast and requests nothing.
	  if(Manager.getInstance().isConnect()){
			// Any code other than "0046" is also sent as the first request argument. For "0046",
			// socialId keeps the id given to the constructor.
			if (!"0046".equals(orderId)) {
				socialId = orderId;
			}
			// If isLogined returns false, the request is skipped and this method shows nothing.
			if(CommonUtil.isLogined(mContext)){
			// The task takes orderId at construction and runs with socialId and "2"; its callback
			// gets the status bean paired with the member list.
			new GetActivityMemberTask(mContext, new Callback<Pair<CommonBean, ArrayList<ActivityMemberBean>>>() {

				@Override
				public void onFinish(Pair<CommonBean, ArrayList<ActivityMemberBean>> t) {
                    // A null result means no response; otherwise t.first is read without a null
                    // check.
                    if(t == null){
                    	CommonUtil.internetServerError(mContext);
                    }else if ("0000".equals(t.first.getCode())) {
						// The list is replaced before setAdapter, because setting the adapter
						// makes the ListView call getCount, which reads memberList.size().
						memberList = t.second;
						setAdapter();
					} else {//其他错误
						// Other codes show a toast only when the connection is gone, so a server
						// error while online shows nothing.
						if (!Manager.getInstance().isConnect()) {
							Manager.getInstance().toastInfo(
									mContext.getString(R.string.waiting_no_net));
						}
					}
				}
			}, orderId).execute(socialId, "2");
		  }
		}else{
			Manager.getInstance().toastInfo(mContext.getString(R.string.waiting_no_net));
		}
		
	}
    //设置适配器
	public void setAdapter() {
		// Must not run before a successful load: getCount would then read a null memberList.
		mListView.setAdapter(this);
	}
    
    //获取数量
	@Override
	public int getCount() {
		return memberList.size();
	}

	//获取Item
	@Override
	public Object getItem(int position) {
		return memberList.get(position);
	}
    
	//获取id
	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}
    
	//相应摆放
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled. A new row is inflated, its views are looked up once and the holder is
		// stored as its tag; a recycled row reuses that holder. Any visibility or listener set
		// below therefore stays from the previous member unless it is set again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.attend_member_activity_item, parent, false);
			viewHolder.headImg = (ImageView) convertView
					.findViewById(R.id.headImg);
			viewHolder.nickName = (TextView) convertView
					.findViewById(R.id.nickNameText);
			viewHolder.acceptText = (TextView) convertView
					.findViewById(R.id.acceptText);
			viewHolder.refuseText = (TextView) convertView
					.findViewById(R.id.refuseText);
			viewHolder.memberTrend = (TextView) convertView
					.findViewById(R.id.trendText);
			viewHolder.firstLabel = (Button) convertView
					.findViewById(R.id.firstBtn);
			viewHolder.secondLabel = (Button) convertView
					.findViewById(R.id.secondBtn);
			viewHolder.thirdLabel = (Button) convertView
					.findViewById(R.id.thirdBtn);
			viewHolder.gentBookBtn = (Button) convertView
					.findViewById(R.id.gentBookBtn);
			viewHolder.deleteBtn = (Button) convertView
					.findViewById(R.id.deleteBtn);
			viewHolder.chatBtn = (Button) convertView
					.findViewById(R.id.chatBtn);
			viewHolder.labelLin = (LinearLayout) convertView
					.findViewById(R.id.labelLin);
			viewHolder.gentleHallBookLin = (LinearLayout) convertView
					.findViewById(R.id.gentleHallBookLin);
			viewHolder.deleteChatLin = (LinearLayout) convertView
					.findViewById(R.id.deleteChatLin);
			viewHolder.divideView = convertView.findViewById(R.id.divideView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 判断头像
		final String customerId = memberList.get(position).customerId;
		final String telephone = memberList.get(position).telephone;
		String headPic = memberList.get(position).headPic;
		if(!StringHelper.isEmpty(headPic)){
			// A non-empty headPic is a path appended to the fixed server base; an empty one shows
			// the default avatar.
			UrlImageViewHelper.setUrlDrawable(viewHolder.headImg, "http://www.server.example:9123" + headPic);
		}else{
			viewHolder.headImg.setImageResource(R.drawable.default_man);
		}
		
		// 判断发起人和参与人
		viewHolder.acceptText.setVisibility(View.GONE);
		viewHolder.refuseText.setVisibility(View.GONE);

		// In "0040" mode the invite button is hidden. A status "0" row with whoStart "1" shows
		// only the wait text. With whoStart "2" it shows agree and refuse, which send "0064" with
		// "1" or "2" and the friendCustomerId.
		if ("0040".equals(orderId)) {
			final String friendCustomerId = memberList.get(position).friendCustomerId;
			viewHolder.gentBookBtn.setVisibility(View.GONE);
			if ("0".equals(memberList.get(position).status)) {
				if ("1".equals(memberList.get(position).whoStart)) {
					viewHolder.acceptText.setVisibility(View.VISIBLE);
					viewHolder.refuseText.setVisibility(View.GONE);
					viewHolder.acceptText.setText(mContext
							.getString(R.string.wait_for_agree));
				} else if ("2".equals(memberList.get(position).whoStart)) {
					viewHolder.acceptText.setVisibility(View.VISIBLE);
					viewHolder.refuseText.setVisibility(View.VISIBLE);
					viewHolder.acceptText.setText(mContext
							.getString(R.string.agree));
					viewHolder.acceptText
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if(CommonUtil.isLogined(mContext)){
									new CommonOrderTask(mContext,
											new Callback<CommonBean>() {
												@Override
												public void onFinish(
														CommonBean t) {
													if (t != null) {
														// refresh shows the server message and reloads the
														// list on success.
														refresh(t);
													}
												}
											}, "0064").execute("1",
											friendCustomerId);
									}
								}
							});

					viewHolder.refuseText
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									new CommonOrderTask(mContext,
											new Callback<CommonBean>() {
												@Override
												public void onFinish(
														CommonBean t) {
													if (t != null) {
														refresh(t);
													}
												}
											}, "0064").execute("2",
											friendCustomerId);
									
								}
							});
				}
			}
			// Passes friendCustomerId as both customerId and friendId, and uses request code 1126
			// so the host activity can receive a result.
			viewHolder.headImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intentBook = new Intent(mContext,
							GentlemanCardActivity.class);
					intentBook.putExtra("customerId", friendCustomerId);
					intentBook.putExtra("friendId", friendCustomerId);
					intentBook.putExtra("isBidding", "gentbookcard");
					mContext.startActivityForResult(intentBook, 1126);
				}
			});
			// Row taps go to onItemClick only in this mode; the listener is set again on each
			// bind.
			mListView.setOnItemClickListener(this);
		} else {// 请求活动成员
			// In other modes the avatar opens the card for the member's own customerId, without a
			// result.
			viewHolder.headImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intentActivity = new Intent(mContext,
							GentlemanCardActivity.class);
					intentActivity.putExtra("customerId", customerId);
					intentActivity.putExtra("isBidding", "activitycard");
					mContext.startActivity(intentActivity);
				}
			});

			// 邀请为好友
			final String friendCustomerId = memberList.get(position).friendCustomerId;
			// The invite button shows only for members with no friendCustomerId.
			if(StringHelper.isEmpty(friendCustomerId)){
				viewHolder.gentBookBtn.setVisibility(View.VISIBLE);
			}else{
				viewHolder.gentBookBtn.setVisibility(View.GONE);
			}
			
			viewHolder.gentBookBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(CommonUtil.isLogined(mContext)){
					// Sends "0044" with customerId and telephone. On "0000" in "0047" mode, the
					// host activity finishes with result 1125 and an empty intent; in other modes
					// the list reloads. Any other code shows the server message.
					new CommonOrderTask(mContext, new Callback<CommonBean>() {
                     @Override
						public void onFinish(CommonBean t) {
                    	 if(t != null){
							String code = t.getCode();
							String msg = t.getMsg();
							if ("0000".equals(code)) {
								if ("0047".equals(orderId)) {
									Intent intent = new Intent();
									mContext.setResult(1125,
											intent);
									mContext.finish();
								} else {
									refresh(t);
								}
							} else {
								Manager.getInstance().toastInfo(msg);
							}
                    	 } else {
							// A null result shows a toast only when offline.
							if (!Manager.getInstance().isConnect()) {
								Manager.getInstance().toastInfo(
										mContext.getString(R.string.waiting_no_net));
							}
						}
					}
					}, "0044").execute(customerId, telephone);
					}
				}
						
			});
		}

		// 是否显示decoration
		if ("0047".equals(orderId)) {
			// Never set back to visible, which holds because orderId is fixed for the adapter.
			viewHolder.divideView.setVisibility(View.GONE);
		}

		viewHolder.nickName.setText(memberList.get(position).customerName);
		// An empty dynamicState shows the default trend text.
		if(!StringHelper.isEmpty(memberList.get(position).dynamicState)){
			viewHolder.memberTrend.setText(memberList.get(position).dynamicState);
		}else if(StringHelper.isEmpty(memberList.get(position).dynamicState)){
			viewHolder.memberTrend.setText(R.string.my_dynamic); 
		}
		
		String label = memberList.get(position).label;
		ArrayList<String> labelStringList = new ArrayList<String>();
		if(!StringHelper.isEmpty(label)){
			// All three label buttons are made visible again on every bind, so a recycled row does
			// not keep an earlier INVISIBLE; INVISIBLE keeps each unused slot's space.
			viewHolder.labelLin.setVisibility(View.VISIBLE);
			viewHolder.firstLabel.setVisibility(View.VISIBLE);
			viewHolder.secondLabel.setVisibility(View.VISIBLE);
			viewHolder.thirdLabel.setVisibility(View.VISIBLE);
			if(label.length() > 0){
				if(label.contains("*")){
					// Entries are separated by '*'. Each shown label starts three characters after
					// the first '-', so "12-abXYZ" becomes "XYZ". An entry without '-' is shown
					// whole.
					String[] labels = label.split("\\*");// 用*分割标签
					labelStringList.clear();
					for (String string : labels) {
						int posi = string.indexOf("-");// 从-开始截图
						// Math.min keeps the start inside the string, so "12-a" gives an empty
						// label instead of throwing.
						label = posi < 0 ? string : string.substring(Math.min(posi + 3, string.length()));
						labelStringList.add(label);
					}
					// Entries beyond the third are dropped.
					if(labelStringList.size() >= 3){
						viewHolder.firstLabel.setText(labelStringList.get(0));
						viewHolder.secondLabel.setText(labelStringList.get(1));
						viewHolder.thirdLabel.setText(labelStringList.get(2));
					}else{
						viewHolder.firstLabel.setText(labelStringList.get(0));
						// A trailing '*' leaves a single entry, as "12-abXYZ*" does.
						if (labelStringList.size() > 1) {
							viewHolder.secondLabel.setText(labelStringList.get(1));
						} else {
							viewHolder.secondLabel.setVisibility(View.INVISIBLE);
						}
						viewHolder.thirdLabel.setVisibility(View.INVISIBLE);
					}
				}else{
					if (label.contains("-")) {// 含-的要截取
						int posi = label.indexOf("-");// 从-开始截图
						// The same cut as above: "12-abXYZ" shows "XYZ".
						label = label.substring(Math.min(posi + 3, label.length()));
					}
					viewHolder.firstLabel.setText(label);
					viewHolder.secondLabel.setVisibility(View.INVISIBLE);
					viewHolder.thirdLabel.setVisibility(View.INVISIBLE);
				}
			}
		}else{
			// With no label, the whole label row is removed from the layout.
			viewHolder.labelLin.setVisibility(View.GONE);
		}
		
		// In every mode, chat opens with the member's own customerId.
		viewHolder.chatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.startChat(customerId, mContext);
			}
		});

		return convertView;
	}

	/**
	 * One per inflated row, attached with setTag in getView.
	 */
	class ViewHolder {
		ImageView headImg;
		TextView nickName;
		TextView memberTrend;
		TextView acceptText;
		TextView refuseText;
		View  divideView;
		Button firstLabel;
		Button secondLabel;
		Button thirdLabel;
		Button gentBookBtn;
		Button gentHallBtn;
		Button deleteBtn;
		Button chatBtn;
		LinearLayout labelLin;
		LinearLayout gentleHallBookLin;
		LinearLayout deleteChatLin;
	}

	/**
	 * On "0000" it shows the message, starts a full reload through setView, and calls
	 * notifyDataSetChanged at once with the current list; the new list arrives later through
	 * setAdapter. Other codes show the message; null shows a toast only when offline.
	 */
	private void refresh(CommonBean t) {
		if(t != null){
			String code = t.getCode();
			String msg = t.getMsg();
			if("0000".equals(code)){
				Manager.getInstance().toastInfo(msg);
				setView(mListView);
				notifyDataSetChanged();
			}else{
				Manager.getInstance().toastInfo(msg);
			}
		}else{
			if (!Manager.getInstance().isConnect()) {
				Manager.getInstance().toastInfo(
						mContext.getString(R.string.waiting_no_net));
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Registered only in "0040" mode. Status "0" rows, the ones that show the wait or agree
		// texts, show the no_chat toast instead of opening a chat with friendCustomerId.
		if("0".equals(memberList.get(position).status)){
			Manager.getInstance().toastInfo(mContext.getString(R.string.no_chat));
		}else{
			String customerId = memberList.get(position).friendCustomerId;
			 System.out.println("对方id是" + customerId); 
			CommonUtil.startChat(customerId, mContext);
		}
	}

}
