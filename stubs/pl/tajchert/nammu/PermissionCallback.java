package pl.tajchert.nammu;

/**
 * Stand-in for the Nammu permission library (not served by any registry): the answer to one
 * permission request.
 */
public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
