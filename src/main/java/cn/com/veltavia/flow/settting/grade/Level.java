/*
 * Abstract row model giving the four strings that a grade row displays.
 */
package cn.com.veltavia.flow.settting.grade;

public abstract class Level {
	
	public abstract String getLevel();
	
	public abstract String getGradeTitle();
	
	public abstract String getScoreValue();
	
	public abstract String getClickTimes();

}
