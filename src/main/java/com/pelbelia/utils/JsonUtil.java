package com.pelbelia.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps domain objects to and from JSON by reflection, for the server and the local store alike.
 * Keys are the Java field names of the class and its superclasses (static fields skipped), dates
 * are epoch milliseconds, null fields are left out, related domain objects are embedded and
 * List&lt;X&gt; fields are arrays. Fields of any other type (e.g. UserMessages.target) are skipped.
 */
public class JsonUtil {

	public static <T> T objectFromJson(Class<T> cl, JSONObject json) throws Exception {
		T obj = cl.getDeclaredConstructor().newInstance();
		for (Field f : fields(cl)) {
			if (json.isNull(f.getName())) {
				continue;
			}
			Object value = fromJson(f.getType(), f.getGenericType(), json.get(f.getName()));
			if (value != null) {
				f.set(obj, value);
			}
		}
		return obj;
	}

	public static <T> List<T> objectsFromJson(Class<T> cl, JSONArray arr) throws Exception {
		List<T> list = new ArrayList<T>(arr.length());
		for (int i = 0; i < arr.length(); i++) {
			list.add(objectFromJson(cl, arr.getJSONObject(i)));
		}
		return list;
	}

	public static JSONObject dbDataFromObject(Object obj) throws Exception {
		return dbData(obj, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
	}

	/**
	 * An object met again inside itself (a user's shared article whose createBy is that user) is
	 * written with its plain fields only, as a reference, so the cycle ends.
	 */
	private static JSONObject dbData(Object obj, Set<Object> open) throws Exception {
		boolean again = !open.add(obj);
		JSONObject json = new JSONObject();
		for (Field f : fields(obj.getClass())) {
			Object value = f.get(obj);
			boolean nested = List.class.isAssignableFrom(f.getType()) || isDomain(f.getType());
			if (value != null && mappable(f.getType()) && !(again && nested)) {
				json.put(f.getName(), toJson(value, open));
			}
		}
		if (!again) {
			open.remove(obj);
		}
		return json;
	}

	/**
	 * A deep copy through Java serialization (domain objects are Serializable).
	 */
	public static Object deepClone(Object obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Instance fields of the class and its superclasses, made accessible.
	 */
	private static List<Field> fields(Class<?> cl) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = cl; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static boolean isDomain(Class<?> type) {
		return type.getName().startsWith("com.pelbelia.domain.");
	}

	private static boolean mappable(Class<?> type) {
		return type == String.class || type == Integer.class || type == Double.class || type == Long.class
				|| type == Boolean.class || type == Date.class || List.class.isAssignableFrom(type) || isDomain(type);
	}

	private static Object toJson(Object value, Set<Object> open) throws Exception {
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		if (value instanceof List) {
			JSONArray arr = new JSONArray();
			for (Object item : (List<?>) value) {
				arr.put(item == null ? JSONObject.NULL : toJson(item, open));
			}
			return arr;
		}
		if (isDomain(value.getClass())) {
			return dbData(value, open);
		}
		return value;
	}

	/**
	 * Converts a JSON value to the field type; null for a type that is not mapped.
	 */
	private static Object fromJson(Class<?> type, Type generic, Object value) throws Exception {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (type == String.class) {
			return value.toString();
		}
		if (type == Integer.class) {
			return ((Number) value).intValue();
		}
		if (type == Double.class) {
			return ((Number) value).doubleValue();
		}
		if (type == Long.class) {
			return ((Number) value).longValue();
		}
		if (type == Boolean.class) {
			return (Boolean) value;
		}
		if (type == Date.class) {
			return new Date(((Number) value).longValue());
		}
		if (List.class.isAssignableFrom(type) && generic instanceof ParameterizedType) {
			Type item = ((ParameterizedType) generic).getActualTypeArguments()[0];
			if (!(item instanceof Class)) {
				return null;
			}
			JSONArray arr = (JSONArray) value;
			List<Object> list = new ArrayList<Object>(arr.length());
			for (int i = 0; i < arr.length(); i++) {
				list.add(fromJson((Class<?>) item, item, arr.get(i)));
			}
			return list;
		}
		if (isDomain(type)) {
			return objectFromJson(type, (JSONObject) value);
		}
		return null;
	}
}
