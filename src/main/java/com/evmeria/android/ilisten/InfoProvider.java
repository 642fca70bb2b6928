/*
 * Base type for a named identifier source; subclasses supply the value through read().
 */
package com.evmeria.android.ilisten;

/**
 * One source of a device identifier, such as the IMEI, the MAC address or the serial number.
 */
public abstract class InfoProvider {
	public InfoProvider(String name) {
	}

	public abstract String read();
}
