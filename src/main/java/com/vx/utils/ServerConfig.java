package com.vx.utils;

/**
 * Where the provisioning server is. SplashActivity fills serverUrl and serverPath from the
 * resources; the login answer sets sipServer.
 */
public class ServerConfig {

    public static String serverUrl;
    public static String serverPath;
    /** The SIP domain that accounts register on. */
    public static String sipServer;
}
