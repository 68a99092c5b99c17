/*
 * Holds one draw result for a turntable: prize id, name, type and quantity, plus the prize slot's
 * position given as a percentage. getRotateDegree turns that percentage into a spin angle. It
 * wraps the stored value into 0..100 and then adds five full turns in front of the stop angle.
 */
package cn.com.veltavia.http.bean;

public class LuckJoy {
	private final static int PRECENT_MIN = 0;
	private final static int PRECENT_MAX = 100;
	private final static int RANDOM_MIN = 0;
	private final static int RANDOM_MAX = 100;
	/**
	 * Full turns added in front of the stop angle, so the returned value is always at least 1800
	 * degrees.
	 */
	private final static int RINGS_COUNT_MIN = 5;
	private final static float CIRCLE_DEGREE = 360;
	/** 真实奖品 */
	public final static int REAL_REAL = 0;
	/** 抽奖后获得的流币 */
	public final static int REAL_LIUBI = 1;
	/** 抽奖后获得的虚拟奖 */
	public final static int REAL_VIRTUAL = 2;
	/** 未抽中奖 */
	public final static int REAL_NONE = -1;
	
	private int random;
	private float min;
	private float max;
	private int fkTruntable;	//转盘ID
	private float precent;	//容器中所在的位置（百分比）
	private int pkPrize;//刮奖后返回的奖品ID
	private String prizeName;//刮奖后返回的奖品名
	private int real;	//奖品类型，参考REAL_*常量
	private int num;	//奖品数量
	
	public int getFkTruntable() {
		return fkTruntable;
	}

	public void setFkTruntable(int fkTruntable) {
		this.fkTruntable = fkTruntable;
	}

	public float getMax() {
		return max;
	}
	public void setMax(float max) {
		this.max = max;
	}
	public float getMin() {
		return min;
	}
	public void setMin(float min) {
		this.min = min;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getPkPrize() {
		return pkPrize;
	}
	public void setPkPrize(int pkPrize) {
		this.pkPrize = pkPrize;
	}
	public float getPrecent() {
		return precent;
	}
	public void setPrecent(float precent) {
		this.precent = precent;
	}
	public String getPrizeName() {
		return prizeName;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public int getRandom() {
		return random;
	}
	public void setRandom(int random) {
		this.random = random;
	}

	public int getReal() {
		return real;
	}
	
	public void setReal(int real) {
		this.real = real;
	}
	
	// 将百分比规范到0-100，先转满若干圈，再停到目标位置
	public float getRotateDegree() {
		// The loops write back to the field, so a later getPrecent returns the wrapped value: -30
		// becomes 70 and 130 becomes 30, while exactly 100 is left as it is.
		while (precent < PRECENT_MIN) {
			precent += PRECENT_MAX;
		}
		while (precent > PRECENT_MAX) {
			precent -= PRECENT_MAX;
		}
		// Counts back from a full circle: precent 25 gives 360 - 90 = 270, so the method returns 5
		// * 360 + 270 = 2070; both 0 and 100 stop on a whole turn.
		float minTargetDegree = CIRCLE_DEGREE - precent * CIRCLE_DEGREE / PRECENT_MAX;
		return RINGS_COUNT_MIN * CIRCLE_DEGREE + minTargetDegree;
	}
}
