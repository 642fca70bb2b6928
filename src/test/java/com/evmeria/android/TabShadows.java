/*
 * Shadow classes replace Robolectric's default shadows for tab hosts, activity groups and an
 * SDK-sandbox check, so tab-based screens in these tests run the framework's own code. The empty
 * shadows add nothing, which lets each real method run. RealParent reads the parent activity
 * straight from the framework field, and its two subclasses give TabActivity and ActivityGroup the
 * same answer.
 */
package com.evmeria.android;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support, listed in robolectric.properties: Robolectric's own shadows of TabHost (and its TabSpec), TabActivity and
 * ActivityGroup are fakes (a tab gets no content, no child activity starts, a child has no parent). These empty shadows let the
 * framework's code run, so a tab's intent starts its activity through LocalActivityManager; that launch
 * asks for the SDK-sandbox package, which Robolectric can't answer: none is meant.
 */
public final class TabShadows {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Robolectric's ShadowActivity.getParent() answers its own field, never the group that started the child. */
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		/**
		 * Robolectric injects the activity this shadow belongs to, the instance whose field is
		 * read below.
		 */
		@RealObject
		private Activity activity;

		@Implementation
		protected Activity getParent() {
			// Reads the framework's own mParent field by reflection, so an activity started inside
			// a group reports that group; where the field was never set the result is null.
			return ReflectionHelpers.getField(activity, "mParent");
		}
	}

	/**
	 * Declared so this class's shadow replaces Robolectric's own, and the inherited getParent
	 * applies here as well.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealParent {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParent {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false: no intent counts as an SDK-sandbox activity, so the launch goes on as
			// an ordinary start.
			return false;
		}
	}
}
