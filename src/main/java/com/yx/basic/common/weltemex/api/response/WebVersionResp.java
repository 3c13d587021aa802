/*
 * Gson model for one entry in the web version list returned by VersionLoader. Each private field
 * is filled from the JSON key named in its SerializedName annotation, and plain getters and
 * setters expose it with no checks or conversion.
 */
package com.yx.basic.common.weltemex.api.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WebVersionResp {

  @SerializedName("appType")
  private String mAppType;
  @SerializedName("cosBucket")
  private String mCosBucket;
  @SerializedName("cosPath")
  private String mCosPath;
  @SerializedName("createName")
  private String mCreateName;
  /**
   * Times stay as the raw strings the server sends; nothing here parses them.
   */
  @SerializedName("createTime")
  private String mCreateTime;
  /**
   * Int fields fall back to 0 when their key is absent, and Gson throws a JsonSyntaxException if
   * the value cannot be read as a number.
   */
  @SerializedName("id")
  private int mId;
  @SerializedName("keyInfo")
  private String mKeyInfo;
  /**
   * Kept as received; nothing in this class compares it against file contents.
   */
  @SerializedName("md5")
  private String mMd5;
  @SerializedName("name")
  private String mName;
  /**
   * Like mId, defaults to 0 when missing, so 0 cannot be told apart from an absent key.
   */
  @SerializedName("priorityLevel")
  private int mPriorityLevel;
  @SerializedName("remark")
  private String mRemark;
  @SerializedName("resourcePath")
  private String mResourcePath;
  /**
   * Also 0 when the key is missing; its values carry no meaning defined in this class.
   */
  @SerializedName("status")
  private int mStatus;
  @SerializedName("updateName")
  private String mUpdateName;
  @SerializedName("updateTime")
  private String mUpdateTime;
  @SerializedName("version")
  private String mVersion;

  /**
   * String getters return null for any key the response left out.
   */
  public String getAppType() {
    return mAppType;
  }

  public String getCosBucket() {
    return mCosBucket;
  }

  public String getCosPath() {
    return mCosPath;
  }

  public String getCreateName() {
    return mCreateName;
  }

  public String getCreateTime() {
    return mCreateTime;
  }

  public int getId() {
    return mId;
  }

  public String getKeyInfo() {
    return mKeyInfo;
  }

  public String getMd5() {
    return mMd5;
  }

  public String getName() {
    return mName;
  }

  public int getPriorityLevel() {
    return mPriorityLevel;
  }

  public String getRemark() {
    return mRemark;
  }

  public String getResourcePath() {
    return mResourcePath;
  }

  public int getStatus() {
    return mStatus;
  }

  public String getUpdateName() {
    return mUpdateName;
  }

  public String getUpdateTime() {
    return mUpdateTime;
  }

  public String getVersion() {
    return mVersion;
  }

  /**
   * Setters store values as given, with no null or format checks.
   */
  public void setAppType(String appType) {
    mAppType = appType;
  }

  public void setCosBucket(String cosBucket) {
    mCosBucket = cosBucket;
  }

  public void setCosPath(String cosPath) {
    mCosPath = cosPath;
  }

  public void setCreateName(String createName) {
    mCreateName = createName;
  }

  public void setCreateTime(String createTime) {
    mCreateTime = createTime;
  }

  public void setId(int id) {
    mId = id;
  }

  public void setKeyInfo(String keyInfo) {
    mKeyInfo = keyInfo;
  }

  public void setMd5(String md5) {
    mMd5 = md5;
  }

  public void setName(String name) {
    mName = name;
  }

  public void setPriorityLevel(int priorityLevel) {
    mPriorityLevel = priorityLevel;
  }

  public void setRemark(String remark) {
    mRemark = remark;
  }

  public void setResourcePath(String resourcePath) {
    mResourcePath = resourcePath;
  }

  public void setStatus(int status) {
    mStatus = status;
  }

  public void setUpdateName(String updateName) {
    mUpdateName = updateName;
  }

  public void setUpdateTime(String updateTime) {
    mUpdateTime = updateTime;
  }

  public void setVersion(String version) {
    mVersion = version;
  }

  /**
   * Lists every field, numbers unquoted and strings in single quotes, so null strings print as
   * 'null'.
   */
  @Override public String toString() {
    return "WebVersionResp{" +
        "mAppType='" + mAppType + '\'' +
        ", mCosBucket='" + mCosBucket + '\'' +
        ", mCosPath='" + mCosPath + '\'' +
        ", mCreateName='" + mCreateName + '\'' +
        ", mCreateTime='" + mCreateTime + '\'' +
        ", mId=" + mId +
        ", mKeyInfo='" + mKeyInfo + '\'' +
        ", mMd5='" + mMd5 + '\'' +
        ", mName='" + mName + '\'' +
        ", mPriorityLevel=" + mPriorityLevel +
        ", mRemark='" + mRemark + '\'' +
        ", mResourcePath='" + mResourcePath + '\'' +
        ", mStatus=" + mStatus +
        ", mUpdateName='" + mUpdateName + '\'' +
        ", mUpdateTime='" + mUpdateTime + '\'' +
        ", mVersion='" + mVersion + '\'' +
        '}';
  }
}
