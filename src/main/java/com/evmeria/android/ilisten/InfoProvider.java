package com.evmeria.android.ilisten;

/**
 * One source of a device identifier, such as the IMEI, the MAC address or the serial number.
 */
public abstract class InfoProvider {
	protected final String name;

	public InfoProvider(String name) {
		this.name = name;
	}

	public abstract String read();
}
