/*
 * Keeps one account's state in two places: its own fields for the session (uuid, token,
 * expiration, quota info, trade login) and a LoginResponse holding the server's user data, which
 * most getters read through. Setters of stored values call notifyChange, which passes this object
 * to the listener installed by setOnUserUpdateListener, if one is set. Fund-account queries filter
 * the account status list by account number or kind. Quote-permission queries map a market to the
 * permissions of each quotation entry and take the highest level.
 */
package com.yx.basic.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yx.basic.model.http.api.user.QuotePermission;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * One stored account: the session (token, trade login) and the user data the server sent at login
 * or on the last user-info refresh. Every change is reported to UserManager, which saves it.
 */
public class UserInfo {
    private boolean visitor;
    private long uuid;
    private String token;
    private long expiration;
    private boolean firstLogin;
    private boolean tradeLogin;
    private String userQuotaInfo;
    /**
     * Starts as an empty LoginResponse, so a visitor's getters read defaults instead of failing on
     * null.
     */
    private LoginResponse data = new LoginResponse();
    /**
     * Transient fields are skipped by Java serialization and by Gson's default settings, so
     * neither the flag nor the listener is part of a serialized copy.
     */
    private transient boolean notCheckToken;
    private transient UserManager.UserUpdateListener listener;

    public UserInfo(boolean visitor) {
        this.visitor = visitor;
    }

    /**
     * The session values are copied out of resp here; a later saveUserInfo replaces data but keeps
     * these fields.
     */
    public UserInfo(LoginResponse resp, boolean isFirst) {
        this.data = resp;
        this.uuid = resp.getUuid();
        this.token = resp.getToken();
        this.expiration = resp.getExpiration();
        this.userQuotaInfo = resp.getUserQuotaInfo();
        this.firstLogin = isFirst;
    }

    void setOnUserUpdateListener(UserManager.UserUpdateListener listener) {
        // Package-private, so only classes in this package can attach the listener.
        this.listener = listener;
    }

    /**
     * With no listener set, changes are still made but reported to no one.
     */
    public void notifyChange() {
        if (listener != null) {
            listener.onChanged(this);
        }
    }

    /** Takes the refreshed user data; the session stays. */
    public void saveUserInfo(UserInfoResponse info) {
        // Null info leaves data as it is and sends no change.
        if (info == null) {
            return;
        }
        // The client list of the current data is copied onto the new info before that info
        // replaces data, so the list survives a refresh; the assignment requires UserInfoResponse
        // to be a LoginResponse.
        info.setUserClientInfolist(data.getUserClientInfolist());
        data = info;
        notifyChange();
    }

    /** Logs this user out. */
    public void clearUserInfo() {
        // Clearing the token is what makes isLogin return false; the account's user data stays.
        token = null;
        tradeLogin = false;
        notifyChange();
    }

    /** Whether a new login brought other settings than the ones this user has. */
    public boolean compareSetting(LoginResponse resp) {
        // Returns true when resp is null or carries the same HK line colour and HK language as the
        // current data, and false as soon as either differs.
        return resp == null || (resp.getLineColorHk() == getLineColorHk() && resp.getLanguageHk() == getLanguageHk());
    }

    public boolean isVisitor() { return visitor; }
    /**
     * A visitor is never logged in, even with a token set.
     */
    public boolean isLogin() { return !visitor && !TextUtils.isEmpty(token); }
    public boolean isFirstLogin() { return firstLogin; }
    public long getXUid() { return uuid; }
    public long getUuid() { return uuid; }
    /**
     * Each of these setters reports its change at once, so several setters in a row send several
     * notifications.
     */
    public void setUuid(long uuid) { this.uuid = uuid; notifyChange(); }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; notifyChange(); }
    public long getExpiration() { return expiration; }
    public void setExpiration(long expiration) { this.expiration = expiration; notifyChange(); }
    public boolean isTradeLogin() { return tradeLogin; }
    public void setTradeLogin(boolean tradeLogin) { this.tradeLogin = tradeLogin; notifyChange(); }
    public boolean isNotCheckToken() { return notCheckToken; }
    /**
     * Unlike the setters around it, this one sends no change.
     */
    public void setNotCheckToken(boolean notCheckToken) { this.notCheckToken = notCheckToken; }
    public String getUserQuotaInfo() { return userQuotaInfo; }
    public void setUserQuotaInfo(String userQuotaInfo) { this.userQuotaInfo = userQuotaInfo; notifyChange(); }
    public List<LoginResponse.Client> getUserClientInfolist() { return data.getUserClientInfolist(); }
    /**
     * Changes data without notifyChange, so the listener is not told.
     */
    public void setUserClientInfolist(List<LoginResponse.Client> list) { data.setUserClientInfolist(list); }
    /**
     * Serializes only data, not the session fields kept outside it; a new Gson is built on each
     * call.
     */
    public String getSourceJson() { return new Gson().toJson(data); }

    public String getAreaCode() { return data.getAreaCode(); }
    public void setAreaCode(String areaCode) { data.setAreaCode(areaCode); notifyChange(); }
    public String getPhoneNumber() { return data.getPhoneNumber(); }
    public void setPhoneNumber(String phoneNumber) { data.setPhoneNumber(phoneNumber); notifyChange(); }
    public String getEncryptPhoneNumber() { return data.getEncryptPhoneNumber(); }
    public String getEmail() { return data.getEmail(); }
    public void setEmail(String email) { data.setEmail(email); notifyChange(); }
    public String getClientId() { return data.getClientId(); }
    public String getLoginUserId() { return data.getLoginInputAccount(); }
    public String getSwTokenSecret() { return data.getSwTokenSecret(); }
    public void setSwTokenSecret(String swTokenSecret) { data.setSwTokenSecret(swTokenSecret); notifyChange(); }
    public boolean isBCANStatementAgreed() { return data.isBcanStatementAgreed(); }
    public boolean isConfirmGrey() { return data.isConfirmGrey(); }
    public int getResetTradePasswordNotice() { return data.getResetTradePasswordNotice(); }
    public void setResetTradePasswordNotice(int notice) { data.setResetTradePasswordNotice(notice); notifyChange(); }
    public int getUnlockTradePasswordNotice() { return data.getUnlockTradePasswordNotice(); }
    public void setUnlockTradePasswordNotice(int notice) { data.setUnlockTradePasswordNotice(notice); notifyChange(); }
    public int getTradeUnlockTime() { return data.getTradeUnlockTime(); }
    public void setTradeUnlockTime(int minutes) { data.setTradeUnlockTime(minutes); notifyChange(); }
    public String getEncryptEmail() { return data.getEncryptEmail(); }
    public String getNickname() { return data.getNickname(); }
    public String getAvatar() { return data.getAvatar(); }
    public String getProfile() { return data.getProfile(); }
    public String getInvitationCode() { return data.getInvitationCode(); }
    public String getUserAutograph() { return data.getUserAutograph(); }
    public String getSwToken() { return data.getSwToken(); }
    public void setSwToken(String swToken) { data.setSwToken(swToken); notifyChange(); }
    public int getBindLoginToken() { return data.getBindLoginToken(); }
    public void setBindLoginToken(int bindLoginToken) { data.setBindLoginToken(bindLoginToken); notifyChange(); }
    public String getAuthMode() { return data.getAuthMode(); }
    public int getUserRoleType() { return data.getUserRoleType(); }
    public int getMarketBit() { return data.getMarketBit(); }
    public int getChartType() { return data.getChartType(); }
    public int getLineColorHk() { return data.getLineColorHk(); }
    public void setLineColorHk(int lineColorHk) { data.setLineColorHk(lineColorHk); notifyChange(); }
    public int getLanguageHk() { return data.getLanguageHk(); }
    public void setLanguageHk(int languageHk) { data.setLanguageHk(languageHk); notifyChange(); }
    public int getExtendStatus() { return data.getExtendStatus(); }
    public void setExtendStatus(int extendStatus) { data.setExtendStatus(extendStatus); notifyChange(); }
    public int getLoginBind() { return data.getLoginBind(); }
    public void setLoginBind(int loginBind) { data.setLoginBind(loginBind); notifyChange(); }
    public boolean isTradePassword() { return data.isTradePassword(); }
    public void setTradePassword(boolean tradePassword) { data.setTradePassword(tradePassword); notifyChange(); }
    public boolean isSetLoginPwd() { return data.isSetLoginPwd(); }
    public boolean isAuthStatus() { return data.isAuthStatus(); }
    /**
     * Only user type 1 counts; any other value, including the default 0, gives false.
     */
    public boolean isOrg() { return data.getUserType() == 1; }
    public boolean isProUser() { return data.isProUser(); }
    public boolean isBondSigned() { return data.isBondSigned(); }
    public boolean isJumpOpenAccount() { return data.isJumpOpenAccount(); }
    public boolean isFirstLoginDevice() { return data.isFirstLoginDevice(); }
    public boolean isBindPhone() { return !TextUtils.isEmpty(getPhoneNumber()); }
    /**
     * Tests bit 1 (value 2) of the login-bind mask: 2 or 3 gives true, 0 or 1 gives false.
     */
    public boolean isBindWeChat() { return (getLoginBind() & (1 << 1)) != 0; }

    // ---- fund accounts ----
    public String getFundAccount() { return data.getFundAccount(); }
    public String getCryptosFundAccount() { return data.getCryptosFundAccount(); }
    /**
     * Depends only on the user's own fund account number being non-empty, not on the status list.
     */
    public boolean isOpenedAccount() { return !TextUtils.isEmpty(getFundAccount()); }
    public boolean isHasBindFundAccount() { return !getAccountStatusInfoList().isEmpty(); }

    public List<LoginResponse.FundAccount> getAccountStatusInfoList() {
        List<LoginResponse.FundAccount> list = data.getAccountStatusInfoList();
        // A missing list comes back as a new empty list, so callers can loop without null checks,
        // but adding to that list does not change data.
        return list == null ? new ArrayList<>() : list;
    }

    /** The accounts opened so far (those with an account number). */
    public List<LoginResponse.FundAccount> getAvailableFundAccountList() {
        List<LoginResponse.FundAccount> list = new ArrayList<>();
        for (LoginResponse.FundAccount account : getAccountStatusInfoList()) {
            // Entries without an account number are left out.
            if (!TextUtils.isEmpty(account.getFundAccount())) {
                list.add(account);
            }
        }
        return list;
    }

    public LoginResponse.FundAccount currentFundAccount() {
        for (LoginResponse.FundAccount account : getAvailableFundAccountList()) {
            // Matches by account number against the user's current fund account; when that is
            // empty nothing matches, since entries without a number were filtered out, and null
            // comes back.
            if (TextUtils.equals(account.getFundAccount(), getFundAccount())) {
                return account;
            }
        }
        return null;
    }

    public boolean currentIsUSShortAccount() {
        LoginResponse.FundAccount account = currentFundAccount();
        return account != null && account.isUsShort();
    }

    public boolean currentIsHKDailyMarginAccount() {
        LoginResponse.FundAccount account = currentFundAccount();
        return account != null && account.isDailyMargin();
    }

    public boolean currentIsUSOptionAccount() {
        LoginResponse.FundAccount account = currentFundAccount();
        return account != null && account.isOption();
    }

    public boolean currentIsDailyMarginAccount() {
        return currentIsHKDailyMarginAccount();
    }

    /** Intraday (daily margin) trading is offered for HK only. */
    public boolean isIntradayAccount(String market) {
        // Both must hold: the market is exactly "hk" (case-sensitive) and the current account is
        // daily margin.
        return "hk".equals(market) && currentIsHKDailyMarginAccount();
    }

    public boolean isOpenedCryptosAccount() {
        return !TextUtils.isEmpty(getCryptosFundAccount());
    }

    public boolean isOptionAccount(String market) {
        return "us".equals(market) && currentIsUSOptionAccount();
    }

    public boolean isOpenedHKDailyMarginAccount() {
        for (LoginResponse.FundAccount account : getAvailableFundAccountList()) {
            // Looks at every account with a number, not just the current one.
            if (account.isDailyMargin()) {
                return true;
            }
        }
        return false;
    }

    public boolean isOpenedDailyMarginAccount() {
        return isOpenedHKDailyMarginAccount();
    }

    /** The account number of the user's HK daily margin (intraday) account; null when there is none. */
    public String getHKDailyMarginFundAccount() {
        return fundAccountWhere(LoginResponse.FundAccount::isDailyMargin);
    }

    public String getUSOptionFundAccount() {
        return fundAccountWhere(LoginResponse.FundAccount::isOption);
    }

    public String getUSShortFundAccount() {
        return fundAccountWhere(LoginResponse.FundAccount::isUsShort);
    }

    private String fundAccountWhere(Predicate<LoginResponse.FundAccount> kind) {
        // Scans the whole status list, unlike the getters above, so the first matching entry wins
        // even if its account number is empty; null comes back only when no entry matches.
        for (LoginResponse.FundAccount account : getAccountStatusInfoList()) {
            if (kind.test(account)) {
                return account.getFundAccount();
            }
        }
        return null;
    }

    // ---- quote permissions: level per market ("hk", "us", "hs" (its stocks' markets "sh" and "sz"), "usoption", "usindex") ----
    private List<LoginResponse.UserQuotationVOList> quotations() {
        List<LoginResponse.UserQuotationVOList> list = data.getUserQuotationVOList();
        return list == null ? new ArrayList<>() : list;
    }

    private static List<QuotePermission> permissions(LoginResponse.UserQuotationVOList vo, String market) {
        List<QuotePermission> list = new ArrayList<>();
        // "sh" and "sz" share the "hs" permission, and "us" takes three permissions, so its level
        // is the best of them. An unknown market gives an empty list and so level 0.
        switch (market) {
            case "hk": list.add(vo.getHkQuotePermission()); break;
            case "us": list.add(vo.getUsQuotePermission()); list.add(vo.getUsdaQuotePermission()); list.add(vo.getUsaNationQuotePermission()); break;
            case "hs": case "sh": case "sz": list.add(vo.getHsQuotePermission()); break;
            case "usoption": list.add(vo.getUsOptionQuotePermission()); break;
            case "usindex": list.add(vo.getUsIndexQuotePermission()); break;
            default: break;
        }
        return list;
    }

    private int level(String market, boolean countKickedOut) {
        int level = 0;
        for (LoginResponse.UserQuotationVOList vo : quotations()) {
            for (QuotePermission p : permissions(vo, market)) {
                // Null permissions are skipped, and kicked-out ones count only when countKickedOut
                // is set.
                if (p != null && (countKickedOut || !p.isKickOut())) {
                    // Takes the highest level over all quotation entries, starting from 0: entries
                    // at levels 1 and 2 give 2, and no entries give 0.
                    level = Math.max(level, p.getLevel());
                }
            }
        }
        return level;
    }

    /** The level in force for the market: kicked-out permissions don't count. */
    public int getQuotePermission(String market) {
        return level(market, false);
    }

    /** The highest level bought for the market, kicked out or not. */
    public int getHighestQuotePermission(String market) {
        return level(market, true);
    }

    public boolean isPermissionKickOut(String market) {
        for (LoginResponse.UserQuotationVOList vo : quotations()) {
            for (QuotePermission p : permissions(vo, market)) {
                // Returns true as soon as any entry's permission for the market is kicked out,
                // even if another entry still holds that permission.
                if (p != null && p.isKickOut()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The source holding the most: the highest HK level, then the highest US level. */
    public LoginResponse.UserQuotationVOList getHighestUserQuotationVOList() {
        LoginResponse.UserQuotationVOList highest = null;
        // Starting below any possible score means the first entry is taken even when it holds
        // nothing; an empty list returns null.
        int best = -1;
        for (LoginResponse.UserQuotationVOList vo : quotations()) {
            // HK weighs ten times US: HK 2 with US 1 scores 21 and beats HK 1 with US 3 at 13.
            // Kicked-out permissions count here, and on a tie the earlier entry stays because the
            // comparison is strict.
            int score = maxLevel(permissions(vo, "hk")) * 10 + maxLevel(permissions(vo, "us"));
            if (score > best) {
                best = score;
                highest = vo;
            }
        }
        return highest;
    }

    private static int maxLevel(List<QuotePermission> list) {
        int level = 0;
        for (QuotePermission p : list) {
            if (p != null) {
                level = Math.max(level, p.getLevel());
            }
        }
        return level;
    }

    public int getHKQuotePermission() { return getQuotePermission("hk"); }
    public int getUSQuotePermission() { return getQuotePermission("us"); }
    /**
     * Reads only the Usda permission, whereas getUSQuotePermission takes the best of the three US
     * permissions.
     */
    public int getUSDAQuotePermission() { return levelOf(LoginResponse.UserQuotationVOList::getUsdaQuotePermission); }
    public int getHSQuotePermission() { return getQuotePermission("hs"); }
    public int getUSOQuotePermission() { return getQuotePermission("usoption"); }
    public int getUSIndexQuotePermission() { return getQuotePermission("usindex"); }
    public int getHighestUSIndexQuotePermission() { return getHighestQuotePermission("usindex"); }
    public boolean isUsIndexPermissionKickOut() { return isPermissionKickOut("usindex"); }
    public boolean hasUsNationPermission() { return held(LoginResponse.UserQuotationVOList::getUsaNationQuotePermission); }
    public boolean hasUsNasdaqPermission() { return held(LoginResponse.UserQuotationVOList::getUsdaQuotePermission); }

    private boolean held(java.util.function.Function<LoginResponse.UserQuotationVOList, QuotePermission> which) {
        // Held means a level above 0 in some entry whose permission is not kicked out.
        return levelOf(which) > 0;
    }

    private int levelOf(java.util.function.Function<LoginResponse.UserQuotationVOList, QuotePermission> which) {
        int level = 0;
        for (LoginResponse.UserQuotationVOList vo : quotations()) {
            QuotePermission p = which.apply(vo);
            // Kicked-out permissions are ignored, as in getQuotePermission.
            if (p != null && !p.isKickOut()) {
                level = Math.max(level, p.getLevel());
            }
        }
        return level;
    }
    /**
     * All three must hold: a nation permission that is not kicked out, and levels of at least 2
     * for US options and for US indexes.
     */
    public boolean isAllUSQuoteAccess() { return hasUsNationPermission() && getUSOQuotePermission() >= 2 && getUSIndexQuotePermission() >= 2; }
}
