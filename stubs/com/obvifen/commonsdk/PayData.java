// Stand-in for the channel SDK (sign-in, billing and ad service that can't be had here): an order.
package com.obvifen.commonsdk;

public class PayData {
    public int price;
    public int amount;
    public float exchange;
    public String roleId;
    public String roleName;
    public String userId;
    public String userName;
    public String serverId;
    public String serverName;
    public String moneyName;
    public String desc;
    public String order;
    public String extra;
}
