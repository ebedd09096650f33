package com.pritelin.minquan.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于在界面间传递一行数据
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
