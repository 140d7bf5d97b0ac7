// Stand-in for the channel SDK (sign-in, billing and ad service that can't be had here): the
// role data the game reports.
package com.obvifen.commonsdk;

public class UserData {
    public GAME_ACTION type;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleCTime;
    public String userId;
    public String userName;
    public String serverId;
    public String serverName;
}
