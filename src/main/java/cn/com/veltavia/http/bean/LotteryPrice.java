/*
 * Holds a single int lotteryprice value with a getter and setter.
 */
package cn.com.veltavia.http.bean;

public class LotteryPrice {
	private int lotteryprice;

	public int getLotteryprice() {
		return lotteryprice;
	}

	public void setLotteryprice(int lotteryprice) {
		this.lotteryprice = lotteryprice;
	}

}
