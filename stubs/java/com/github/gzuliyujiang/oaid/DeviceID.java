// Stand-in for the OAID library's DeviceID (com.github.gzuliyujiang.oaid), which no registry serves:
// a lookup of the device's advertising id through the vendor's OAID service; no such provider
// exists on this device, so every lookup reports onOAIDGetError.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("no OAID provider on this device"));
    }
}
