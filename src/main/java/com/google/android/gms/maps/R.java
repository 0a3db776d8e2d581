package com.google.android.gms.maps;

/**
 * Contains references to packaged resources.
 */
public final class R {
    private R() {
    }

    /**
     * Attributes for GoogleMap options.
     */
    public final static class attr {
        private attr() {
        }

        public static final int ambientEnabled = 0x7f040034;
        public static final int backgroundColor = 0x7f040048;
        public static final int cameraBearing = 0x7f040081;
        public static final int cameraMaxZoomPreference = 0x7f040082;
        public static final int cameraMinZoomPreference = 0x7f040083;
        public static final int cameraTargetLat = 0x7f040084;
        public static final int cameraTargetLng = 0x7f040085;
        public static final int cameraTilt = 0x7f040086;
        public static final int cameraZoom = 0x7f040087;
        public static final int latLngBoundsNorthEastLatitude = 0x7f0401ce;
        public static final int latLngBoundsNorthEastLongitude = 0x7f0401cf;
        public static final int latLngBoundsSouthWestLatitude = 0x7f0401d0;
        public static final int latLngBoundsSouthWestLongitude = 0x7f0401d1;
        public static final int liteMode = 0x7f040230;
        public static final int mapId = 0x7f040234;
        public static final int mapType = 0x7f040235;
        public static final int uiCompass = 0x7f040385;
        public static final int uiMapToolbar = 0x7f040386;
        public static final int uiRotateGestures = 0x7f040387;
        public static final int uiScrollGestures = 0x7f040388;
        public static final int uiScrollGesturesDuringRotateOrZoom = 0x7f040389;
        public static final int uiTiltGestures = 0x7f04038a;
        public static final int uiZoomControls = 0x7f04038b;
        public static final int uiZoomGestures = 0x7f04038c;
        public static final int useViewLifecycle = 0x7f040394;
        public static final int zOrderOnTop = 0x7f0403b7;
    }

    /**
     * Ids for map type constants in XML resources.
     */
    public final static class id {
        private id() {
        }

        public static final int hybrid = 0x7f0a0279;
        public static final int none = 0x7f0a048e;
        public static final int normal = 0x7f0a048f;
        public static final int satellite = 0x7f0a0572;
        public static final int terrain = 0x7f0a062d;
    }

    /**
     * Styleable indices and attribute array for the map attributes.
     */
    public final static class styleable {
        private styleable() {
        }

        /**
         * Attributes for GoogleMap options.
         */
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_backgroundColor = 1;
        public static final int MapAttrs_cameraBearing = 2;
        public static final int MapAttrs_cameraMaxZoomPreference = 3;
        public static final int MapAttrs_cameraMinZoomPreference = 4;
        public static final int MapAttrs_cameraTargetLat = 5;
        public static final int MapAttrs_cameraTargetLng = 6;
        public static final int MapAttrs_cameraTilt = 7;
        public static final int MapAttrs_cameraZoom = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 9;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 11;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 12;
        public static final int MapAttrs_liteMode = 13;
        public static final int MapAttrs_mapId = 14;
        public static final int MapAttrs_mapType = 15;
        public static final int MapAttrs_uiCompass = 16;
        public static final int MapAttrs_uiMapToolbar = 17;
        public static final int MapAttrs_uiRotateGestures = 18;
        public static final int MapAttrs_uiScrollGestures = 19;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;
        public static final int MapAttrs_uiTiltGestures = 21;
        public static final int MapAttrs_uiZoomControls = 22;
        public static final int MapAttrs_uiZoomGestures = 23;
        public static final int MapAttrs_useViewLifecycle = 24;
        public static final int MapAttrs_zOrderOnTop = 25;
        public static final int[] MapAttrs = {
                R.attr.ambientEnabled,
                R.attr.backgroundColor,
                R.attr.cameraBearing,
                R.attr.cameraMaxZoomPreference,
                R.attr.cameraMinZoomPreference,
                R.attr.cameraTargetLat,
                R.attr.cameraTargetLng,
                R.attr.cameraTilt,
                R.attr.cameraZoom,
                R.attr.latLngBoundsNorthEastLatitude,
                R.attr.latLngBoundsNorthEastLongitude,
                R.attr.latLngBoundsSouthWestLatitude,
                R.attr.latLngBoundsSouthWestLongitude,
                R.attr.liteMode,
                R.attr.mapId,
                R.attr.mapType,
                R.attr.uiCompass,
                R.attr.uiMapToolbar,
                R.attr.uiRotateGestures,
                R.attr.uiScrollGestures,
                R.attr.uiScrollGesturesDuringRotateOrZoom,
                R.attr.uiTiltGestures,
                R.attr.uiZoomControls,
                R.attr.uiZoomGestures,
                R.attr.useViewLifecycle,
                R.attr.zOrderOnTop
        };
    }
}
