/*
 * Declares a single no-argument, no-result operation, switchCamera, for implementers to provide.
 */
package com.drariria.drariria.view;

public interface CameraOperation {

    void switchCamera();

}
