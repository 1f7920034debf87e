// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps): told when the map object is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
