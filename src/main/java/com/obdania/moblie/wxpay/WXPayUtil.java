/*
 * Hands a payment prepared elsewhere to the installed WeChat app. The WeChat API object is created
 * and registered with the app id from the recharge data, and the client is checked for presence
 * and payment support. The fields, including the signature, are then copied into a PayReq and
 * sent. A failed check shows a toast instead of sending.
 */
package com.obdania.moblie.wxpay;

import android.content.Context;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.RechargeApplyBean;
import com.obdania.moblie.utils.Manager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 *
 */
public class WXPayUtil {

    /**
     * 商户APPID
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String WX_PAY_ACTION = "edk_wxpay_action";

    private Context mContext;

    private IWXAPI api;

    public void sendPostToWx(Context context, RechargeApplyBean rechargeBean) {
        this.mContext = context;
        try {
            // A new API object is created on each call, using the app id carried by the recharge
            // data.
            api = WXAPIFactory.createWXAPI(mContext, rechargeBean.getAppid(), false);
            api.registerApp(rechargeBean.getAppid());
            // The && stops at the first failed check, so at most one toast appears.
            if (isWeixinInstall() && isWeixinSupportPayment()) {
                PayReq request = new PayReq();
                request.appId = rechargeBean.getAppid();
                request.partnerId = rechargeBean.partnerid;
                // The prepay id comes from the bean's rechargeId field.
                request.prepayId = rechargeBean.rechargeId;
                request.packageValue = rechargeBean.package_;
                request.nonceStr = rechargeBean.noncestr;
                request.timeStamp = rechargeBean.timestamp;
                request.sign = rechargeBean.sign;
                api.sendReq(request);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 判断用户是否已安装微信客户端
     */
    private boolean isWeixinInstall() {
        if (api.isWXAppInstalled()) {
            return true;
        } else {
            Manager.getInstance().toastInfo(mContext.getString(R.string.wechat_client_inavailable));
            return false;
        }
    }

    /**
     * 判断用户是否已经是微信支付客户端
     */
    private boolean isWeixinSupportPayment() {
        // Compares the client's supported API level against a fixed minimum; an older client gets
        // the same toast as a missing one.
        if (api.getWXAppSupportAPI() >= 0x22000001) {
            return true;
        } else {
            Manager.getInstance().toastInfo(mContext.getString(R.string.wechat_client_inavailable));
            return false;
        }
    }
}
