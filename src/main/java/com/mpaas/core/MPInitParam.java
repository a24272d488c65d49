/*
 * Holds what is passed to initialization: a completion callback and component parameters keyed by
 * each parameter's name, set through chained calls on a fresh instance from obtain().
 */
package com.mpaas.core;

import java.util.LinkedHashMap;

public class MPInitParam {

	/**
	 * 初始化成功回调
	 */
	private MPCallback callback;
	/**
	 * Keeps insertion order; adding a second parameter with the same name replaces the first.
	 */
	private final LinkedHashMap<String, ComponentInitParam> componentParams = new LinkedHashMap();

	private MPInitParam() {}

	// 每次 obtain 构造新的对象
	public static MPInitParam obtain() {
		return new MPInitParam();
	}

	public MPInitParam addComponentInitParam(ComponentInitParam param) {
		componentParams.put(param.getName(), param);
		return this;
	}

	public <T extends ComponentInitParam> T getComponentInitParam(String name) {
		return (T) componentParams.get(name);
	}

	public MPInitParam setCallback(MPCallback callback) {
		this.callback = callback;
		return this;
	}

	public MPCallback getCallback() {
		return callback;
	}

	public interface MPCallback {

		/**
		 * mpaas 初始化完毕的回调
		 */
		void onInit();
	}
}
