/*
 * Parses the built-in JSON array into ServerInfo entries on construction. Gson's lenient default
 * parsing accepts the = separators in the string.
 */
package com.jalrovel.util;

import com.google.gson.Gson;
import com.jalrovel.entity.ServerInfo;

import java.lang.reflect.Type;
import java.util.List;

public final class ServerList {

	String serverJson = "[{\"name\"=\"广东电信1\",\"host\"=\"203.0.113.10\",\"port\"=\"8899\"},{\"name\"=\"北京联通2\",\"host\"=\"203.0.113.11\",\"port\"=\"8899\"}]";
	public List<ServerInfo> servers;

	public ServerList() {
		Gson gson = new Gson();
		Type listType = new ServerListTypeToken(this).getType();
		servers = gson.fromJson(serverJson, listType);
	}
}
