package com.rentetor.bridge.constants;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;

/**
 * The short permission ids that Unity passes to SDKManager.getPermission and checkPermission, and
 * the Android permission each stands for.
 */
public enum U3DPermissionEnum {
    CAMERA((short) 1, Manifest.permission.CAMERA),
    STORAGE((short) 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    public static final Map<Short, String> permissionNames = new HashMap<>();

    static {
        for (U3DPermissionEnum permission : values()) {
            permissionNames.put(permission.id, permission.permissionName);
        }
    }

    private final short id;
    private final String permissionName;

    U3DPermissionEnum(short id, String permissionName) {
        this.id = id;
        this.permissionName = permissionName;
    }
}
