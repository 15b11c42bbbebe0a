/*
 * Pulls resultStatus out of a semicolon-separated result. For example,
 * "resultStatus={9000};memo={}" gives "9000". If that part is missing or malformed, the field
 * stays null.
 */
package com.obdania.moblie.alipay;

/**
 * 支付宝支付的结果，如resultStatus={9000};memo={};result={...}
 */
public class Result {

	/** 9000：支付成功 8000：处理中 其他：失败或取消 */
	public String resultStatus;

	public Result(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}
}
