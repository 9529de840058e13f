// Stand-in for the OM SDK (Open Measurement, not served here): the device's volume (0 to 1).
package bridge;

public class DeviceVolumeProvider {
    private static final DeviceVolumeProvider INSTANCE = new DeviceVolumeProvider();

    public float deviceVolume = 1.0f;

    public static DeviceVolumeProvider getInstance() {
        return INSTANCE;
    }
}
