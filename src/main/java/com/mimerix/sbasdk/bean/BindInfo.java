package com.mimerix.sbasdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's binds: bind type ("0" account, "2" Facebook, "4" Google) to the bound name.
 */
public class BindInfo {
	private final Map<String, String> maps = new HashMap<String, String>();

	public Map<String, String> getMaps() {
		return maps;
	}
}
