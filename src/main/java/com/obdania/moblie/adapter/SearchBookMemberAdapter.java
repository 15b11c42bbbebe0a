/*
 * Lists members found by keyword and search type, ten per request, using the paging of its base
 * class. Each row shows the member's name, a dynamic state or a default text, a head picture or a
 * default image, and up to three labels cut from a "*"-separated string. Rows with an empty
 * friendCustomerId get an invite button that runs CommonOrderTask with code "0044". When the
 * invite succeeds and the adapter was built with order id "0047", the activity returns result 1125
 * and finishes. Tapping the head picture opens GentlemanCardActivity for result 1126.
 */
package com.obdania.moblie.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.ActivityMemberBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GetSearchBookMemberDataTask;
import com.obdania.moblie.trade.activity.GentlemanCardActivity;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class SearchBookMemberAdapter extends PullToRefreshMoreAdapter<ActivityMemberBean> implements
		View.OnClickListener {

	/**
	 * Overwritten by every getView; the click listeners capture final locals rather than this
	 * field, so later binds do not change them.
	 */
	private ViewHolder viewHolder;
	private Activity mContext;
	/**
	 * Only compared with "0047" after a successful invitation.
	 */
	private String orderId;
	private String keyWord;
	private String searchType;

	public SearchBookMemberAdapter(Activity context,String orderId,String keyWords,String searchType) {
		super(context);
		mContext = context;
		this.orderId = orderId;
		this.keyWord = keyWords;
		this.searchType = searchType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = bindView(convertView, parent);

		viewHolder = (ViewHolder) view.getTag();
		// Accept and refuse texts are hidden in every row this adapter binds.
		viewHolder.acceptText.setVisibility(View.GONE);
		viewHolder.refuseText.setVisibility(View.GONE);
		viewHolder.nickName.setText(get(position).customerName);
		// When StringHelper reports the state empty, the default string resource is shown instead.
		if (!StringHelper.isEmpty(get(position).dynamicState)) {
			viewHolder.memberTrend.setText(get(position).dynamicState);
		} else if (StringHelper.isEmpty(get(position).dynamicState)) {
			viewHolder.memberTrend.setText(R.string.my_dynamic);
		}

		if (!StringHelper.isEmpty(get(position).getHeadPic())) {
			UrlImageViewHelper.setUrlDrawable(viewHolder.headImg, "http://www.server.example:9123"+get(position).getHeadPic());
		} else {
			viewHolder.headImg.setImageResource(R.drawable.default_man);
		}
		
		String label = get(position).label;
		ArrayList<String> labelStringList = new ArrayList<String>();
		// Entries are separated by "*". Each keeps the text starting three characters after its
		// first "-": "12-ABGolf" gives "Golf". An entry without "-" is shown whole.
		if(!StringHelper.isEmpty(label)){
			// All three label buttons are made visible first because a recycled row may have
			// hidden some; the branches below hide the ones left unused.
			viewHolder.labelLin.setVisibility(View.VISIBLE);
			viewHolder.firstLabel.setVisibility(View.VISIBLE);
			viewHolder.secondLabel.setVisibility(View.VISIBLE);
			viewHolder.thirdLabel.setVisibility(View.VISIBLE);
			if(label.length() > 0){
				String shownLabel;
				if(label.contains("*")){
					String [] labels = label.split("\\*");
					for(String labelString : labels){
						int posi = labelString.indexOf("-");
						// Math.min keeps the start inside the entry: "12-A" has fewer than three
						// characters after "-", so it yields an empty label instead of an
						// exception.
						shownLabel = posi < 0 ? labelString : labelString.substring(Math.min(posi + 3, labelString.length()));
						labelStringList.add(shownLabel);
					}
					// With three or more entries only the first three are shown and the rest are
					// dropped.
					if(labelStringList.size()>=3){
						viewHolder.firstLabel.setText(labelStringList.get(0));
						viewHolder.secondLabel.setText(labelStringList.get(1));
						viewHolder.thirdLabel.setText(labelStringList.get(2));
					}else{
						viewHolder.firstLabel.setText(labelStringList.get(0));
						// A trailing "*" leaves a single entry, as "12-ABGolf*" does.
						if (labelStringList.size() > 1) {
							viewHolder.secondLabel.setText(labelStringList.get(1));
						} else {
							viewHolder.secondLabel.setVisibility(View.INVISIBLE);
						}
						viewHolder.thirdLabel.setVisibility(View.INVISIBLE);
					}
				}else{
					// Without "*" the whole label is one entry, cut after its first "-" in the
					// same way.
					if(label.contains("-")){
						int posi = label.indexOf("-");
						shownLabel = label.substring(Math.min(posi + 3, label.length()));
					}else{
						shownLabel = label;
					}
					viewHolder.firstLabel.setText(shownLabel);
					viewHolder.secondLabel.setVisibility(View.INVISIBLE);
					viewHolder.thirdLabel.setVisibility(View.INVISIBLE);
				}
			}
		}else{
			// An empty label hides the whole label row.
			viewHolder.labelLin.setVisibility(View.GONE);
		}

		/** 获取相应customerId */
		final String customerId = get(position).customerId;
		final String telephone = get(position).telephone;
		final String friendCustomerId = get(position).friendCustomerId;
		// Only rows with an empty friendCustomerId show the invite button. Its listener is set
		// again on every bind, so a recycled row invites the customer id and telephone of the
		// member it now shows.
		if(StringHelper.isEmpty(friendCustomerId)){
			viewHolder.gentBookBtn.setVisibility(View.VISIBLE);
			viewHolder.gentBookBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When CommonUtil.isLogined returns false, the click sends nothing from here.
					if(CommonUtil.isLogined(mContext)){
						/** 发送邀请请求 */
						new CommonOrderTask(mContext, new Callback<CommonBean>() {
							@Override
							public void onFinish(CommonBean t) {
								// Response "0000" acts only when orderId is "0047": a toast,
								// result 1125 with an empty intent, then finish. Any other code
								// shows the returned message.
								if (t != null) {
									String code = t.getCode(); // 响应码
									String msg = t.getMsg();// 返回信息
									if ("0000".equals(code)) {
										if("0047".equals(orderId)){
											Manager.getInstance().toastInfo(mContext.getString(R.string.send_friend));
											Intent intent = new Intent();
											mContext.setResult(1125, intent);
											mContext.finish();
										}
									}else{
										Manager.getInstance().toastInfo(msg);
									}
								}else{
									// A null answer while connected is silent; without a
									// connection a no-network toast is shown.
									if (!Manager.getInstance().isConnect()) { // 无网络连接
										Manager.getInstance().toastInfo(mContext.getString(R.string.waiting_no_net));
									}
								}
							}
						},"0044").execute(customerId,telephone);
					}
				}
			});
		}else{
			viewHolder.gentBookBtn.setVisibility(View.GONE);
		}
		// Passes the member's customer id, the current session id and the fixed "activitycard"
		// value; the answer comes back to the activity under request code 1126.
		viewHolder.headImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentBook = new Intent(mContext, GentlemanCardActivity.class);
	            intentBook.putExtra("customerId", customerId);
	            intentBook.putExtra("sessionId", Manager.getInstance().getSessionId());
	            intentBook.putExtra("isBidding", "activitycard");
	            mContext.startActivityForResult(intentBook, 1126);
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.headImg:
			break;

		default:
			break;
		}
	}

	@Override
	protected int getResource() {

		return R.layout.attend_member_activity_item;
	}

	/**
	 * Finds every view once per created row; getView reads the holder back from the row's tag.
	 */
	@Override
	protected Object createViewHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.headImg = (ImageView) view.findViewById(R.id.headImg);
		viewHolder.nickName = (TextView) view.findViewById(R.id.nickNameText);
		viewHolder.acceptText = (TextView) view.findViewById(R.id.acceptText);
		viewHolder.refuseText = (TextView) view.findViewById(R.id.refuseText);
		viewHolder.memberTrend = (TextView) view.findViewById(R.id.trendText);
		viewHolder.firstLabel = (Button) view.findViewById(R.id.firstBtn);
		viewHolder.secondLabel = (Button) view.findViewById(R.id.secondBtn);
		viewHolder.thirdLabel = (Button) view.findViewById(R.id.thirdBtn);
		viewHolder.gentBookBtn = (Button) view.findViewById(R.id.gentBookBtn);
		viewHolder.chatBtn = (Button) view.findViewById(R.id.chatBtn);
		viewHolder.labelLin = (LinearLayout) view.findViewById(R.id.labelLin);
		viewHolder.gentleHallBookLin = (LinearLayout) view.findViewById(R.id.gentleHallBookLin);
		viewHolder.deleteChatLin = (LinearLayout) view.findViewById(R.id.deleteChatLin);
		return viewHolder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}

	@Override
	protected void getData(int index) {
		// The keyword, page index, page size 10 and search type go to the task as strings, in that
		// order.
		new GetSearchBookMemberDataTask(mContext, this).execute(keyWord,String.valueOf(index),
				String.valueOf(10),searchType);

	}

	class ViewHolder {
		ImageView headImg;
		TextView nickName;
		TextView acceptText;
		TextView refuseText;
		TextView memberTrend;
		Button firstLabel;
		Button secondLabel;
		Button thirdLabel;
		Button gentBookBtn;
		Button chatBtn;
		LinearLayout labelLin;
		LinearLayout gentleHallBookLin;
		LinearLayout deleteChatLin;
	}

}
