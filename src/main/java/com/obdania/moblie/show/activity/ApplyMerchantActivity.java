/*
 * Lets a user apply to become a merchant, or edit an approved merchant, through one form.
 * setValueView reads the merchant status and id from Manager; for statuses "0", "2" and "3" it
 * loads the stored details with GetMerchantDetailTask and fills the form, otherwise it shows a
 * blank form. Pictures for three shop slots and a business license go through one shared capture
 * file: picker, crop, upload with PostImgTask, and the server path that comes back is kept in a
 * field. On submit the fields are checked in order and sent with CommonOrderTask, as an update for
 * status "0" or as a new application otherwise.
 */
package com.obdania.moblie.show.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.activity.AddressActivity;
import com.obdania.moblie.activity.MyMapActivity;
import com.obdania.moblie.base.BaseSystemBarTintActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.MerchantSeekListBean;
import com.obdania.moblie.manager.SelectPictureManager;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GetMerchantDetailTask;
import com.obdania.moblie.task.PostImgTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.ConfigManager;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.File;

/**
 * Acts as its own click listener: onClick dispatches on view id, and onActivityResult dispatches
 * on the request codes used by the city, category, map and picture screens.
 */
public class ApplyMerchantActivity extends BaseSystemBarTintActivity implements View.OnClickListener{
	private Context mContext;
	private LinearLayout merchantTypelin,merNameLin,merCityLin,streetLin,detailLin,merlicenLin;
	private Button okBtn;
	private TextView merchantCityText,merTypeText,statusText,titleText;
	private EditText merNameEdit,merTeleEdit,merKeyWordEdit,streetAddEdit,detailAddEdit,merDescEdit;
	private ImageView deleteImg1,deleteImg2,deleteImg3;//删除图片
	private ImageView addMerchantImg1,addMerchantImg2,addMerchantImg3; 
	private ImageView merchantLicenseImg,addMerchantLicenseImg;//营业执照、添加营业执照
	
	/**
	 * Shared file for the camera and the crop. Each picker opening replaces it, so the last flow
	 * opened decides where results are read from.
	 */
	private File capfile; 
	private SelectPictureManager mSelectPicManager;
	private View  parentView;

	private String isMerchant;//商家状态：0：审批通过；2：审核中；3：审批被拒绝
	/**
	 * The merLogo1..3 fields hold image paths returned by the server for the three shop slots, and
	 * empty means the slot is free. merLogo is rebuilt from them on each submit.
	 */
	private String merCityName="",merCityCode = "",merName, merLogo="",merLogo1="", merLogo2="",merLogo3="",merKeyWord,merStreet="",merDesc,
			        merTele,categoryId="",merLongitude="",merLatitude="",merDetailAdd,  merId="";
	/**
	 * merLicenseImg holds the uploaded license path and is what submit checks. The PicPath fields
	 * hold local file paths handed to the upload.
	 */
	private String merLicenseImg="",merPicPath1 = "",merPicPath2="",merPicPath3="",merLicePicPath="";
	/**
	 * merPositionImg holds MERLOGO1..3 for the slot being filled, and both setCropedImg and the
	 * upload callback read it.
	 */
	private String pictureTarget,merPositionImg;
	
	/**
	 * Values for pictureTarget that tell setCropedImg whether a crop is a shop picture or the
	 * license.
	 */
	private final  String  MERLOGO   = "merlogo";
	private final  String  MERLICENSELOGO   = "licenselogo";
	/**
	 * Slot markers stored in merPositionImg.
	 */
	private final  String  MERLOGO1   = "1";
	private final  String  MERLOGO2  = "2";
	private final  String  MERLOGO3  = "3";
	/**
	 * File names in the upload folder, one per slot, so each slot's capture has its own file.
	 */
	private final  String  MERLOGO_NAME1   = "merlogo1.jpg";
	private final  String  MERLOGO_NAME2	= "merlogo2.jpg";
	private final  String  MERLOGO_NAME3 = "merlogo3.jpg" ;
	/**
	 * Last album picture URI from request 13, handed on to the crop.
	 */
	private  Uri photoUri=null;
	/**
	 * Details from the last successful load, set only when the response code is "0000".
	 */
	private MerchantSeekListBean merBean;
	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		// The inflated root is kept because initPopWindow anchors the picture popup to it.
		parentView = getLayoutInflater().inflate(R.layout.activity_applymerchant, null);
		setContentView(parentView);
		
		merTypeText = (TextView) findViewById(R.id.merchantTypeText);
		statusText = (TextView) findViewById(R.id.statusText);
		merNameEdit = (EditText) findViewById(R.id.merchantNameEdit);
		merTeleEdit = (EditText) findViewById(R.id.merchantTeleEdit);
		merKeyWordEdit = (EditText) findViewById(R.id.merchantKeywordEdit);
		streetAddEdit = (EditText) findViewById(R.id.streetAddressEdit);
		detailAddEdit = (EditText) findViewById(R.id.detailAddressEdit);
		merDescEdit = (EditText) findViewById(R.id.merchantDetailEdit);
		merchantCityText = (TextView) findViewById(R.id.merchantCityText);
		merchantTypelin = (LinearLayout) findViewById(R.id.merchantTypelin);
		merNameLin = (LinearLayout) findViewById(R.id.merNameLin);
		merCityLin = (LinearLayout) findViewById(R.id.merCityLin);
		streetLin = (LinearLayout) findViewById(R.id.streetLin);
		detailLin = (LinearLayout) findViewById(R.id.detailLin);
		merlicenLin = (LinearLayout) findViewById(R.id.merlicenLin);

		deleteImg1 = (ImageView) findViewById(R.id.deleteImg1);
		deleteImg2 = (ImageView) findViewById(R.id.deleteImg2);
		deleteImg3 = (ImageView) findViewById(R.id.deleteImg3);
		addMerchantImg1 = (ImageView) findViewById(R.id.addMerchantImg1);
		addMerchantImg2 = (ImageView) findViewById(R.id.addMerchantImg2);
		addMerchantImg3 = (ImageView) findViewById(R.id.addMerchantImg3);
		addMerchantLicenseImg = (ImageView) findViewById(R.id.addMerchantLicenseImg);
		merchantLicenseImg = (ImageView) findViewById(R.id.merchantLicenseImg);
		okBtn = (Button) findViewById(R.id.okBtn);
		// setValueView must run before viewSetListener, because it builds the image arrays that
		// the listener loops walk.
		setValueView();
		viewSetListener();
	}

	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		// Status "0" opens the form as an edit of an existing merchant. Every other value,
		// including null, shows the apply title.
		if("0".equals(isMerchant)){
		    titleText.setText(getString(R.string.merchant_update));
		}else{
			titleText.setText(getString(R.string.merchant_apply));
		}
	}
	private void setValueView(){
		okBtn.setVisibility(View.VISIBLE);
		// Index i of both arrays is shop slot i+1, and initMerchantImg and viewSetListener rely on
		// this order.
		deleteImgArray = new ImageView[]{deleteImg1,deleteImg2,deleteImg3 };
		merImgArray = new ImageView[]{addMerchantImg1, addMerchantImg2,addMerchantImg3 };
		
		isMerchant = Manager.getInstance().getIsMerchant();
		merId = String.valueOf(Manager.getInstance().getMerId());
		
		// Only these statuses have stored details to load. Any other value gets a blank form with
		// the license add button showing.
		if (("2".equals(isMerchant)) || ("3".equals(isMerchant)) || ("0".equals(isMerchant))) {
			CommonUtil.onCreateDialog(mContext, getString(R.string.loading_content));
			// The form is filled later, in mMercInfoCallback. Until then the fields keep their
			// layout defaults.
			new GetMerchantDetailTask(mContext, mMercInfoCallback).execute(merId);
		}else{
			CommonUtil.viewSetInvisiable(deleteImg1);
			CommonUtil.viewSetInvisiable(deleteImg2);
			CommonUtil.viewSetInvisiable(deleteImg3);
			CommonUtil.viewSetVisiable(addMerchantLicenseImg);
			CommonUtil.viewSetGone(merchantLicenseImg);
		}
	}
	/**
	 * Closes the loading dialog first in every branch. A null result is treated as a network or
	 * server failure, and a code other than "0000" only shows the message.
	 */
	private Callback<MerchantSeekListBean> mMercInfoCallback = new Callback<MerchantSeekListBean>() {
		public void onFinish(MerchantSeekListBean t) {
			CommonUtil.onfinishDialog();
			if (t == null){
				CommonUtil.internetServerError(mContext);
			} else{
				String code = t.getCode(); 
				String msg = t.getMsg();
				if ("0000".equals(code)) {
					merBean = t;
					merchantDetailValue();
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			}
		}  
	};
	private ImageView[] deleteImgArray, merImgArray;
	/**
	 * For approved merchants, the rows for type, name, city, street, detail address and license
	 * are hidden but still filled. Their values therefore still pass the checks in
	 * commitMerchantInfo and are sent with the update.
	 */
	private void merchantDetailValue(){
		 try {
		   if("0".equals(isMerchant)){
			CommonUtil.viewSetGone(merchantTypelin);
			CommonUtil.viewSetGone(merNameLin);
			CommonUtil.viewSetGone(merCityLin);
			CommonUtil.viewSetGone(streetLin);
			CommonUtil.viewSetGone(detailLin);
			CommonUtil.viewSetGone(merlicenLin);
		    }
		   // Delete buttons start hidden, and initMerchantImg shows one for each stored picture.
		   CommonUtil.viewSetInvisiable(deleteImg1);
		   CommonUtil.viewSetInvisiable(deleteImg2);
		   CommonUtil.viewSetInvisiable(deleteImg3);

		   initMerchantImg();//初始化商铺图片
		        merNameEdit.setText(merBean.getMerName());
				merchantCityText.setText(merBean.getCityName());
				merCityCode = merBean.getCityCode();
				merTeleEdit.setText(merBean.getTelephone());
				merKeyWordEdit.setText(merBean.getKeyWords());
				streetAddEdit.setText(merBean.getStreet());
				detailAddEdit.setText(merBean.getAddress());
				merDescEdit.setText(merBean.getDescriptions());
				merTypeText.setText(merBean.getCategoryName());
				categoryId =  String.valueOf(merBean.getCategoryId());
				// The coordinates are kept from the stored record, so a submit that never opens
				// the map sends the same position.
				merLongitude =  merBean.getLongitude();
				merLatitude  =  merBean.getLatitude();
			
			// Under review locks every editable view. Refused keeps the form editable and only
			// shows the status.
			if ("2".equals(isMerchant)) {
				unModifyInfo();//不可编辑
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(getString(R.string.apply_wait));
			}else if ("3".equals(isMerchant)){
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(getString(R.string.apply_refuse));
			}
		  } catch (Exception e) {
		  }
    }	
	private void initMerchantImg(){
		// The stored logo is the slot paths joined by "_", as connetMerLogoUrl builds it. For
		// example, "/a.jpg_/b.jpg" splits into two parts, filling merLogo1 and merLogo2 and
		// leaving merLogo3 empty.
		if(!StringHelper.isEmpty(merBean.logo)){
			String merImgArr[] =merBean.logo.split("_");
			int size = merImgArr.length;
			if (size == 1){
				merLogo1 = merImgArr[0];
			}else if(size == 2){
				merLogo1 = merImgArr[0];
				merLogo2 = merImgArr[1];
			}else if(size == 3){
				merLogo1 = merImgArr[0];
				merLogo2 = merImgArr[1];
				merLogo3 = merImgArr[2];
			}

			// Part i is shown in image view i with its delete button. This indexes the
			// three-element arrays, so the split must yield at most three parts.
			for (int i = 0; i < merImgArr.length; i++) {
				deleteImgArray[i].setVisibility(View.VISIBLE) ;
				// Server paths are relative, so the image host prefix is added for display only.
				// The fields keep the bare path, which is sent back on submit.
				UrlImageViewHelper.setUrlDrawable(merImgArray[i],
						"http://img.example:9123"+merImgArr[i]);
			}
			pictureTarget = MERLOGO;
		}
		// License handling is skipped for status "0", whose license row is hidden. Setting
		// merLicenseImg here lets a reloaded application pass the license check without a new
		// upload.
		if ((!StringHelper.isEmpty(merBean.businessLicensePic)) && (!"0".equals(isMerchant))){
			addMerchantLicenseImg.setVisibility(View.GONE);
			merchantLicenseImg.setVisibility(View.VISIBLE);
			UrlImageViewHelper.setUrlDrawable(merchantLicenseImg,
					"http://img.example:9123"+merBean.businessLicensePic);
			merLicenseImg = merBean.businessLicensePic;
			pictureTarget = MERLICENSELOGO;
		}else if((StringHelper.isEmpty(merBean.businessLicensePic)) && (!"0".equals(isMerchant))){
			addMerchantLicenseImg.setVisibility(View.VISIBLE);
			merchantLicenseImg.setVisibility(View.GONE);
		}
	}
	private void unModifyInfo(){//审核中的时候，信息不可编辑
		View [] views ={merNameEdit,merCityLin,merTeleEdit,merKeyWordEdit,merTypeText,
				        deleteImg1,deleteImg2,deleteImg3,addMerchantImg1, addMerchantImg2,addMerchantImg3,
				        addMerchantLicenseImg,merchantLicenseImg,streetAddEdit,detailAddEdit,
				        merDescEdit};
		setEnableFalse(views);
	}
	private void setEnableFalse(View [] views){
		int mSize = views.length;
		for (int i = 0; i < mSize; i++) {
			views[i].setEnabled(false);
		}
	}
	
	private void viewSetListener(){	
		okBtn.setOnClickListener(this);
		merTypeText.setOnClickListener(this);
		for (int i = 0; i < deleteImgArray.length; i++) {
			deleteImgArray[i].setOnClickListener(this);
		}
		for (int i = 0; i < merImgArray.length; i++) {
			merImgArray[i].setOnClickListener(this);
		}
		addMerchantLicenseImg.setOnClickListener(this);
		// Tapping the street field opens the map picker under request 6 instead of typing.
		streetAddEdit.setOnClickListener(this);
		merCityLin.setOnClickListener(this);
		merchantLicenseImg.setOnClickListener(this);
	}
	private void toMapActivity() {
		Intent intentStart = new Intent();
		intentStart.setClass(mContext, MyMapActivity.class);
		intentStart.putExtra("type", getString(R.string.merchant_address));
		startActivityForResult(intentStart, 6);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.merCityLin:
			inquiredata();
			break;
		case R.id.addMerchantLicenseImg:
		// Both the add button and a shown license image open the picker, so tapping the image
		// replaces the license.
		case R.id.merchantLicenseImg:
			showMerLicense();
			break;
		// Deletes go through a confirm dialog, and CommitDeleteListener carries the slot number 1
		// to 3 on to setDeleteImage.
		case R.id.deleteImg1:
			CommonUtil.confirmDialog(mContext,
					getString(R.string.delete),
					getString(R.string.delete_ad_merlogo),
                    new CommitDeleteListener(1));
			break;
		case R.id.addMerchantImg1://商户图片1
			showSelectDialog(MERLOGO_NAME1,MERLOGO1);
			break;
		case R.id.deleteImg2:
			CommonUtil.confirmDialog(mContext,
					getString(R.string.delete),
					getString(R.string.delete_ad_merlogo),
                    new CommitDeleteListener(2));
			break;		
		case R.id.addMerchantImg2://商户图片2
			// Slots fill in order: slot 2 needs slot 1, and slot 3 needs slots 1 and 2. Deleting
			// an earlier slot afterwards can still leave a gap, which connetMerLogoUrl closes.
			if (StringHelper.isEmpty(merLogo1)){
				Manager.getInstance().toastInfo(getString(R.string.merlogo_ordererror));
			}else{
			  showSelectDialog(MERLOGO_NAME2,MERLOGO2);
			}
			break;
		case R.id.deleteImg3:
			CommonUtil.confirmDialog(mContext,
					getString(R.string.delete),
					getString(R.string.delete_ad_merlogo),
                      new CommitDeleteListener(3));
			break;		
		case R.id.addMerchantImg3://商户图片3	
			if (StringHelper.isEmpty(merLogo1) || StringHelper.isEmpty(merLogo2)){
				Manager.getInstance().toastInfo(getString(R.string.merlogo_ordererror));
			}else{
		       showSelectDialog(MERLOGO_NAME3,MERLOGO3);
			}
			break;		
		case R.id.merchantTypeText:
			Intent intent = new Intent(this, ActivityMerchantCateSelect.class);
			// Request 1139 returns the category name and id, which onActivityResult handles.
			startActivityForResult(intent, 1139);
			break;
		case R.id.streetAddressEdit:
			toMapActivity();
			break;
		case R.id.okBtn:
			CommonUtil.hideSoftInput(mContext);
			commitMerchantInfo();
			break;
		default:
			break;
		}
	}
	private void commitMerchantInfo(){
		// Nothing is sent while the application is under review; every other status goes on to
		// validation.
		if ("2".equals(isMerchant)){
			Manager.getInstance().toastInfo(getString(R.string.wait_forcheck));
		}else{
		    merName = merNameEdit.getText().toString().trim();
		    merCityName = merchantCityText.getText().toString().trim();
			merTele = merTeleEdit.getText().toString().trim();
			merKeyWord = merKeyWordEdit.getText().toString().trim();		
			merStreet  = streetAddEdit.getText().toString().trim();
			merDetailAdd  = detailAddEdit.getText().toString().trim();
			merDesc = merDescEdit.getText().toString().trim();
	
	
			// Checks run in order and only the first empty field is reported. categoryId must come
			// from a loaded record or from the category picker.
			if (StringHelper.isEmpty(merName)){
				Manager.getInstance().toastInfo(getString(R.string.mername_null_failure));
			} else if (StringHelper.isEmpty(merCityName)) {
				Manager.getInstance().toastInfo(
						getString(R.string.mercity_null_failure));
			} else if (StringHelper.isEmpty(merTele)) {
				Manager.getInstance().toastInfo(getString(R.string.mertele_null_failure));
			} else if (StringHelper.isEmpty(merStreet)) {
				Manager.getInstance().toastInfo(getString(R.string.merstreet_null_failure));
			} else if (StringHelper.isEmpty(merDetailAdd)) {
				Manager.getInstance().toastInfo(getString(R.string.merdetailadd_null_failure));
			} else if (StringHelper.isEmpty(merDesc)) {
				Manager.getInstance().toastInfo(getString(R.string.merdesrc_null_failure));
			}else if (StringHelper.isEmpty(categoryId)) {
				Manager.getInstance().toastInfo(getString(R.string.mercategory_null_failure));
			}else if((!"0".equals(isMerchant)) && (StringHelper.isEmpty(merLicenseImg))){
				Manager.getInstance().toastInfo(getString(R.string.mer_license_nullerror));
			}else{	

				// merLogo is rebuilt from the slots here, so at least one shop picture is required
				// for either request.
				connetMerLogoUrl();//商铺图片
				if (StringHelper.isEmpty(merLogo)) {
					Manager.getInstance().toastInfo(getString(R.string.merlogo_nullerror));
				}else{
					CommonUtil.onCreateDialog(mContext, getString(R.string.publish_content));
					// Status "0" sends an update for merId; any other status sends a new
					// application.
					if("0".equals(isMerchant)) {//商家类型：0 
						updateMerInfo();
					}else{
						commitMerInfo();
					}
				}
			 }
		  }
	  }

	
	/**
	 * Joins the non-empty slots in slot order and skips gaps. All eight empty/filled cases are
	 * covered, so merLogo is always reassigned. For example, merLogo1 "", merLogo2 "/a.jpg" and
	 * merLogo3 "/b.jpg" give "/a.jpg_/b.jpg", and all empty gives "".
	 */
	private void connetMerLogoUrl(){//将3个商铺图片用"_"合并为1个url
		if ((!StringHelper.isEmpty(merLogo3))
				&& (!StringHelper.isEmpty(merLogo2))
				&& (!StringHelper.isEmpty(merLogo1))) {
		    merLogo = merLogo1 + "_" + merLogo2 + "_" + merLogo3;
		} else if ((StringHelper.isEmpty(merLogo1)
				   && StringHelper.isEmpty(merLogo2) 
				   && StringHelper.isEmpty(merLogo3))){
			merLogo = "";
		} else if (StringHelper.isEmpty(merLogo1) && !StringHelper.isEmpty(merLogo2) && !StringHelper.isEmpty(merLogo3)){
				merLogo = merLogo2 + "_" + merLogo3;
			}else if (!StringHelper.isEmpty(merLogo1) && (StringHelper.isEmpty(merLogo2) && !StringHelper.isEmpty(merLogo3))){
			merLogo = merLogo1 + "_" + merLogo3;
		}else if (!StringHelper.isEmpty(merLogo1) && (!StringHelper.isEmpty(merLogo2) && StringHelper.isEmpty(merLogo3))){
			merLogo = merLogo1 + "_" + merLogo2;
		}else if (StringHelper.isEmpty(merLogo1) && (StringHelper.isEmpty(merLogo2) && !StringHelper.isEmpty(merLogo3))){
			merLogo = merLogo3;
		}else if (StringHelper.isEmpty(merLogo1) && (!StringHelper.isEmpty(merLogo2) && StringHelper.isEmpty(merLogo3))){
			merLogo = merLogo2;
		}else if (!StringHelper.isEmpty(merLogo1) && (StringHelper.isEmpty(merLogo2) && StringHelper.isEmpty(merLogo3))){
			merLogo = merLogo1;
		}
    }
	
	private void showMerLicense(){
		// The license capture uses its own file name, separate from the slot files.
		pictureTarget = MERLICENSELOGO;
		capfile = new File(
				ConfigManager.EDK_FILE_STORAGE + "uploadMerchant/", 
				"merLicense.jpg");
		Manager.getInstance().saveFileDirectory(capfile);
		// The old file is removed so that request 12 only finds a file written by the new capture,
		// not one left over from an earlier pick.
		if (capfile.exists()) {
			capfile.delete();
		}
		initPopWindow();	
	}	
	private void setDeleteImage(int mPosition){//将图片取消，url赋值为""
		if (mPosition == 1){
			setImageShow1(merLogo1,deleteImg1,addMerchantImg1);
		} 
		if (mPosition == 2){
			setImageShow2(merLogo2,deleteImg2,addMerchantImg2);
		} 
		if (mPosition == 3){
			setImageShow3(merLogo3,deleteImg3,addMerchantImg3);
		} 
	}
	/**
	 * Clears slot 1 locally and restores the add icon. Nothing reaches the server until the next
	 * submit, whose merLogo leaves this slot out.
	 */
	private void setImageShow1(String merLogo,ImageView deleteImg,ImageView addMerchantImg){
		merLogo1 = "";
		deleteImg.setVisibility(View.INVISIBLE);
		addMerchantImg.setImageResource(R.drawable.icon_addmerch_img);
	}	
	private void setImageShow2(String merLogo,ImageView deleteImg,ImageView addMerchantImg){
		merLogo2 = "";
		deleteImg.setVisibility(View.INVISIBLE);
		addMerchantImg.setImageResource(R.drawable.icon_addmerch_img);
	}	
	private void setImageShow3(String merLogo,ImageView deleteImg,ImageView addMerchantImg){
		merLogo3 = "";
		deleteImg.setVisibility(View.INVISIBLE);
		addMerchantImg.setImageResource(R.drawable.icon_addmerch_img);
	}
	
	/**
	 * Prepares capfile for one shop slot and records the slot and target before the popup opens,
	 * because the results only arrive later in onActivityResult.
	 */
	private void showSelectDialog(String merlogoName,String merLogoPosi){
		capfile = new File(ConfigManager.EDK_FILE_STORAGE + "uploadMerchant/"
				+ merlogoName);
		merPositionImg = merLogoPosi;
		Manager.getInstance().saveFileDirectory(capfile);
		if (capfile.exists()) {
			capfile.delete();
		}
		pictureTarget = MERLOGO;
		initPopWindow();
	}
	private void initPopWindow() {
		// A new manager is made for each opening. Its listener sends camera captures into capfile.
		mSelectPicManager = new SelectPictureManager();
		mSelectPicManager.showPopWindow(mContext, parentView);
		mSelectPicManager.selectPicPopWindow(mOnSelectListener);
	}
	private SelectPictureManager.OnSelectPicListener mOnSelectListener = new SelectPictureManager.OnSelectPicListener() {
		@Override
		public void onSelectCamera() {
			mSelectPicManager.selectTakePhoto(mContext, capfile);
		}
		@Override
		public void onSelectPhoto() {
			mSelectPicManager.selectAlbumPhoto( mContext);
		}
		@Override
		public void onCancel() {
		}
	};
	/**
	 * Opens the city picker under request 6000, whose result sets the city name and code together.
	 */
	public void inquiredata() {
		Intent intent = new Intent(mContext, AddressActivity.class);
		startActivityForResult(intent, 6000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result other than cancel is processed, so each case reads from the returned
		// intent; only case 13 checks it for null.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 6000:
				try {
				Bundle cityBundle = data.getExtras();
				// Name and code are replaced only when a name came back, so an empty pick keeps
				// the previous city.
				if (!StringHelper.isEmpty(cityBundle.getString("cityname"))) {
					merCityName = cityBundle.getString("cityname");
					merCityCode = cityBundle.getString("citycode");
					merchantCityText.setText(merCityName);
				}
				}catch (Exception e) {
				}
				break;
			case 1139:
				// The category id and the shown name are updated independently, each only when the
				// picker returned a non-empty value.
				Bundle categoryBundle = data.getExtras();
				String merType = categoryBundle.getString("mercatename");
				if (!StringHelper.isEmpty(categoryBundle.getString("categoryId"))) {
					categoryId = categoryBundle.getString("categoryId");
				}
				if (!StringHelper.isEmpty(merType)) {
					merTypeText.setText(merType);
				}
				break;
			case 6:// 标注位置
				Bundle addressBundle = data.getExtras();
				// The map result carries the address and the lo and la coordinates. All three are
				// taken only when an address is present.
				if (!StringHelper.isEmpty(addressBundle.getString("address"))) {
					merStreet = addressBundle.getString("address");
					streetAddEdit.setText(merStreet);
					merLongitude = addressBundle.getString("lo");
					merLatitude = addressBundle.getString("la");
				}
				break;
			case 12:// Take photo
				// The camera writes to capfile, which was deleted beforehand, so its presence
				// shows that the capture succeeded.
				if (capfile.exists()) {
					Uri imageFileUri = Uri.fromFile(capfile);
					getCropImageIntent(imageFileUri);
				}
				break;
			case 13:
				if (data != null) {
					// The album picture URI goes to the crop, whose output is read back from
					// capfile.
					photoUri = data.getData();
					getCropImageIntent(photoUri);
				}
				break;
			case 14:// crop image
				// After cropping, setCropedImg reads capfile and routes the image by
				// pictureTarget.
				setCropedImg();
				break;
			default:
				break;
			}
		}
	}
	
	private void setCropedImg() {
		if (capfile.exists()) {
			// The decoded bitmap is only the on-screen preview, shown once the upload succeeds;
			// the upload itself sends the file path.
			Bitmap bmp = BitmapFactory.decodeFile(capfile.getAbsolutePath());
			// pictureTarget records what the picker was opened for: showSelectDialog sets
			// MERLOGO and showMerLicense sets MERLICENSELOGO. It must be set before initPopWindow,
			// or the cropped image goes to the wrong target.
			if (MERLOGO.equals(pictureTarget)) {
				if (MERLOGO1.equals(merPositionImg)){
				   merPicPath1 = capfile.toString();
				   uploadMerLogoImg(merPicPath1,bmp);
				}else if (MERLOGO2.equals(merPositionImg)){
				   merPicPath2 = capfile.toString();
				   uploadMerLogoImg(merPicPath2,bmp);
				}else if (MERLOGO3.equals(merPositionImg)){
				   merPicPath3 = capfile.toString();
				   uploadMerLogoImg(merPicPath3,bmp);
				}
			}else if (MERLICENSELOGO.equals(pictureTarget)){
				merchantLicenseImg.setVisibility(View.VISIBLE);
				addMerchantLicenseImg.setVisibility(View.GONE);
				merLicePicPath = capfile.toString();
				uploadLicenseImg(bmp);
			}
		}
	}

	public void getCropImageIntent(Uri photoUri) {  
		   // capfile is passed as the crop output, and setCropedImg reads it after request 14.
		   mSelectPicManager.cropImage(mContext,photoUri,capfile,500, 300,false);  
	}
	/**
	 * The preview and delete button change only after the server returns a non-empty path; on
	 * failure the slot keeps its previous value. The slot is chosen from merPositionImg when the
	 * upload finishes, so it must still name the slot the picture was taken for.
	 */
	private void uploadMerLogoImg(final String merchantPic,final Bitmap bmp){
		CommonUtil.onCreateDialog(mContext, getString(R.string.upload_content));
		new PostImgTask(mContext, new Callback<String>(){
			@Override
			public void onFinish(String t) {
				CommonUtil.onfinishDialog();
				if (t != null && t.length() > 0) {
					if (MERLOGO1.equals(merPositionImg)){
					    merLogo1 = t;
					    addMerchantImg1.setImageBitmap(bmp);
					    deleteImg1.setVisibility(View.VISIBLE);
					}else if (MERLOGO2.equals(merPositionImg)){
					    merLogo2 = t;
					    addMerchantImg2.setImageBitmap(bmp);
					    deleteImg2.setVisibility(View.VISIBLE);
					}else if (MERLOGO3.equals(merPositionImg)){
					    merLogo3 = t;
					    addMerchantImg3.setImageBitmap(bmp);
					    deleteImg3.setVisibility(View.VISIBLE);
					}
				} else {
					CommonUtil.internetServerError(mContext);
				}
			}}).execute("merLogo", merchantPic);
	}
	
	/**
	 * setCropedImg makes the license view visible before this upload starts, but merLicenseImg and
	 * the bitmap are set only on a non-empty server path.
	 */
	private void uploadLicenseImg(final Bitmap bmp){
		CommonUtil.onCreateDialog(mContext, getString(R.string.upload_content));
		new PostImgTask(mContext, new Callback<String>(){
			@Override
			public void onFinish(String t) {
				CommonUtil.onfinishDialog();
				if (t != null && t.length() > 0) {
					merLicenseImg = t;
					merchantLicenseImg.setImageBitmap(bmp);
				} else {
					CommonUtil.internetServerError(mContext);
				}
			}}).execute("businessLicensePic", merLicePicPath);
	}
	
	/**
	 * Update request "0098" sends merId and no category. The screen closes only on code "0000";
	 * otherwise the message is shown and the form stays open.
	 */
	private void updateMerInfo() {
		if (CommonUtil.isLogined(mContext)) {
			new CommonOrderTask(mContext, 
					new Callback<CommonBean>() {
				public void onFinish(CommonBean t) { 
					CommonUtil.onfinishDialog();
					if (t != null){
					  String code = t.getCode();
					  String msg = t.getMsg();
					  if ("0000".equals(code)) {
						Manager.getInstance().toastInfo(msg);
						finish();
					  }else {
						Manager.getInstance().toastInfo(msg);
					  }
					} else {
						CommonUtil.internetServerError(mContext);
					}
				}
			}, "0098").execute(merName, merLogo, merKeyWord, merDesc, merTele,merStreet,
					                    merDetailAdd,merLongitude,merLatitude, merId, merLicenseImg,
					                    merCityName, merCityCode);
		}
   }	
	/**
	 * Apply request "0097" sends categoryId instead of merId. On success the local status becomes
	 * "2", and a non-empty data is parsed as the new merchant id, so reopening the screen loads
	 * the pending application.
	 */
	private void commitMerInfo() {
		if (CommonUtil.isLogined(mContext)) {
			new CommonOrderTask(mContext, new Callback<CommonBean>() {
				public void onFinish(CommonBean t) { 
					CommonUtil.onfinishDialog();
					if (t != null){
					  String code = t.getCode();
					  String msg = t.getMsg();
					  String data = t.getData();
					  if ("0000".equals(code)) {
						Manager.getInstance().toastInfo(msg);
						Manager.getInstance().setIsMerchant("2");
						if (!StringHelper.isEmpty(data)) {
							Manager.getInstance().setMerId(
									Integer.parseInt(data));
						}
						finish();
					  }else {
						Manager.getInstance().toastInfo(msg);
					  }
					} else {
						CommonUtil.internetServerError(mContext);
					}
				}
			}, "0097").execute(merName, merLogo, merKeyWord, merDesc,
							  categoryId, merTele, merStreet, merDetailAdd,
					          merLongitude, merLatitude,merLicenseImg,merCityName,merCityCode);
		}
	}	
	/**
	 * Binds a slot number to a confirm dialog so that one class serves all three delete buttons.
	 */
	private class CommitDeleteListener implements CommonUtil.CommitConfiListener {
		int mPosition;
		public CommitDeleteListener(int position){
			mPosition = position;
		}
		@Override  
		public void onClick() {
			setDeleteImage(mPosition);
		}
	}
}
