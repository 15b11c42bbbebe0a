/*
 * Shows one merchant, chosen by the merId intent extra, with its logo, details, coupons and a
 * paged comment list, and lets the user post comments, reply, call, chat and pay. viewsetvalue
 * starts GetMerchantDetailTask. Its callback fills the detail views and then, in a finally block,
 * starts GetCouponTask, whose callback fills the coupon list. Comments load through
 * MerchantCommentAdpter in pages of ten, and posting a comment reloads them. merName,
 * merCustomerId, strSavephone and merLogoUrl are set by the detail callback and read later by the
 * click handlers and the coupon adapter, so those actions depend on the details having arrived.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.MerchantCouponListAdapter;
import com.obdania.moblie.adapter.PullToRefreshMoreAdapter;
import com.obdania.moblie.bannergallery.ViewPagerGallery;
import com.obdania.moblie.base.BaseSystemBarTintActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.CouponBean;
import com.obdania.moblie.bean.MerchantCommentBean;
import com.obdania.moblie.bean.MerchantSeekListBean;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GetCouponTask;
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
 * 商家详情 商品详情
 */
public class ActivityMerchantDetails extends BaseSystemBarTintActivity
		implements View.OnClickListener {
	private Context mContext;
	private TextView titleText;
	private LinearLayout mDetaiLin, chatLin, mCommentLin, telephLin, mPayLin;
	private MyListView mListView;
	private TextView merchantName;
	private TextView merchantSynopsisContents;
	private TextView siteContent;
	private TextView industryText;
	private TextView tele_content;
	private MyListView couponListView;
	private EditText userComment;
	private Button commentPublish;
	private MerchantCommentAdpter merchantCommentAdpter;
	private MerchantCouponListAdapter couponAdapter;
	private PullToRefreshLayout refreshLayout;
	/**
	 * merId comes from the intent; strSavephone holds the phone number from the details and is
	 * what the phone row dials.
	 */
	private String merId, strSavephone;
	private String merCustomerId;
	private String commentText = "";
	private String isShowComment;
	private ViewPagerGallery mViewPager;
	private ArrayList<CouponBean> couponList;
	/**
	 * Reply prefix built by onItemClick and put in front of the next comment while the input hint
	 * shows a reply target.
	 */
	private String hintString = "";
	private ImageView logoImg;
	/**
	 * merLogoUrl is set only when the logo field holds a single path, so tap-to-preview works only
	 * in that case.
	 */
	private String merLogoUrl = "", merName;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.scrollview_comment_default_view);
		mDetaiLin = (LinearLayout) findViewById(R.id.merchant_detail_lin);
		chatLin = (LinearLayout) findViewById(R.id.chatLin);
		merchantName = (TextView) mDetaiLin
				.findViewById(R.id.merchant_company_name);
		industryText = (TextView) mDetaiLin.findViewById(R.id.industryText);
		merchantSynopsisContents = (TextView) mDetaiLin
				.findViewById(R.id.merchant_synopsis_contents);
		tele_content = (TextView) mDetaiLin.findViewById(R.id.tele_content);
		siteContent = (TextView) mDetaiLin.findViewById(R.id.site_content);
		mCommentLin = (LinearLayout) findViewById(R.id.merchantinfo_commentlin);
		telephLin = (LinearLayout) findViewById(R.id.telephLin);
		mPayLin = (LinearLayout) findViewById(R.id.payLin);
		userComment = (EditText) mCommentLin.findViewById(R.id.comment_edit);
		commentPublish = (Button) mCommentLin.findViewById(R.id.publish_Btn);
		mListView = (MyListView) findViewById(R.id.listView);
		couponListView = (MyListView) findViewById(R.id.couponlistView);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
	    mViewPager = (ViewPagerGallery) mDetaiLin
				.findViewById(R.id.logoGalleryImg);
		logoImg = (ImageView) mDetaiLin.findViewById(R.id.logoImg);
		clickview();
		viewsetvalue();
	}

	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.merchant_particulars);
	}

	private void clickview() {
		commentPublish.setOnClickListener(this);
		telephLin.setOnClickListener(this);
		mPayLin.setOnClickListener(this);
		chatLin.setOnClickListener(this);
		logoImg.setOnClickListener(this);
	}

	private void viewsetvalue() {
		mListView.setFocusable(false);
		couponList = new ArrayList<CouponBean>();
		mCommentLin.setVisibility(View.VISIBLE);
		mDetaiLin.setVisibility(View.VISIBLE);
		chatLin.setVisibility(View.VISIBLE);
		merId = getIntent().getStringExtra("merId");
		new GetMerchantDetailTask(mContext, mMerDetaCallBack)
				.execute(new String[] { String.valueOf(merId) });
		merchantCommentAdpter = new MerchantCommentAdpter(this);
		// false marks the first load; the comment callback passes true to reload after a post.
		setListViewAdapter(false);
	}

	private void setListViewAdapter(boolean isOnRefresh) {
		// Hands the list and the refresh layout to the base adapter together with the refresh
		// flag.
		merchantCommentAdpter.setView(isOnRefresh, mListView, refreshLayout);
		merchantCommentAdpter.notifyDataSetChanged();
	}

	/**
	 * 显示商家LOGO
	 * 
	 * @param merLogo
	 */
	private void showMerImg(String merLogo) {
		if (!StringHelper.isEmpty(merLogo)) {
			// Paths are joined by underscores: "a.jpg_b.jpg" splits into two and goes to the
			// gallery, while "a.jpg" or "a.jpg_" (split drops trailing empties) gives one path,
			// shown in logoImg.
			String[] logo = merLogo.split("_");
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
				// The single path is appended to a fixed image host, and the bare path is kept in
				// merLogoUrl for the tap preview.
				UrlImageViewHelper.setUrlDrawable(logoImg,
						"http://www.images.example:9123" + logo[0]);
				merLogoUrl = logo[0];
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logoImg:
			// merLogoUrl stays empty until a single-logo response arrives, so taps do nothing in
			// gallery mode or before loading.
			if (!StringHelper.isEmpty(merLogoUrl)) {
				ArrayList<String> logoList = new ArrayList<String>();
				logoList.add(merLogoUrl);
				CommonUtil.previewBigPic(mContext, 0, logoList);
			}
			break;
		case R.id.publish_Btn:
			writeComment();
			break;
		case R.id.telephLin:
			// strSavephone stays null until the detail callback has run.
			CommonUtil.dialTelephone(this, strSavephone);
			break;
		case R.id.payLin:
			if (CommonUtil.isLogined(mContext)) {
				payMerchant();
			}
			break;
		case R.id.chatLin:
			// Chat needs both a login and the merchant's customer id from the detail response.
			if (CommonUtil.isLogined(mContext)
					&& !StringHelper.isEmpty(merCustomerId)) {
				CommonUtil.startChat(merCustomerId, mContext);
			}
			break;
		}
	}

	private void writeComment() {
		commentText = userComment.getText().toString().trim();
		// Blank or whitespace-only input is rejected with a toast, and nothing is sent.
		if (StringHelper.isEmpty(commentText)) {
			Manager.getInstance().toastInfo(
					getString(R.string.comment_null_failure));
		} else {
			// A hint other than the default means onItemClick set a reply target, so hintString is
			// prepended: after tapping a comment, the text sent is the formatted reply prefix
			// followed by the typed words.
			if (!getString(R.string.gossip_particulars).equals(
					userComment.getHint())) {
				commentText = hintString + userComment.getText().toString().trim();
			}
			CommonUtil.onCreateDialog(mContext,
					getString(R.string.send_content));
			// Posts merId, the fixed value 2 and the text; mCommentCallBack closes the progress
			// dialog opened above.
			new CommonOrderTask(mContext, mCommentCallBack, "0089")
					.execute(new String[] { String.valueOf(merId), "2", commentText });
			// The hint returns to the default at once, so the next comment goes out plain unless
			// another item is tapped; hintString itself is left as it is.
			userComment.setHint(R.string.gossip_particulars);
			CommonUtil.hideSoftInput(this);
		}
	}

	/**
	 * 清空输入
	 */
	private void clearEditText() {
		userComment.setText("");
	}

	private Callback<Pair<CommonBean, ArrayList<CouponBean>>> mCouponCallBack = new Callback<Pair<CommonBean, ArrayList<CouponBean>>>() {

		@Override
		public void onFinish(Pair<CommonBean, ArrayList<CouponBean>> t) {
			// Closes the progress dialog before the result is checked.
			CommonUtil.onfinishDialog();
			if (t != null) {
				String code = t.first.getCode();
				String msg = t.first.getMsg();
				if ("0000".equals(code)) {
					// A null or empty coupon list leaves the current list and adapter untouched;
					// otherwise the list is replaced and a new adapter is built with merName from
					// the detail callback.
					if (t.second != null && t.second.size() >= 1) {
						couponList.clear();
						couponList.addAll(t.second);
						couponAdapter = new MerchantCouponListAdapter(mContext,
								merId, couponList, couponListView, merName);
						couponListView.setAdapter(couponAdapter);
					}
				} else {
					// Any code other than "0000" only shows the server message.
					Manager.getInstance().toastInfo(msg);
				}
			}
		}
	};
	private Callback<MerchantSeekListBean> mMerDetaCallBack = new Callback<MerchantSeekListBean>() {

		@Override
		public void onFinish(MerchantSeekListBean t) {
			// A null result shows the network error and starts no coupon request.
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				try {
					String picUrl = t.getLogo();
					showMerImg(picUrl);
					merName = t.getMerName();
					merchantName.setText(merName);
					industryText.setText(getString(R.string.industry_text)
							+ t.getCategoryName());
					merCustomerId = String.valueOf(t.getCustomerId());
					merchantSynopsisContents.setText(t.getDescriptions());
					strSavephone = t.getTelephone();
					String streetStr = t.getStreet();
					String addressStr = t.getAddress();
					// Parts that StringHelper reports as empty become "" before street and address
					// are joined.
					if (StringHelper.isEmpty(streetStr)) {
						streetStr = "";
					}
					if (StringHelper.isEmpty(addressStr)) {
						addressStr = "";
					}
					siteContent.setText(streetStr + addressStr);
					isShowComment = t.getIsShowComment();
					tele_content.setText(t.getTelephone());
					// The comment section, made visible in viewsetvalue, stays visible only when
					// isShowComment is "0".
					if ("0".equals(isShowComment))
						mCommentLin.setVisibility(View.VISIBLE);
					else
						mCommentLin.setVisibility(View.GONE);

					// Pay is hidden when the signed-in merchant id equals this merId; otherwise it
					// shows only when isPay is "0".
					if (String.valueOf(Manager.getInstance().getMerId())
							.equals(merId)) {
						mPayLin.setVisibility(View.GONE);
					} else {
						if ("0".equals(t.getIsPay()))
							mPayLin.setVisibility(View.VISIBLE);
						else
							mPayLin.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// 详情数据异常时忽略，仍加载优惠券
					return;
				} finally {
					// Because it sits in finally, this runs both after the fields are filled and
					// after the caught exception returns, so each non-null detail response starts
					// one coupon request.
					new GetCouponTask(mContext, mCouponCallBack, "0092")
							.execute(new String[] { merId });
				}
			}
		}
	};

	private Callback<CommonBean> mCommentCallBack = new Callback<CommonBean>() {

		@Override
		public void onFinish(CommonBean t) {
			CommonUtil.onfinishDialog();
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = t.getCode();
				String msg = t.getMsg();
				// On "0000" the list reloads and the input is cleared; other codes only show the
				// message and keep the typed text.
				if ("0000".equals(code)) {
					Manager.getInstance().toastInfo(msg);
					setListViewAdapter(true);
					clearEditText();
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			}
		}
	};

	/**
	 * Comment list adapter: getData requests a page, getResource and createViewHolder supply the
	 * row layout and its views, and getView fills each row.
	 */
	class MerchantCommentAdpter extends
			PullToRefreshMoreAdapter<MerchantCommentBean> {

		public MerchantCommentAdpter(Context context) {
			super(context);
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			int i = (int) id;
			// An id of -1 is ignored; any other id is used as the index into the adapter's data.
			if (id != -1) {
				String name = get(i).getCustomerName();
				// hintString carries the current customer's name and the target's name for
				// writeComment to prepend, while the visible hint shows only the target's name.
				hintString = String
						.format(getString(R.string.someone_reply_xliff),
								Manager.getInstance().getCustomerName(), name);
				String hintShow = String.format(
						getString(R.string.reply_xliff), name);
				userComment.setHint(hintShow);
				CommonUtil.showSoftInput(mContext, userComment);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflate = bindView(convertView, parent);
			ViewHolder vh = (ViewHolder) inflate.getTag();
			if (!StringHelper.isEmpty(get(position).getHeadPic())) {
				UrlImageViewHelper.setUrlDrawable(vh.headImg,
						"http://www.images.example:9123" + get(position).getHeadPic());
			} else {
				vh.headImg.setImageResource(R.drawable.default_man);
			}

			vh.commentTime.setText(get(position).getCommentTime());
			// commentType "1" rows show the merchant label in red; all others show the commenter's
			// name in grey.
			if ("1".equals(get(position).commentType)) {
				vh.commentContent.setTextColor(getResources().getColor(
						R.color.red));
				vh.userNameText.setText(getResources().getString(
						R.string.merchant_text));
			} else {
				vh.commentContent.setTextColor(getResources().getColor(
						R.color.grey));
				vh.userNameText.setText(get(position).getCustomerName());
			}
			String commContent = get(position).getContent();
			if (!StringHelper.isEmpty(commContent)) {
				vh.commentContent.setText(commContent);
				// When the content holds the reply word and a colon, textViewColor gets black,
				// start 2 and the first colon's index; the full-width colon is checked first, so
				// text with both kinds uses its position.
				if (commContent.contains(getString(R.string.reply))
						&& commContent.contains("：")) {
					int colonIndex = commContent.indexOf("：");
					CommonUtil.textViewColor(
							getResources().getColor(R.color.black),
							vh.commentContent, commContent, 2, colonIndex);
				} else if (commContent.contains(getString(R.string.reply))
						&& commContent.contains(":")) {
					int colonIndex = commContent.indexOf(":");
					CommonUtil.textViewColor(
							getResources().getColor(R.color.black),
							vh.commentContent, commContent, 2, colonIndex);
				}
			}
			return inflate;
		}

		@Override
		protected void getData(int page) {
			// Requests the given page of ten comments for merId and passes this adapter as the
			// task's receiver.
			new MerchantCommentTask(mContext, this).execute(
					String.valueOf(merId), String.valueOf(page),
					String.valueOf(10));
		}

		@Override
		protected int getResource() {
			return R.layout.merchant_item_list;
		}

		@Override
		protected Object createViewHolder(View convertView) {
			ViewHolder mHolder = new ViewHolder();
			mHolder.userNameText = (TextView) convertView
					.findViewById(R.id.userNameText);
			mHolder.headImg = (RoundImageView) convertView
					.findViewById(R.id.headImg);
			mHolder.commentTime = (TextView) convertView
					.findViewById(R.id.commentTime);
			mHolder.commentContent = (TextView) convertView
					.findViewById(R.id.commentContent);
			return mHolder;
		}

	}

	/**
	 * Row views, looked up once in createViewHolder.
	 */
	class ViewHolder {
		TextView userNameText;
		RoundImageView headImg;
		TextView commentTime;
		TextView commentContent;
	}

	/**
	 * 消费购买
	 */
	private void payMerchant() {
		// Opens an input dialog showing the usable balance from Manager followed by the currency
		// suffix; its commit goes to mCommitListener.
		String detail = getResources().getString(R.string.pay_order_money);
		String moneyText = getString(R.string.mer_useablepay_money)
				+ Manager.getInstance().getUsable() + getString(R.string.yuan);
		CommonUtil.inputDialogInterface(mContext, getString(R.string.pay),
				detail, mCommitListener, moneyText);
	}

	private CommonUtil.CommitOperListener mCommitListener = new CommonUtil.CommitOperListener() {

		@Override
		public void onClick(String money, String passWord, final MyDialog mDialog) {
			// Login is checked again at commit time, before the payment is sent.
			if (CommonUtil.isLogined(mContext)) {
				requestPay(money, passWord, mDialog);
			}
		}
	};

	protected void requestPay(String money, String passWord,
			final MyDialog mDialog) {
		// Sends merId, the merchant's customer id, the amount and the password; the dialog is
		// dismissed only on "0000", so after an error it stays open for another try.
		new CommonOrderTask(mContext, new Callback<CommonBean>() {

			@Override
			public void onFinish(CommonBean t) {
				if (t == null) {
					CommonUtil.internetServerError(mContext);
				} else {
					String code = t.getCode();
					String msg = t.getMsg();
					if ("0000".equals(code)) {
						mDialog.dismiss();
						Manager.getInstance().toastInfo(msg);
					} else {
						Manager.getInstance().toastInfo(msg);
					}
				}
			}
		}, "0094").execute(new String[] { String.valueOf(merId), merCustomerId,
				money, passWord });
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The gallery rotates only while the activity is started; onStop stops it again.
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
