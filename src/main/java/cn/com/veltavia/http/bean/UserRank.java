/*
 * Read-only ranking row: user id, level name and total score, with the score as a whole number.
 */
package cn.com.veltavia.http.bean;

/**
 * One row of the ranking; userId is the user's phone number.
 */
public class UserRank {
	private String userId;
	private String levelName;
	private int totalScore;

	public String getUserId() {
		return userId;
	}

	public String getLevelName() {
		return levelName;
	}

	public int getTotalScore() {
		return totalScore;
	}
}
