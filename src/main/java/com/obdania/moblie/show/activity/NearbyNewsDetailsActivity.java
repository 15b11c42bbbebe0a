/*
 * Shows one nearby item passed in the launching Intent with a paged comment list under it, and
 * lets a logged-in user post a comment or reply. initView finds the views and wires clicks. It
 * then fills the header from the serialized NearbyNewsDetailBean and attaches NewsCommentAdpter,
 * whose getData loads pages of ten comments for the item's activity id. Tapping a comment stores a
 * reply prefix in hintString and changes the input hint. writeComment prepends that prefix while
 * the hint differs from the default, sends the text, and on success reloads the list with the
 * refresh flag set.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.PullToRefreshMoreAdapter;
import com.obdania.moblie.base.BaseSystemBarTintActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.NearbyNewsCommentBean;
import com.obdania.moblie.bean.NearbyNewsDetailBean;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.NearbyNewsCommentTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.MyListView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

/**
 * 功能描述： 附近资讯详情
 */
public class NearbyNewsDetailsActivity extends BaseSystemBarTintActivity
		implements View.OnClickListener {

	private TextView titleText, newsTitleText, newsContents, newsTime;

	private LinearLayout mCommentLin;
	private EditText userComment;
	private Button commentPublish;
	private PullToRefreshLayout refreshLayout;
	private MyListView mListView;
	private NewsCommentAdpter mNewsCommentAdpter;
	private Context mContext;

	private ImageView logoImg;

	private NearbyNewsDetailBean nearbyNewsbean;
	/**
	 * Item id as a string, set in showNearbyNewsDetail; both the comment post and each comment
	 * page request send it, so it must be set before the adapter's first load.
	 */
	private String activityId;
	private String commentText = "";
	/**
	 * Reply prefix built in onItemClick from the current user's name and the replied-to name; it
	 * is added to the sent text only while the input's hint is not the default hint.
	 */
	private String hintString = "";

	private String merLogoUrl = "";

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.nearby_news_detail);
		newsTitleText = (TextView) findViewById(R.id.news_detail_title_text);
		newsContents = (TextView) findViewById(R.id.news_detail_content_text);
		newsTime = (TextView) findViewById(R.id.news_detail_time_text);

		mCommentLin = (LinearLayout) findViewById(R.id.news_commentlin);
		userComment = (EditText) mCommentLin.findViewById(R.id.comment_edit);
		commentPublish = (Button) mCommentLin.findViewById(R.id.publish_Btn);
		mListView = (MyListView) findViewById(R.id.listView);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);

		logoImg = (ImageView) findViewById(R.id.logoImg);

		clickview();
		// Must run after the findViewById calls above, because it fills those views and sets
		// activityId before the comment adapter starts loading.
		viewsetvalue();
	}

	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);

		titleText.setText(R.string.nearby_news_detail);
	}

	/**
	 * 
	 * 方法功能: 点击事件
	 */
	private void clickview() {
		commentPublish.setOnClickListener(this);
		logoImg.setOnClickListener(this);
	}

	/**
	 * 
	 * 方法功能:设置值
	 */
	private void viewsetvalue() {
		mListView.setFocusable(false);
		mCommentLin.setVisibility(View.VISIBLE);
		showNearbyNewsDetail();

		mNewsCommentAdpter = new NewsCommentAdpter(NearbyNewsDetailsActivity.this);
		setListViewAdapter(false);
	}

	/**
	 * 
	 * 方法功能:附近资讯详情
	 */
	private void showNearbyNewsDetail() {

		// Expects the launching Intent to carry a NearbyNewsDetailBean under the key
		// "nearbyNewsbean"; its numeric id is turned into a string with String.valueOf.
		nearbyNewsbean = (NearbyNewsDetailBean) getIntent()
				.getSerializableExtra("nearbyNewsbean");
		activityId = String.valueOf(nearbyNewsbean.getActivityId());
		newsTitleText.setText(nearbyNewsbean.getTitle());
		newsContents.setText(nearbyNewsbean.getContent());
		newsTime.setText(nearbyNewsbean.getCreatedTime());
		merLogoUrl = nearbyNewsbean.getPic();
		// The picture field holds a path that is appended to a fixed host prefix to form the image
		// URL; comment head pictures use the same prefix.
		UrlImageViewHelper.setUrlDrawable(logoImg, "http://www.news-host.example:9123"
				+ merLogoUrl);
	}

	/**
	 * 
	 * 方法功能: 设置评论列表 @param isOnRefresh 是否刷新
	 */

	private void setListViewAdapter(boolean isOnRefresh) {
		mNewsCommentAdpter.setView(isOnRefresh, mListView, refreshLayout);
		mNewsCommentAdpter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.logoImg:
			// The preview gets the bare path held in merLogoUrl, at index 0 of a one-element list,
			// not the prefixed URL used for the thumbnail.
			if (!StringHelper.isEmpty(merLogoUrl)) {
				ArrayList<String> logoList = new ArrayList<String>();
				logoList.add(merLogoUrl);
				CommonUtil.previewBigPic(mContext, 0, logoList);
			}
			break;
		case R.id.publish_Btn:
			if (CommonUtil.isLogined(mContext)) {
				writeComment();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 方法功能 提交评论
	 */
	private void writeComment() {
		commentText = userComment.getText().toString().trim();
		if (StringHelper.isEmpty(commentText)) {
			Manager.getInstance()
					.toastInfo(getString(R.string.comment_null_failure));
		} else {
			// A hint other than the default means a comment was tapped, so the reply prefix goes
			// in front of the typed text. Resetting the hint just below means the next plain
			// comment is sent without the prefix.
			if (!getString(R.string.gossip_particulars).equals(
					userComment.getHint())) {
				commentText = hintString + userComment.getText().toString().trim();
			}
			CommonUtil.onCreateDialog(mContext,
					getString(R.string.send_content));
			// The task gets the request code string plus two parameters, the item id and then the
			// comment text; the progress dialog opened just above is closed in
			// mCommentCallBack.onFinish.
			new CommonOrderTask(NearbyNewsDetailsActivity.this,
					mCommentCallBack, "0106").execute(activityId, commentText);
			userComment.setHint(R.string.gossip_particulars);
			CommonUtil.hideSoftInput(this);
		}
	}

	private Callback<CommonBean> mCommentCallBack = new Callback<CommonBean>() {

		@Override
		public void onFinish(final CommonBean t) {
			CommonUtil.onfinishDialog();
			// Only when analysisBean reports success is the server message toasted, the list
			// reloaded with the refresh flag set and the input cleared, so a failed post keeps the
			// typed text.
			CommonUtil.analysisBean(mContext, t,
					new CommonUtil.OnAnalysisBeanListener() {

						@Override
						public void onSuccessAnalys() {
							Manager.getInstance().toastInfo(
									getString(R.string.publish_comment)
											+ t.msg);
							setListViewAdapter(true);
							clearEditText();
						}
					});
		}
	};

	/**
	 * 
	 * 方法功能: 清除数据
	 */
	private void clearEditText() {
		userComment.setText("");
	}

	/**
	 * 描述 ： 评论列表适配器
	 */
	@SuppressWarnings("rawtypes")
	class NewsCommentAdpter extends
			PullToRefreshMoreAdapter<NearbyNewsCommentBean> {

		public NewsCommentAdpter(Context context) {
			super(context);
		}

		@Override
		protected void getData(int pageIndex) {
			// Requests page pageIndex with a page size of ten for the current activityId; the
			// adapter itself is passed to the task.
			new NearbyNewsCommentTask(mContext, this)
					.execute(activityId, String.valueOf(pageIndex),
							String.valueOf(10));

		}

		@Override
		protected int getResource() {
			return R.layout.nearby_news_commont_item;
		}

		@Override
		protected Object createViewHolder(View convertView) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.userNameText = (TextView) convertView
					.findViewById(R.id.userNameText);
			viewHolder.headImg = (ImageView) convertView
					.findViewById(R.id.headImg);
			viewHolder.commentTime = (TextView) convertView
					.findViewById(R.id.commentTime);
			viewHolder.commentContent = (TextView) convertView
					.findViewById(R.id.commentContent);
			return viewHolder;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row id, not the position, selects the comment; an id of -1 is skipped, so
			// tapping such a row changes neither the prefix nor the hint.
			int pos = (int) id;
			if (id != -1) {
				String name = get(pos).getCustomerName();
				hintString = String.format(
						getString(R.string.someone_reply_xliff), Manager
								.getInstance().getCustomerName(), name);
				String hintShow = String.format(
						getString(R.string.reply_xliff), name);
				userComment.setHint(hintShow);
				CommonUtil.showSoftInput(mContext, userComment);
			}
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = bindView(convertView, parent);
			final ViewHolder viewHolder = (ViewHolder) view.getTag();
			// A comment with no head picture path shows the default avatar instead of loading from
			// the host prefix.
			if (!StringHelper.isEmpty(get(position).getHeadPic())) {
				UrlImageViewHelper.setUrlDrawable(viewHolder.headImg,
						"http://www.news-host.example:9123" + get(position).getHeadPic());
			} else {
				viewHolder.headImg.setImageResource(R.drawable.default_man);
			}

			NearbyNewsCommentBean bean = get(position);

			String time = bean.getCreateTime();
			viewHolder.commentTime.setText(time);
			viewHolder.userNameText.setText(bean.getCustomerName());

			String commContent = bean.getCommentContent();
			if (!StringHelper.isEmpty(commContent)) {
				viewHolder.commentContent.setText(commContent);
				// When the content holds the reply word and a colon, index 2 and the first colon's
				// index are passed as the bounds for black colouring. The full-width colon is
				// checked first, so if both kinds occur its position wins. For example, content
				// whose first full-width colon is at index 6 gives the call 2 and 6.
				if (commContent.contains(getString(R.string.reply))
						&& commContent.contains("：")) {
					int colonIndex = commContent.indexOf("：");
					CommonUtil.textViewColor(
							getResources().getColor(R.color.black),
							viewHolder.commentContent, commContent, 2, colonIndex);
				} else if (commContent.contains(getString(R.string.reply))
						&& commContent.contains(":")) {
					int colonIndex = commContent.indexOf(":");
					CommonUtil.textViewColor(
							getResources().getColor(R.color.black),
							viewHolder.commentContent, commContent, 2, colonIndex);
				}
			}
			return view;
		}

	}

	class ViewHolder {
		TextView userNameText, commentTime, commentContent;
		ImageView headImg;
	}
}
