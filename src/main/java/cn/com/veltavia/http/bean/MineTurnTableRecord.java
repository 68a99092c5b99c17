/*
 * Plain record of one turntable win: image URL, long timestamp, award level and description, held
 * in public fields set by the constructor.
 */
package cn.com.veltavia.http.bean;

public class MineTurnTableRecord {
	
	public String imgUrl;
	public long time;
	public String awardLevel;
	public String awardDescription;
	
	public MineTurnTableRecord (String imgUrl, long time, String awardLevel, String awardDescription) {
		this.imgUrl = imgUrl;
		this.time = time;
		this.awardLevel = awardLevel;
		this.awardDescription = awardDescription;
	}
}
