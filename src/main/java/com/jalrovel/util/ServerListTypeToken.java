/*
 * Captures the generic type List<ServerInfo> by subclassing TypeToken, so that Gson builds typed
 * elements.
 */
package com.jalrovel.util;

import com.google.gson.reflect.TypeToken;
import com.jalrovel.entity.ServerInfo;

import java.util.List;

final class ServerListTypeToken extends TypeToken<List<ServerInfo>> {
    final ServerList serverList;

    ServerListTypeToken(ServerList serverList) {
        this.serverList = serverList;
    }
}
