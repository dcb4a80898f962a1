package com.fenranex.xmlnode;

import com.fenranex.javanode.JavaNodeUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * A SOAP inputs element: the input list, and the argument types and values that populateValues
 * builds from it for the reflective call.
 */
public class XmlSoapInputList {

	private List<XmlSoapInput> inputList;
	/**
	 * Both arrays are null until populateValues runs. After it runs they match the given inputs in
	 * length and order.
	 */
	private Class<?>[] inputTypes;
	private Object[] inputValues;

	public List<XmlSoapInput> getInputList() {
		return inputList;
	}

	public void setInputList(List<XmlSoapInput> inputList) {
		this.inputList = inputList;
	}

	public Class<?>[] getInputTypes() {
		return inputTypes;
	}

	public Object[] getInputValues() {
		return inputValues;
	}

	/**
	 * Fills inputTypes and inputValues in list order from the given inputs; inputList is left as
	 * it is. A String input keeps its value, any other type is built with its static
	 * valueOf(String). A type without valueOf(String), such as CallData or Event that the node
	 * passes itself, and a variable reference ${...}, which the node resolves before each call,
	 * get a null value.
	 *
	 * @throws ClassNotFoundException if an input's type names no class
	 * @throws IllegalArgumentException if valueOf cannot be called or rejects the value
	 */
	public void populateValues(List<XmlSoapInput> inputs) throws ClassNotFoundException {
		// Arrays are built locally and assigned only after every input converts. An input that
		// throws leaves the previous arrays in place.
		Class<?>[] types = new Class<?>[inputs.size()];
		Object[] values = new Object[inputs.size()];
		for (int i = 0; i < inputs.size(); i++) {
			XmlSoapInput input = inputs.get(i);
			// A primitive name such as int throws ClassNotFoundException; java.lang.Integer works.
			types[i] = Class.forName(input.getType());
			values[i] = toValue(types[i], input.getValue());
		}
		this.inputTypes = types;
		this.inputValues = values;
	}

	private static Object toValue(Class<?> type, String value) {
		// Checked first, so a String input keeps even ${...} text.
		if (type == String.class) {
			return value;
		}
		if (JavaNodeUtils.validateVariableSyntax(value)) {
			return null;
		}
		try {
			// The null target makes this a static call; for example, Integer with "20" gives 20.
			return type.getMethod("valueOf", String.class).invoke(null, value);
		} catch (NoSuchMethodException e) {
			return null;
		} catch (InvocationTargetException e) {
			throw new IllegalArgumentException("Cannot convert input value " + value + " to "
					+ type.getName(), e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("Cannot convert input value " + value + " to "
					+ type.getName(), e);
		}
	}
}
