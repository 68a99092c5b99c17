/*
 * Groups int codes into nested interfaces; fields declared in an interface are implicitly public,
 * static and final, so each one is a compile-time constant.
 */
package welvonix.model;

public interface Constant {

	/**
	 * Values repeat across groups: 1 is KZ_NORMAL, SUCC, YES, INSTALL, FINISHED and IOS, so a bare
	 * int doesn't say which group it came from.
	 */
	public interface AppStatus {
		public static final int DELETE = -1;
		public static final int KZ_NORMAL = 1;
		public static final int YM_NORMAL = 2;
	}

	/**
	 * 应用的下载状态
	 */
	public interface DownloadStatus {
		public static final int FAIL = -1;
		public static final int ING = 0;
		public static final int SUCC = 1;
	}

	public interface HaveNextSteps {
		public static final int NO = 0;// 没有下一步
		public static final int YES = 1;// 有下一步
	}

	public interface StepsType {

		public static final int INSTALL = 1;// 安装
		public static final int SIGNIN = 2;// 登录

	}

	public interface StepsStatus {

		public static final int UNFINISHED = 0;// 未处理完
		public static final int FINISHED = 1;// 处理完
		public static final int CAN_HANDLE = 2;// 等待处理

	}

	public interface TerminalType {

		public static final int ANDROID = 0;
		public static final int IOS = 1;

	}

}
