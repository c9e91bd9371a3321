/*
 * Checked exception carrying a message, thrown by map loading and analysis.
 */
package com.galnovan;

/**
 * 地理信息服务异常
 */
public class JGISException extends Exception {
    public JGISException(String message) {
        super(message);
    }
}
