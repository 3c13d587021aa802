package com.yx.basic.model.http.api.user.response;

import com.yx.basic.model.http.api.user.QuotePermission;

import java.util.List;

/**
* The user data the server returns at login (and, as UserInfoResponse, on refresh).
*/
public class LoginResponse {
    private long uuid;
    private String token;
    private long expiration;
    private String userQuotaInfo;
    private String clientId;
    private String loginInputAccount;
    private int loginMode;
    private String areaCode;
    private String phoneNumber;
    private String encryptPhoneNumber;
    private String email;
    private String encryptEmail;
    private String nickname;
    private String avatar;
    private String profile;
    private String invitationCode;
    private String userAutograph;
    private String swToken;
    private String swTokenSecret;
    private boolean bcanStatementAgreed;
    private boolean confirmGrey;
    private int resetTradePasswordNotice;
    private int unlockTradePasswordNotice;
    private int tradeUnlockTime;
    private String authMode;
    private int userType;
    private int userRoleType;
    private int marketBit;
    private int chartType;
    private int lineColorHk;
    private int languageHk;
    private int extendStatus;
    private int loginBind;
    private boolean tradePassword;
    private boolean setLoginPwd;
    private boolean authStatus;
    private boolean proUser;
    private boolean bondSigned;
    private boolean jumpOpenAccount;
    private boolean firstLoginDevice;
    private String fundAccount;
    private String cryptosFundAccount;
    private List<FundAccount> accountStatusInfoList;
    private List<UserQuotationVOList> userQuotationVOList;
    private List<Client> userClientInfolist;

    public long getUuid() { return uuid; }
    public String getToken() { return token; }
    public long getExpiration() { return expiration; }
    public String getUserQuotaInfo() { return userQuotaInfo; }
    public String getClientId() { return clientId; }
    public String getLoginInputAccount() { return loginInputAccount; }
    public int getLoginMode() { return loginMode; }
    public void setLoginMode(int loginMode) { this.loginMode = loginMode; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getEncryptPhoneNumber() { return encryptPhoneNumber; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getEncryptEmail() { return encryptEmail; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getProfile() { return profile; }
    public String getInvitationCode() { return invitationCode; }
    public String getUserAutograph() { return userAutograph; }
    public String getSwToken() { return swToken; }
    public void setSwToken(String swToken) { this.swToken = swToken; }
    public String getSwTokenSecret() { return swTokenSecret; }
    public void setSwTokenSecret(String swTokenSecret) { this.swTokenSecret = swTokenSecret; }
    public boolean isBcanStatementAgreed() { return bcanStatementAgreed; }
    public boolean isConfirmGrey() { return confirmGrey; }
    public int getResetTradePasswordNotice() { return resetTradePasswordNotice; }
    public void setResetTradePasswordNotice(int resetTradePasswordNotice) { this.resetTradePasswordNotice = resetTradePasswordNotice; }
    public int getUnlockTradePasswordNotice() { return unlockTradePasswordNotice; }
    public void setUnlockTradePasswordNotice(int unlockTradePasswordNotice) { this.unlockTradePasswordNotice = unlockTradePasswordNotice; }
    public int getTradeUnlockTime() { return tradeUnlockTime; }
    public void setTradeUnlockTime(int tradeUnlockTime) { this.tradeUnlockTime = tradeUnlockTime; }
    public String getAuthMode() { return authMode; }
    public int getUserType() { return userType; }
    public int getUserRoleType() { return userRoleType; }
    public int getMarketBit() { return marketBit; }
    public int getChartType() { return chartType; }
    public int getLineColorHk() { return lineColorHk; }
    public void setLineColorHk(int lineColorHk) { this.lineColorHk = lineColorHk; }
    public int getLanguageHk() { return languageHk; }
    public void setLanguageHk(int languageHk) { this.languageHk = languageHk; }
    public int getExtendStatus() { return extendStatus; }
    public void setExtendStatus(int extendStatus) { this.extendStatus = extendStatus; }
    public int getLoginBind() { return loginBind; }
    public void setLoginBind(int loginBind) { this.loginBind = loginBind; }
    public boolean isTradePassword() { return tradePassword; }
    public void setTradePassword(boolean tradePassword) { this.tradePassword = tradePassword; }
    public boolean isSetLoginPwd() { return setLoginPwd; }
    public boolean isAuthStatus() { return authStatus; }
    public boolean isProUser() { return proUser; }
    public boolean isBondSigned() { return bondSigned; }
    public boolean isJumpOpenAccount() { return jumpOpenAccount; }
    public boolean isFirstLoginDevice() { return firstLoginDevice; }
    public String getFundAccount() { return fundAccount; }
    public String getCryptosFundAccount() { return cryptosFundAccount; }
    public List<FundAccount> getAccountStatusInfoList() { return accountStatusInfoList; }
    public List<UserQuotationVOList> getUserQuotationVOList() { return userQuotationVOList; }
    public List<Client> getUserClientInfolist() { return userClientInfolist; }
    public void setUserClientInfolist(List<Client> userClientInfolist) { this.userClientInfolist = userClientInfolist; }

    /** A trading client (customer number) of the user. */
    public static class Client {
        private String clientId;
        private String clientName;
        private boolean select;

        public String getClientId() { return clientId; }
        public String getClientName() { return clientName; }
        public boolean isSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }
    }

    /**
    * A fund account. assetProp "M" is margin; accountBusinessType lists business codes separated
    * by commas (302 US options, 600 US short selling, 700 HK daily margin); accountType names
    * the product line (stock, future, crypto).
    */
    public static class FundAccount {
        private String fundAccount;
        private String assetProp;
        private String accountBusinessType;
        private String fundAccountStatus;
        private String accountType;
        private boolean authStatus;

        public String getFundAccount() { return fundAccount; }
        public void setFundAccount(String fundAccount) { this.fundAccount = fundAccount; }
        public void setAssetProp(String assetProp) { this.assetProp = assetProp; }
        public void setAccountBusinessType(String accountBusinessType) { this.accountBusinessType = accountBusinessType; }
        public String getFundAccountStatus() { return fundAccountStatus; }
        public String getAccountType() { return accountType; }
        public boolean isAuthStatus() { return authStatus; }

        public boolean containBusinessType(String type) {
            if (accountBusinessType == null) {
                return false;
            }
            for (String t : accountBusinessType.split(",")) {
                if (t.trim().equals(type)) {
                    return true;
                }
            }
            return false;
        }

        public boolean isMargin() { return "M".equalsIgnoreCase(assetProp); }
        public boolean isOption() { return containBusinessType("302"); }
        public boolean isUsShort() { return containBusinessType("600"); }
        public boolean isDailyMargin() { return containBusinessType("700"); }
        public boolean isFuture() { return "future".equalsIgnoreCase(accountType); }
        public boolean isCrypto() { return "crypto".equalsIgnoreCase(accountType); }
    }

    /** The quote permissions of one source, one per market; null where none is held. */
    public static class UserQuotationVOList {
        private QuotePermission hkQuotePermission;
        private QuotePermission usQuotePermission;
        private QuotePermission usdaQuotePermission;
        private QuotePermission usaNationQuotePermission;
        private QuotePermission hsQuotePermission;
        private QuotePermission usOptionQuotePermission;
        private QuotePermission usIndexQuotePermission;

        public QuotePermission getHkQuotePermission() { return hkQuotePermission; }
        public QuotePermission getUsQuotePermission() { return usQuotePermission; }
        public QuotePermission getUsdaQuotePermission() { return usdaQuotePermission; }
        public QuotePermission getUsaNationQuotePermission() { return usaNationQuotePermission; }
        public QuotePermission getHsQuotePermission() { return hsQuotePermission; }
        public QuotePermission getUsOptionQuotePermission() { return usOptionQuotePermission; }
        public QuotePermission getUsIndexQuotePermission() { return usIndexQuotePermission; }
    }
}
