package com.quavidex.pedometer.qrcode.zxing.camera.open;

/**
 * Explicit values for the {@link android.hardware.Camera.CameraInfo#facing} field, exposed
 * in older APIs.
 */
public enum CameraFacing {
  /**
   * Declaration order fixes ordinal(): BACK is 0 and FRONT is 1, matching CameraInfo's facing
   * constants.
   */
  BACK,
  FRONT
}
