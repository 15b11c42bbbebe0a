/*
 * Sends a registration request built from nine positional arguments and maps the response text
 * straight onto a RegisterBean, giving null when the response is empty.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.RegisterBean;
import com.obdania.moblie.utils.StringHelper;

public class RegisterTask extends BaseTask<RegisterBean> {

	private Context mContext;

	public RegisterTask(Context context, Callback<RegisterBean> callback) {
		super(callback);
		mContext = context;
	}

	@Override
	protected RegisterBean analysis(String result) {
		RegisterBean customerInfo = null;
		if (!StringHelper.isEmpty(result)) {
			customerInfo = new RegisterBean();
			customerInfo = stringToGson(result,
					new TypeToken<RegisterBean>() {
					}.getType());

		}
		return customerInfo;
	}

	@Override
	protected RegisterBean doInBackground(String... s) {
		// Arguments must come in this order: account, password, SMS code, city code, IMEI, IMSI,
		// OS type, register address, invite code. Indexes 3 to 6 are appended without encode.
		// Passing fewer than nine throws ArrayIndexOutOfBoundsException.
		String[] strs = { "/register?register&account=", encode(s[0]), "&password=",
				encode(s[1]), "&smsCode=", encode(s[2]), "&cityCode=", s[3], "&iMEI=", s[4],
				"&iMSI=", s[5], "&osType=", s[6], "&registerAddress=", encode(s[7]),
				"&inviteCode=", encode(s[8]) };
		return getResult(mContext, strs);
	}
}
