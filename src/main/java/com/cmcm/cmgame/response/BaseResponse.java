/*
 * Base type for responses parsed by Gson. The resp_common object gives a return code, message and
 * status, and a return code of 0 counts as success. getRet and getReturnCode read the same field,
 * as do getMsg and getMessage.
 */
package com.cmcm.cmgame.response;

import com.cmcm.cmgame.common.log.GameLog;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("resp_common")
    private RespCommon respCommon;

    public RespCommon getRespCommon() {
        return respCommon;
    }

    public void setRespCommon(RespCommon respCommon) {
        this.respCommon = respCommon;
    }

    public boolean isNotSuccessful(){
        return !isSuccessful();
    }

    /**
     * Expects resp_common in the parsed body. If it is absent, respCommon stays null and this call
     * throws.
     */
    public boolean isSuccessful() {
        return respCommon.returnCode == 0;
    }

    public static class RespCommon {
        @SerializedName("ret")
        private int returnCode;

        @SerializedName("msg")
        private String message;

        @SerializedName("status")
        private int status;

        public String getMessage() {
            return message;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public int getRet() {
            return returnCode;
        }

        public String getMsg() {
            return message;
        }

        public int getStatus() {
            return status;
        }

        public void printError() {
            GameLog.warn("gamesdk_response", "ret: " + returnCode + " msg: " + message);
        }
    }
}
