package com.galsalia.SDK.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 取得泛型的完整类型：new TypeToken&lt;ArrayList&lt;Bean&gt;&gt;(){}.getType()
 */
public class TypeToken<T> {

	private final Type type;

	protected TypeToken() {
		// 匿名子类的父类声明里带着实际的类型参数
		Type superclass = getClass().getGenericSuperclass();
		if (!(superclass instanceof ParameterizedType)) {
			throw new RuntimeException("Missing type parameter.");
		}
		type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
	}

	public final Type getType() {
		return type;
	}
}
