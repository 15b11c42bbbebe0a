/*
 * Fetches one coupon's details: doInBackground sends a query built from the coupon id through
 * getResult, and analysis maps a non-empty reply onto a CouponBean with Gson.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CouponBean;
import com.obdania.moblie.utils.StringHelper;

public class GetCouponDetailTask extends BaseTask<CouponBean>{
    CouponBean couponBean;
    String type;
    private Context mContext;
    public GetCouponDetailTask(Context context ,Callback<CouponBean> callback) {
        super(callback);
        this.mContext = context;
    }

    @Override
    protected CouponBean analysis(String s) {
        if(!StringHelper.isEmpty(s)){
            // A parse failure is only logged, so the method returns whatever the field already
            // held, which is null on first use.
            try{
                couponBean = stringToGson(s, new TypeToken<CouponBean>(){}.getType());
            }catch(Exception e){
                e.printStackTrace();
            }
            return couponBean;
        }
        return null;

    }

    @Override
    protected CouponBean doInBackground(String... params) {
        // params[0] is the coupon id, appended without encoding, so id 12 gives
        // "/coupon?couponDetail&couponId=12".
        String action = "/coupon?couponDetail"+"&couponId="+params[0];
        return getResult(mContext, action);
    }
}
