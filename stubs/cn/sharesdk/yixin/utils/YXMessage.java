/*
 * Stand-in for ShareSDK's Yixin message type: nothing is ever received from a Yixin client here,
 * and the app reads nothing from it.
 */
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
