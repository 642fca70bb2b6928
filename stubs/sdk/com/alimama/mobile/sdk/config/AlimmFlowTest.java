// Stand-in for the Alimama MMU ad SDK, which can't be had: the flow-test callback type an app sets
// in ExchangeConstants.alimmFlowTest.
package com.alimama.mobile.sdk.config;

public interface AlimmFlowTest {
}
