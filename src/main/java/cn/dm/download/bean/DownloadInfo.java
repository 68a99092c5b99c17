/*
 * Serializable value object for one download task, holding its source url, cookie and user agent,
 * target file, sizes, status, error code, etag and last-modified value. DownloadHandler carries it
 * to listeners inside a Bundle, and every setter except setPaused and setResumed stores its value
 * as given, with no checks.
 */
package cn.dm.download.bean;

import java.io.Serializable;

public final class DownloadInfo implements Serializable {
  private int type;

  private String fileName;
  private String url;
  private int status;
  private int versionCode;
  private long createTime = -1;
  /**
   * Cookie, user agent, mime type and etag start as empty strings, while fileName, url and
   * savePath start null, so code reading those three must handle null.
   */
  private String cookie = "";
  private String userAgent = "";
  /**
   * Only setPaused and setResumed change these, and only ever to 1. Their getters are private, so
   * outside code cannot read them, though both are still serialized.
   */
  private int paused;
  private int resumed;
  /**
   * 错误代码
   */
  private int errorCode = 0;
  /**
   * 文件大小
   */
  private long totalSize = -1;
  /**
   * 已经下载
   */
  private long downloadedSize = 0;
  /**
   * mime type
   */
  private String mimeType = "";

  private String savePath;

  private String etag = "";

  private long lastModified = 0;

  /**
   * Java serialization compares this value when reading. Keeping it fixed lets stored instances
   * still load after compatible field changes, and changing it makes older serialized forms fail
   * with InvalidClassException.
   */
  private static final long serialVersionUID = 4178207691024139071L;

  public final int getType() {
    return type;
  }

  public final void setType(int type) {
    this.type = type;
  }

  public final String getFileName() {
    return fileName;
  }

  public final void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public final String getUrl() {
    return url;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  private int getPaused() {
    return paused;
  }

  /**
   * 忽略参数，总是置为1。
   */
  public final void setPaused(int paused) {
    this.paused = 1;
  }

  private int getResumed() {
    return resumed;
  }

  /**
   * 忽略参数，总是置为1。
   */
  public final void setResumed(int resumed) {
    this.resumed = 1;
  }

  public final int getStatus() {
    return status;
  }

  public final void setStatus(int status) {
    this.status = status;
  }

  public final int getVersionCode() {
    return versionCode;
  }

  public final void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }

  public final long getDownloadedSize() {
    return downloadedSize;
  }

  /**
   * Stored as given, with no check against totalSize, which starts at -1 until setTotalSize is
   * called.
   */
  public final void setDownloadedSize(long downloadedSize) {
    this.downloadedSize = downloadedSize;
  }

  public final int getErrorCode() {
    return errorCode;
  }

  public final void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public final String getCookie() {
    return cookie;
  }

  public final void setCookie(String cookie) {
    this.cookie = cookie;
  }

  public final long getCreateTime() {
    return createTime;
  }

  public final void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public final long getTotalSize() {
    return totalSize;
  }

  public final void setTotalSize(long totalSize) {
    this.totalSize = totalSize;
  }

  public final String getMimeType() {
    return mimeType;
  }

  public final void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public final String getUserAgent() {
    return userAgent;
  }

  public final void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }

  public final String getEtag() {
    return etag;
  }

  public final void setEtag(String etag) {
    this.etag = etag;
  }

  /**
   * Private, so savePath can be set from outside but read only within this class.
   */
  private String getSavePath() {
    return savePath;
  }

  public final void setSavePath(String savePath) {
    this.savePath = savePath;
  }

  public final long getLastModified() {
    return lastModified;
  }

  public final void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

}
