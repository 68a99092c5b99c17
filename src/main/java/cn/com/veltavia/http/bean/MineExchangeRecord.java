/*
 * Plain record of one exchange entry: image URL, long timestamp and award text, as public fields
 * set by the constructor.
 */
package cn.com.veltavia.http.bean;

public class MineExchangeRecord {
	
	public String imgUrl;
	public long time;
	public String awardDescription;
	
	public MineExchangeRecord( String imgUrl, long time, String awardDescription) {
		this.imgUrl = imgUrl;
		this.time = time;
		this.awardDescription = awardDescription;
	}
}
