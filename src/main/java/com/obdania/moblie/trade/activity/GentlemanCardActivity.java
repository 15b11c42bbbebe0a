/*
 * Shows another user's profile card. The customer id from the intent drives two independent
 * requests, one for the card details and one for the comments, and each callback fills only its
 * own views, so the order they finish in does not matter. The isBidding extra decides which action
 * bars are shown. Dial, chat and website need the loaded card. Delete needs only the friend id: it
 * runs through a confirm dialog and order "0045", and on success closes with result code 1126.
 */
package com.obdania.moblie.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.AccountCommentBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.GentlemanCardBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GentlemanCardTask;
import com.obdania.moblie.task.GetCommentTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.MyGridView;
import com.obdania.moblie.view.RoundImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

/**
 * 绅士名片，暨他人名片
 * 
 */
public class GentlemanCardActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private TextView titleText, nicknameText, sexText, isVerifyText,
			gentlemanDegreeText, successCountText, personTitleText,
			weiStationText, personTrendText;
	private RoundImageView gentleHeadImg;
	private MyGridView labelGridView;
	private ListView listView;
	private CommentAdapter commentAdapter;
	private LabelAdapter labelAdapter;
	/**
	 * customerId keys both requests. friendId is read only in the "gentbookcard" mode and is the
	 * sole argument of the delete request.
	 */
	private String customerId;
	private String isBidding;
	private String friendId;
	private LinearLayout dialChatLin, deleteAddHallLin;
	private TextView dialText, chatText, deleteText;

	/**
	 * Stays null until the card request returns a non-null bean. onClick checks it before touching
	 * card fields.
	 */
	private GentlemanCardBean gentCardBean;
	private ArrayList<AccountCommentBean> accountCommentList;
	private ArrayList<String> labelStringList;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_gentleman_card);

		gentleHeadImg = (RoundImageView) findViewById(R.id.gentleHeadImg);
		nicknameText = (TextView) findViewById(R.id.nicknameText);
		sexText = (TextView) findViewById(R.id.sexText);
		isVerifyText = (TextView) findViewById(R.id.isVerifyText);
		gentlemanDegreeText = (TextView) findViewById(R.id.gentlemanDegreeText);
		successCountText = (TextView) findViewById(R.id.successCountText);
		personTitleText = (TextView) findViewById(R.id.personTitleText);
		weiStationText = (TextView) findViewById(R.id.weiStationText);
		personTrendText = (TextView) findViewById(R.id.personTrendText);
		labelGridView = (MyGridView) findViewById(R.id.labelGridView);
		listView = (ListView) findViewById(R.id.commentList);
		dialChatLin = (LinearLayout) findViewById(R.id.dialChatLin);
		deleteAddHallLin = (LinearLayout) findViewById(R.id.deleteAddHallLin);
		dialText = (TextView) findViewById(R.id.dialText);
		chatText = (TextView) findViewById(R.id.chatText);
		deleteText = (TextView) findViewById(R.id.deleteText);
		viewClickListener();
		setValue();
	}

	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.other_person_title));
	}

	private void viewClickListener() {
		weiStationText.setOnClickListener(this);
		dialText.setOnClickListener(this);
		chatText.setOnClickListener(this);
		deleteText.setOnClickListener(this);
	}

	private void setValue() {
		try {
			// getExtras() fails when the intent has no extras. Any such failure is only printed,
			// and both requests still start below with whatever customerId holds.
			customerId = getIntent().getExtras().getString("customerId");
			isBidding = getIntent().getExtras().getString("isBidding");
			labelStringList = new ArrayList<String>();
			// "activitycard" hides the dial/chat bar, the delete text and the delete bar.
			// "gentbookcard" shows the delete bar and hides dial/chat. Any other value leaves the
			// layout's default visibility.
			if ("activitycard".equals(isBidding)) {
				dialChatLin.setVisibility(View.GONE);
				deleteText.setVisibility(View.GONE);
				deleteAddHallLin.setVisibility(View.GONE);
			} else if ("gentbookcard".equals(isBidding)) {
				deleteAddHallLin.setVisibility(View.VISIBLE);
				friendId = getIntent().getExtras().getString("friendId");
				dialChatLin.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getGentlemanCard();
		getComment();
	}

	private void getGentlemanCard() {
		new GentlemanCardTask(mContext, new Callback<GentlemanCardBean>() {

			@Override
			public void onFinish(GentlemanCardBean result) {
				// A null card leaves the views unfilled and gentCardBean null, so only delete
				// stays usable.
				if (result != null) {
					gentCardBean = result;
					viewSetValue();
				}
			}
		}, "1").execute(customerId);
	}

	private void getComment() {
		new GetCommentTask(mContext, new Callback<ArrayList<AccountCommentBean>>() {

			@Override
			public void onFinish(ArrayList<AccountCommentBean> result) {
				// The list may be null; CommentAdapter then reports zero rows.
				accountCommentList = result;
				viewCommentSetValue();
			}
		}).execute(customerId);

	}

	private void viewCommentSetValue() {
		commentAdapter = new CommentAdapter(accountCommentList);
		listView.setAdapter(commentAdapter);

	}

	private void viewSetValue() {
		nicknameText.setText(gentCardBean.customerName);
		// Sex "0" shows male and "1" shows female. For isCheck, "0" shows checked and "1" shows
		// unchecked. Any other value leaves the text as laid out.
		if ("0".equals(gentCardBean.sex)) {
			sexText.setText(getString(R.string.male));
		} else if ("1".equals(gentCardBean.sex)) {
			sexText.setText(getString(R.string.female));
		}
		if ("0".equals(gentCardBean.isCheck)) {
			isVerifyText.setText(getString(R.string.ischecked));
		} else if ("1".equals(gentCardBean.isCheck)) {
			isVerifyText.setText(getString(R.string.nochecked));
		}
		gentlemanDegreeText.setText(gentCardBean.gentleManDegree);
		// String.valueOf makes setText show the count as text.
		successCountText.setText(String.valueOf(gentCardBean.orderSuccessCount));
		personTitleText.setText(gentCardBean.verifyName);
		if (!StringHelper.isEmpty(gentCardBean.dynamicState)) {
			personTrendText.setText(gentCardBean.dynamicState);
		} else if (StringHelper.isEmpty(gentCardBean.dynamicState)) {
			personTrendText.setText(R.string.my_dynamic);
		}
		if (!StringHelper.isEmpty(gentCardBean.headPic)) {
			// headPic is a path, so it is appended to the fixed image host.
			UrlImageViewHelper.setUrlDrawable(gentleHeadImg,
					"http://www.app.example:9123" + gentCardBean.headPic);
		} else if (StringHelper.isEmpty(gentCardBean.headPic)) {
			gentleHeadImg.setImageResource(R.drawable.default_man);
		}

		if (!StringHelper.isEmpty(gentCardBean.label)
				&& gentCardBean.label.length() > 0) {

			// Labels are "*"-separated; the text starts three chars after the "-"
			if (gentCardBean.label.contains("*")) {
				String[] labelItems = gentCardBean.label.split("\\*");
				for (String s : labelItems) {
					// Example: segment "12-ABtext" gives posi 2, so substring(5) is "text". A
					// segment with no "-" gives posi -1, which drops its first two characters.
					int posi = s.indexOf("-");
					String label = s.substring(posi + 3);
					labelStringList.add(label);
				}
			} else {
				int posi = gentCardBean.label.indexOf("-");
				String label = gentCardBean.label.substring(posi + 3);
				labelStringList.add(label);
			}
			// The grid gets an adapter only when the card has a label, so otherwise it stays
			// empty.
			labelAdapter = new LabelAdapter(labelStringList);
			labelGridView.setAdapter(labelAdapter);
		}
	}

	/**
	 * Label backgrounds are picked by position modulo 6: position 7 uses index 1, the sky-blue
	 * shape.
	 */
	private int[] buttonBack = { R.drawable.button_cyan_shape,
			R.drawable.button_skyblue_shape, R.drawable.button_red_shape,
			R.drawable.button_orange_shape, R.drawable.button_violet_shape,
			R.drawable.button_green_shape };

	@Override
	public void onClick(View view) {
		// Dial, chat and the website need the card, which the card request has not brought yet.
		if (gentCardBean == null && view.getId() != R.id.deleteText) {
			return;
		}
		switch (view.getId()) {
		case R.id.dialText:
			CommonUtil.dialTelephone(mContext, gentCardBean.telephone);
			break;
		case R.id.chatText:
			CommonUtil.startChat(String.valueOf(gentCardBean.customerId),
					mContext);
			break;
		// Delete asks for confirmation first. The request itself is sent from mCommitListener.
		case R.id.deleteText:
			CommonUtil.confirmDialog(mContext, getString(R.string.delete),
					getString(R.string.delete_friend_conf), mCommitListener);
			break;
		case R.id.weiStationText:
			String url = gentCardBean.myWebsite;
			if (StringHelper.isEmpty(url)) {
				Manager.getInstance().toastInfo(
						getString(R.string.null_website));
				break;
			}
			if (!url.contains("http")) {
				url = "http://" + url;
			}
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	/**
	 * Runs when the confirm dialog calls back. It sends order "0045" with friendId, but only if
	 * the user is logged in.
	 */
	private CommonUtil.CommitConfiListener mCommitListener = new CommonUtil.CommitConfiListener() {
		@Override
		public void onClick() {
			if (CommonUtil.isLogined(mContext)) {
				new CommonOrderTask(mContext, mCallBack, "0045")
						.execute(friendId);
			}
		}
	};

	/**
	 * Same handling as the other order callbacks: null means a network or server error, and "0000"
	 * toasts, sets result 1126 and finishes. Any other code only toasts the server message.
	 */
	private Callback<CommonBean> mCallBack = new Callback<CommonBean>() {
		@Override
		public void onFinish(CommonBean result) {
			if (result == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = result.getCode();
				String msg = result.getMsg();
				if ("0000".equals(code)) {
					Manager.getInstance().toastInfo(msg);
					Intent intent = new Intent();
					GentlemanCardActivity.this.setResult(1126, intent);
					finish();
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			}
		}
	};

	/**
	 * Lists the comments loaded for this customer. Rows reuse recycled views through a ViewHolder
	 * kept in the view's tag.
	 */
	class CommentAdapter extends BaseAdapter {
		ArrayList<AccountCommentBean> commentList;

		public CommentAdapter(ArrayList<AccountCommentBean> comments) {
			commentList = comments;
		}

		@Override
		public int getCount() {
			return commentList == null ? 0 : commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// Inflation and the findViewById lookups happen only for new rows; recycled rows fetch
			// their holder from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.account_comment_item, null);
				holder = new ViewHolder();
				holder.headImg = (RoundImageView) convertView
						.findViewById(R.id.headImg);
				holder.nickNameText = (TextView) convertView
						.findViewById(R.id.nickNameText);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.timeText);
				holder.levelText = (TextView) convertView
						.findViewById(R.id.levelText);
				holder.commentText = (TextView) convertView
						.findViewById(R.id.commentText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (commentList.size() > 0 && commentList != null) {
				// The avatar URL is the fixed host plus the comment's headPic path.
				UrlImageViewHelper.setUrlDrawable(holder.headImg,
						"http://www.app.example:9123"
								+ commentList.get(position).getHeadPic());
				holder.nickNameText.setText(commentList.get(position)
						.getCustomerName());
				holder.timeText.setText(commentList.get(position)
						.getCommentTime());
				// Level "1", "2" and "3" map to good, middle and bad. Any other value leaves
				// levelText untouched, which in a recycled row is the previous row's text.
				if ("1".equals(commentList.get(position).commentLevel)) {
					holder.levelText.setText(getString(R.string.comment_good));
				} else if ("2"
						.equals(commentList.get(position).commentLevel)) {
					holder.levelText
							.setText(getString(R.string.comment_middle));
				} else if ("3".equals(commentList.get(position).commentLevel)) {
					holder.levelText.setText(getString(R.string.comment_bad));
				}

				holder.commentText.setText(commentList.get(position)
						.getComment());
			}

			return convertView;
		}

	}

	class ViewHolder {
		RoundImageView headImg;
		TextView nickNameText, timeText, levelText, commentText;
	}

	/**
	 * Shows the parsed label strings as coloured buttons. It is built only from labelStringList,
	 * so getCount never sees a null list.
	 */
	class LabelAdapter extends BaseAdapter {

		ArrayList<String> labelList;

		public LabelAdapter(ArrayList<String> labels) {
			labelList = labels;
		}

		@Override
		public int getCount() {
			return labelList.size();
		}

		@Override
		public Object getItem(int position) {
			return labelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh item view is inflated on every call and convertView is never reused.
			View view = getLayoutInflater().inflate(
					R.layout.gentleman_label_item, null);
			Button labelBtn = (Button) view.findViewById(R.id.labelBtn);
			// Background colours repeat when there are more labels than shapes
			labelBtn.setBackgroundResource(buttonBack[position % buttonBack.length]);
			labelBtn.setText(labelList.get(position));
			return view;
		}

	}
}
