/*
 * All members are static and there is no instance. The fields are public, so code can write them
 * directly as well as through the setters, and a field never written reads null, 0 or false. Some
 * names cross over: setTransactionStatus writes paymentStatus while getTransactionStatus reads
 * transactionEnabled, getMinimumAmount returns the FD minimum and getMinAmount the RD minimum.
 */
package app.imps.model;

import java.util.List;

/**
 * Process-wide session state of the logged-in customer, filled from the login reply and cleared on
 * logout; all of it is lost when the process ends. The screens read one value under several
 * names (the token, for example, as session token, auth token, headers or authorization), so each
 * such group of getters reads one field.
 */
public class UserSession {
    /**
     * Sent as the Authorization header of every request.
     */
    public static String authToken;
    /**
     * Written only by setKeyToken and kept apart from authToken.
     */
    public static String keyToken;
    public static String customerId;
    public static String customerName;
    public static String mobileNumber;
    public static String email;
    public static String address;
    /**
     * The three address lines are separate from the one-field address, and each line is read under
     * two names.
     */
    public static String address1, address2, address3;
    public static String pinCode;
    public static String bankId;
    public static String bankName;
    public static String lastLoginTime;
    public static String otpMessage;
    public static String termsAndConditions;
    public static String profilePicUrl;
    /**
     * The per-customer folder under the app's external files directory that holds the profile
     * picture. The five names are kept equal by setUserFolder.
     */
    public static String userFolder, userDirectory, profileFolder, storageFolder, IMAGE_FOLDER;
    /**
     * The limits and minimums are kept as text and must be parsed before they are compared as
     * numbers.
     */
    public static String maxQuickAmount;
    public static String minFdAmount;
    public static String minRdAmount;
    public static String rtgsMinAmount;
    public static String seniorFdRates;
    public static String paymentStatus;
    public static String processedImage;
    /**
     * getCustomerIds and getCustomerIdList return this list object itself, so a change made
     * through either one is seen by every later reader; it is null until assigned.
     */
    public static List<Integer> customerIds;
    /**
     * Flags the screens compare with 1.
     */
    public static int accessType;
    /**
     * Read through getAuthType, getAuthMode and getLoginMode.
     */
    public static int authType;
    public static int channelSettingsFlag;
    public static int customerType;
    public static int mpinStatus;
    public static int settingsAccess;
    public static int transferAccess;
    public static int userType;
    /**
     * isTpinEnabled turns this into a boolean that is true only for the value 1.
     */
    public static int tpinEnabled;
    /**
     * Read through both getTransactionEnabled and getTransactionStatus.
     */
    public static int transactionEnabled;
    /**
     * There is no accessor for this field here, so code reaches it through the public field.
     */
    public static int emailPromptPending;
    public static boolean securityAnswersRequired;
    public static boolean securityAnswersSet;
    /**
     * Separate from tpinEnabled; it is written by setTpinGenerated and read by isTpinSet.
     */
    public static boolean tpinSet;
    /**
     * Written by setBiometricEnabled and setFingerprintEnabled; there is no getter for it here.
     */
    public static boolean biometricEnabled;
    /**
     * Each transfer flag from here on is read by one getter of a matching name.
     */
    public static boolean impsEnabled;
    public static boolean impsDefault;
    public static boolean impsDsEnabled;
    public static boolean impsP2aEnabled;
    public static boolean impsP2pEnabled;
    public static boolean neftEnabled;
    public static boolean rtgsEnabled;
    public static boolean neftRtgsEnabled;
    public static boolean sameBankTransfer;
    public static boolean spendAnalysisEnabled;

    /**
     * Thirteen getters return this same token, so a change made through any of the five setters,
     * setExtra included, shows in all of them.
     */
    public static String getAuthToken() { return authToken; }
    public static String getSessionToken() { return authToken; }
    public static String getToken() { return authToken; }
    public static String getSession() { return authToken; }
    public static String getSessionKey() { return authToken; }
    public static String getSessionData() { return authToken; }
    public static String getSessionHeaders() { return authToken; }
    public static String getRequestHeaders() { return authToken; }
    public static String getHeaders() { return authToken; }
    public static String getAuthHeaders() { return authToken; }
    public static String getAuthorization() { return authToken; }
    public static String getFiles() { return authToken; }
    public static String getAttachments() { return authToken; }
    public static void setAuthToken(String token) { authToken = token; }
    public static void setToken(String token) { authToken = token; }

    /**
     * The request task stores the token it was given here before sending.
     */
    public static void setExtra(String token) { authToken = token; }
    public static void setSessionId(String token) { authToken = token; }
    public static void setUserData(String token) { authToken = token; }

    public static void setKeyToken(String token) { keyToken = token; }

    public static String getCustomerId() { return customerId; }
    public static void setCustomerId(String id) { customerId = id; }

    /**
     * getCustomerName, getRemitterName, getFullName and getAccountName all read the value that
     * setRemitterName writes.
     */
    public static String getCustomerName() { return customerName; }
    public static String getRemitterName() { return customerName; }
    public static String getFullName() { return customerName; }
    public static String getAccountName() { return customerName; }
    public static void setRemitterName(String name) { customerName = name; }

    /**
     * Six names read the value that setRemitterMobile writes.
     */
    public static String getMobileNumber() { return mobileNumber; }
    public static String getMobileNo() { return mobileNumber; }
    public static String getMobile() { return mobileNumber; }
    public static String getRemitterMobile() { return mobileNumber; }
    public static String getRegisteredMobileNo() { return mobileNumber; }
    public static String getCustomerMobile() { return mobileNumber; }
    public static void setRemitterMobile(String mobile) { mobileNumber = mobile; }

    public static String getEmail() { return email; }
    public static String getEmailId() { return email; }

    /**
     * getAddress, getCustomerAddress and getMailingAddress all return the one-field address.
     */
    public static String getAddress() { return address; }
    public static String getCustomerAddress() { return address; }
    public static String getMailingAddress() { return address; }

    public static String getAddress1() { return address1; }
    public static String getAddressLine1() { return address1; }

    public static String getAddress2() { return address2; }
    public static String getAddressLine2() { return address2; }

    public static String getAddress3() { return address3; }
    public static String getAddressLine3() { return address3; }

    public static String getPinCode() { return pinCode; }
    public static String getCustomerPinCode() { return pinCode; }
    /**
     * getAddressDetail returns the pin code as well, not the address.
     */
    public static String getAddressDetail() { return pinCode; }

    /**
     * The customer's own bank, read under two names.
     */
    public static String getBankId() { return bankId; }
    public static String getOwnBankId() { return bankId; }

    public static String getBankName() { return bankName; }
    public static String getOwnBankName() { return bankName; }

    public static String getLastLoginTime() { return lastLoginTime; }

    public static String getOtpMessage() { return otpMessage; }

    public static String getTermsAndConditions() { return termsAndConditions; }

    public static String getProfilePicUrl() { return profilePicUrl; }
    public static String getProfilePictureUrl() { return profilePicUrl; }

    /**
     * These read userFolder only; AmountFormatter.processImage reads IMAGE_FOLDER instead.
     */
    public static String getUserFolder() { return userFolder; }
    public static String getUserFolderName() { return userFolder; }

    /**
     * Must run before AmountFormatter.processImage, otherwise the concatenated path ends in
     * "null". Writing one of the five fields directly leaves the other four unchanged.
     */
    public static void setUserFolder(String folder) {
        userFolder = folder;
        userDirectory = folder;
        profileFolder = folder;
        storageFolder = folder;
        IMAGE_FOLDER = folder;
    }

    public static String getMaxQuickAmount() { return maxQuickAmount; }

    public static String getMinFdAmount() { return minFdAmount; }
    /**
     * Returns the FD minimum.
     */
    public static String getMinimumAmount() { return minFdAmount; }

    public static String getMinRdAmount() { return minRdAmount; }
    /**
     * Returns the RD minimum, not the FD one.
     */
    public static String getMinAmount() { return minRdAmount; }

    public static String getRtgsMinAmount() { return rtgsMinAmount; }

    public static String getSeniorFdRates() { return seniorFdRates; }

    /**
     * Result of the last payment, "1" or "0", set by the receipt screens.
     */
    public static void setPaymentStatus(String status) { paymentStatus = status; }
    /**
     * Writes paymentStatus, while getTransactionStatus reads transactionEnabled, which is a
     * different field.
     */
    public static void setTransactionStatus(String status) { paymentStatus = status; }

    /**
     * Written here; there is no getter for it in this class.
     */
    public static void setProcessedImage(String fileName) { processedImage = fileName; }

    public static List<Integer> getCustomerIds() { return customerIds; }
    public static List<Integer> getCustomerIdList() { return customerIds; }

    public static int getAccessType() { return accessType; }

    public static int getAuthType() { return authType; }
    /**
     * getAuthMode and getLoginMode return the same authType.
     */
    public static int getAuthMode() { return authType; }
    public static int getLoginMode() { return authType; }

    public static int getChannelSettingsFlag() { return channelSettingsFlag; }

    public static int getCustomerType() { return customerType; }

    public static int getMpinStatus() { return mpinStatus; }
    /**
     * This setter writes the field that getMpinStatus returns.
     */
    public static void setMpinStatus(int status) { mpinStatus = status; }

    public static int getSettingsAccess() { return settingsAccess; }

    public static int getTransferAccess() { return transferAccess; }

    public static int getUserType() { return userType; }

    public static int getTpinEnabled() { return tpinEnabled; }
    public static int getTpinStatus() { return tpinEnabled; }
    /**
     * Any value other than 1, such as 0 or 2, gives false.
     */
    public static boolean isTpinEnabled() { return tpinEnabled == 1; }

    public static int getTransactionEnabled() { return transactionEnabled; }
    /**
     * Reads transactionEnabled, not the paymentStatus field that setTransactionStatus writes.
     */
    public static int getTransactionStatus() { return transactionEnabled; }

    public static boolean isSecurityAnswersSet() { return securityAnswersSet; }
    /**
     * Reads securityAnswersSet, not securityAnswersRequired.
     */
    public static boolean hasSecurityAnswers() { return securityAnswersSet; }

    public static boolean isTpinSet() { return tpinSet; }
    /**
     * Writes the tpinSet flag that isTpinSet reads.
     */
    public static void setTpinGenerated(boolean generated) { tpinSet = generated; }

    public static void setBiometricEnabled(boolean enabled) { biometricEnabled = enabled; }
    public static void setFingerprintEnabled(boolean enabled) { biometricEnabled = enabled; }

    public static boolean isImpsEnabled() { return impsEnabled; }

    public static boolean isImpsDefault() { return impsDefault; }

    /**
     * Reads impsDsEnabled.
     */
    public static boolean isIMPSDSEnable() { return impsDsEnabled; }

    public static boolean isIMPSPersonToAccountEnable() { return impsP2aEnabled; }

    public static boolean isIMPSPersonToPersonEnable() { return impsP2pEnabled; }

    public static boolean isNeftEnabled() { return neftEnabled; }

    public static boolean isRtgsEnabled() { return rtgsEnabled; }

    public static boolean isNeftRtgsEnabled() { return neftRtgsEnabled; }

    public static boolean isSameBankTransfer() { return sameBankTransfer; }

    public static boolean isSpendAnalysisEnabled() { return spendAnalysisEnabled; }
}
