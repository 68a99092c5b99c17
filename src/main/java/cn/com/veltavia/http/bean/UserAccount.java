/*
 * Holds one user's currency account: account id, owner key, bonus, frozen and available amounts,
 * and the running historical total. Each amount is a float with its own setter. Nothing here keeps
 * them consistent with one another.
 */
package cn.com.veltavia.http.bean;

public class UserAccount {
	private int pkAccount;
	/**
	 * A String key, like UserInfo.pkUser.
	 */
	private String fkUser;
	private float bonus;
	private float freezeBonus;	//冻结的流币
	private float availableBonus;
	private float historyTotla; //累积流币

	/**
	 * @return 可用流币
	 */
	public float getAvailableBonus() {
		return availableBonus;
	}
	public void setAvailableBonus(float availableBonus) {
		this.availableBonus = availableBonus;
	}
	public float getBonus() {
		return bonus;
	}
	public void setBonus(float bonus) {
		this.bonus = bonus;
	}
	public String getFkUser() {
		return fkUser;
	}
	public void setFkUser(String fkUser) {
		this.fkUser = fkUser;
	}
	public float getFreezeBonus() {
		return freezeBonus;
	}
	public void setFreezeBonus(float freezeBonus) {
		this.freezeBonus = freezeBonus;
	}
	public float getHistoryTotla() {
		return historyTotla;
	}
	public void setHistoryTotla(float historyTotla) {
		this.historyTotla = historyTotla;
	}
	public int getPkAccount() {
		return pkAccount;
	}
	public void setPkAccount(int pkAccount) {
		this.pkAccount = pkAccount;
	}
}
