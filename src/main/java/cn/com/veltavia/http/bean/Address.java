/*
 * Plain holder for an address entry: address text, post code, real name, phone number, an fkUser
 * string and the int key pkAddress. getAddressDescription joins the fields into one tab-separated
 * line. getPhoneNumber, getMaillAddress and getMailCode return the same fields as getPhoneNum,
 * getAddress and getPostCode.
 */
package cn.com.veltavia.http.bean;

public class Address {
	private String address;
	private String fkUser;
	private String phoneNum;
	private int pkAddress;
	private String postCode;
	private String realName;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public int getPkAddress() {
		return pkAddress;
	}

	public void setPkAddress(int pkAddress) {
		this.pkAddress = pkAddress;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getAddressDescription() {
		StringBuilder builder = new StringBuilder();
		// The order is address, post code, name followed by the literal "(收)", then phone; a null
		// field shows up as the text "null", so a missing post code gives "addr\tnull\t...".
		builder.append(address).append("\t").append(postCode).append("\t")
				.append(realName).append("(收)").append("\t").append(phoneNum);
		return builder.toString();
	}

	public String getRealName() {
		return realName;
	}

	public String getPhoneNumber() {
		return phoneNum;
	}

	public String getMaillAddress() {
		return address;
	}

	public String getMailCode() {
		return postCode;
	}

}
