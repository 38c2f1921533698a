/*
 * Holds connection settings as strings (host, port, protocol, user, secret key, region, endpoint,
 * bucket, timeout, retry policy, auth mode, log level) and also acts as a ConfirmRequest3. The
 * five confirmation getters at the end read fields that are set through the connection setters, so
 * code building a confirmation must call those setters first, and changing one setter changes what
 * the matching confirmation getter returns.
 */
package app.imps.model;

import java.io.Serializable;

public class ConnectionConfig implements Serializable, ConfirmRequest3 {

    private String hostName;
    /**
     * Port and timeout are strings; nothing here parses them or checks their range, so callers
     * convert them and handle bad text.
     */
    private String portNumber;
    private String protocolName;
    /**
     * userName can be set but has no getter in this class.
     */
    private String userName;
    private String secretKey;
    private String region;
    private String endpoint;
    private String bucketName;
    private String timeoutSeconds;



    private String retryPolicy;
    private String authMode;
    private String logLevel;


    public String getSecretKey() { return secretKey; }

    public String getEndpoint() { return endpoint; }

    public String getProtocolName() { return protocolName; }

    public String getAuthMode() { return authMode; }

    public String getTimeoutSeconds() { return timeoutSeconds;}

    public String getRegion() { return region; }

    public String getRetryPolicy() { return retryPolicy; }

    public String getLogLevel() { return logLevel; }

    public String getPortNumber() { return portNumber; }

    public String getBucketName() { return bucketName; }

    public String getHostName() { return hostName; }


    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }

    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }

    public void setProtocolName(String protocolName) { this.protocolName = protocolName; }

    public void setAuthMode(String authMode) { this.authMode = authMode; }

    public void setTimeoutSeconds(String timeoutSeconds) { this.timeoutSeconds = timeoutSeconds; }

    public void setRegion(String region) { this.region = region; }

    public void setUserName(String userName) { this.userName = userName; }

    public void setRetryPolicy(String retryPolicy) { this.retryPolicy = retryPolicy; }

    public void setLogLevel(String logLevel) { this.logLevel = logLevel; }

    public void setPortNumber(String portNumber) { this.portNumber = portNumber; }

    public void setBucketName(String bucketName) { this.bucketName = bucketName; }

    public void setHostName(String hostName) { this.hostName = hostName; }








    /**
     * As the confirmation (ConfirmRequest3), the screens keep the amount in secretKey, the BBPS
     * flag in region, the biller (operator) name in authMode, the debit account in
     * timeoutSeconds and the subscriber or recharge number in endpoint.
     */
    public String getAmount() { return secretKey; }

    /**
     * Reads region, so setRegion and this flag are always the same value.
     */
    public String getBbpsFlag() { return region; }

    public String getBillerName() { return authMode; }

    /**
     * Reads timeoutSeconds, so the debit account is also what getTimeoutSeconds returns.
     */
    public String getDebitAccount() { return timeoutSeconds; }

    public String getSubscriberNumber() { return endpoint; }
}
