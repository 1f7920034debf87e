// Stand-in for com.google.android.gms.maps.model.CameraPosition (play-services-maps): where the stand-in map's camera points.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
