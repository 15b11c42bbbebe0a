/*
 * Lets the user pick an ad package from a grid and returns it to the caller. The available balance
 * arrives in the "usableMoney" extra. Packages are loaded by AdSettingTask and shown through the
 * inner adapter, which prints each price and any bonus. Tapping a package the balance cannot cover
 * shows a toast; otherwise the package is put in an intent and returned with result code 1140
 * before the page closes.
 */
package com.obdania.moblie.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.AdSettingBean;
import com.obdania.moblie.task.AdSettingTask;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;

import java.util.ArrayList;

/**
 * 广告套餐设置
 * 
 */
public class AdSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, Callback<ArrayList<AdSettingBean>> {

    private GridView adGridview;

    /**
     * mealMoney and presentMoney hold the views of the row the adapter bound last, not of a fixed
     * row.
     */
    private TextView title_text,

    mealMoney, presentMoney;

    private AdSettingGridviewAdpter settingGridviewAdpter;

    // 全局Context
    private Context mContext;

    private ArrayList<AdSettingBean> adsettinglist;
    // 可用金额
    private String useableMoney;

    @Override
    protected void initView() {
        mContext = this;
        Manager.getInstance().addActivity(this);
        setContentView(R.layout.activity_ad_setting_gridview);
        adGridview = (GridView) findViewById(R.id.gridView1);
        viewSetValue();

        onclick();
    }

    @Override
    protected void initTitleBar() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(getString(R.string.setting_meal));

    }

    private void onclick() {

        adGridview.setOnItemClickListener(this);
    }

    private void viewSetValue() {
        // Kept as a string and parsed to a double on each tap in onItemClick.
        useableMoney = getIntent().getStringExtra("usableMoney");
        new AdSettingTask(mContext, this).execute();
    }

    @Override
    public void onFinish(ArrayList<AdSettingBean> t) {
        // On a null list only an error is shown and no adapter is set, so the grid stays empty and
        // no item can be tapped.
        if (t == null) {
            CommonUtil.internetServerError(mContext);
        } else {
            // The list is kept so onItemClick can find the tapped package.
            adsettinglist = t;
            settingGridviewAdpter = new AdSettingGridviewAdpter(t, mContext);
            adGridview.setAdapter(settingGridviewAdpter);
        }

    }

    class AdSettingGridviewAdpter extends BaseAdapter {
        AdSettingGridviewAdpter adSettingGridviewAdpter;
        // 广告设置列表
        public ArrayList<AdSettingBean> adsettinglist = null;
        public Context context;

        public AdSettingGridviewAdpter(ArrayList<AdSettingBean> adsettinglist, Context context) {
            this.adsettinglist = adsettinglist;
            this.context = context;
        }

        @Override
        public int getCount() {
            return adsettinglist.size();
        }

        @Override
        public Object getItem(int position) {
            return adsettinglist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, and onItemClick relies on this when it uses id as the
            // list index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.activity_ad_setting, null);
            }

            // mealMoney and presentMoney point at the row shown, new or reused, so setValue must
            // run right after these lookups.
            mealMoney = (TextView) convertView.findViewById(R.id.meal_money);
            presentMoney = (TextView) convertView.findViewById(R.id.present_money);

            setValue(position);

            adGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
            return convertView;
        }

        private void setValue(int position) {
            try {

                mealMoney.setText(new StringBuilder(String.valueOf(adsettinglist.get(position).money)).append(getResources().getText(R.string.yuan))
                        .toString());
                // Each bound row sets visibility both ways, because a reused row may still show
                // the bonus of the package it held before; a bonus of 0 hides the text.
                if (adsettinglist.get(position).giveMoney > 0.00) {
                    presentMoney.setVisibility(View.VISIBLE);
                    presentMoney.setText(getResources().getText(R.string.send)
                            + String.valueOf(adsettinglist.get(position).giveMoney) + getResources().getText(R.string.yuan));
                } else {
                    presentMoney.setVisibility(View.GONE);

                }
            } catch (Exception e) {

            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the position here, so it indexes adsettinglist. For example, usableMoney "50" and
        // a package costing 100 give the low-balance toast.
        int index = (int) id;
        if (Double.parseDouble(useableMoney) < adsettinglist.get(index).money) {// 如果可用金额不足
            Manager.getInstance().toastInfo(getString(R.string.usablemoney_low));
        } else {
            // The intent only carries the chosen bean back through setResult; the named activity
            // is not started here.
            Intent intent = new Intent(this, AdManagerActivity.class);
            intent.putExtra("adSettingBean", adsettinglist.get(index));
            AdSettingActivity.this.setResult(1140, intent);
            finish();
        }

    }
}
