/*
 * Serializable item description whose fields are public and also reachable through getters and
 * setters, so either route reads and writes the same values. goodType 0 is named by TYPE_REAL,
 * which ExchangeRecord reuses.
 */
package cn.com.veltavia.http.bean;

import java.io.Serializable;

/**
 * 商品信息
 */
@SuppressWarnings("serial")
public class Good implements Serializable {
	/**
	 * The only goodType value named here; other type values have no constant.
	 */
	public static final int TYPE_REAL = 0;// 实物

	/**
	 * No serialVersionUID is declared, so Java computes one from the class shape; adding or
	 * changing fields can make earlier serialized instances fail to deserialize.
	 */
	public int active;// 状态
	public int carrier;// 适合运营商
	public String goodDesc;// 商品描述
	public String goodName;// 商品名称
	public String goodPic;// 图片地址
	public int goodScore;// 所需积分
	public int goodType;// 商品类型（0实物）
	public int pkGood;
	public int province;// 适合省份

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public int getCarrier() {
		return carrier;
	}

	public void setCarrier(int carrier) {
		this.carrier = carrier;
	}

	public String getGoodDesc() {
		return goodDesc;
	}

	public void setGoodDesc(String goodDesc) {
		this.goodDesc = goodDesc;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getGoodPic() {
		return goodPic;
	}

	public void setGoodPic(String goodPic) {
		this.goodPic = goodPic;
	}

	public int getGoodScore() {
		return goodScore;
	}

	public void setGoodScore(int goodScore) {
		this.goodScore = goodScore;
	}

	public int getGoodType() {
		return goodType;
	}

	public void setGoodType(int goodType) {
		this.goodType = goodType;
	}

	public int getPkGood() {
		return pkGood;
	}

	public void setPkGood(int pkGood) {
		this.pkGood = pkGood;
	}

	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}
}
