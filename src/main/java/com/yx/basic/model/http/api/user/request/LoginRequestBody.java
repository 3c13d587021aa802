/*
 * Login body whose fields all have both a getter and a setter, so callers can read back what they
 * set; nothing is checked or transformed.
 */
package com.yx.basic.model.http.api.user.request;

public class LoginRequestBody {
    private String account;
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    private String password;
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    private String areaCode;
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    private String phoneNumber;
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    /**
     * userType is an int, so an unset value reads as 0.
     */
    private int userType;
    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }
    /**
     * Stored as given; nothing here produces it or ties it to the password.
     */
    private String randomKey;
    public String getRandomKey() { return randomKey; }
    public void setRandomKey(String randomKey) { this.randomKey = randomKey; }
    /**
     * The three Hk values are primitive ints, so each holds 0 until set and can never be null.
     */
    private int languageHk;
    public int getLanguageHk() { return languageHk; }
    public void setLanguageHk(int languageHk) { this.languageHk = languageHk; }
    private int lineColorHk;
    public int getLineColorHk() { return lineColorHk; }
    public void setLineColorHk(int lineColorHk) { this.lineColorHk = lineColorHk; }
    private int quoteChartHk;
    public int getQuoteChartHk() { return quoteChartHk; }
    public void setQuoteChartHk(int quoteChartHk) { this.quoteChartHk = quoteChartHk; }
}
