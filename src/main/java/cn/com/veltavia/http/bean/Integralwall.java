/*
 * Describes one wall entry: a pkWall key, wallName meant to hold one of the string constants, and
 * active compared with the two status codes.
 */
package cn.com.veltavia.http.bean;

public class Integralwall {
	public static final int STATUS_ACITIVE = 0;
	public static final int STATUS_DEAD = 1;

	/**
	 * Lowercase strings that wallName may hold; this class never compares them itself.
	 */
	public static final String WALLNAME_ANWO = "anwo";
	public static final String WALLNAME_CHUKONG = "chukong";
	public static final String WALLNAME_DIANLE = "dianle";
	public static final String WALLNAME_DUOMENG = "duomeng";
	public static final String WALLNAME_LIMEI = "limei";
	public static final String WALLNAME_MIDI = "midi";
	public static final String WALLNAME_QUMI = "qumi";
	public static final String WALLNAME_WANPU = "wanpu";
	public static final String WALLNAME_XIAOMAI = "xiaomai";
	public static final String WALLNAME_YEGUO = "yeguo";
	public static final String WALLNAME_YIJIFEN = "yijifen";
	public static final String WALLNAME_YINGGAOWUXIAN = "yinggaowuxian";
	public static final String WALLNAME_YISOU = "yisou";

	/**
	 * Defaults to 0, which equals STATUS_ACITIVE, so a new instance counts as active until set to
	 * STATUS_DEAD (1).
	 */
	public int active = 0;
	public int pkWall;
	public String wallName;

}
