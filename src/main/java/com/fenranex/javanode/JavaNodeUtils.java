/*
 * Resolves, writes and removes flow variables written as ${...} by sending each one to the
 * matching store inside the call's ServiceStateData. The store is picked from a prefix inside the
 * braces, such as GBL_, CALLDATA_, LEG1_, LEG2_, SMS_, CONFIG_ or APP_, and unprefixed names fall
 * back to the XML variable map. getVariableName strips the braces, and each isVariable... check
 * tests one prefix against the whole string. The get, set and remove methods test the prefixes in
 * different orders and cover different sets of them. Helpers also store java-node locals and turn
 * call objects into strings.
 */
package com.fenranex.javanode;

import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.CarrierInfo;
import com.fenranex.mphdata.common.PhoneNumber;
import com.fenranex.mphdata.common.TrunkGroupInfo;
import com.fenranex.mphutility.datatype.MphUtilityDataAttribute;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.datatype.SmsVariableData;
import com.fenranex.ph.common.enums.CallDataAttribute;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class JavaNodeUtils {

	private static final Logger logger = Logger
			.getLogger(JavaNodeUtils.class);

	/**
	 * Matches any ${...} token; the lazy group stops at the first closing brace.
	 */
	public static Pattern VARIABLE_SYNTAX = Pattern
			.compile("\\$\\{(.+?)\\}");
	/**
	 * Used with matches(), so the whole string must be one ${GBL_...} token.
	 */
	public static Pattern GLOBAL_VAR_SYNTAX = Pattern
			.compile("\\$\\{GBL_(.+?)\\}");
	public static Pattern CALLDATA_VAR_SYNTAX = Pattern
			.compile("\\$\\{CALLDATA_(.+?)\\}");
	public static Pattern LEG2DATA_VAR_SYNTAX = Pattern
			.compile("\\$\\{LEG2_(.+?)\\}");
	public static Pattern LEG1DATA_VAR_SYNTAX = Pattern
			.compile("\\$\\{LEG1_(.+?)\\}");
	public static Pattern SMS_VAR_SYNTAX = Pattern
			.compile("\\$\\{SMS_(.+?)\\}");
	public static Pattern CONFIG_VAR_SYNTAX = Pattern
			.compile("\\$\\{CONFIG_(.+?)\\}");
	public static Pattern APP_VAR_SYNTAX = Pattern
			.compile("\\$\\{APP_(.+?)\\}");

	/**
	 * Gets the variable value.
	 * 
	 * @param variable
	 *            the variable
	 * @param callData
	 *            the call data
	 * @param isSMSVariable
	 *            only logged
	 * @return the variable value
	 */
	public static Object getVariableValue(String variable,
			CallData callData, boolean isSMSVariable) {

		// The if-chain below checks the prefixes in a fixed order: GBL, CALLDATA, SMS, CONFIG,
		// APP, LEG2, LEG1, and then the XML map.
		Object retVal = null;

		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);
		// The name keeps its prefix, so ${GBL_CPC} becomes GBL_CPC, and valueOf below needs an
		// enum constant with exactly that name or it throws IllegalArgumentException.
		String variableName = getVariableName(variable);
		if (isVariableGLobal(variable)) {
			retVal = serviceStateData.getAttributeFromGlobalDataMap(
					MphUtilityDataAttribute.valueOf(variableName));

		} else if (isVariableCallDataSpecific(variable)) {
			retVal = serviceStateData.getAttributeFromCallData(
					MphUtilityDataAttribute.valueOf(variableName), callData);

		} else if (isVariableSMSSpecific(variable)) {
			SmsVariableData smsVariableData = serviceStateData
					.getSMSVariableDetails(variableName);
			// An SMS variable that is not registered yields null rather than an exception.
			retVal = smsVariableData != null ? smsVariableData
					.getValue() : null;
			if (logger.isDebugEnabled()) {
				logger.debug("smsSpecific variable, value retrived : "
						+ retVal);
			}
		} else if (isVariableConfigSpecific(variable)) {
			retVal = serviceStateData.getAttributeFromConfigData(
					MphUtilityDataAttribute.valueOf(variableName));
			if (logger.isDebugEnabled()) {
				logger.debug("configSpecific variable, value retrived : "
						+ retVal);
			}

		} else if (isVariableFromAppServiceProfile(variable)) {
			retVal = serviceStateData.getAppConfigData(variableName);
			if (logger.isDebugEnabled()) {
				logger.debug("Service Profile variable, value retrived : "
						+ retVal + " for variable:" + variable);
			}
		} else if (isVariableLeg2DataSpecific(variable)) {

			retVal = serviceStateData.getAttributeForLeg2Data(
					MphUtilityDataAttribute.valueOf(variableName), callData);
		} else if (isVariableLeg1DataSpecific(variable)) {
			retVal = serviceStateData.getAttributeForLeg1Data(
					MphUtilityDataAttribute.valueOf(variableName), callData);

		} else {
			// Reached for any string without a known prefix, including plain names with no braces,
			// which are looked up unchanged.
			retVal = serviceStateData
					.getVariableFromXMLVariableMap(variableName);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getVariableValue: Input:" + variable
					+ ", variableName: " + variableName
					+ " value: " + retVal 
					+ ", isSMSVariable:"+isSMSVariable);
		}

		return retVal;

	}

	
	/**
	 * Resolves like getVariableValue, but global and call-data values come from the InString
	 * accessors, and every result goes through getStringValue, so it returns a String or null
	 * despite the Object return type.
	 */
	public static Object getVariableValueInString(String variable,
			CallData callData, boolean isSMSVariable) {
		
		Object retVal = null;

		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);
		String variableName = getVariableName(variable);
		if (isVariableGLobal(variable)) {
			retVal = serviceStateData.getAttributeFromGlobalDataMapInString(
					MphUtilityDataAttribute.valueOf(variableName), callData);

		} else if (isVariableCallDataSpecific(variable)) {
			retVal = serviceStateData.getAttributeFromCallDataInString(
					MphUtilityDataAttribute.valueOf(variableName), callData);

		} else if (isVariableSMSSpecific(variable)) {
			SmsVariableData smsVariableData = serviceStateData
					.getSMSVariableDetails(variableName);
			retVal = smsVariableData != null ? smsVariableData
					.getValue() : null;
		} else if (isVariableConfigSpecific(variable)) {
			retVal = serviceStateData.getAttributeFromConfigData(
					MphUtilityDataAttribute.valueOf(variableName));
			if (logger.isDebugEnabled()) {
				logger.debug("configSpecific variable, value retrived : "
						+ retVal);
			}

		} else if (isVariableFromAppServiceProfile(variable)) {
			retVal = serviceStateData.getAppConfigData(variableName);
			if (logger.isDebugEnabled()) {
				logger.debug("Service Profile variable, value retrived : "
						+ retVal + " for variable:" + variable);
			}
		} else if (isVariableLeg2DataSpecific(variable)) {

			retVal = serviceStateData.getAttributeForLeg2Data(
					MphUtilityDataAttribute.valueOf(variableName), callData);
		} else if (isVariableLeg1DataSpecific(variable)) {
			retVal = serviceStateData.getAttributeForLeg1Data(
					MphUtilityDataAttribute.valueOf(variableName), callData);

		} else {
			retVal = serviceStateData
					.getVariableFromXMLVariableMap(variableName);
		}
		// Null stays null; phone, carrier and trunk-group objects become their address text.
		retVal = JavaNodeUtils.getStringValue(retVal);
		if (logger.isDebugEnabled()) {
			logger.debug("getVariableValue: Input:" + variable
					+ ", variableName: " + variableName
					+ " value: " + retVal 
					+ ", isSMSVariable:"+isSMSVariable);
		}

		return retVal;

	}
	/**
	 * Sets the variable value in Map
	 * 
	 * @param key
	 *            the variable
	 * @param value
	 *            the value
	 * @param callData
	 *            the call data
	 */
	public static void setVariableValueInMap(String key, Object value,
			CallData callData) {

		// Uses the prefix order GBL, LEG2, LEG1, CALLDATA; SMS_, CONFIG_ and APP_ keys are not
		// tested, so they land in the XML map under their prefixed name.
		Object retVal = value;

		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);
		String variableName = getVariableName(key);
			
		if(logger.isDebugEnabled()){
			logger.debug("Seting value: value:"+value + " to variableName: "+variableName);
		}
		if (isVariableGLobal(key)) {
			serviceStateData.setAttributeToGlobalDataMap(
					MphUtilityDataAttribute.valueOf(variableName), value);

		} else if (isVariableLeg2DataSpecific(key)) {
			serviceStateData.setAttributeToLeg2Data(
					MphUtilityDataAttribute.valueOf(variableName), value,
					callData);
		} else if (isVariableLeg1DataSpecific(key)) {
			serviceStateData.setAttributeToLeg1Data(
					MphUtilityDataAttribute.valueOf(variableName), value,
					callData);

		} else if (isVariableCallDataSpecific(key)) {
			serviceStateData.setAttributeToCallData(
					MphUtilityDataAttribute.valueOf(variableName), value,
					callData);

		} else {
			// For ${X} the stored key is X, the same name getVariableValue's fallback branch looks
			// up.
			serviceStateData.setVariableInXMLVariableMap(variableName,
					value);
		}

		
	}

	
	public static void setValueInGlobalMap(MphUtilityDataAttribute key,
			String value, ServiceStateData serviceStateData) {
		serviceStateData.setAttributeToGlobalDataMap(key, value);

	}

	public static void setValueInLocalMap(String Key, String Value,
			ServiceStateData serviceStateData) {
		// Writes straight into the local variable map with the key as given; no ${} stripping is
		// done.
		serviceStateData.getXmlLocalVariableMap().put(Key, Value);

	}

	/**
	 * Removes the variable value from Map
	 * 
	 * @param key
	 *            the variable
	 * @param serviceStateData
	 *            the service state data
	 * @param callData
	 *            the call data
	 */
	public static void removeVariableFromMap(String key,
			ServiceStateData serviceStateData, CallData callData) {

		// Uses the same prefix order as setVariableValueInMap, so whatever one of them writes the
		// other removes from the same store.
		String variableName = getVariableName(key);
		if (isVariableGLobal(key)) {
			serviceStateData.removeAttributeFromGlobalDataMap(
					MphUtilityDataAttribute.valueOf(variableName));
		} else if (isVariableLeg2DataSpecific(key)) {
			serviceStateData
					.removeAttributeForLeg2Data(
							MphUtilityDataAttribute.valueOf(variableName),
							callData);
		} else if (isVariableLeg1DataSpecific(key)) {
			serviceStateData
					.removeAttributeForLeg1Data(
							MphUtilityDataAttribute.valueOf(variableName),
							callData);

		} else if (isVariableCallDataSpecific(key)) {
			serviceStateData.removeAttributeFromCallData(
					MphUtilityDataAttribute.valueOf(variableName), callData);
		} else {
			serviceStateData.removeVariableFromXMLVariableMap(variableName);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("removeVariableFromMap: Input:" + key);

		}

	}

	/**
	 * Gets the variable name.
	 * 
	 * @param variable
	 *            the variable
	 * @return the variable name
	 */
	public static String getVariableName(String variable) {
		String retVal = variable;
		// Null or blank input is returned unchanged.
		if (StringUtils.isNotBlank(variable)) {
			Matcher value = VARIABLE_SYNTAX.matcher(variable);
			// Uses find(), so text around the first ${...} is dropped: "a${B}c" gives B, while
			// input with no token is returned whole.
			if (value.find()) {
				retVal = value.group(1);

			}
		}
		return retVal;
	}

	/**
	 * Checks if is variable global.
	 * 
	 * @param variable
	 *            the variable
	 * @return true, if is variable global
	 */
	public static boolean isVariableGLobal(String variable) {
		boolean retVal = false;
		// Null or blank input gives false without running the pattern; the same guard is in every
		// check below.
		if (StringUtils.isNotBlank(variable)) {
			retVal = GLOBAL_VAR_SYNTAX.matcher(variable).matches();
		}

		return retVal;
	}

	/**
	 * Checks if is variable call data specific.
	 * 
	 * @param variable
	 *            the variable
	 * @return true, if is variable call data specific
	 */
	public static boolean isVariableCallDataSpecific(String variable) {
		boolean retVal = false;
		if (StringUtils.isNotBlank(variable)) {
			retVal = CALLDATA_VAR_SYNTAX.matcher(variable).matches();
		}
		return retVal;

	}

	public static boolean isVariableLeg2DataSpecific(String variable) {
		boolean retVal = false;
		if (StringUtils.isNotBlank(variable)) {
			retVal = LEG2DATA_VAR_SYNTAX.matcher(variable).matches();
		}
		return retVal;

	}

	public static boolean isVariableLeg1DataSpecific(String variable) {
		boolean retVal = false;
		if (StringUtils.isNotBlank(variable)) {
			retVal = LEG1DATA_VAR_SYNTAX.matcher(variable).matches();
		}
		return retVal;

	}

	/**
	 * Checks if is variable config data specific.
	 * 
	 * @param variable
	 *            the variable
	 * @return true, if is variable config data specific
	 */
	public static boolean isVariableConfigSpecific(String variable) {
		boolean retVal = false;
		if (StringUtils.isNotBlank(variable)) {
			retVal = CONFIG_VAR_SYNTAX.matcher(variable).matches();
		}
		return retVal;
	}

	public static boolean isVariableFromAppServiceProfile(String variable) {
		boolean retVal = false;

		if (logger.isDebugEnabled()) {
			logger.debug("isVariableFromAppSerivceProfile: " + variable);
		}

		if (StringUtils.isNotBlank(variable)) {
			retVal = APP_VAR_SYNTAX.matcher(variable).matches();
		}
		return retVal;
	}

	public static boolean isVariableSMSSpecific(String variable) {

		boolean retVal = false;
		if (StringUtils.isNotBlank(variable)) {
			retVal = SMS_VAR_SYNTAX.matcher(variable).matches();

		}

		return retVal;

	}

	/**
	 * Validate variable syntax.
	 * 
	 * @param variable
	 *            the variable
	 * @return true, if successful
	 */
	public static boolean validateVariableSyntax(String variable) {
		boolean retVal = false;
		if (StringUtils.isNotBlank(variable)) {
			// True only when the entire string is one ${...} token, so "x${A}" fails.
			retVal = VARIABLE_SYNTAX.matcher(variable).matches();
		}
		return retVal;

	}

	/**
	 * Store javanode data.
	 * 
	 * @param serviceStateData
	 *            the service state data
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public static void storeJavaNodeData(
			ServiceStateData serviceStateData, String key, Object value) {
		// Java-node locals are a separate store from the XML and global maps used above.
		serviceStateData.setJavaNodeLocalVariable(key, value);

	}

	/**
	 * Fetch javanode data.
	 * 
	 * @param serviceStateData
	 *            the service state data
	 * @param key
	 *            the key
	 * @return the object
	 */
	public static Object fetchJavaNodeData(
			ServiceStateData serviceStateData, String key) {
		if (logger.isDebugEnabled()) {
			logger.debug("fetchJavaNodeData: key:" + key);
		}
		return serviceStateData.getJavaNodeLocalVariable(key);
	}

	/**
	 * Removes the javanode data.
	 * 
	 * @param serviceStateData
	 *            the service state data
	 * @param key
	 *            the key
	 */
	public static void removeJavaNodeData(
			ServiceStateData serviceStateData, String key) {
		serviceStateData.removeJavaNodeLocalVariable(key);

	}
	
	public static void setValueInSmsDataMap(String key,
			SmsVariableData value, ServiceStateData serviceStateData) {
		
		serviceStateData.setSMSVariable(key, value);

	}
	
	public static String getStringValue(Object value) {

			String retVal = null;
			if (value != null) {

				// Each of these types is reduced to its address text; anything else falls back to
				// toString().
				if (value instanceof PhoneNumber) {
					retVal = ((PhoneNumber) value).getAddress();
				} else if (value instanceof CarrierInfo) {
					retVal = ((CarrierInfo) value).getAddress();

				} else if (value instanceof TrunkGroupInfo) {
					retVal = ((TrunkGroupInfo) value).getTrunkGroupAddress();
				} else {
					retVal = value.toString();
				}

			}
			return retVal;

		}
		
}
