/*
 * Callbacks for offer-wall point changes: add, reduce and update, each given a point amount.
 */
package cn.com.veltavia.flow.manager;

/**
 * 广告墙积分变化的回调。
 */
public interface PointListen {
	boolean doActionAddPoint(int point);

	boolean doActionReducePoint(int point);

	boolean doActionUpdatePoint(int point);
}
