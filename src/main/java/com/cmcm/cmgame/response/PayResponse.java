/*
 * Response carrying the H5 payment page URL from the h5pay_url field.
 */
package com.cmcm.cmgame.response;

import com.google.gson.annotations.SerializedName;

public class PayResponse extends BaseResponse {
    @SerializedName("h5pay_url")
    private String h5PayUrl;

    public String getH5PayUrl() {
        return h5PayUrl;
    }
}
