// Stand-in for the Alimama MMU ad SDK, which can't be had: the ad data object of a welcome ad.
package com.alimama.config;

public class MMUAdInfo {
}
