/*
 * Gathers a snapshot of device, app, telephony, network, Wi-Fi and location details into the
 * public fields of one shared instance. getInstance creates that instance lazily but leaves it
 * empty; callers must run init with a Context and key before the fields hold data, while
 * peekInstance returns the instance only if it already exists. init sets fixed values first, then
 * reads each group of platform services in its own try block. A failure in one group is logged and
 * leaves that group's fields at their defaults or earlier values, while the later groups still
 * run.
 */
package cn.com.veltavia.flow.device;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.com.veltavia.flow.manager.DisplayHelper;
import cn.com.veltavia.flow.util.AppKeyUtil;
import cn.com.veltavia.flow.util.DebugHelper;
import cn.com.veltavia.flow.util.LogUtil;

import java.util.Date;
import java.util.UUID;

public final class DeviceInfo {
	/**
	 * init resets this to 0.
	 */
	public int state = 0;
	public String manufacturer;
	public String model;
	public String productModel;
	public String osName;
	public String osVersion;
	/**
	 * Fields given empty-string defaults keep them when their reading group fails.
	 */
	public String orientation = "";
	public String appName;
	public String packageName;
	public String versionCode;
	public String appKey;
	public String screenWidth;
	public String screenHeight;
	public boolean isTablet;
	public String deviceId;
	public String simOperator = "";
	public String phoneType = "NONE";// GSM CDMA NONE
	public String softwareVersion = "";
	public String countryIso = "";
	public String line1Number;
	/**
	 * Replaced by the active network's type name when one exists.
	 */
	public String networkType = "2G/3G";// 2G/3G,WIFI
	public int cellId;
	public int cellLac;
	public int cdmaNetworkId;
	public String rssi;
	public String ipAddress;
	public String macAddress;
	public boolean connected;
	public boolean sdkEnabled;
	public String bssidValue = "";
	/**
	 * Set to 1 when the active network is Wi-Fi; the Wi-Fi block in init runs only then.
	 */
	public int wifiConnected;
	public String timestamp;
	public String uuid;
	public String sourceTag;
	public String deviceKey;
	/**
	 * 1 when DebugHelper.ifdebug is set, otherwise 0.
	 */
	public int debugMode;
	public String longitudeValue = "";
	public String latitudeValue = "";

	private DeviceInfo() {
	}

	private static DeviceInfo instance;

	/**
	 * Unlike getInstance, this never creates the instance, so it yields null until getInstance has
	 * run.
	 */
	public static synchronized DeviceInfo peekInstance() {
		if (instance == null) {
			return null;
		}
		return instance;
	}

	/**
	 * Creates the empty instance on first call; its fields stay unset until init is called.
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	private void log(String log) {
		LogUtil.print(getClass().getSimpleName(), log);
	}
	/**
	 * Returns {longitude, latitude}. Any exception, such as a null context, no enabled provider or
	 * no last known fix, is caught and leaves both values at 0.0.
	 */
	private double[] getLocation(Context context) {
		double[] arrLocation = new double[2];
		try {
			LocationManager locationManager =context==null?null: (LocationManager)context
					.getSystemService(Context.LOCATION_SERVICE);
			// get best location provider;
			Criteria mCriteria = new Criteria();
			// Asks for the best enabled provider offering fine accuracy at low power, allowing one
			// that may cost money.
			mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
			mCriteria.setAltitudeRequired(false);
			mCriteria.setBearingRequired(false);
			mCriteria.setCostAllowed(true);
			mCriteria.setPowerRequirement(Criteria.POWER_LOW);
			String bestProvider = locationManager.getBestProvider(mCriteria,
					true);
			Location location = locationManager
					.getLastKnownLocation(bestProvider);
			arrLocation[0] = location.getLongitude();
			arrLocation[1] = location.getLatitude();
		} catch (Exception e) {
			log("get Longi and lat occur error!");
		}
		return arrLocation;
	}

	public final void init(Context context, String key) {
		// provider apikey;
		appKey = key;
		// 终端操作系统，字符类型，如：ANDROID；
		osName = "android";
		sdkEnabled = true;
		uuid = UUID.randomUUID().toString();
		sourceTag = "jf";
		state = 0;
		// Keeps the first nine digits of the epoch time in milliseconds, so 1234567890123 becomes
		// "123456789".
		timestamp = Long.toString(new Date().getTime()).substring(0, 9);

		deviceKey = AppKeyUtil.getDeviceKey(context);
		debugMode = DebugHelper.ifdebug ? 1 : 0;

		// Any orientation other than portrait, including square or undefined, is reported as "1".
		try {
			// 终端生产厂商，字符类型， 如：SAMSUNG；
			manufacturer = Build.MANUFACTURER.toLowerCase();
			// 终端型号，字符类型， 如：SPH-D720；
			model = Build.MODEL.toLowerCase().trim();
			// 终端产品名称，字符类型， 如： UNKNOWN
			productModel = Build.MODEL.toLowerCase().trim();
			// 终端的android 系统版本， 字符类型，如：KTU84P；
			osVersion = Build.VERSION.RELEASE.trim();
			// 设备方向： 0 竖屏；1 横屏；
			orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "0"
					: "1";
		} catch (Exception e) {
			log("in init method,get system params eoccur error");
		}

		try {
			// 应用名称 应用程序标识，字符串类型， 如：MOBIROBO 3D MAZE；
			appName = AppKeyUtil.getAppName(context);
			packageName = context.getPackageName();
			// 应用版本号
			versionCode = String.valueOf(context.getPackageManager()
					.getPackageInfo(packageName, 0).versionCode);
		} catch (Exception e) {
			log("in init method,get PackageManager params eoccur error");
		}

		// getScreenSize is read as {width, height} in pixels.
		try {
			// 屏幕宽，单位像素。如：1080
			int[] screenSize = DisplayHelper.getScreenSize(context);
			screenWidth = Integer.toString(screenSize[0]);
			// 屏幕高，单位像素。如：1920
			screenHeight = Integer.toString(screenSize[1]);
			// 是否平板
			Display display = DisplayHelper.getWindowManager(context).getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// Physical size in inches is pixels divided by dots per inch, and a diagonal of at
			// least 6 counts as a tablet. For example, 1080/420 and 1920/420 give about 2.57 and
			// 4.57, a diagonal of about 5.24, so the device is not a tablet.
			double relWidth = dm.widthPixels / dm.xdpi;
			double relHeight = dm.heightPixels / dm.ydpi;
			isTablet = (Math.sqrt(Math.pow(relWidth, 2) + Math.pow(relHeight, 2)) >= 6);
		} catch (Exception e) {
			log("in init method,get WindowManager params eoccur error");
		}

		try {
			// With a null context the first call on telManager throws, and the whole telephony
			// group is skipped. Any exception here skips only the fields after it in this block.
			TelephonyManager telManager =context==null?null: (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// IMEI
			// 终端设备ID号(IMEI)，字符类型， 如：LGMS2520b28de0c；(在应用程序中第一次启动时获得
			deviceId = telManager.getDeviceId();
			// 终端手机类型 GSM CDMA NONE
			if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				phoneType = "GSM";
			} else if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				phoneType = "CDMA";
			} else {
				phoneType = "NONE";
			}
			// 返回SIM卡运营商标识。如：46002
			if (telManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				simOperator = telManager.getSimOperator();
				// Only the GSM and CDMA types listed here set cellId, cellLac and cdmaNetworkId;
				// any other type leaves them unchanged.
				switch (telManager.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					GsmCellLocation gl = (GsmCellLocation) telManager
							.getCellLocation();
					if (gl != null) {
						simOperator = telManager.getSimOperator();
						// 基站ID
						cellId = gl.getCid();
						cellLac = gl.getLac();
						cdmaNetworkId = 0;
					} else {
						log("GsmCellLocation is null!!!");
					}
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					CdmaCellLocation cl = (CdmaCellLocation) telManager
							.getCellLocation();
					if (cl != null) {
						// For CDMA, the operator string is the first three characters of the
						// network operator (the mobile country code) followed by the system id,
						// and cellLac also holds the system id.
						simOperator = telManager.getNetworkOperator()
								.substring(0, 3)
								+ String.valueOf(cl.getSystemId());
						cellId = cl.getBaseStationId();
						cellLac = cl.getSystemId();
						cdmaNetworkId = cl.getNetworkId();
					} else {
						log("CdmaCellLocation is null!!!");
					}
					break;
				default:
					break;
				}
			}
			softwareVersion = telManager.getDeviceSoftwareVersion();
			countryIso = telManager.getNetworkCountryIso()
					.toLowerCase();
			// 手机号码
			line1Number = telManager.getLine1Number();
		} catch (Exception e) {
			log("in init method,get TelephonyManager params eoccur error");
		}

		try {
			// There is no null guard here; a null context throws and is caught below, leaving the
			// network fields unchanged.
			ConnectivityManager connectMag = (ConnectivityManager)context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectMag.getActiveNetworkInfo();
			if (networkInfo != null) {
				// 网络是否联通
				if (networkInfo.isConnected()) {
					connected = true;
				}
				networkType = networkInfo.getTypeName();
				if ("WIFI".equalsIgnoreCase(networkType)) {
					// WIFI
					wifiConnected = 1;
				}
			}
		} catch (Exception e) {
			log("in init method,get ConnectivityManager params eoccur error");
		}

		try {
			if (wifiConnected == 1) {
				WifiManager wifiManager =context==null?null: (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				/*
				 * WifiInfo 类是WIFI的无线连接描述。字段包括音调，如IP地址、连接状态、 关联热点的基本服务集标识符（AP的BSSID
				 * ）、SSID和 网络链路速度信息
				 */
				// WiFi AP地址
				bssidValue = wifiInfo.getBSSID();
				if (wifiInfo.getMacAddress() != null) {
					macAddress = wifiInfo.getMacAddress();
				}
				rssi = Integer.toString(wifiInfo.getRssi());
				// The IPv4 address comes packed with the first octet in the lowest byte, so
				// 0x0101A8C0 becomes 192.168.1.1. The unsigned shift keeps the top octet from
				// going negative.
				int ipInt = wifiInfo.getIpAddress();
				int intIp[] = new int[4];
				intIp[0] = ipInt & 0xFF;
				intIp[1] = (ipInt >> 8) & 0xFF;
				intIp[2] = (ipInt >> 16) & 0xFF;
				intIp[3] = ipInt >>> 24;
				ipAddress = intIp[0] + "." + intIp[1] + "." + intIp[2] + "."
						+ intIp[3];
			}
		} catch (Exception e) {
			log("in init method,get WifiManager params eoccur error");
		}

		try {
			// getLocation catches its own errors, so without a fix both strings become "0.0".
			double[] location = getLocation(context);
			longitudeValue = Double.toString(location[0]);
			latitudeValue = Double.toString(location[1]);
		} catch (Exception e) {
			log("in init method,get LocationManager params eoccur error");
		}
	}
}
