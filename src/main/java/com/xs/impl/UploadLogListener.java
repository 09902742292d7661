package com.xs.impl;

/**
 * Handed to the log upload; the engine calls nothing on it.
 */
public interface UploadLogListener {
}
