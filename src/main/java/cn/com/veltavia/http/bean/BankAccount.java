/*
 * Data holder for one bank account record: the int key pkBank, account number, real name, phone
 * number and an fkUser string, each with a getter and setter and no validation.
 */
package cn.com.veltavia.http.bean;

public class BankAccount {
	private String bankAccount;
	private String fkUser;
	private String phoneNum;
	private int pkBank;
	private String realName;

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getFkUser() {
		return fkUser;
	}

	public void setFkUser(String fkUser) {
		this.fkUser = fkUser;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getPkBank() {
		return pkBank;
	}

	public void setPkBank(int pkBank) {
		this.pkBank = pkBank;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
