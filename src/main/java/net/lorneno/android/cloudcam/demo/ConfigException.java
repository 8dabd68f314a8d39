/*
 * Checked exception for configuration errors, built from a message or wrapping a cause.
 */
package net.lorneno.android.cloudcam.demo;

public class ConfigException extends Exception {
    public ConfigException(Exception e) {
        super(e);
    }

    public ConfigException(String s) {
        super(s);
    }
}
