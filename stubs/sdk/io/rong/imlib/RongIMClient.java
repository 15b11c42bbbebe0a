/* Stand-in for the RongCloud SDK's RongIMClient: the connect callback and its error codes (stubs/sdk). */
package io.rong.imlib;

public class RongIMClient {

	private RongIMClient() {
	}

	public enum ErrorCode {
		TOKEN_INCORRECT
	}

	public interface ConnectCallback {

		void onSuccess(String userId);

		void onError(ErrorCode errorCode);
	}
}
