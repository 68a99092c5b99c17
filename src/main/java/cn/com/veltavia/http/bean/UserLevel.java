/*
 * User grade holder; getNextGrade walks a grade table to find the level that follows the user's.
 */
package cn.com.veltavia.http.bean;

import java.util.List;

/**
 * The user's grade (one of the GradeLevel levels), its title, the user's score and the score
 * that reaches the next grade.
 */
public class UserLevel {
	private String grade;
	private String name;
	private int userScore;
	private int maxScore;

	public String getGrade() {
		return grade;
	}

	public String getName() {
		return name;
	}

	public int getUserScore() {
		return userScore;
	}

	public int getMaxScore() {
		return maxScore;
	}

	/**
	 * The level that follows the user's grade in the table (matched ignoring case). Null when the
	 * grade is the last one or is not in the table.
	 */
	public String getNextGrade(List<GradeLevel> levels) {
		// Stops one short of the end, so the last level can never match. For example, with levels
		// A, B, C, grade "b" matches B at index 1 and returns C, while grade "C" or a null grade
		// returns null.
		for (int i = 0; i < levels.size() - 1; i++) {
			if (levels.get(i).getLevel().equalsIgnoreCase(grade)) {
				return levels.get(i + 1).getLevel();
			}
		}
		return null;
	}
}
