package com.cmcm.cmgame.bean;

import java.util.Map;

/**
 * Answer of the game-token service: tokens by channel id.
 */
public class ResponseBean {
    private int code;
    private String msg;
    private Map<String, GameTokenBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, GameTokenBean> getData() {
        return data;
    }

    /**
     * The token service answers code 0 on success.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
