/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.veltavia.http.bean;

public class HomeAwardRecord {
}
