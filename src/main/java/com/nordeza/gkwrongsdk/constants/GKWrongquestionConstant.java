/*
 * Holds one shared constant: the URL of the SDK login endpoint.
 */
package com.nordeza.gkwrongsdk.constants;

/**
 * 错题sdk的常量
 */

public class GKWrongquestionConstant {
    public static final String initRequestUrl = "https://apiv3.vendor.example/login/sdk";
}
