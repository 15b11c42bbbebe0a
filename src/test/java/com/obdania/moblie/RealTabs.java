/*
 * Groups the shadow classes that the Robolectric configuration lists. Each nested class is a
 * separate shadow, and only the last one needs a method body.
 */
package com.obdania.moblie;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setup for Robolectric (named in robolectric.properties): Robolectric's own shadows replace the
 * tab host with fakes that start no tab activity. These empty shadows let the platform's own
 * TabActivity, ActivityGroup and TabHost code run, as on a phone, and answer that no intent is an
 * SDK-sandbox one (Robolectric's ActivityThread has no system context to ask).
 */
public class RealTabs {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * The class is named by a string and marked isInAndroidSdk = false, so the shadow can be
	 * declared for a class that the compile-time SDK does not contain.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// This always answers false, so every intent takes the ordinary activity path.
			return false;
		}
	}
}
