package com.fenranex.javanode.sendsmsnode;

/**
 * Base class which defines the abstract 
 * SMS Adpator type and API to send SMS
 * 
 */
public abstract class SmsAdaptorBase {
	
	//Adaptor Type, which is preconfigured for a provider
	//and specified in the flow
	String adaptorType;
	
	public String getAdaptorType() {
		return adaptorType;
	}

	public void setAdaptorType(String adaptorType) {
		this.adaptorType = adaptorType;
	}


	/**
	 * sendSms API details. Currently sms details have been
	 * passed as generic string from call data sub system.
	 * @param contactList
	 * @param smsText
	 * @return
	 */
	public abstract int  sendSms(String contactList, String smsText);


	@Override
	public String toString() {
		return "SmsAdaptorBase [adaptorType=" + adaptorType + "]";
	}

	

}
