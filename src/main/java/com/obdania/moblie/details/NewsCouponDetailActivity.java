/*
 * Shows the detail of one pushed item, either a merchant activity or an ad or coupon, chosen by
 * the "isMerchantActivity" extra. The detail is filled from a serializable bean in the intent.
 * Tapping the picture, when there is one, opens a large preview of that same picture.
 */
package com.obdania.moblie.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.AdDetailBean;
import com.obdania.moblie.bean.MerchantActivityListBean;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

/**
 * 消息,优惠券展示详情
 */
public class NewsCouponDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView logoImg;
    private TextView mDesriText;
    private TextView mTextTitle;
    private TextView mLocationText;
    private AdDetailBean adBean; // 广告推送
    private MerchantActivityListBean merActivityBean; // 商家推送活动
    private String isFromMerchantActivity; // 是否来自于商家活动

    @Override
    protected void initView() {
        Manager.getInstance().addActivity(this);
        setContentView(R.layout.activity_newscoupondetail);
        mDesriText = (TextView) findViewById(R.id.descriText);
        mLocationText = (TextView) findViewById(R.id.locatAddressText);
        logoImg = (ImageView) findViewById(R.id.logoImg);
    }

    @Override
    protected void initTitleBar() {
        mTextTitle = (TextView) findViewById(R.id.title_text);
        mTextTitle.setText(getString(R.string.news_text));
        // Runs from the title bar setup because both display methods may overwrite mTextTitle, so
        // it must already be found; they also use the views looked up in initView.
        viewSetValue();
    }

    private void viewSetValue() {
        try {
            isFromMerchantActivity = getIntent().getStringExtra("isMerchantActivity");
            // Any value other than "1", including a missing extra, takes the ad path.
            if ("1".equals(isFromMerchantActivity)) {// 来自于商家动态活动
                showMerchantActivityDetail(); // 显示商家活动内容
            } else { // 来自广告推送
                showCouponAdDetail(); // 显示广告和优惠券
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示商家推送活动详情
     */
    private void showMerchantActivityDetail() {
        merActivityBean = (MerchantActivityListBean) getIntent().getExtras().getSerializable("merchantActivityBean");
        // Here the title bar shows the activity's own title instead of the news title.
        mTextTitle.setText(merActivityBean.title);
        mDesriText.setText(merActivityBean.content.trim());
        // 显示地址
        mLocationText.setVisibility(View.VISIBLE);
        mLocationText.setText(merActivityBean.address);
        if (!StringHelper.isEmpty(merActivityBean.pic)) {
            logoImg.setOnClickListener(this);
        }
        CommonUtil.autoSetImageViewHeightDeault(this, merActivityBean.pic, logoImg, R.drawable.ic_default_adpic);
    }

    /**
     * 显示广告和优惠券
     */
    private void showCouponAdDetail() {
        adBean = (AdDetailBean) getIntent().getExtras().getSerializable("adBean");
        if ("2".equals(adBean.getMarketType())) { // marketType 2
            // Other market types keep the news title set in initTitleBar.
            mTextTitle.setText(getString(R.string.coupon_text));
        }
        mDesriText.setText(adBean.content.trim());
        if (!StringHelper.isEmpty(adBean.pic)) {
            logoImg.setOnClickListener(this);
        }
        CommonUtil.autoSetImageViewHeightDeault(this, adBean.pic, logoImg, R.drawable.ic_default_adpic);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.logoImg:
            ArrayList<String> logoList = new ArrayList<String>();
            // The same flag from viewSetValue picks which bean's picture is previewed, matching
            // the bean that was displayed.
            if ("1".equals(isFromMerchantActivity)) { // 来自于商家活动
                logoList.add(merActivityBean.pic);
            } else {
                logoList.add(adBean.pic);
            }
            CommonUtil.previewBigPic(this, 0, logoList);
            break;
        default:
            break;
        }
    }
}
