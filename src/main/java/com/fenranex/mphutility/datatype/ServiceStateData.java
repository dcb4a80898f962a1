/*
 * Holds one call's shared state in separate stores: five enum-keyed maps (global, call, leg 1, leg
 * 2, config), string-keyed maps for the service profile, XML variables, node-local variables and
 * SMS variables, and one stack for process calls, plus flags, counters, node ids and the latest
 * service state. The stores are independent: a value set in one is not seen through another
 * store's getter. Methods that take a CallData do not use it and work on this object's maps alone.
 * The host sets the service state after carrying out actions, and the nodes read it on their next
 * execution.
 */
package com.fenranex.mphutility.datatype;

import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.Event;
import com.fenranex.mphutility.enums.ServiceState;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * The per-call state that the host and the nodes share, kept in CallData under SSD_KEY: the
 * variable stores that "${...}" references read and write, the service state the SIP application
 * server's answers set, and the flow's bookkeeping.
 */
public class ServiceStateData {

	/**
	 * System property naming the schema of the lookup procedures.
	 */
	public static final String FEE_SERVICE_VERSION_PROPERTY = "fee.service.version";
	/**
	 * Used whenever the system property is unset; it matches the schema the example's inserts
	 * name.
	 */
	private static final String DEFAULT_FEE_SERVICE_VERSION = "FS2";

	/**
	 * EnumMap keys must be MphUtilityDataAttribute constants; a null key throws
	 * NullPointerException, while null values can be stored.
	 */
	private final Map<MphUtilityDataAttribute, Object> globalDataMap = new EnumMap<MphUtilityDataAttribute, Object>(
			MphUtilityDataAttribute.class);
	private final Map<MphUtilityDataAttribute, Object> callDataMap = new EnumMap<MphUtilityDataAttribute, Object>(
			MphUtilityDataAttribute.class);
	private final Map<MphUtilityDataAttribute, Object> leg1DataMap = new EnumMap<MphUtilityDataAttribute, Object>(
			MphUtilityDataAttribute.class);
	private final Map<MphUtilityDataAttribute, Object> leg2DataMap = new EnumMap<MphUtilityDataAttribute, Object>(
			MphUtilityDataAttribute.class);
	private final Map<MphUtilityDataAttribute, Object> configDataMap = new EnumMap<MphUtilityDataAttribute, Object>(
			MphUtilityDataAttribute.class);
	// the service profile
	private final Map<String, String> appConfigData = new HashMap<String, String>();
	/**
	 * A HashMap, so both null names and null values are accepted.
	 */
	private final Map<String, Object> xmlLocalVariableMap = new HashMap<String, Object>();
	private final Map<String, Object> javaNodeLocalVariables = new HashMap<String, Object>();
	private final Map<String, SmsVariableData> smsVariables = new HashMap<String, SmsVariableData>();
	/**
	 * The same stack serves the whole call, and its getter hands out this instance.
	 */
	private final Stack<StackData> currentThreadStack = new Stack<StackData>();

	/**
	 * Stays INIT until the host sets a state after its first answer.
	 */
	private ServiceState serviceState = ServiceState.INIT;
	private String currentEventReceived;
	private Event event;
	private String previousNodeId;
	private String previousTreeNodeId;
	private String currentNodeId;
	private String currentTreeNodeId;
	private boolean returnProcessingMode;
	private boolean proxyFlow;
	private boolean proxyFlowStateFull;
	private boolean sipFlow;
	private boolean useSipIvr;
	private boolean ivrConnectionEstablished;
	private boolean termIvrConnected;
	private boolean readSubscriberProfile;
	private String cdrDelimiter;
	private List<String> cdrFieldList;
	private String digitsCollected;
	private int triesSoFar;
	private int tpsCounter;
	/**
	 * Only appended to; nothing here clears it.
	 */
	private final StringBuilder debugString = new StringBuilder();

	/**
	 * @return the schema that holds the lookup procedures
	 */
	public static String getFeeServiceVersion() {
		// Read at each call, so a changed property takes effect at the next lookup; when unset the
		// answer is "FS2".
		return System.getProperty(FEE_SERVICE_VERSION_PROPERTY,
				DEFAULT_FEE_SERVICE_VERSION);
	}

	public Object getAttributeFromGlobalDataMap(MphUtilityDataAttribute key) {
		return globalDataMap.get(key);
	}

	public String getAttributeFromGlobalDataMapInString(
			MphUtilityDataAttribute key, CallData callData) {
		// The CallData argument is not used; the string form comes from
		// JavaNodeUtils.getStringValue on the stored object.
		return JavaNodeUtils.getStringValue(globalDataMap.get(key));
	}

	public void setAttributeToGlobalDataMap(MphUtilityDataAttribute key,
			Object value) {
		// A null value is stored, not removed, unlike CallData.set; the getter returns null either
		// way.
		globalDataMap.put(key, value);
	}

	public void removeAttributeFromGlobalDataMap(MphUtilityDataAttribute key) {
		globalDataMap.remove(key);
	}

	public Object getAttributeFromCallData(MphUtilityDataAttribute key,
			CallData callData) {
		// Reads this object's call store; the CallData passed in is not consulted.
		return callDataMap.get(key);
	}

	public String getAttributeFromCallDataInString(
			MphUtilityDataAttribute key, CallData callData) {
		return JavaNodeUtils.getStringValue(callDataMap.get(key));
	}

	public void setAttributeToCallData(MphUtilityDataAttribute key,
			Object value, CallData callData) {
		callDataMap.put(key, value);
	}

	public void removeAttributeFromCallData(MphUtilityDataAttribute key,
			CallData callData) {
		callDataMap.remove(key);
	}

	public Object getAttributeForLeg1Data(MphUtilityDataAttribute key,
			CallData callData) {
		// Leg 1 and leg 2 each have their own map; a key set for one leg is absent from the other.
		return leg1DataMap.get(key);
	}

	public void setAttributeToLeg1Data(MphUtilityDataAttribute key,
			Object value, CallData callData) {
		leg1DataMap.put(key, value);
	}

	public void removeAttributeForLeg1Data(MphUtilityDataAttribute key,
			CallData callData) {
		leg1DataMap.remove(key);
	}

	public Object getAttributeForLeg2Data(MphUtilityDataAttribute key,
			CallData callData) {
		return leg2DataMap.get(key);
	}

	public void setAttributeToLeg2Data(MphUtilityDataAttribute key,
			Object value, CallData callData) {
		leg2DataMap.put(key, value);
	}

	public void removeAttributeForLeg2Data(MphUtilityDataAttribute key,
			CallData callData) {
		leg2DataMap.remove(key);
	}

	public Object getAttributeFromConfigData(MphUtilityDataAttribute key) {
		return configDataMap.get(key);
	}

	/**
	 * Set by the host from the service's configuration.
	 */
	public void setAttributeToConfigData(MphUtilityDataAttribute key,
			Object value) {
		// A separate map from the global store, so the same key can hold different values in each.
		configDataMap.put(key, value);
	}

	/**
	 * @return the service profile's value for key, null when absent
	 */
	public String getAppConfigData(String key) {
		// Returns null both for a missing key and for a key stored with a null value.
		return appConfigData.get(key);
	}

	/**
	 * Set by the host from the service profile.
	 */
	public void setAppConfigData(String key, String value) {
		appConfigData.put(key, value);
	}

	public Object getVariableFromXMLVariableMap(String name) {
		return xmlLocalVariableMap.get(name);
	}

	public void setVariableInXMLVariableMap(String name, Object value) {
		xmlLocalVariableMap.put(name, value);
	}

	public void removeVariableFromXMLVariableMap(String name) {
		xmlLocalVariableMap.remove(name);
	}

	public Map<String, Object> getXmlLocalVariableMap() {
		// Returns the live map; changes made through it change this store.
		return xmlLocalVariableMap;
	}

	public Object getJavaNodeLocalVariable(String key) {
		return javaNodeLocalVariables.get(key);
	}

	public void setJavaNodeLocalVariable(String key, Object value) {
		javaNodeLocalVariables.put(key, value);
	}

	public void removeJavaNodeLocalVariable(String key) {
		javaNodeLocalVariables.remove(key);
	}

	public SmsVariableData getSMSVariableDetails(String key) {
		return smsVariables.get(key);
	}

	public void setSMSVariable(String key, SmsVariableData value) {
		smsVariables.put(key, value);
	}

	/**
	 * @return the process call stack, the same for the whole call
	 */
	public Stack<StackData> getCurrentThreadStack() {
		return currentThreadStack;
	}

	public ServiceState getServiceState() {
		return serviceState;
	}

	public void setServiceState(ServiceState serviceState) {
		// The example host sets MS_CONNECTED, PLAY_SUCCESS, MS_DISCONNECTED and CONNECTED here
		// after carrying out actions.
		this.serviceState = serviceState;
	}

	public String getCurrentEventReceived() {
		return currentEventReceived;
	}

	public void setCurrentEventReceived(String currentEventReceived) {
		this.currentEventReceived = currentEventReceived;
	}

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public String getPreviousNodeId() {
		return previousNodeId;
	}

	public void setPreviousNodeId(String previousNodeId) {
		this.previousNodeId = previousNodeId;
	}

	public String getPreviousTreeNodeId() {
		return previousTreeNodeId;
	}

	public void setPreviousTreeNodeId(String previousTreeNodeId) {
		this.previousTreeNodeId = previousTreeNodeId;
	}

	public String getCurrentNodeId() {
		return currentNodeId;
	}

	public void setCurrentNodeId(String currentNodeId) {
		this.currentNodeId = currentNodeId;
	}

	public String getCurrentTreeNodeId() {
		return currentTreeNodeId;
	}

	public void setCurrentTreeNodeId(String currentTreeNodeId) {
		this.currentTreeNodeId = currentTreeNodeId;
	}

	public boolean isReturnProcessingMode() {
		return returnProcessingMode;
	}

	public void setReturnProcessingMode(boolean returnProcessingMode) {
		this.returnProcessingMode = returnProcessingMode;
	}

	public boolean isProxyFlow() {
		return proxyFlow;
	}

	public void setProxyFlow(boolean proxyFlow) {
		this.proxyFlow = proxyFlow;
	}

	public boolean isProxyFlowStateFull() {
		return proxyFlowStateFull;
	}

	public void setProxyFlowStateFull(boolean proxyFlowStateFull) {
		this.proxyFlowStateFull = proxyFlowStateFull;
	}

	public boolean isSipFlow() {
		return sipFlow;
	}

	public void setSipFlow(boolean sipFlow) {
		this.sipFlow = sipFlow;
	}

	public boolean isUseSipIvr() {
		return useSipIvr;
	}

	public void setUseSipIvr(boolean useSipIvr) {
		this.useSipIvr = useSipIvr;
	}

	public boolean isIvrConnectionEstablished() {
		return ivrConnectionEstablished;
	}

	public void setIvrConnectionEstablished(boolean ivrConnectionEstablished) {
		this.ivrConnectionEstablished = ivrConnectionEstablished;
	}

	public boolean isTermIvrConnected() {
		return termIvrConnected;
	}

	public void setTermIvrConnected(boolean termIvrConnected) {
		this.termIvrConnected = termIvrConnected;
	}

	public boolean isReadSubscriberProfile() {
		return readSubscriberProfile;
	}

	public void setReadSubscriberProfile(boolean readSubscriberProfile) {
		this.readSubscriberProfile = readSubscriberProfile;
	}

	public String getCdrDelimiter() {
		return cdrDelimiter;
	}

	public void setCdrDelimiter(String cdrDelimiter) {
		this.cdrDelimiter = cdrDelimiter;
	}

	public List<String> getCdrFieldList() {
		return cdrFieldList;
	}

	public void setCdrFieldList(List<String> cdrFieldList) {
		this.cdrFieldList = cdrFieldList;
	}

	/**
	 * @return the digits of the latest collection, as the host reports them
	 */
	public String getDigitsCollected() {
		return digitsCollected;
	}

	public void setDigitsCollected(String digitsCollected) {
		this.digitsCollected = digitsCollected;
	}

	public int getTriesSoFar() {
		return triesSoFar;
	}

	public void resetTriesSoFar() {
		// Sets the count back to zero; increamentTriesSoFar adds one at a time and has no upper
		// limit.
		triesSoFar = 0;
	}

	public void increamentTriesSoFar() {
		triesSoFar++;
	}

	public int getTpsCounter() {
		return tpsCounter;
	}

	public void increamentTpsCounter() {
		// Only ever increases; this class has no reset for it.
		tpsCounter++;
	}

	/**
	 * Adds a step to the call's trace of the nodes it passed.
	 */
	public void appendToDebugString(String text) {
		// No separator is added, so callers supply their own: "a" then "b" reads "ab".
		debugString.append(text);
	}

	public String getDebugString() {
		// Builds a new String from the trace on each call.
		return debugString.toString();
	}
}
