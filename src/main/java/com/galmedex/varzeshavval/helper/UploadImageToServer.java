package com.galmedex.varzeshavval.helper;

/**
 * Implemented by the screens that can change the user's pictures. The upload dialogs call it with
 * "Profile" or "Cover"; the screen then lets the user pick and crop an image and posts it.
 */
public interface UploadImageToServer {
    void uploadFile(String cropType);
}
