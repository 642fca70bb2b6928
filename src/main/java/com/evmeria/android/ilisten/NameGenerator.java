/*
 * Single-method contract: callers pass the full URL and get back only a file name.
 */
package com.evmeria.android.ilisten;

/**
 * Turns a URL into the file name it is cached under.
 */
public interface NameGenerator {
	String generate(String url);
}
