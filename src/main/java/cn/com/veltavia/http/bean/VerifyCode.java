/*
 * Verification code reply holding only a public result string.
 */
package cn.com.veltavia.http.bean;

public class VerifyCode {

    public String result;
}
