package com.fenranex.dbnode.helper;

import com.fenranex.dbnode.enums.DBNodeType;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlSmsValue;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * helper utility for all db nodes
 */
public class DbNodeHelper {

	private static Logger logger = Logger.getLogger(DbNodeHelper.class);

	/**
	 * returns corresponding xmlresult node based on boolean flag passed
	 * 
	 * @param xmlResults result nodes to search
	 * @param isFound whether the success node is wanted
	 * @return success node if isFound, else failure node
	 */
	public static XmlResult getXmlResultNode(List<XmlResult> xmlResults, boolean isFound) {
		// Null is returned when the wanted node is absent, so callers must check it.
		XmlResult xmlResultForSuccess = null;
		XmlResult xmlResultForFailure = null;

		// find success and failure node
		for (XmlResult xmlResultTemp : xmlResults) {
			// Case insensitive; a result value that is null throws NullPointerException here.
			if (xmlResultTemp.getValue().equalsIgnoreCase("Success")) {
				// When duplicates exist, the last matching node wins.
				xmlResultForSuccess = xmlResultTemp;
			} else if (xmlResultTemp.getValue().equalsIgnoreCase("Failure")) {
				xmlResultForFailure = xmlResultTemp;
			}
		}

		return isFound ? xmlResultForSuccess : xmlResultForFailure;
	}

	/**
	 * validate common parameters mandatory for each db node
	 * 
	 * @param xmlSmsValue pattern sequence value
	 * @param xmlResults result nodes
	 * @param dbNodeType type of node being validated
	 * @return true if all mandatory parameters are present
	 */
	public static boolean validateCommonPerameters(XmlSmsValue xmlSmsValue,
			List<XmlResult> xmlResults, DBNodeType dbNodeType) {

		// Reports all problems in one pass instead of stopping at the first.
		if (logger.isDebugEnabled()) {
			logger.debug("going to validate node : " + dbNodeType);
		}
		boolean isValid = true;

		// check if smsvalue is present
		if (xmlSmsValue == null) {
			logger.error("Pattern Seq is mendatory");
			isValid = false;
		}

		// check success and failure nodes are present or not
		if (xmlResults == null) {
			logger.error("resultNode is mendatory");
			isValid = false;
		} else {
			boolean isSuccessPresent = false;
			boolean isFailurePresent = false;

			for (XmlResult xmlResult : xmlResults) {
				// The constant goes first, so a null value simply does not match.
				if ("Success".equalsIgnoreCase(xmlResult.getValue())) {
					isSuccessPresent = true;
				}
				if ("Failure".equalsIgnoreCase(xmlResult.getValue())) {
					isFailurePresent = true;
				}
			}
			// Both outcomes are required, since processNode results map to one of them.
			if (!isSuccessPresent || !isFailurePresent) {
				logger.error("either success or failure result node is not present.");
				isValid = false;
			}
		}
		return isValid;
	}
}
