/*
 * Meets the ad SDK's flow-test interface with no members; the constructor does not keep the
 * context it receives.
 */
package com.evmeria.android.ilisten;

import android.content.Context;

import com.alimama.mobile.sdk.config.AlimmFlowTest;

/**
 * The ad SDK's flow-test callback. It takes no action.
 */
public class FlowTestListener implements AlimmFlowTest {
	public FlowTestListener(Context context) {
	}
}
