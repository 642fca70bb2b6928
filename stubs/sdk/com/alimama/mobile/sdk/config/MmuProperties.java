// Stand-in for the Alimama MMU ad SDK, which can't be had: ad slot properties.
package com.alimama.mobile.sdk.config;

public class MmuProperties {
	public enum ACCT {
		VIEW
	}

	public void setAcct(ACCT acct) {
	}
}
