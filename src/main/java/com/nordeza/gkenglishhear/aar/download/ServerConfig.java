package com.nordeza.gkenglishhear.aar.download;

/**
 * Server-side configuration.
 */
public class ServerConfig {
    /**
     * Base server URL.
     */
    public static String baseUrl = "https://speech.example";
    /**
     * Login URL.
     */
    public static String loginUrl = "https://account.example/loginfromapptoken";
    /**
     * Application ID.
     */
    public static String appId = "YOUR_APP_ID";
}
