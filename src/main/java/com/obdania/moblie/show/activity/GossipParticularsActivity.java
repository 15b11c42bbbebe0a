/*
 * Shows one gossip post passed in through the launching Intent: its author, text, up to four
 * photos and a paged comment list. A logged-in user can comment, reply, praise, report or delete
 * the post. initView binds the views and hands over to viewSetValue, which fills the header from
 * the NearbyGossipBean extra and then creates the comment adapter that fetches comments ten at a
 * time. Network actions run as tasks whose Callback fields handle the returned CommonBean,
 * treating code "0000" as success and a null bean as a network or server error. The fields count,
 * canPraise, hintString and reportType carry state between the click handlers and those callbacks.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.PullToRefreshMoreAdapter;
import com.obdania.moblie.base.BaseSystemBarTintActivity;
import com.obdania.moblie.bean.CommentGossipBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.NearbyGossipBean;
import com.obdania.moblie.photo.PreviewGalleryActivity;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GossipCommentTask;
import com.obdania.moblie.task.GossipGossipIdTask;
import com.obdania.moblie.task.PublishGossipCommentTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.CommonUtil.CommitConfiListener;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.MyListView;
import com.obdania.moblie.view.SelectableRoundedImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class GossipParticularsActivity extends BaseSystemBarTintActivity implements OnClickListener{	

	private SelectableRoundedImageView headImg;
	private ImageView gosipImg1;
	private ImageView gosipImg2;
	private ImageView gosipImg3;
	private ImageView gosipImg4;
	private TextView gossipContent,userName,praiseNumText,commentNum,mDeleteText;
	private String commentContent;
	/**
	 * Holds the four photo slots in order, so part i of the split picture string goes to slot i
	 * and gets its click listener.
	 */
	private ImageView[] gossImgArr;
	/**
	 * Picture paths of the post, passed whole to the preview gallery so it can page through every
	 * picture.
	 */
	private ArrayList<String> logoList;
	private String gossipId;
	private MyListView mListView;
	private EditText edComment;
	private Button mPublish;
	/**
	 * Reply prefix built when a comment row is tapped; publishComment puts it in front of the
	 * typed text until the hint is reset to the default.
	 */
	private String hintString;
	private TextView detailsTime,locatAddressText;
	private View reportView;
	private TextView adText,reactionaryText,yellowText,titleText;
	/**
	 * Report type code "1", "2" or "3" set by the report popup; commitReport refuses to send while
	 * it is empty.
	 */
	private String reportType;
	private Button cancleBtn,commitBtn;
	private CommentGossipAdapte commentGossipAdapte;
	private PullToRefreshLayout refreshLayout;
	private LinearLayout mPraiseLin,mDetaiLin,mCommentLin;
	private ImageView mReport;
	private HorizontalScrollView merlogoLin;
	private NearbyGossipBean nearbygossipbean;
	private PopupWindow reportPopwd;
	private Context mContext;
	/**
	 * Comment total shown in commentNum, seeded from the bean and raised by one on each successful
	 * publish without refetching.
	 */
	private int count;
	/**
	 * canPraise turns false after the first accepted praise, so later taps only toast; isMyGossip
	 * comes from the Intent and decides between the delete and report actions.
	 */
	private boolean canPraise=true,isMyGossip;
	
	@Override
	protected void initTitleBar() {
		titleText=(TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.particulars);
	}

	@Override
	protected void initView() {
		mContext=this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.scrollview_comment_default_view);
		mReport=(ImageView) findViewById(R.id.report);
		gosipImg1=(ImageView) findViewById(R.id.gosipImg1);
		gosipImg2=(ImageView) findViewById(R.id.gosipImg2);
		gosipImg3=(ImageView) findViewById(R.id.gosipImg3);
		gosipImg4=(ImageView) findViewById(R.id.gosipImg4);
		mPraiseLin=(LinearLayout) findViewById(R.id.praiseLinlayout);
		mCommentLin=(LinearLayout) findViewById(R.id.merchantinfo_commentlin);
		mDetaiLin=(LinearLayout) findViewById(R.id.gossip_detail_lin);
		headImg=(SelectableRoundedImageView) findViewById(R.id.headImg);
		mListView=(MyListView) findViewById(R.id.listView);
		refreshLayout=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		// The publish button and edit box are looked up inside the comment bar layout, not the
		// whole content view.
		mPublish=(Button) mCommentLin.findViewById(R.id.publish_Btn);
		edComment=(EditText) mCommentLin.findViewById(R.id.comment_edit);
		merlogoLin=(HorizontalScrollView) findViewById(R.id.merlogoLin);
		locatAddressText=(TextView) findViewById(R.id.locatAddressText);
		userName=(TextView) findViewById(R.id.nickname);
		gossipContent=(TextView) findViewById(R.id.content);
		praiseNumText=(TextView) findViewById(R.id.praisenum);
		commentNum=(TextView) findViewById(R.id.comment_num);
		detailsTime=(TextView) findViewById(R.id.gossipTime);
		mDeleteText=(TextView) findViewById(R.id.deleteText);
		// Listeners are wired before viewSetValue, which reads the Intent and starts loading
		// comments.
		onclik();
		viewSetValue();
	}

	private void onclik() {
		mPublish.setOnClickListener(this);
		praiseNumText.setOnClickListener(this);
		mPraiseLin.setOnClickListener(this);
		mReport.setOnClickListener(this);
		mDeleteText.setOnClickListener(this);
	}

	private void viewSetValue() {
		mCommentLin.setVisibility(View.VISIBLE);
		mDetaiLin.setVisibility(View.VISIBLE);
		mReport.setVisibility(View.VISIBLE);
		// Built before showGossipImage runs, because that method indexes into this array.
		gossImgArr=new ImageView[]{gosipImg1,gosipImg2,gosipImg3,gosipImg4};
		// If the bean extra is missing, the exception from reading it is caught here and the
		// header keeps its layout defaults, but initCommentData below still runs.
		try {
			Intent intent=getIntent();
			nearbygossipbean=(NearbyGossipBean) intent.getSerializableExtra("NearbyGossipBean");
			isMyGossip=intent.getBooleanExtra("isMyPubGossip", false);
			mDeleteText.setVisibility(View.GONE);
			// The report icon is hidden for the user's own posts and for posts whose isTop is "0",
			// and only own posts show delete; someone else's post with isTop "1" keeps report and
			// hides delete.
			if(isMyGossip||"0".equals(nearbygossipbean.isTop)){
				mReport.setVisibility(View.GONE);
				if(isMyGossip){
					mDeleteText.setVisibility(View.VISIBLE);
				}
			}else{
				mReport.setVisibility(View.VISIBLE);
			}
			if(!StringHelper.isEmpty( nearbygossipbean.getHeadPic())){
				// The stored head picture path is relative and is appended to a fixed server base
				// URL.
				UrlImageViewHelper.setUrlDrawable(headImg, "http://app.example:9123"+nearbygossipbean.getHeadPic());
			}
			if(!StringHelper.isEmpty(nearbygossipbean.getAddress())){
				locatAddressText.setText(nearbygossipbean.getAddress());
			}
			showGossipImage();
			count=nearbygossipbean.getCommentCount();
			userName.setText(nearbygossipbean.getCustomerName());
			gossipContent.setText(nearbygossipbean.getContent());
			praiseNumText.setText(String.valueOf(nearbygossipbean.getPraiseCount()));
			commentNum.setText(String.valueOf(count));
			gossipId=String.valueOf(nearbygossipbean.getGossipId());
			detailsTime.setText(nearbygossipbean.getCreatedTime());
		} catch (Exception e) {
		}
		initCommentData();
	}

	/** 显示八卦图片 */
	private void showGossipImage(){
		// With no pictures, the whole horizontal photo strip is hidden.
		if(StringHelper.isEmpty(nearbygossipbean.pic)){
			CommonUtil.viewSetGone(merlogoLin);
			return;
		}
		// Paths are joined by underscores, so "a.jpg_b.jpg" yields two entries and the two-picture
		// branch hides slots three and four.
		String[] logo=nearbygossipbean.pic.split("_");
		// A value made only of underscores, such as "__", splits into zero parts because split
		// drops trailing empty strings.
		if(logo.length==0){
			CommonUtil.viewSetGone(merlogoLin);
			return;
		}
		logoList=new ArrayList<String>();
		for(int i=0;i<logo.length;i++){
			logoList.add(logo[i]);
		}
		// Each branch hides the unused slots and loads one path into each remaining slot.
		if(logo.length==1){
			CommonUtil.viewSetGone(gosipImg2);
			CommonUtil.viewSetGone(gosipImg3);
			CommonUtil.viewSetGone(gosipImg4);
			CommonUtil.loadNetworkImage(logo[0], gosipImg1);
		}else if(logo.length==2){
			CommonUtil.viewSetGone(gosipImg3);
			CommonUtil.viewSetGone(gosipImg4);
			CommonUtil.loadNetworkImage(logo[0], gosipImg1);
			CommonUtil.loadNetworkImage(logo[1], gosipImg2);
		}else if(logo.length==3){
			CommonUtil.viewSetGone(gosipImg4);
			CommonUtil.loadNetworkImage(logo[0], gosipImg1);
			CommonUtil.loadNetworkImage(logo[1], gosipImg2);
			CommonUtil.loadNetworkImage(logo[2], gosipImg3);
		}else if(logo.length==4){
			CommonUtil.loadNetworkImage(logo[0], gosipImg1);
			CommonUtil.loadNetworkImage(logo[1], gosipImg2);
			CommonUtil.loadNetworkImage(logo[2], gosipImg3);
			CommonUtil.loadNetworkImage(logo[3], gosipImg4);
		}
		// Slot i gets a listener carrying index i, so the gallery opens on the tapped picture.
		for(int i=0;i<logo.length;i++){
			gossImgArr[i].setOnClickListener(new OnPicClickListener(i));
		}
		
	}

	private void initCommentData(){
		// The adapter is tied to the gossipId read from the bean above.
		commentGossipAdapte=new CommentGossipAdapte(this, gossipId);
		//初次加载
		refreshComment(false);
	}
	
	private void refreshComment(boolean isOnRefresh){
		// Passes false for the first load from initCommentData and true after a comment is
		// published; PullToRefreshMoreAdapter decides what each mode triggers.
		commentGossipAdapte.setView(isOnRefresh,mListView,refreshLayout);
		commentGossipAdapte.notifyDataSetChanged();
	}
	
	private Callback<CommonBean> mCommentCallback=new Callback<CommonBean>(){
		@Override
		public void onFinish(CommonBean t) {
			// Closes the progress dialog opened in publishComment before the result is checked.
			CommonUtil.onfinishDialog();
			if(t==null){
				CommonUtil.internetServerError(mContext);
			}else{
				String code=t.getCode();
				String msg=t.getMsg();
				if("0000".equals(code)){
					Manager.getInstance().toastInfo(msg);
					refreshComment(true);
					// The counter is bumped locally, so a shown total of 5 becomes 6 without
					// asking the server.
					count++;
					commentNum.setText(""+count);
					edComment.setText("");				
				}else{
					Manager.getInstance().toastInfo(msg);
				}
			}
		
		}
	};
	/** 发表评论 */
	private void publishComment(){
		if(CommonUtil.isLogined(mContext)){
			// A default hint means a plain comment. Any other hint means a row was tapped, so
			// hintString is prepended. The hint is reset in both branches, which ends reply mode
			// even if the text is then rejected.
			if(getString(R.string.gossip_particulars).equals(edComment.getHint())){
				commentContent=edComment.getText().toString().trim();
				setHintDefault();
			}else{
				commentContent=hintString+edComment.getText().toString().trim();
				setHintDefault();
			}
			// In reply mode the prefix is already part of commentContent, so this check sees the
			// prefix as well as the typed text.
			if(StringHelper.isEmpty(commentContent)){
				Manager.getInstance().toastInfo(getString(R.string.comment_null_failure));
				return;
			}
			// The dialog opened here is closed in mCommentCallback when the task finishes.
			CommonUtil.onCreateDialog(mContext, getString(R.string.send_content));
			new PublishGossipCommentTask(this, mCommentCallback).execute(gossipId,commentContent);
			CommonUtil.hideSoftInput(mContext);
		}
	}
	
	private void setHintDefault(){
		edComment.setHint(getString(R.string.gossip_particulars));
	}

	@Override
	public void onClick(View v) {
		// One dispatcher serves both the screen's own views and the views of the report popup.
		switch (v.getId()) {
		case R.id.commitBtn:
			reportPopwd.dismiss();
			break;
		case R.id.publish_Btn:
			publishComment();
			break;
		case R.id.cancleBtn:
			reportPopwd.dismiss();
			break;
		case R.id.deleteText:
			// Deletion is sent only when the user confirms, through mCommitConfiListener.
			CommonUtil.confirmNoCancleCommonDialog(mContext, "", getString(R.string.delete_my_gossip), true, mCommitConfiListener);
			break;
		case R.id.praiseLinlayout:
			praiseClick();
			break;
		case R.id.reactionaryText:
			// The tapped type gets status 2 and the other two get 1, and its code is stored;
			// tapping yellowText gives backgrounds 1, 2, 1 and reportType "2".
			initReportStatus(2, 1, 1, "1");
			break;
		case R.id.yellowText:
			initReportStatus(1, 2, 1, "2");
			break;
		case R.id.adText:
			initReportStatus(1, 1, 2, "3");
			break;
		case R.id.report:
			// A new popup is built on each tap of the report icon.
			initReportView(v, gossipId);
			break;
		default:
			break;
		}
	}

	/** 设置三种举报类型的背景 */
	private void initReportStatus(int reactionary,int yellow,int ad,String type) {
		reactionaryText.setBackgroundResource(getDrawableStatus(reactionary));
		yellowText.setBackgroundResource(getDrawableStatus(yellow));
		adText.setBackgroundResource(getDrawableStatus(ad));
		reportType = type;
	}
	
	private int getDrawableStatus(int status) {
		// Status 1 maps to the normal shape and any other value to the selected shape.
		return status == 1 ? R.drawable.school_shape : R.drawable.school_shape_tow;
	}

	/**
	 * On success the label shows the bean's praise count plus one, for example 7 becomes 8, and
	 * further praise is disabled; the count comes from the bean, not from the label text.
	 */
	private Callback<CommonBean> mPraiseCallBack=new Callback<CommonBean>(){

		@Override
		public void onFinish(CommonBean t) {
			if(t==null){
				CommonUtil.internetServerError(mContext);
			}else{
				if(!"0000".equals(t.getCode())){
					Manager.getInstance().toastInfo(t.getMsg());
					return;
				}
				if(canPraise){
					praiseNumText.setText(""+(nearbygossipbean.getPraiseCount()+1));
					canPraise=false;
				}
				
			}
	}};
	
	private void praiseClick() {
		if(CommonUtil.isLogined(mContext)){
			// After one accepted praise, taps only show the error toast and send no request.
			if(!canPraise){
				Manager.getInstance().toastInfo(getString(R.string.praise_error));
				return;
			}else{
				new GossipGossipIdTask(mPraiseCallBack,this).execute(gossipId);
			}
		}
	}


	private void initReportView(View view,String gossipId) {
		if(CommonUtil.isLogined(mContext)){
		// The popup and its views are inflated fresh on every call, so the type backgrounds start
		// from the layout's defaults.
		reportView=getLayoutInflater().inflate(R.layout.report_layout, null, false);
		adText=(TextView) reportView.findViewById(R.id.adText);
		yellowText=(TextView) reportView.findViewById(R.id.yellowText);
		reactionaryText=(TextView) reportView.findViewById(R.id.reactionaryText);
		cancleBtn=(Button) reportView.findViewById(R.id.cancleBtn);
		commitBtn=(Button) reportView.findViewById(R.id.commitBtn);
		// A full-screen, focusable popup with a translucent dark background, shown from the top
		// over the list.
		reportPopwd=new PopupWindow(reportView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		reportPopwd.setAnimationStyle(R.style.dialogFoldAnim);
		reportPopwd.setFocusable(true); // 设置PopupWindow可获得焦点
		reportPopwd.setBackgroundDrawable(new ColorDrawable(0x55000000));// 背景色
		if (reportPopwd != null && reportPopwd.isShowing()) {
			reportPopwd.dismiss();
		} else {
			reportPopwd.showAtLocation(mListView, Gravity.TOP, 0, 0);
		}
		
		adText.setOnClickListener(this);
		yellowText.setOnClickListener(this);
		reactionaryText.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		// Commit gets its own listener that submits the report; the popup is closed only after the
		// server accepts it, in mReportCallBack.
		commitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commitReport();
			}
		});
	}}

	/** 提交举报 */
	private void commitReport(){
		if(StringHelper.isEmpty(reportType)){
			Manager.getInstance().toastInfo(getString(R.string.select_report_type));
			return;
		}
		// Sends request code "0081" with the post id and the chosen type.
		new CommonOrderTask(this, mReportCallBack, "0081").execute(gossipId, reportType);
	}
	
	/**
	 * Loads the post's comments page by page, passing itself to GossipCommentTask to receive the
	 * results, and turns a row tap into reply mode for the edit box.
	 */
	class CommentGossipAdapte extends PullToRefreshMoreAdapter<CommentGossipBean>{

		Context context;
		String sessionId;
		String gossipId;
        public CommentGossipAdapte(Context context,String gossipId) {
			super(context);
			this.context=context;
			this.gossipId=gossipId;
		}

		@Override
		protected void getData(int offset) {
			sessionId=Manager.getInstance().getSessionId();
			// Requests ten comments starting at the offset supplied by the base adapter.
			new GossipCommentTask(context, this).execute(gossipId,String.valueOf(offset), String.valueOf(10));
		}
		

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The row id is used as the list index; an id of -1 is ignored.
			int item=(int)id;
			if(id!=-1){
				String name=get(item).getAnonymous();
				// hintString combines the current user's name with the target's name for the sent
				// text, while the visible hint names only the target; publishComment uses both.
				hintString=String.format(getString(R.string.someone_reply_xliff), Manager.getInstance().getCustomerName(),name);
				String hintShow=String.format(getString(R.string.reply_xliff), name);
				edComment.setHint(hintShow);
				CommonUtil.showSoftInput(context, edComment);
			}
			
		}
		
		@Override
		protected int getResource() {
			return R.layout.gossipparticulars_list;
		}

		@Override
		protected Object createViewHolder(View convertView) {
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.userImg=(SelectableRoundedImageView) convertView.findViewById(R.id.userimg);
			viewHolder.listUserSerial=(TextView) convertView.findViewById(R.id.list_user_serial);
			viewHolder.praiseNum=(TextView) convertView.findViewById(R.id.praisenum);
			viewHolder.listComment=(TextView) convertView.findViewById(R.id.list_comment);
			viewHolder.listUserTimeSerial=(TextView) convertView.findViewById(R.id.list_userTime_serial);
			return viewHolder;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=bindView(convertView, parent);
			ViewHolder viewHolder=(ViewHolder) view.getTag();
			// An empty head picture sets the default image, so a recycled row does not keep the
			// previous commenter's picture.
			if(!StringHelper.isEmpty(get(position).getHeadPic())){
				UrlImageViewHelper.setUrlDrawable(viewHolder.userImg, "http://app.example:9123"+get(position).getHeadPic());
			}else{
				viewHolder.userImg.setImageResource(R.drawable.default_man);
			}
			viewHolder.listUserSerial.setText(get(position).getAnonymous());
			viewHolder.listComment.setText(get(position).getCommentContent());
			// Drops the first five and last three characters; a "yyyy-MM-dd HH:mm:ss" value shows
			// as "MM-dd HH:mm".
			if(get(position).getCommentTime().length()>5){
				viewHolder.listUserTimeSerial.setText(get(position).getCommentTime().subSequence(5, get(position).getCommentTime().length()-3));
			}
			return view;
		}
		
		/**
		 * Created by createViewHolder and read back from the view tag in getView.
		 */
		class ViewHolder{
			SelectableRoundedImageView userImg;
			TextView listUserSerial,praiseNum,listUserTimeSerial;
			TextView listComment,listPraise;
			
		}
	}
	/**
	 * Opens the gallery with the full picture list and the tapped index.
	 */
	private class OnPicClickListener implements OnClickListener{
		int mPosition;
		
		public OnPicClickListener(int position) {
			mPosition=position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, PreviewGalleryActivity.class);
	        intent.putExtra("position", mPosition);
	        intent.putStringArrayListExtra("selectedUrl", logoList);
	        startActivity(intent);
		}
		
	}
	/** 删除我的八卦 */
	private Callback<CommonBean> mDeleteCallBack=new Callback<CommonBean>(){

		@Override
		public void onFinish(CommonBean t) {
			// Closes any progress dialog before checking the delete result.
			CommonUtil.onfinishDialog();
			if(t==null){
				CommonUtil.internetServerError(mContext);
			}else{
				String code=t.getCode();
				String msg=t.getMsg();
				if("0000".equals(code)){
					Intent intent = new Intent();
					// Result code 1142 tells the launching activity the post was deleted before
					// this screen finishes.
					setResult(1142, intent);
					finish();
				}else{
					Manager.getInstance().toastInfo(msg);
				}
			}
		}};
	
	private CommitConfiListener mCommitConfiListener=new CommitConfiListener(){
		@Override
		public void onClick() {
			// Sends request code "0103" with the post id once deletion is confirmed.
			new CommonOrderTask(mContext, mDeleteCallBack, "0103").execute(gossipId);
			
		}};
		/** 举报请求 */
		private Callback<CommonBean> mReportCallBack=new Callback<CommonBean>(){
			@Override
			public void onFinish(CommonBean t) {
				// On failure the popup stays open with the server message, so the user can pick
				// again and resubmit.
				if(t==null){
					CommonUtil.internetServerError(mContext);
				}else{
					String code=t.getCode();
					String msg=t.getMsg();
					if("0000".equals(code)){
						Manager.getInstance().toastInfo(msg);
						if(reportPopwd!=null&&reportPopwd.isShowing()){
							reportPopwd.dismiss();
						}
					}else{
						Manager.getInstance().toastInfo(msg);
					}
					
				}
		}};
}
