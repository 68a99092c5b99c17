/*
 * Grade table row that overrides Level's four getters with its own string fields, so code using
 * Level reads these values. All four values, including score and click counts, stay text.
 */
package cn.com.veltavia.http.bean;

import cn.com.veltavia.flow.settting.grade.Level;

/**
 * One row of the grade table.
 */
public class GradeLevel extends Level {
	private String level;
	private String gradeTitle;
	private String scoreValue;
	private String clickTimes;

	@Override
	public String getLevel() {
		return level;
	}

	@Override
	public String getGradeTitle() {
		return gradeTitle;
	}

	@Override
	public String getScoreValue() {
		return scoreValue;
	}

	@Override
	public String getClickTimes() {
		return clickTimes;
	}
}
