/*
 * Maps a package name to the key used for its package records and action states. The key returned
 * is the input unchanged, including null.
 */
package com.selmero.common.codec;

/**
 * Turns a package name into the key under which the SDK keeps that package's records and
 * action states. The same name always gives the same key; here the key is the name itself.
 */
public class PackageNameEncoder {

	public static String encode(String packageName) {
		return packageName;
	}
}
