// Stand-in for Google Play services maps (a renderer, not served here): the map's settings, kept
// by name.
package com.google.android.gms.maps;

import java.util.HashMap;
import java.util.Map;

public final class UiSettings {
    /**
     * Values are only stored; they change nothing and can't be read back, unlike the real class's
     * getters.
     */
    private final Map<String, Boolean> settings = new HashMap<String, Boolean>();

    public void setCompassEnabled(boolean enabled) {
        settings.put("compass", enabled);
    }

    public void setAllGesturesEnabled(boolean enabled) {
        settings.put("allGestures", enabled);
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        settings.put("scrollGestures", enabled);
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        settings.put("tiltGestures", enabled);
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        settings.put("zoomGestures", enabled);
    }

    public void setZoomControlsEnabled(boolean enabled) {
        settings.put("zoomControls", enabled);
    }
}
