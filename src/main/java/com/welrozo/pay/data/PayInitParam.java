/*
 * Serializable set of values for starting a payment: user, server, game, token, amount and order
 * number. type defaults to 1, and a transparent string is carried along. toString prints every
 * field.
 */
package com.welrozo.pay.data;

import java.io.Serializable;

/**
 * 开始支付的参数
 */
public class PayInitParam implements Serializable {

    public String name;
    public String uuid;
    public int serverId;
    public int gameId;
    public String tk;
    public int money;
    public int dj;
    public String out_trade_no;
    public int type=1;
    public String transparent;


    @Override
    public String toString() {
        return "PayInitParam [name=" + name + ", uuid=" + uuid + ", serverId=" + serverId + ", gameId=" + gameId + ", tk=" + tk + ", money=" + money + ", dj=" + dj + ", out_trade_no=" + out_trade_no + ", type=" + type + ", transparent=" + transparent + "]";
    }
}
