package com.selmero.os.df;

/**
 * The ad list callback as the app names it.
 */
public interface AdRequestListener extends AdListCallback {
}
