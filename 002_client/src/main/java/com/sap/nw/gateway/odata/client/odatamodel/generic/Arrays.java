package com.sap.nw.gateway.odata.client.odatamodel.generic;

import java.lang.reflect.Method;

/**
 * Appends to an array held by a model element.
 */
public class Arrays {

	private Arrays() {
	}

	/**
	 * Stores a copy of current with element appended on owner, through the owner's public setter
	 * whose one parameter has the array's type (e.g. AtomFeed.setEntries(AtomEntry[])).
	 *
	 * @param owner the element that holds the array
	 * @param current the array the owner holds now, never null
	 * @param element the element to append
	 * @throws IllegalArgumentException if the owner has no such setter
	 */
	public static <T> void add(Object owner, T[] current, T element) {
		T[] grown = java.util.Arrays.copyOf(current, current.length + 1);
		grown[current.length] = element;
		Class<?> arrayType = current.getClass();
		for (Method method : owner.getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().startsWith("set") && types.length == 1 && types[0] == arrayType) {
				try {
					method.invoke(owner, (Object) grown);
					return;
				} catch (Exception e) {
					throw new IllegalArgumentException("Cannot set " + arrayType.getSimpleName() + " on "
							+ owner.getClass().getName(), e);
				}
			}
		}
		throw new IllegalArgumentException(owner.getClass().getName() + " has no setter for "
				+ arrayType.getSimpleName());
	}
}
