/* Stand-in for the WeChat SDK's IWXAPI: the calls the app makes to the WeChat client (stubs/sdk). */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(PayReq request);
}
