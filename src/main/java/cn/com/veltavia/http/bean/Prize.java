/*
 * Describes one prize by id, name and type; the type uses the codes of LuckJoy's REAL_* constants,
 * so 1 means currency awarded.
 */
package cn.com.veltavia.http.bean;

public class Prize {
	private int pkPrize;	//奖品ID
	private String prizeName;//奖品名
	private int real;	//奖品类型，参考LuckJoy.REAL_*常量

	public int getPkPrize() {
		return pkPrize;
	}
	public void setPkPrize(int pkPrize) {
		this.pkPrize = pkPrize;
	}
	public String getPrizeName() {
		return prizeName;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public int getReal() {
		return real;
	}
	public void setReal(int real) {
		this.real = real;
	}
}
