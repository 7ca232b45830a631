/*
 * Response whose params object holds a single string read from value. Either one is null when its
 * key is absent.
 */
package com.cmcm.cmgame.response;

import com.google.gson.annotations.SerializedName;

public class ParamsResponse extends BaseResponse {

    @SerializedName("params")
    private Params params;


    public Params getParams() {
        return params;
    }

    public class Params {
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }

}
