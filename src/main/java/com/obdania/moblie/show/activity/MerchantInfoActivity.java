/*
 * Merchant home page for the merchant id held by Manager. Each onResume fetches the merchant
 * details and fills the logo or gallery, name, industry, description, keywords, address and phone.
 * A pull-to-refresh comment list is loaded page by page through the inner adapter. Tapping a
 * comment puts the editor into reply mode by changing its hint and setting the hintString prefix,
 * and it may show a red-packet button for that commenter. The hint itself is the reply-mode flag:
 * publishComment compares it with the default. Links open the join application, ad management
 * (logged-in users only) and the coupon list.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.content.Intent;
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
import com.obdania.moblie.bannergallery.ViewPagerGallery;
import com.obdania.moblie.base.BaseSystemBarTintActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.MerchantCommentBean;
import com.obdania.moblie.bean.MerchantSeekListBean;
import com.obdania.moblie.details.AdManagerActivity;
import com.obdania.moblie.myinfo.MerchantCouponListActivity;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GetMerchantDetailTask;
import com.obdania.moblie.task.MerchantCommentTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.MyDialog;
import com.obdania.moblie.view.MyListView;
import com.obdania.moblie.view.RoundImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

/**
 * 
 * @字段说明 保存商家信息
 */
public class MerchantInfoActivity extends BaseSystemBarTintActivity implements
		View.OnClickListener {
	private Context mContext;
	private TextView titleText, modifyMercText, merchantNameText, couponListText,
			merchantDescriText, searchKeywordText, merchantAddressText,
			merchantTelephoneText, industryText, publishAdText;
	private CommentMerchantAdapte commentMerchantAdapte;
	private ImageView mShare, logoImg;
	private PullToRefreshLayout refreshLayout;// 点击刷新
	private ViewPagerGallery mViewPager;
	private LinearLayout mCommentLin, mDetaiLin;
	private EditText edComment;
	private Button mPublish, redPocketBtn;
	private MyListView mListView;
	/**
	 * hintString is the reply prefix built in showPublishRedPocket and prepended to the typed text
	 * when a reply is published.
	 */
	private String commentContent, merId, hintString;
	private MerchantSeekListBean merBean;
	/**
	 * Set from the most recently tapped comment; CommitOperListen reads this field when the
	 * red-packet order is submitted, not the value captured by the button listener.
	 */
	private int redPacketCusId; 
 
	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.scrollview_comment_default_view);
		// The merchant id is read once here and reused by the detail, comment, share and order
		// calls.
		merId = String.valueOf(Manager.getInstance().getMerId());
		Manager.getInstance().addActivity(this);
		titleText = (TextView) findViewById(R.id.title_text);
		modifyMercText = (TextView) findViewById(R.id.modifyMercText);
		couponListText = (TextView) findViewById(R.id.couponListText);
		merchantNameText = (TextView) findViewById(R.id.merchant_company_name);
		industryText = (TextView) findViewById(R.id.industryText);
		merchantDescriText = (TextView) findViewById(R.id.merchantDescriText);
		searchKeywordText = (TextView) findViewById(R.id.searchKeywordText);
		merchantAddressText = (TextView) findViewById(R.id.merchantAddressText);
		merchantTelephoneText = (TextView) findViewById(R.id.merchantTelephoneText);
		mShare = (ImageView) findViewById(R.id.shareImg);
		logoImg = (ImageView) findViewById(R.id.logoImg);
		mViewPager = (ViewPagerGallery) findViewById(R.id.logoGalleryImg);
		redPocketBtn = (Button) findViewById(R.id.redPocketBtn);
		publishAdText = (TextView) findViewById(R.id.publishAdText);
		mListView = (MyListView) findViewById(R.id.listView);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mCommentLin = (LinearLayout) findViewById(R.id.merchantinfo_commentlin);
		mDetaiLin = (LinearLayout) findViewById(R.id.merinfo_detail_lin);
		// The editor and publish button are looked up inside the comment bar, not the whole
		// layout.
		edComment = (EditText) mCommentLin.findViewById(R.id.comment_edit);
		mPublish = (Button) mCommentLin.findViewById(R.id.publish_Btn);
		mShare.setVisibility(View.VISIBLE);
		titleText.setText(R.string.merchant_home);
		onclik();
		viewSetValue();
	}

	@Override
	protected void initTitleBar() {
	}

	/**
	 * 点击事件
	 */
	private void onclik() {
		mPublish.setOnClickListener(this);
		mShare.setOnClickListener(this);
		modifyMercText.setOnClickListener(this);
		couponListText.setOnClickListener(this);
		publishAdText.setOnClickListener(this);
	}

	
	/**
	 * 默认值赋值
	 */
	private void viewSetValue() { 
		mListView.setFocusable(false);

		mCommentLin.setVisibility(View.VISIBLE);
		mDetaiLin.setVisibility(View.VISIBLE);
		// The adapter must exist before refreshCommentData, which calls it directly.
		initCommentAdapter();
	}

	/**
	 * 评论信息展示
	 */
	private void initCommentAdapter() {
		commentMerchantAdapte = new CommentMerchantAdapte(this,
				merId);
		// The first load passes false; the callbacks that run after a successful post or red
		// packet pass true.
		refreshCommentData(false);
	}

	/**
	 * 商家详情页面
	 */
	private void merchantDetailValue() {
		try {
			// logo holds one or more paths joined by "_". For example, "a.jpg_b.jpg" splits into
			// two entries, so the gallery is shown and the single image hidden, while "a.jpg"
			// gives one entry and uses logoImg. An empty logo leaves both views as the layout set
			// them.
			if (!StringHelper.isEmpty(merBean.logo)) {
				String[] logo = merBean.logo.split("_");
				if (logo.length != 1) {
					logoImg.setVisibility(View.GONE);
					mViewPager.setVisibility(View.VISIBLE);
					ArrayList<String> merLogoList = new ArrayList<String>();
					for (int i = 0; i < logo.length; i++) {
						merLogoList.add(logo[i]);
					}
					if (merLogoList != null && merLogoList.size() > 0) {
						mViewPager.initOnlyImage(mContext, merLogoList);
					}
				} else {
					logoImg.setVisibility(View.VISIBLE);
					mViewPager.setVisibility(View.GONE);
					UrlImageViewHelper.setUrlDrawable(logoImg, "http://app.example:9123" + logo[0]);
					// The logo is clickable only in the single-image case, so the preview in
					// onClick runs only after merBean has been set.
					logoImg.setOnClickListener(this);
				}
			}
			merchantNameText.setText(merBean.getMerName());
			String industryString = new StringBuilder().append(
					getString(R.string.industry_text)).append(
					merBean.getCategoryName()).toString();
			industryText.setText(industryString);
			merchantDescriText.setText(merBean.getDescriptions());
			searchKeywordText.setText(merBean.getKeyWords());
			merchantAddressText.setText(new StringBuilder().append(
					merBean.getStreet()).append(merBean.getAddress()).toString());
			merchantTelephoneText.setText(merBean.getTelephone());
		} catch (Exception e) {
			mShare.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logoImg:
			ArrayList<String> logoList = new ArrayList<String>();
			logoList.add(merBean.logo);
			CommonUtil.previewBigPic(mContext, 0, logoList);
			break;
		case R.id.publish_Btn:
			publishComment();
			break;
		case R.id.shareImg:
			shareMerchant();
			break;
		case R.id.modifyMercText:
			// 申请加盟
			Intent intent = new Intent(mContext, ApplyMerchantActivity.class);
			startActivity(intent);
			break;
		case R.id.publishAdText:
			// 广告投放
			if (CommonUtil.isLogined(mContext)) {
				startActivity(new Intent(mContext, AdManagerActivity.class));
			}
			break;
		case R.id.couponListText:
			// 派发抵用券
			Intent couponIntent = new Intent(mContext,
					MerchantCouponListActivity.class);
			startActivity(couponIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 分享商家
	 */
	private void shareMerchant() {
		try {
			String url = "http://app.example:9123/mer?merCardView";
			url += "&merId=" + merId;
			// If the details have not arrived yet, merBean is null and the caught exception makes
			// sharing do nothing. Otherwise the first "_" segment of logo is the shared image.
			String[] logo = merBean.logo.split("_");
			String imglogo = "";
			if (logo != null && logo.length > 0) {
				imglogo = logo[0];
			}
			Manager.getInstance().showShare(url, merBean.merName,
					merBean.descriptions, "http://app.example:9123" + imglogo);
		} catch (Exception e) { 
		}
	}

	/**
	 * 发表评论
	 */
	private void publishComment() {
		// With the default hint the typed text is posted as is. Any other hint means reply mode,
		// so hintString is prepended. Both branches reset the hint before sending, so a failed
		// send leaves reply mode.
		if (getString(R.string.gossip_particulars).equals(
				edComment.getHint())) {
			commentContent = edComment.getText().toString().trim();
			setHintDefault();
		} else {
			commentContent = new StringBuilder()
					.append(hintString)
					.append(edComment.getText().toString().trim()).toString();
			setHintDefault();
		}
		// This checks the typed text, not the combined one: in reply mode the prefix alone would
		// make the content non-empty even when nothing was typed.
		if (StringHelper.isEmpty(edComment.getText().toString().trim())) {
			Manager.getInstance().toastInfo(
					getString(R.string.comment_null_failure));
		} else {// 发表的内容不为空
				
			CommonUtil.onCreateDialog(mContext,
					getString(R.string.send_content));
			// The progress dialog opened above is closed in mCommentCallback when the task
			// finishes.
			new CommonOrderTask(mContext, mCommentCallback,
					"0089").execute(merId, "1",
					commentContent);
			CommonUtil.hideSoftInput(mContext);
		}
	}

	private  Callback<CommonBean> mCommentCallback = new Callback<CommonBean>() {// 发表评论

		@Override
		public void onFinish(CommonBean t) {
			CommonUtil.onfinishDialog();
			// A null result is reported as a network or server error.
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = t.getCode();
				String msg = t.getMsg();
				if ("0000".equals(code)) { 
					Manager.getInstance().toastInfo(msg);
					// Only a successful post reloads the list and clears the typed text; on
					// failure the text stays for a retry.
					refreshCommentData(true);
					clearEditText();
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			}
		}
	};

	/**
	 * 红包金额
	 * 
	 * @param name
	 */
	private void redPocket(String name, int cusId) {
		// The dialog text is the formatted publish message with the recipient name, two newlines,
		// then the total label.
		String detail = String.format(getResources().getString(
				R.string.redpocket_publish), name)
				+ "\n\n" + getResources().getString(R.string.red_pocket_total);
		CommonUtil.inputDialogInterface(mContext,
				getString(R.string.redpocket_text), detail,
				new CommitOperListen(), getString(R.string.red_pocket_total));
	}

	private class CommitOperListen implements CommonUtil.CommitOperListener {

		@Override
		public void onClick(String money, String passWord, final MyDialog mDialog) {
			// When not logged in, the order task is not started.
			if (CommonUtil.isLogined(mContext)) {
				Callback<CommonBean> finishCallBack 
						= new Callback<CommonBean>() {

					@Override
					public void onFinish(CommonBean t) {
						analysis(t, mDialog);
					}
				};
				
				// Sends merchant id, recipient customer id, amount and password; the dialog is
				// handed on so that analysis can close it.
				new CommonOrderTask(mContext, finishCallBack,
						"0090").execute(
						merId, String.valueOf(redPacketCusId), money, passWord
						);
			}
		}
	};

	// 发红包数据解析
	private void analysis(CommonBean t, MyDialog mDialog) {
		if (t == null) {
			CommonUtil.internetServerError(mContext);
		} else {
			String code = t.getCode();
			String msg = t.getMsg();
			if ("0000".equals(code)) {
				// Success closes the dialog, reloads comments, clears the editor, resets the hint
				// and hides the button; on failure the dialog stays open for another try.
				mDialog.dismiss();
				refreshCommentData(true);
				clearEditText();
				setHintDefault(); 
				redPocketBtn.setVisibility(View.GONE);
				CommonUtil.hideSoftInput(mContext);
			} else {
				Manager.getInstance().toastInfo(msg);
			}
		}
	}

	class CommentMerchantAdapte extends
			PullToRefreshMoreAdapter<MerchantCommentBean> {
		String merId;
		Context context;

		public CommentMerchantAdapte(Context context, String merId) {
			super(context);
			this.context = context;
			this.merId = merId;
		}
		/**
		 * 获取评论信息
		 */
		@Override
		protected void getData(int page) {
			// Each request asks for page size 10; the page number comes from the base adapter.
			new MerchantCommentTask(context, this).execute(merId,
					String.valueOf(page), String.valueOf(10));
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// The row id, not the position argument, is cast and used as the data index; an id of
			// -1 is ignored.
			int i = (int) id;
			if (id != -1)
				showPublishRedPocket(i);
		}

		/**
		 * 发表评论和红包
		 * 
		 * @param position
		 */
		private void showPublishRedPocket(int position) {
			String name = get(position).getCustomerName();
			redPacketCusId = get(position).getCustomerId();
			// Comments of type "1" get no red-packet button; getView shows these with the merchant
			// label.
			if("1".equals(get(position).commentType)){
				redPocketBtn.setVisibility(View.GONE);
			}else{
				redPocketBtn.setVisibility(View.VISIBLE);
			}
			// A new listener is attached on each tap, carrying this commenter's name and id.
			redPocketBtn.setOnClickListener(new OnRedPocketclickListener(
					name, redPacketCusId));
			// Two strings are built: hintString, made with the current customer's name and the
			// recipient's name, is stored for the post; hintShow is only displayed.
			hintString = String.format(
					getString(R.string.someone_reply_xliff), Manager.getInstance()
					.getCustomerName(), name);
			String hintShow = String
					.format(getString(R.string.reply_xliff), name);
			edComment.setHint(hintShow);
			CommonUtil.showSoftInput(context, edComment);
		}

		/**
		 * 填充适配器内容
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = bindView(convertView, parent);
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			// Without a head picture path the default drawable is shown.
			if (!StringHelper.isEmpty(get(position).getHeadPic())) {
				UrlImageViewHelper.setUrlDrawable(viewHolder.headImg,
						"http://app.example:9123" + get(position).getHeadPic());
			} else {
				viewHolder.headImg.setImageResource(R.drawable.default_man);
			}
			// Type "1" comments are drawn in red with the merchant label in full-width parentheses
			// after the name; others are grey.
			if("1".equals(get(position).commentType)){
				viewHolder.commentContent.setTextColor(getResources().getColor(R.color.red));
				viewHolder.userNameText.setText(new StringBuilder().append(
						get(position).getCustomerName()).append("（")
						.append(getResources().getString(R.string.merchant_text)).append("）")
							.toString());
			}else{
				viewHolder.commentContent.setTextColor(getResources().getColor(R.color.grey));
				viewHolder.userNameText
				.setText(get(position).getCustomerName());
			}
			viewHolder.commentTime.setText(get(position).getCommentTime());
			String commContent = get(position).getContent();
			if (!StringHelper.isEmpty(commContent)) {
				viewHolder.commentContent.setText(commContent);
				// Reply comments are recoloured black from offset 2 up to the colon. The
				// full-width colon is checked first and wins when both colons appear. For example,
				// a full-width colon at index 6 passes range 2 to 6.
				if (commContent.contains(getString(R.string.reply))
						&& commContent.contains("：")) {
					int colonIndex = commContent.indexOf("：");
					CommonUtil.textViewColor(getResources().getColor(R.color.black),
							viewHolder.commentContent, commContent, 2, colonIndex);
				} else if (commContent.contains(getString(R.string.reply))
						&& commContent.contains(":")) {
					int colonIndex = commContent.indexOf(":");
					CommonUtil.textViewColor(getResources().getColor(R.color.black),
							viewHolder.commentContent, commContent, 2, colonIndex);
				}
			}
			return view;
		}

		@Override
		protected int getResource() {
			return R.layout.merchant_item_list;
		}

		@Override
		protected Object createViewHolder(View convertView) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.userNameText = (TextView) convertView
					.findViewById(R.id.userNameText);
			viewHolder.headImg = (RoundImageView) convertView
					.findViewById(R.id.headImg);
			viewHolder.commentTime = (TextView) convertView
					.findViewById(R.id.commentTime);
			viewHolder.commentContent = (TextView) convertView
					.findViewById(R.id.commentContent);
			return viewHolder;
		}

		class ViewHolder {
			TextView userNameText, commentTime, commentContent;
			RoundImageView headImg;
		}
	}

	protected void refreshCommentData(boolean isOnRefresh) {
		// The flag is passed to the base adapter before the list is redrawn.
		commentMerchantAdapte.setView(isOnRefresh, mListView, refreshLayout);
		commentMerchantAdapte.notifyDataSetChanged();
	}

	private void clearEditText() {
		edComment.setText("");
	}

	private void setHintDefault() {
		// Restoring the default hint also ends reply mode, because publishComment decides by
		// comparing the hint.
		edComment.setHint(getString(R.string.gossip_particulars));
	}

	private class OnRedPocketclickListener implements View.OnClickListener {
		String mName;
		int mId;

		public OnRedPocketclickListener(String name, int id) {
			mName = name;
			mId = id;
		}

		@Override
		public void onClick(View v) {
			redPocket(mName, mId);
		}
	}

	/**
	 * 公共调用数据回调接口
	 */
	private Callback<MerchantSeekListBean> mMerDetailCallBack = new Callback<MerchantSeekListBean>() {
		@Override
		public void onFinish(MerchantSeekListBean t) {
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = t.getCode();
				String msg = t.getMsg();
				if ("0000".equals(code)) {
					// merBean stays null until the first successful response, which the share and
					// logo actions depend on.
					merBean = t;
					merchantDetailValue();

				} else {
					Manager.getInstance().toastInfo(msg);
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Details are fetched again on every resume, so the page is refilled after returning from
		// the activities opened here.
		new GetMerchantDetailTask(mContext, mMerDetailCallBack)
				.execute(merId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The carousel runs only while the activity is started; onStop stops it.
		if (mViewPager != null) {
			mViewPager.startCarouselImage();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mViewPager != null) {
			mViewPager.stopCarouselImage();
		}
	}
}
