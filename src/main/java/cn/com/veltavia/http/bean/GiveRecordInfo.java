/*
 * Holds one give entry: giver and reciver strings, an int score, the int key pkGive, and
 * insertTime kept as raw text. The getters and setters do no parsing or validation.
 */
package cn.com.veltavia.http.bean;

public class GiveRecordInfo {

	private String giver;

	private String insertTime;

	private int pkGive;

	private String reciver;

	private int score;

	public String getGiver() {
		return giver;
	}

	public void setGiver(String giver) {
		this.giver = giver;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public int getPkGive() {
		return pkGive;
	}

	public void setPkGive(int pkGive) {
		this.pkGive = pkGive;
	}

	public String getReciver() {
		return reciver;
	}

	public void setReciver(String reciver) {
		this.reciver = reciver;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
