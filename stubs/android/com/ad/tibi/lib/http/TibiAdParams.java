// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): the ad request parameters the app
// fills in, saves (Java serialization) and clones per ad position.
package com.ad.tibi.lib.http;

import android.view.View;
import android.widget.FrameLayout;

import java.io.Serializable;

public class TibiAdParams implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String positionCode;
    private String platformCode;
    private String productCode;
    private String platformName = "";
    private String posId;
    private String orgCode;
    private String province;
    private String city;
    private String district;
    private String longitude;
    private String latitude;
    private int adType;
    private int expressViewWidth;
    private int expressViewHeight;
    private boolean close;
    /** Views are not saved with the parameters. */
    private transient FrameLayout containerView;
    private transient View adView;

    /** A field-by-field copy (the views are shared, not copied). */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /** Name of the platform that served the ad; empty, as the stand-in serves none. */
    public String getPlatformName() {
        return platformName;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setExpressViewWidth(int expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public void setExpressViewHeight(int expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public void setContainerView(FrameLayout containerView) {
        this.containerView = containerView;
    }

    /** The loaded ad's view; always null, as the stand-in loads none. */
    public View getAdView() {
        return adView;
    }
}
