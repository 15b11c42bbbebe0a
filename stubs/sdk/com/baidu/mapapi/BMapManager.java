/* Stand-in for the Baidu map SDK's BMapManager: engine set-up that always succeeds (stubs/sdk). */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;
	private String key;

	public BMapManager(Context context) {
		this.context = context;
	}

	/** Records the key; the listener (unused by the stand-in) may be null. Always returns true. */
	public boolean init(String key, Object listener) {
		this.key = key;
		return true;
	}

	public void destroy() {
	}
}
