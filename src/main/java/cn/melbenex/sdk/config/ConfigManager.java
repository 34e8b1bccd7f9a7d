/*
 * Singleton lookup of configuration values from two JSON objects, with the remote one checked
 * before the local one. Decoded results are cached by namespace key. getConfig(String, Type, T)
 * serves primitive and wrapper types and falls back to a default. getConfig(Class) reads its key
 * from a ConfigKey annotation and decodes an object; when the key is missing it creates an
 * instance through the no-arg constructor. Setting either config clears the cache and calls every
 * registered listener while holding the listener set's lock.
 */
package cn.melbenex.sdk.config;

import android.util.Pair;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.utils.JsonUtils;
import cn.melbenex.sdk.utils.TypeUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigManager {
	private static Logger LOG = Logger.getLogger(ConfigManager.class.getName());
	
	private static final int INDEX_FIRST = 0;
	private static final int INDEX_SECOND = 1;
	
	private Map<String, Object> cache = new ConcurrentHashMap<>();
	private Gson gson = JsonUtils.getGson();
	/**
	 * Index 0 holds the remote config and index 1 the local one. findElement scans in this order,
	 * so a remote key shadows the same local key.
	 */
	private final JsonObject[] configs = new JsonObject[2];
	private static class SingletonHolder{
		private static ConfigManager instance = new ConfigManager();
	}
	
	public static ConfigManager getInstance(){
		return SingletonHolder.instance;
	}
	
	public interface ConfigListener{
		public void onConfigChanged();
	}
	
	/**
	 * Iterated under its own lock in both setters, so an add or remove from another thread waits
	 * until notification finishes.
	 */
	private HashSet<ConfigListener> listeners = new HashSet<ConfigListener>();	
	public void addListener(ConfigListener listener){
		if(listener != null){
			synchronized(listeners){
				listeners.add(listener);
			}
		}
	}
	public synchronized void removeListener(ConfigListener listener){
		if(listener != null){
			synchronized(listeners){
				listeners.remove(listener);
			}
		}
	}	
	
	/**
	 * Logs and returns null if the class cannot be created through an accessible no-arg
	 * constructor.
	 */
	private Object instantiate(Class<?> inClazz){
		Object instance = null;
		try {
			instance = inClazz.newInstance();
		} catch (Exception e) {
			LOG.error(e);
		}
		return instance;
	}
	
	/**
	 * 按顺序在各配置中查找，返回找到的值及其所在的配置.
	 */
	private Pair<JsonElement, JsonObject> findElement(String ns){
		JsonElement e = null;
		JsonObject o = null;
		// The first non-null config that contains ns wins; if none does, both parts of the pair
		// are null.
		for(JsonObject c: configs){
			if(c != null ){
				e = c.get(ns);
				if(e != null ){
					o = c;
					break;
				}
			}
		}
		return new Pair<>(e,o);
	}
	
	private JsonElement getElement(String ns){
		return findElement(ns).first;
	}
	
	private <T> T findValue(String ns, Class<T> clazz ){
		T value = null;
		Pair<JsonElement, JsonObject> pair = findElement(ns);
		JsonElement e = pair.first;
		if(e == null){
			value = (T) instantiate(clazz);
		}else{
			// For an array value, the whole containing config object is decoded into clazz instead
			// of the array, so clazz fields are filled from that config's top-level keys.
			if(e.isJsonArray()){
				JsonObject jsonObject = pair.second;
				value = gson.fromJson(jsonObject, clazz);
			}else{
				value = gson.fromJson(e, clazz);
			}
		}
		return value;
	}


	public void clearCache(){
		cache.clear();
	}
	
	public synchronized void setRemoteConfig(JsonObject remote){
		// Clearing the cache after the object is replaced makes later lookups read the new config.
		configs[INDEX_FIRST] = remote;
		cache.clear();
		synchronized(listeners){
			for(ConfigListener l:listeners){
				l.onConfigChanged();
			}
		}
	}
	
	public synchronized void setLocalConfig(JsonObject local){
		cache.clear();
		configs[INDEX_SECOND] = local;
		synchronized(listeners){
			for(ConfigListener l:listeners){
				l.onConfigChanged();
			}
		}
	}
	
	public JsonObject getRemoteConfig(){
		return configs[INDEX_FIRST];
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T getConfig( String ns, Type type, T def) {
		// 命名空间为空
		// 或者不是基本类型，就直接返回
		if (ns == null || ns.isEmpty() || type == null) {
			// Returns null rather than def for a null or empty key or a null type.
			return null;
		} else if (type instanceof Class) {
			//只取基本参数，复杂类型直接返回null
			if (!(TypeUtil.isWrapperType(((Class) type))
					|| TypeUtil.isPrimitiveType(((Class) type)))) {
				return null;
			}
		}
		Object temp = null;
		// 首先在cache中查找
		temp = cache.get(ns);
		if (temp == null) {
			// 仍未找到，从配置中查找
			JsonElement jsonVal = getElement(ns);
			if (jsonVal != null) {
				T val = gson.fromJson(jsonVal, type);
				if (val != null) {
					cache.put(ns, val);
					return val;
				}
			}
		} else {
			return (T) temp;
		}
		// def is returned when ns is in neither config or decodes to null. def is not cached, so a
		// later config change can still supply the value.
		return def;
	}

	/**
	 * 通过注解方式获取配置
	 */
	public synchronized <T> T getConfig( Class<T> configClass ) {
		if(configClass == null){
			return null;
		}else if(TypeUtil.isPrimitiveType(configClass)||TypeUtil.isWrapperType(configClass)){
			//基本类型不通过注解获取
			return null;
		}
		
		// check if key is annotated
		ConfigKey configKey = configClass.getAnnotation(ConfigKey.class);
		if(configKey == null){
			return null;
		}
		
		// The annotation's value is the key looked up in both configs and in the cache.
		String ns = configKey.value();

		T t = null;

		// 先查cache
		t = (T) cache.get(ns);
		if (t == null) {
			// When the key is absent, findValue gives a default-constructed instance, or null if
			// construction fails. A non-null result is cached until the next config change or
			// clearCache.
			t = findValue(ns, configClass);
			// cache site
			if (t != null) {
				cache.put(ns, t);
			}
		}

		return t;
	}
	
}
