/*
 * Holds one user's profile: the phone-number key, real name, id number, region code and optional
 * region object, platform, registration time and two scores. getFuzzyPhoneNumber masks the middle
 * of the key for display and leaves the stored value unchanged.
 */
package cn.com.veltavia.http.bean;

public class UserInfo {
	
	private String pkUser;
	private String realname;
	private String idNo;
	private HCode hcode;	//只有一省对应多个城市才会有此属性，否则为空
	private int os; //客户端平台
	private long regTime; //注册时间
	private String fkHcode;
	private int totalScore; //积分
	private int userScore;

	//得到模糊化后的手机号
	public String getFuzzyPhoneNumber() {
		// Stays null when pkUser is null.
		String fuzzyPhoneNumber = null;
		if(pkUser != null) {
			int phoneLen = pkUser.length();	//手机号长度
			// The two ends each take a third, rounded down, and the middle gets the rest: 11
			// characters split 3 + 5 + 3, so abcdefghijk becomes abc*****ijk.
			int prePhoneLen = phoneLen/3;	//前一段
			int nextPhoneLen = prePhoneLen;
			int mPhoneLen = phoneLen - prePhoneLen - nextPhoneLen;	//中间段长度
			// Only its length is used, since every character here is replaced by a star.
			String cPhoneNumber = pkUser.substring(prePhoneLen, prePhoneLen + mPhoneLen);
			int fuzzLen =  cPhoneNumber.length();
			String fuzzStr = "";
			while(fuzzLen>0) {
				fuzzStr += "*";
				fuzzLen--;
			}
			// Keys shorter than 3 have empty ends, so length 2 gives ** and an empty key gives an
			// empty string.
			fuzzyPhoneNumber = pkUser.substring(0, prePhoneLen) + fuzzStr
								+ pkUser.substring(prePhoneLen + mPhoneLen, phoneLen);
		}

		return fuzzyPhoneNumber;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	/**
	 * @return 归属地id
	 */
	public String getFkHcode() {
		return fkHcode;
	}

	public void setFkHcode(String fkHcode) {
		this.fkHcode = fkHcode;
	}

	/**
	 * hcode下有结构才说明有多个城市，否则没多个城市的省为空
	 * @return
	 */
	public HCode getHcode() {
		return hcode;
	}

	public void setHcode(HCode hcode) {
		this.hcode = hcode;
	}

	/**
	 * @return 身份证号
	 */
	public String getIdNo() {
		return idNo;
	}
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	
	/**
	 * @return 客户端平台
	 */
	public int getOs() {
		return os;
	}
	public void setOs(int os) {
		this.os = os;
	}
	
	/**
	 * @return 手机号
	 */
	public String getPkUser() {
		return pkUser;
	}
	public void setPkUser(String pkUser) {
		this.pkUser = pkUser;
	}
	
	/**
	 * @return 真名
	 */
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public long getRegTime() {
		return regTime;
	}
	public void setRegTime(long regTime) {
		this.regTime = regTime;
	}

	public int getUserScore() {
		return userScore;
	}

	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}

}
