/*
 * Shows the coupons of one merchant, whose id arrives in the intent extra "merId", and lets the
 * user claim one. Every onResume calls viewSetValue, which opens a loading dialog and runs
 * GetCouponTask. When the code is "0000" and the list is not empty, getData wraps the list in a
 * MerchantCouponListAdapter and shows it; code "1" shows the no-data panel instead. Tapping a row
 * asks for confirmation, unless the merchant is the user's own, and then getCoupon runs
 * CommonOrderTask. On "0000" that row is removed from couponList, which the activity and adapter
 * share. Each task callback first closes the dialog opened before the task.
 */
package com.obdania.moblie.show.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.CouponBean;
import com.obdania.moblie.listview.XListView;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GetCouponTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @classname : GetMerchantCouponListActivity
 * @description : 商家优惠券领取页面
 */
public class GetMerchantCouponListActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView myListView;
    private LinearLayout addCouponLin;

    private ImageView btnBack;
    private TextView titleText;

    /**
     * Replaced in viewSetValue on every resume. Read later by onItemClick for the own-merchant
     * check and by getCoupon as the first task argument.
     */
    private String merId = "";//商家id
    private LinearLayout nodataLin;//没有获取到数据的提示
    private TextView nodataText;

    public static boolean isdeleteAd = false;
    XListView xlistView;
    MerchantCouponListAdapter couponAdapter;
    /**
     * Set only in the GetCouponTask callback. The adapter keeps this same list object, so a
     * removal in getCoupon shows after notifyDataSetChanged.
     */
    private ArrayList<CouponBean> couponList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merccouponlist);
        init();
        onclik();
    }

    /**
     * 初始化数据
     */
    private void init() {
        Manager.getInstance().addActivity(this);

        btnBack = (ImageView) findViewById(R.id.btn_back);
        titleText = (TextView) findViewById(R.id.title_text);
        myListView = (ListView) findViewById(R.id.listView);

        addCouponLin = (LinearLayout) findViewById(R.id.addCouponLin);
        nodataLin = (LinearLayout) findViewById(R.id.nodataLin);
        nodataText = (TextView) findViewById(R.id.nodataText);
    }

    /**
     * 点击监听事件
     */
    private void onclik() {

        titleText.setText(R.string.receive_coupon);
        btnBack.setOnClickListener(this);

    }

    /**
     * 数据填充
     */
    private void viewSetValue() {
        addCouponLin.setVisibility(View.GONE);

        nodataText.setText(getString(R.string.nomerchacoupuontext));

        // The starting intent must carry extras, because getExtras() returns null when there are
        // none. The id is read again on each resume.
        merId = getIntent().getExtras().getString("merId");

        CommonUtil.onCreateDialog(this, getString(R.string.xlistview_header_hint_loading));

        // The task takes the merchant id as its one argument. The loading dialog opened just above
        // is closed first thing in onFinish, whatever the outcome.
        new GetCouponTask(this, new Callback<Pair<CommonBean, ArrayList<CouponBean>>>() {

            @Override
            public void onFinish(Pair<CommonBean, ArrayList<CouponBean>> t) {
                CommonUtil.onfinishDialog();
                // A null result gives a toast only when there is no connection; otherwise nothing
                // is shown.
                if (t != null) {
                    String code = t.first.getCode();
                    String msg = t.first.getMsg();
                    if ("0000".equals(code)) {
                        // A "0000" reply with a null or empty list changes neither view, so
                        // whatever was visible before stays.
                        if (t.second != null && t.second.size() >= 1) {
                            couponList = t.second;
                            myListView.setVisibility(View.VISIBLE);
                            nodataLin.setVisibility(View.GONE);
                            // A new adapter is built on every successful load, so returning to the
                            // page replaces the old rows.
                            getData();
                        }
                    } else if ("1".equals(code)) {
                        myListView.setVisibility(View.GONE);
                        nodataLin.setVisibility(View.VISIBLE);
                    } else {
                        Manager.getInstance().toastInfo(msg);
                    }
                } else {
                    if (!Manager.getInstance().isConnect()) {
                        Manager.getInstance().toastInfo(getString(R.string.waiting_no_net));
                    }
                }
            }

        }, "0099").execute(merId);
    }

    /**
     * 数据加载
     */
    private void getData() {

        couponAdapter = new MerchantCouponListAdapter(couponList);
        myListView.setAdapter(couponAdapter);
        myListView.setOnItemClickListener(this);
        couponAdapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // getItemId returns the position, so for this plain ListView index equals position.
        // getCoupon later uses it to remove the claimed row.
        final int index = (int) id;
        final String mercouponId = String.valueOf(couponList.get(position).merCouponId);
        String myMerId = String.valueOf(Manager.getInstance().getMerId());
        // String.valueOf turns the user's merchant id into text so it can be compared with the
        // extra. For example, if both are "12", the user is stopped from claiming their own
        // merchant's coupon.
        if (merId != null && myMerId.equals(merId)) {
            Manager.getInstance().toastInfo(getString(R.string.receive_selfcoupon_error));
        } else {
            CommonUtil.confirmDialog(this, getString(R.string.confirm_text), getString(R.string.receive_coupon_conf),
                    new CommonUtil.CommitConfiListener() {
                        @Override
                        public void onClick() {
                            CommonUtil.onCreateDialog(GetMerchantCouponListActivity.this, getString(R.string.loading_content));
                            getCoupon(mercouponId, index);
                        }
                    }
            );
        }
    }

    /**
     * description:领取优惠券
     *
     * @param merCouponId
     */
    private void getCoupon(final String merCouponId, final int position) {
        // Sends the merchant id and the coupon id, in that order.
        new CommonOrderTask(this, new Callback<CommonBean>() {
            @Override
            public void onFinish(CommonBean t) {
                CommonUtil.onfinishDialog();
                if (t != null) {
                    String code = t.getCode();
                    String msg = t.getMsg();
                    if ("0000".equals(code)) {
                        Manager.getInstance().toastInfo("领取优惠券" + msg);
                        // Drops the claimed coupon by the index captured when the row was tapped.
                        // The shared list and notifyDataSetChanged then remove the row from the
                        // screen without a reload.
                        couponList.remove(position);
                        couponAdapter.notifyDataSetChanged();
                    } else {
                        Manager.getInstance().toastInfo(msg);
                    }
                } else {
                    // A null result means the request gave no reply, so the shared network/server
                    // error handler takes over.
                    CommonUtil.internetServerError(GetMerchantCouponListActivity.this);
                }
            }
        }, "0100").execute(merId, merCouponId);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回点击事件
            case R.id.btn_back:
                finish();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list loads here rather than in onCreate, so it reloads each time the page comes back
        // to the foreground, including the first time.
        viewSetValue();
        // The same page name must reach onPageEnd in onPause so the page-time stats pair up.
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * Reads the activity's couponList by reference. Item ids are simply the positions.
     */
    class MerchantCouponListAdapter extends BaseAdapter {

        ArrayList<CouponBean> couponList;

        public MerchantCouponListAdapter(ArrayList<CouponBean> couponList) {
            this.couponList = couponList;

        }

        @Override
        public int getCount() {
            return couponList.size();
        }

        @Override
        public Object getItem(int position) {
            return couponList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A fresh row inflates the layout and stores its views in a ViewHolder tag. Recycled
            // rows reuse the holder and skip the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(GetMerchantCouponListActivity.this).inflate(R.layout.mercoupon_listview_item, parent, false);

                viewHolder.couponText = (TextView) convertView.findViewById(R.id.couponText);
                viewHolder.deleteImg = (ImageView) convertView.findViewById(R.id.deleteImg);
                viewHolder.couponImg = (ImageView) convertView.findViewById(R.id.couponImg);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The delete icon is always hidden on this claim screen.
            viewHolder.deleteImg.setVisibility(View.GONE);
            if (couponList != null) {
                viewHolder.couponText.setText(couponList.get(position).getCouponInfo());
                // The picture path is added to a fixed server base URL. Rows without a picture
                // hide the image, so a recycled row does not keep the image state of an earlier
                // row.
                if (!StringHelper.isEmpty(couponList.get(position).getCouponPic())) {
                    viewHolder.couponImg.setVisibility(View.VISIBLE);
                    UrlImageViewHelper.setUrlDrawable(viewHolder.couponImg,
                            "http://www.shop.example:9123" + couponList.get(position).getCouponPic());
                } else {
                    viewHolder.couponImg.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView couponText;
        ImageView deleteImg;
        ImageView couponImg;
    }

}
