// A plain stand-in for the Baidu location SDK (not rebuilt): the options of LocationClient; the
// stand-in reads only whether GPS may be used.
package com.baidu.location;

/**
 * Each setter only stores its value; LocationClient reads just openGps, which makes it try the GPS
 * provider ahead of the network one.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGps;
    private String coorType;
    private String prodName;
    private boolean locationNotify;
    private boolean disableCache;
    private boolean ignoreCacheException;
    private boolean ignoreKillProcess;
    private boolean isNeedAddress;
    private boolean isNeedLocationDescribe;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }
}
