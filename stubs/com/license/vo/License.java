/*
 * Serializable license holder with read-only expiry date and MAC address strings.
 */
package com.license.vo;

import java.io.Serializable;

/**
 * 授权证书（替代授权库中的同名类，此处只有本项目调用的成员）
 */
public class License implements Serializable {
    private String expiresDate;
    private String macAddr;

    public String getExpiresDate() {
        return expiresDate;
    }

    public String getMacAddr() {
        return macAddr;
    }
}
