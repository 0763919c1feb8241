// A plain stand-in for the com.ad.tibi ad SDK (not rebuilt): the clicked ad's data. The stand-in
// shows no ads, so no click ever hands one over.
package com.ad.tibi.lib.http;

import java.io.Serializable;

public class AdPositionEntity implements Serializable {

    private String jumpPath;

    /** Address the clicked ad leads to. */
    public String getJumpPath() {
        return jumpPath;
    }
}
