/*
 * Describes one service with five strings (type, URL, name, key and code), each stored and
 * returned as given; RequestData holds one as its task. Nothing validates the URL or links the
 * fields to each other, and all are null until their setters run.
 */
package app.imps.model;

import java.io.Serializable;

public class ServiceInfo implements Serializable {

    private String serviceType;
    private String serviceUrl;
    private String serviceName;
    private String serviceKey;
    private String serviceCode;

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
