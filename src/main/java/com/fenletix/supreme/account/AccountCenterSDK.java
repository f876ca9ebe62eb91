/*
 * Lazily created singleton holding one token string: setAccountToken overwrites it and
 * getAccountToken returns it.
 */
package com.fenletix.supreme.account;

/**
 * Keeps the account token of the last sign-in for the account center pages.
 */
public class AccountCenterSDK {

    private static AccountCenterSDK instance = null;
    /**
     * Starts as an empty string, not null, so a read before any sign-in gives ""; a null passed to
     * the setter is stored as is.
     */
    private String accountToken = "";

    public static AccountCenterSDK getInstance() {
        if (instance == null) {
            instance = new AccountCenterSDK();
        }
        return instance;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getAccountToken() {
        return accountToken;
    }
}
