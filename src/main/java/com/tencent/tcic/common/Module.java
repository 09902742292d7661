/*
 * Holds tciclib's built-in module name constant, here just the HTTP module.
 */
package com.tencent.tcic.common;

/**
 * tciclib内置模块名定义
 */
public class Module {
    public static final String MODULE_HTTP = "http";
}
