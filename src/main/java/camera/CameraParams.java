/*
 * Empty holder that CameraInterface.getCameraParams implementations may return.
 */
package camera;

public class CameraParams {
}
