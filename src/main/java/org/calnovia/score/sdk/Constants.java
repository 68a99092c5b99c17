/*
 * The keys are plain strings shared across the SDK. Because they are static and not stored,
 * started begins false and loadedConfig begins null in every new process.
 */
package org.calnovia.score.sdk;

/**
 * Record keys (each also the field name in the daily statistics) and the SDK's process state.
 */
public final class Constants {

	public static final String DOWNLOAD_APPS = "download_apps";
	public static final String NO_NETWORK = "no_network";
	public static final String INIT_ERROR = "init_error";
	public static final String REQUEST_FAILED = "request_failed";
	public static final String NO_DATA = "no_data";
	public static final String CPCCL = "cpccl";
	public static final String CPS = "cps";
	public static final String CPQD = "cpqd";
	public static final String LOGININ = "loginin";
	public static final String TASKS = "tasks";
	public static final String COMPLETE = "complete";
	public static final String USEFUL = "useful";
	public static final String CPQD2 = "cpqd2";

	public static boolean started = false;

	/**
	 * The device part of every request's parameters, built once by DeviceUtil.loadConfig.
	 */
	public static String loadedConfig = null;
}
