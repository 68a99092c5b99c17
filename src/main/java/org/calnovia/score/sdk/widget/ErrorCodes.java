/*
 * Holds the user-facing message passed on when initialization fails.
 */
package org.calnovia.score.sdk.widget;

/**
 * Messages handed to UpdateScordNotifier.updateScoreFailed; the app shows them to the user.
 */
public final class ErrorCodes {

	public static final String INIT_FAILED = "初始化失败，请稍后再试";
}
