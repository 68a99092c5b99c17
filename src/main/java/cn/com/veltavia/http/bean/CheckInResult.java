/*
 * Read-only holder for one check-in's earned score.
 */
package cn.com.veltavia.http.bean;

/**
 * score is what this check-in earned, 0 when the day was already checked in.
 */
public class CheckInResult {
	private int score;

	public int getScore() {
		return score;
	}
}
