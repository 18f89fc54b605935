/*
 * Holds one user's account data: numeric ids and settings, names and contact details, the account
 * type, an encrypted password, a list of group ids and a set of permission and preference flags.
 * Every getter and setter is a plain field access with no checks, so any value, null included, is
 * stored as given. The group id list is the only collection, and it is shared by reference both
 * when it is set and when it is read.
 */
package com.fendefen.formation.classes;

import java.util.ArrayList;

public class User {
    /**
     * The int fields default to 0, so an unset id cannot be told apart from an id that really is
     * 0.
     */
    private int userID;
    private int companyID;
    private int parentUserID;
    private int dno;
    private int expiryDays;
    private int autosaveDelay;
    private String userName;
    private String firstName;
    private String lastName;
    private String email;
    private String title;
    private String location;
    private String mobileNo;
    private String postcode;
    private String accountType;
    /**
     * The text is stored and returned as given; no encryption or decryption happens in this class.
     */
    private String encryptedPassword;
    /**
     * Starts empty, so department ids can be added straight away.
     */
    private ArrayList<Integer> userGroupIDs = new ArrayList<>();
    /**
     * Each flag stays false until its setter runs.
     */
    private boolean canCreateFormset;
    private boolean canSkipMetaData;
    private boolean adminAccount;
    private boolean mobile;
    private boolean studioManager;
    private boolean dashIcons;
    private boolean submitOnWiFiOnly;

    /**
     * Leaves the ints at 0, the flags false, the strings null and userGroupIDs as the empty list
     * from its initializer.
     */
    public User() {

    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public int getParentUserID() {
        return parentUserID;
    }

    public void setParentUserID(int parentUserID) {
        this.parentUserID = parentUserID;
    }

    public int getDno() {
        return dno;
    }

    public void setDno(int dno) {
        this.dno = dno;
    }

    public int getExpiryDays() {
        return expiryDays;
    }

    public void setExpiryDays(int expiryDays) {
        this.expiryDays = expiryDays;
    }

    public int getAutosaveDelay() {
        return autosaveDelay;
    }

    public void setAutosaveDelay(int autosaveDelay) {
        this.autosaveDelay = autosaveDelay;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    /**
     * Returns the live list, not a copy, so adding to or removing from the result changes this
     * user's group ids directly.
     */
    public ArrayList<Integer> getUserGroupIDs() {
        return userGroupIDs;
    }

    /**
     * Replaces the list reference itself: the caller's list is shared rather than copied, and
     * passing null makes getUserGroupIDs return null instead of the starting empty list.
     */
    public void setUserGroupIDs(ArrayList<Integer> userGroupIDs) {
        this.userGroupIDs = userGroupIDs;
    }

    /**
     * A plain read of the flag; it stays false unless setCanCreateFormset(true) has been called.
     */
    public boolean isCanCreateFormset() {
        return canCreateFormset;
    }

    public void setCanCreateFormset(boolean canCreateFormset) {
        this.canCreateFormset = canCreateFormset;
    }

    public boolean isCanSkipMetaData() {
        return canSkipMetaData;
    }

    public void setCanSkipMetaData(boolean canSkipMetaData) {
        this.canSkipMetaData = canSkipMetaData;
    }

    public boolean isAdminAccount() {
        return adminAccount;
    }

    public void setAdminAccount(boolean adminAccount) {
        this.adminAccount = adminAccount;
    }

    public boolean isMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public boolean isStudioManager() {
        return studioManager;
    }

    public void setStudioManager(boolean studioManager) {
        this.studioManager = studioManager;
    }

    /**
     * Uses a get prefix while most flags use is, so code that looks flags up by getter name must
     * ask for getDashIcons.
     */
    public boolean getDashIcons() {
        return dashIcons;
    }

    public void setDashIcons(boolean dashIcons) {
        this.dashIcons = dashIcons;
    }

    /**
     * Like getDashIcons, this flag's getter has a get prefix rather than is.
     */
    public boolean getSubmitOnWiFiOnly() {
        return submitOnWiFiOnly;
    }

    public void setSubmitOnWiFiOnly(boolean submitOnWiFiOnly) {
        this.submitOnWiFiOnly = submitOnWiFiOnly;
    }
}
