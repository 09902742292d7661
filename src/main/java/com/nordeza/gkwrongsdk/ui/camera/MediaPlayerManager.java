package com.nordeza.gkwrongsdk.ui.camera;

/**
 * Named by CameraTackActivity's fields; the screen has no camera logic.
 */
public class MediaPlayerManager {
}
