/*
 * Evaluates one configured function in a call flow and picks the next node from a success or a
 * failure result. setXmlFunctionNode supplies the XML configuration. validate then checks it and
 * caches the supported function name and the SUCCESS and FAILURE results in fields. executeNode
 * reads those cached fields, so it relies on validate having run first. executeNode resolves each
 * argument from call variables, or falls back to the literal XML text. It then dispatches on the
 * function name and fills a ResultNode with the next node and tree ids, and a successful function
 * with an output can also write its value into a call variable.
 */
package com.fenranex.javanode.functionnode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.JavaNodeUtils;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.PhoneNumber;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.mphutility.datatype.SmsVariableData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlArgument;
import com.fenranex.xmlnode.XmlFunction;
import com.fenranex.xmlnode.XmlFunctionNode;
import com.fenranex.xmlnode.XmlResult;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class FunctionNode extends BaseNode {
	private static Logger logger = Logger.getLogger(FunctionNode.class);
	/**
	 * Set through setXmlFunctionNode; validate and executeNode both read it, and executeNode
	 * dereferences it without a null check.
	 */
	private XmlFunctionNode xmlFunctionNode;

	/**
	 * Filled by validate from the result list; setSuccessResult dereferences it, so it must be set
	 * before executeNode runs.
	 */
	private XmlResult successResult = null;
	/**
	 * Filled by validate; setFailureResult dereferences it, so execution on an unvalidated node
	 * cannot route to failure.
	 */
	private XmlResult failureResult = null;
	/**
	 * Name returned by FunctionUtils.isSupportedFunc during validate, or null; every dispatch
	 * branch in executeNode compares against it case-insensitively.
	 */
	private String xmlFuncName = null;

	/**
	 * Compared case-insensitively with each result's value, so "success" also matches.
	 */
	private String SUCCESS = "SUCCESS";
	private String FAILURE = "FAILURE";

	/**
	 * Dispatch keys; xmlFuncName is matched against them with equalsIgnoreCase, so their case need
	 * not match the configured name.
	 */
	private static final String COMPARE = "COMPARE";
	private static final String COMPARE_IGNORE_CASE = "COMPARE_IGNORE_CASE";
	private static final String ADD = "ADD";
	private static final String SUBTRACT = "SUBTRACT";
	private static final String SUBSTR = "SUBSTR";
	private static final String STARTS_WITH = "STARTS_WITH";
	private static final String TO_UPPER = "TO_UPPER";
	private static final String TO_LOWER = "TO_LOWER";
	private static final String NOT_NULL = "NOT_NULL";
	private static final String EQUAL_TO = "EQUAL_TO";
	private static final String NOT_EQUAL_TO = "NOT_EQUAL_TO";
	private static final String GREATER_THAN = "GREATER_THAN";
	private static final String GREATER_THAN_EQUAL_TO = "GREATER_THAN_EQUAL_TO";
	private static final String LESS_THAN = "LESS_THAN";
	private static final String LESS_THAN_EQUAL_TO = "LESS_THAN_EQUAL_TO";
	private static final String APPEND = "APPEND";
	private static final String CHECK_LENGTH = "CHECK_LENGTH";

	private static final String DECREMENT = "DECREMENT";
	private static final String INCREMENT = "INCREMENT";
	private static final String LEFT_SHIFT = "LEFT_SHIFT";
	private static final String RIGHT_SHIFT = "RIGHT_SHIFT";
	private static final String LOGICAL_OR = "LOGICAL_OR";
	private static final String LOGICAL_AND = "LOGICAL_AND";
	private static final String CONCAT = "CONCAT";
	/**
	 * Shares the LOGICAL_OR/LOGICAL_AND branch and is computed with an AND; a zero result turns it
	 * into a failure.
	 */
	private static final String isBitPositionSet = "isBitPositionSet";
	
	/**
	 * The id and name are joined with a comma into the debugging string passed to the base class.
	 */
	public FunctionNode(String id, String name, NodeType nodeType) {
		super(id, name, nodeType);
		setDebugging(id + "," + name);

	}

	/**
	 * Runs each check in turn and does not stop at the first one, so every problem it meets is
	 * logged. It returns false at once when no XmlFunctionNode has been set. As side effects it
	 * copies the ID to the node and fills xmlFuncName, successResult and failureResult.
	 */
	@Override
	public boolean validate() {

		boolean retVal = true;
		String NodeId = "Unknown";

		if (xmlFunctionNode != null) {

			// A blank or null ID fails validation; a present ID is copied into the node through
			// setId.
			if (!StringUtils.isNotBlank(xmlFunctionNode.getId())) {
				logger.error("FunctionNode Node MUST have ID");
				retVal = false;

			} else {
				NodeId = xmlFunctionNode.getId();
				setId(NodeId);
			}

			// Function
			if ((xmlFunctionNode.getFunction() == null) || (!retVal)) {
				// Also reached when the ID was blank, because retVal is already false; in that
				// case the function name is never resolved and xmlFuncName stays null.
				logger.error("FunctionNode: Function node is null");
				retVal = false;
			} else {
				// A null return marks an unsupported name; otherwise the returned string is what
				// executeNode dispatches on.
				xmlFuncName = FunctionUtils.isSupportedFunc(xmlFunctionNode
						.getFunction().getName());
				if (xmlFuncName == null) {
					logger.error("FunctionNode: unsupported Functiona Name,"
							+ xmlFuncName);
					retVal = false;
				}
				// arg1 is mandatory except for CONCAT
				if (xmlFunctionNode.getFunction().getArg1() == null
						&& !StringUtils.equalsIgnoreCase(xmlFuncName, CONCAT)) {
					logger.error("FunctionNode: arg1 is null and Function Name is "
							+ xmlFuncName);
					retVal = false;
				}
			}

			// Each result whose value is SUCCESS or FAILURE fills the matching field, and other
			// values are ignored; if two results share a value, the later one in the list wins.
			List<XmlResult> resList = xmlFunctionNode.getResultList();

			if (resList != null) {

				for (XmlResult item : resList) {
					if (StringUtils.equalsIgnoreCase(item.getValue(), SUCCESS)) {
						successResult = item;
					} else if (StringUtils.equalsIgnoreCase(item.getValue(),
							FAILURE)) {
						failureResult = item;
					}
				}

			} else {
				logger.error("FunctionNode: resultList is null");
				retVal = false;
			}

			// Both results are required because every branch in executeNode that routes anywhere
			// dereferences one of them.
			if ((successResult == null) || (failureResult == null)) {
				logger.error("FunctionNode: Either successResult or failureResult is null, successResult:"
						+ successResult + ", failureResult:" + failureResult);
				retVal = false;
			}

		} else {
			retVal = false;
		}

		return retVal;

	}

	/**
	 * Resolves arg1 once up front, then runs a single branch selected by xmlFuncName. Most
	 * branches resolve their other arguments the same way: a call-variable lookup first, then the
	 * raw XML text as a literal when the lookup returns null. The returned ResultNode has a next
	 * node only if the branch called setSuccessResult or setFailureResult.
	 */
	@Override
	public ResultNode executeNode(CallData callData) {

		// The service state is used only in the debug message below.
		ServiceStateData serviceStateData = (ServiceStateData) callData
				.get(CallDataAttribute.SSD_KEY);
		if (logger.isDebugEnabled()) {
			logger.debug("FunctionNode: called in current state:"
					+ serviceStateData.getServiceState().name()
					+ " for function: " + xmlFuncName);
		}

		// Stays without a next node unless a branch calls one of the two result setters.
		ResultNode resultNode = new ResultNode();

		Object arg1Value = null;
		Object arg2Value = null;
		Object arg3Value = null;
		Object output = null;
		XmlFunction xmlFunction = xmlFunctionNode.getFunction();
		// arg1 is read before the function is dispatched; CONCAT, which validate lets through
		// without arg1, does not use it.
		arg1Value = xmlFunction.getArg1() == null ? null : JavaNodeUtils.getVariableValue(xmlFunction.getArg1()
				.getValue(), callData, false);
		// Values that are neither String nor Integer, such as a PhoneNumber held in a variable,
		// are replaced by their string form. Later type checks therefore see a String for arg1.
		if (arg1Value != null) {
			if (!((arg1Value instanceof String) || (arg1Value instanceof Integer))) {
				// arguments are of complex type
				arg1Value = JavaNodeUtils.getVariableValueInString(xmlFunction
						.getArg1().getValue(), callData, false);
				if (logger.isDebugEnabled()) {
					logger.debug("ARG1 is nether String nor Integer. Could be of complex type: "
							+ arg1Value);
				}		
				
			}
		}

		// With the literal fallback, a null operand is possible only if the XML value itself is
		// null, which takes the failure branch.
		if (StringUtils.equalsIgnoreCase(xmlFuncName, COMPARE)) {

			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			arg2Value = JavaNodeUtils.getVariableValue(xmlFunction.getArg2()
					.getValue(), callData, false);
			if (arg2Value == null)
				arg2Value = xmlFunction.getArg2().getValue();

			if ((arg1Value != null) && (arg2Value != null)) {

				if (FunctionUtils.funcCompare(arg1Value.toString(),
						arg2Value.toString())) {
					setSuccessResult(resultNode, null, callData,
							xmlFunctionNode);
				} else {
					setFailureResult(resultNode, null, callData);
				}

			} else {
				setFailureResult(resultNode, null, callData);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName,
				COMPARE_IGNORE_CASE)) {

			// Same flow as COMPARE, but matched through funcCompareIgnoreCase.
			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			arg2Value = JavaNodeUtils.getVariableValue(xmlFunction.getArg2()
					.getValue(), callData, false);
			if (arg2Value == null)
				arg2Value = xmlFunction.getArg2().getValue();

			if ((arg1Value != null) && (arg2Value != null)) {

				if (FunctionUtils.funcCompareIgnoreCase(arg1Value.toString(),
						arg2Value.toString())) {
					setSuccessResult(resultNode, null, callData,
							xmlFunctionNode);
				} else {
					setFailureResult(resultNode, null, callData);
				}

			} else {
				setFailureResult(resultNode, null, callData);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, TO_UPPER)) {

			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			// TO_UPPER and TO_LOWER have no failure branch. If the operand is missing, resultNode
			// is returned with no next node set.
			if (arg1Value != null) {
				output = FunctionUtils.funcToUpper(arg1Value.toString());
				setSuccessResult(resultNode, output, callData, xmlFunctionNode);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, TO_LOWER)) {

			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			if (arg1Value != null) {
				output = FunctionUtils.funcToLower(arg1Value.toString());
				setSuccessResult(resultNode, output, callData, xmlFunctionNode);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, NOT_NULL)) {

			// Unlike the other branches, NOT_NULL has no literal fallback, so a variable lookup
			// that returns null goes straight to failure.
			if (arg1Value != null) {
				if (FunctionUtils.funcNotNull(arg1Value.toString())) {
					setSuccessResult(resultNode, null, callData,
							xmlFunctionNode);
				} else {
					setFailureResult(resultNode, null, callData);
				}
			} else {
				setFailureResult(resultNode, null, callData);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, APPEND)) {
			// APPEND keeps arg2 in its original type because appendBasedOnType decides the result
			// type from arg2.
			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			arg2Value = JavaNodeUtils.getVariableValue(xmlFunction.getArg2()
					.getValue(), callData, false);
			if (arg2Value == null)
				arg2Value = xmlFunction.getArg2().getValue();

			if ((arg1Value != null) && (arg2Value != null)) {
			
				output = appendBasedOnType(arg1Value, arg2Value);
			}
			// Output is null when an operand is missing, or when arg2 is neither a String nor a
			// PhoneNumber; both cases route to failure.
			if (output != null) {
				setSuccessResult(resultNode, output, callData, xmlFunctionNode);
			} else {
				setFailureResult(resultNode, null, callData);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, ADD)) {

			// Both operands are converted with toInteger, so the integer sum is what gets stored
			// as output.
			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			arg2Value = JavaNodeUtils.getVariableValue(xmlFunction.getArg2()
					.getValue(), callData, false);
			if (arg2Value == null)
				arg2Value = xmlFunction.getArg2().getValue();

			if ((arg1Value != null) && (arg2Value != null)) {

				if ((arg1Value == null))
					arg1Value = xmlFunction.getArg1().getValue();

				// ADD and SUBTRACT take Integer values and text that parses as an int, such as a
				// literal from the XML, so "5" + "3" gives 8.
				if ((toInteger(arg1Value) != null)
						&& (toInteger(arg2Value) != null)) {
					output = FunctionUtils
							.funcAdd(toInteger(arg1Value),
									toInteger(arg2Value));
					if (logger.isDebugEnabled()) {
						logger.debug("ADD Node: arg1 + arg2 " + arg1Value
								+ " + " + arg2Value + " =" + output);
					}
					setSuccessResult(resultNode, output, callData,
							xmlFunctionNode);

				} else {
					// Reached for text that does not parse as an int, for example "abc", or for a
					// type other than String or Integer.
					logger.error("ADD Node: either arg1 or arg2 is not of type Integer");
					setFailureResult(resultNode, null, callData);
				}

			} else {
				logger
						.error("ADD Node: either arg1 or arg2 is not defined");
				setFailureResult(resultNode, null, callData);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, SUBTRACT)) {

			// Mirrors ADD, with arg2 subtracted from arg1; for example "10" and "4" give 6.
			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			arg2Value = JavaNodeUtils.getVariableValue(xmlFunction.getArg2()
					.getValue(), callData, false);
			if (arg2Value == null)
				arg2Value = xmlFunction.getArg2().getValue();

			if ((arg1Value != null) && (arg2Value != null)) {
				if ((toInteger(arg1Value) != null)
						&& (toInteger(arg2Value) != null)) {
					output = FunctionUtils.funcSubtract(
							toInteger(arg1Value), toInteger(arg2Value));
					if (logger.isDebugEnabled()) {
						logger
								.debug("SUBTRACT Node: arg1 + arg2 "
										+ arg1Value + " - " + arg2Value + " ="
										+ output);
					}
					setSuccessResult(resultNode, output, callData,
							xmlFunctionNode);
				} else {
					logger
							.error("SUBTRACT Node: either arg1 or arg2 is not of type Integer");
					setFailureResult(resultNode, null, callData);

				}
			} else {
				logger
						.error("SUBTRACT Node: either arg1 or arg2 is not defined");
				setFailureResult(resultNode, null, callData);

			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, SUBSTR)) {

			// SUBSTR needs three operands: the text, plus the arg2 and arg3 bounds that
			// FunctionUtils.funcSubstr parses.
			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			arg2Value = JavaNodeUtils.getVariableValue(xmlFunction.getArg2()
					.getValue(), callData, false);

			arg3Value = JavaNodeUtils.getVariableValue(xmlFunction.getArg3()
					.getValue(), callData, false);

			if (arg2Value == null)
				arg2Value = xmlFunction.getArg2().getValue();

			if (arg3Value == null)
				arg3Value = xmlFunction.getArg3().getValue();

			if ((arg1Value != null) && (arg2Value != null)
					&& (arg3Value != null)) {

				// arg2 and arg3 are passed as strings, and FunctionUtils parses them. If arg1 is
				// neither String nor PhoneNumber, output stays null.
				output = substrBasedOnType(arg1Value, arg2Value.toString(),
						arg3Value.toString());
			}

			// A null output, such as an index outside the text, routes to failure.
			if (output != null) {
				setSuccessResult(resultNode, output, callData, xmlFunctionNode);
			} else {
				setFailureResult(resultNode, null, callData);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, STARTS_WITH)) {

			// Succeeds when the string form of arg1 starts with the string form of arg2, as judged
			// by funcStartsWith; there is no output.
			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			arg2Value = JavaNodeUtils.getVariableValue(xmlFunction.getArg2()
					.getValue(), callData, false);
			if (arg2Value == null)
				arg2Value = xmlFunction.getArg2().getValue();

			if ((arg1Value != null) && (arg2Value != null)) {

				if (FunctionUtils.funcStartsWith(arg1Value.toString(),
						arg2Value.toString())) {
					setSuccessResult(resultNode, null, callData,
							xmlFunctionNode);
				} else {
					setFailureResult(resultNode, null, callData);
				}

			} else {
				setFailureResult(resultNode, null, callData);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, EQUAL_TO)) {

			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			arg2Value = JavaNodeUtils.getVariableValue(xmlFunction.getArg2()
					.getValue(), callData, false);

			// A variable holding SmsVariableData is unwrapped to its value, so the comparison uses
			// its content rather than the object's toString.
			if (arg2Value instanceof SmsVariableData) {
				SmsVariableData vdata = (SmsVariableData) arg2Value;
				arg2Value = vdata.getValue();
			}

			if (arg2Value == null)
				arg2Value = xmlFunction.getArg2().getValue();

			// Checked with the same funcCompare as COMPARE; only the SmsVariableData unwrapping
			// above differs.
			if ((arg1Value != null) && (arg2Value != null)) {
				if (FunctionUtils.funcCompare(arg1Value.toString(),
						arg2Value.toString())) {
					setSuccessResult(resultNode, null, callData,
							xmlFunctionNode);
				} else {
					setFailureResult(resultNode, null, callData);
				}

			} else {
				setFailureResult(resultNode, null, callData);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, GREATER_THAN)
				|| StringUtils.equalsIgnoreCase(xmlFuncName,
						GREATER_THAN_EQUAL_TO)
				|| StringUtils.equalsIgnoreCase(xmlFuncName, LESS_THAN)
				|| StringUtils
						.equalsIgnoreCase(xmlFuncName, LESS_THAN_EQUAL_TO)
				|| StringUtils.equalsIgnoreCase(xmlFuncName, NOT_EQUAL_TO)) {

			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			arg2Value = JavaNodeUtils.getVariableValue(xmlFunction.getArg2()
					.getValue(), callData, false);
			if (arg2Value == null)
				arg2Value = xmlFunction.getArg2().getValue();

			if ((arg1Value != null) && (arg2Value != null)) {
				// A non-numeric operand such as "abc" routes to failure.
				Integer arg1 = toInteger(arg1Value.toString());
				Integer arg2 = toInteger(arg2Value.toString());
				if (arg1 == null || arg2 == null) {
					logger.error("Function Node: either arg1 or arg2 is not a number");
					setFailureResult(resultNode, null, callData);
					return resultNode;
				}

				// Stays false if no inner name matches, but the outer condition guarantees that
				// one of them does.
				boolean found = false;
				String funcName = "";
				if (StringUtils.equalsIgnoreCase(xmlFuncName, GREATER_THAN)) {
					found = FunctionUtils.funcGreterThan(arg1, arg2);
					funcName = GREATER_THAN;
				} else if (StringUtils.equalsIgnoreCase(xmlFuncName,
						GREATER_THAN_EQUAL_TO)) {
					found = FunctionUtils.funcGreterThanEqualTo(arg1, arg2);
					funcName = GREATER_THAN_EQUAL_TO;
				} else if (StringUtils.equalsIgnoreCase(xmlFuncName, LESS_THAN)) {
					found = FunctionUtils.funcLessThan(arg1, arg2);
					funcName = LESS_THAN;
				} else if (StringUtils.equalsIgnoreCase(xmlFuncName,
						LESS_THAN_EQUAL_TO)) {
					found = FunctionUtils.funcLessThanEqualTo(arg1, arg2);
					funcName = LESS_THAN_EQUAL_TO;
				} else if (StringUtils.equalsIgnoreCase(xmlFuncName,
						NOT_EQUAL_TO)) {
					found = FunctionUtils.funcNotEqualTo(arg1, arg2);
					funcName = NOT_EQUAL_TO;
				}

				if (found) {
					if (logger.isDebugEnabled()) {
						logger.debug("Function Node: " + funcName
								+ ", result true - success");
					}
					setSuccessResult(resultNode, null, callData,
							xmlFunctionNode);
				} else {
					// A false comparison is logged at error level even though it is an ordinary
					// failure route.
					logger.error("Function Node: " + funcName
							+ ", result false - Failed");
					setFailureResult(resultNode, null, callData);

				}

			} else {
				logger.error("Function Node: either arg1 or arg2 is not defined");
				setFailureResult(resultNode, null, callData);

			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, CHECK_LENGTH)) {
			// The operands are passed to funcCheckLength in their resolved types rather than as
			// strings.
			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			arg2Value = JavaNodeUtils.getVariableValue(xmlFunction.getArg2()
					.getValue(), callData, false);

			if (arg2Value == null)
				arg2Value = xmlFunction.getArg2().getValue();

			if ((arg1Value != null) && (arg2Value != null)) {
				if (FunctionUtils.funcCheckLength(arg1Value, arg2Value)) {
					setSuccessResult(resultNode, null, callData,
							xmlFunctionNode);
				} else {
					setFailureResult(resultNode, null, callData);
				}
			} else {
				setFailureResult(resultNode, null, callData);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, INCREMENT)) {

			// The operand is passed as an object; a null from funcIncrement routes to failure, and
			// any other result is stored as output.
			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			if (arg1Value != null) {
				output = FunctionUtils.funcIncrement(arg1Value);
			}
			if (output != null) {
				setSuccessResult(resultNode, output, callData, xmlFunctionNode);
			} else {
				setFailureResult(resultNode, null, callData);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, DECREMENT)) {

			// Same flow as INCREMENT, using funcDecrement.
			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			if (arg1Value != null) {
				output = FunctionUtils.funcDecrement(arg1Value);
			}
			if (output != null) {
				setSuccessResult(resultNode, output, callData, xmlFunctionNode);
			} else {
				setFailureResult(resultNode, null, callData);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, LEFT_SHIFT)) {

			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			arg2Value = JavaNodeUtils.getVariableValue(xmlFunction.getArg2()
					.getValue(), callData, false);
			if (arg2Value == null)
				arg2Value = xmlFunction.getArg2().getValue();

			if ((arg1Value != null) && (arg2Value != null)) {

				// Both operands must be Strings. arg1 is already a String when it is not an
				// Integer, but an arg2 variable holding an Integer takes the failure branch below.
				if ((arg1Value instanceof String)
						&& (arg2Value instanceof String)) {
					// A NumberFormatException from text that does not parse, such as "x1", is
					// caught here and routed to failure.
					try {
						output = FunctionUtils.funcLeftShift(Integer
								.parseInt((String) arg1Value), Integer
								.parseInt((String) arg2Value));
						if (logger.isDebugEnabled()) {
							logger.debug("LEFT_SHIFT Node: arg<<arg2 "
									+ arg1Value + " << " + arg2Value + " ="
									+ output);
						}
						setSuccessResult(resultNode, output, callData,
								xmlFunctionNode);
					} catch (Exception e) {
						logger
								.error("LEFT_SHIFT Node: either arg1 or arg2 is not of type String");
						setFailureResult(resultNode, null, callData);
					}

				} else {
					logger
							.error("LEFT_SHIFT Node: either arg1 or arg2 is not of type String");
					setFailureResult(resultNode, null, callData);
				}

			} else {
				logger
						.error("LEFT_SHIFT Node: either arg1 or arg2 is not defined");
				setFailureResult(resultNode, null, callData);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, RIGHT_SHIFT)) {

			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			arg2Value = JavaNodeUtils.getVariableValue(xmlFunction.getArg2()
					.getValue(), callData, false);
			if (arg2Value == null)
				arg2Value = xmlFunction.getArg2().getValue();

			if ((arg1Value != null) && (arg2Value != null)) {

				if ((arg1Value instanceof String)
						&& (arg2Value instanceof String)) {
					try {
						output = FunctionUtils.funcRightShift(Integer
								.parseInt((String) arg1Value), Integer
								.parseInt((String) arg2Value));
						if (logger.isDebugEnabled()) {
							logger.debug("RIGHT_SHIFT Node: arg<<arg2 "
									+ arg1Value + " >> " + arg2Value + " ="
									+ output);
						}
						setSuccessResult(resultNode, output, callData,
								xmlFunctionNode);
					} catch (Exception e) {
						logger
								.error("RIGHT_SHIFT Node: either arg1 or arg2 is not of type String");
						setFailureResult(resultNode, null, callData);
					}

				} else {
					logger
							.error("RIGHT_SHIFT Node: either arg1 or arg2 is not of type String");
					setFailureResult(resultNode, null, callData);
				}

			} else {
				logger
						.error("RIGHT_SHIFT Node: either arg1 or arg2 is not defined");
				setFailureResult(resultNode, null, callData);
			}

		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, LOGICAL_OR)
				|| StringUtils.equalsIgnoreCase(xmlFuncName,
						LOGICAL_AND)
				|| StringUtils.equalsIgnoreCase(xmlFuncName,
						isBitPositionSet)){

			
			if (arg1Value == null)
				arg1Value = xmlFunction.getArg1().getValue();

			// arg2 is read in its string form, so an Integer or complex variable still reaches
			// parseInt as text.
			arg2Value = JavaNodeUtils.getVariableValueInString(xmlFunction
					.getArg2().getValue(), callData, false);
			if (arg2Value == null)
				arg2Value = xmlFunction.getArg2().getValue();

			if ((arg1Value != null) && (arg2Value != null)) {

				try {
					// For example, arg1 "12" and arg2 "4" give 12 AND 4 = 4, which is success for
					// isBitPositionSet. With arg2 "2", 12 AND 2 = 0, which is failure. arg2 is
					// given to funcLogicalAnd as is, not as a position.
					int arg1IntVal = Integer.parseInt(arg1Value.toString());
					int arg2IntVal = Integer.parseInt(arg2Value.toString());

					// Any name other than LOGICAL_OR, including isBitPositionSet, goes to
					// funcLogicalAnd.
					if (StringUtils.equalsIgnoreCase(xmlFuncName, LOGICAL_OR)) {
						output = FunctionUtils.funcLogicalOr(arg1IntVal,
								arg2IntVal);
					} else {
						output = FunctionUtils.funcLogicalAnd(arg1IntVal,
								arg2IntVal);
					}

					if (logger.isDebugEnabled()) {
						logger.debug(getId() + ": " + xmlFuncName + " arg1:"
								+ arg1IntVal + " arg2:" + arg2IntVal
								+ " output:" + output);
					}
					
					// isBitPositionSet is computed with funcLogicalAnd: a nonzero result, such as
					// 4, means the bit is set, and 0 takes the failure branch.
					if(StringUtils.equalsIgnoreCase(xmlFuncName, isBitPositionSet) && StringUtils.equals(output.toString(), "0")){
						if (logger.isDebugEnabled()) {
							logger.debug(getId() + ": " + xmlFuncName + " Value is not set at bit position: arg1:"
									+ arg1IntVal + ", arg2: " + arg2IntVal
									+ ", result:" + output);
						}
						setFailureResult(resultNode, null, callData);
					}else {
						setSuccessResult(resultNode, output, callData,
								xmlFunctionNode);
					} 

				} catch (Exception ex) {
					logger
							.error(getId()
									+ ": LogicalAND/OR: either arg1 or arg2 is not Integer: arg1"
									+ arg1Value + ", arg2Value:" + arg2Value);
					setFailureResult(resultNode, null, callData);
				}

			} else {
				logger
						.error(getId()
								+ "LogicalAND/OR: either value is null arg1:"
								+ arg1Value + ", arg2Value:" + arg2Value);
				setFailureResult(resultNode, null, callData);
			}
		} else if (StringUtils.equalsIgnoreCase(xmlFuncName, CONCAT)) {
			
			// CONCAT ignores arg1 to arg3 and joins the string form of each entry in the argument
			// list, in list order.
			String concatString = "";
			List<XmlArgument> arglist = xmlFunction.getArgsList();
			if(arglist == null){
				logger.error(getId()+"Concatenation: argument list is null:");
				setFailureResult(resultNode, null, callData);
			}else{
				for(XmlArgument xarg : arglist){			
					// Each value is resolved with getVariableValueInString, so typed variables
					// join as their string form.
					concatString = concatString + JavaNodeUtils.getVariableValueInString(xarg.getValue(), callData, false);
				}
				
				if(logger.isDebugEnabled()){
					logger.debug(getId() + ": Concatenated string:" +concatString);
				}
				
				// An empty list gives "", which is non-null, so it is still written to the output
				// variable when one is configured.
				setSuccessResult(resultNode, concatString, callData,
						xmlFunctionNode);	
			}
		} 
		else {

			// Unreachable after a successful validate, because isSupportedFunc filters the name.
			// If reached, resultNode is returned with no next node.
			logger.error(getId() + ": Unsupported Function: " + xmlFuncName);

		}

		return resultNode;
	}

	/**
	 * Returns an Integer as it is and text that parses as an int as its value; null for anything
	 * else.
	 */
	private Integer toInteger(Object arg1Value) {
		// Text that fails to parse, for example "5a", returns null, and the calling branch then
		// routes to failure.
		if (arg1Value instanceof String) {
			try {
				return Integer.valueOf((String) arg1Value);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return (arg1Value instanceof Integer) ? (Integer) arg1Value : null;
	}

	/**
	 * Only a String or a PhoneNumber first argument produces output; any other type returns null.
	 * For a PhoneNumber, the substring is taken from a clone's address, and the result is a String
	 * rather than a PhoneNumber.
	 */
	private Object substrBasedOnType(Object arg1Value, Object arg2Value,
			Object arg3Value) {
		Object output = null;

		if (logger.isDebugEnabled()) {
			logger.debug("substrBasedOnType: arg1: " + arg1Value + ", arg2:"
					+ arg2Value+ ", arg3:" + arg3Value);
		}

		if (arg1Value instanceof String) {
			output = FunctionUtils.funcSubstr(arg1Value.toString(), arg2Value
					.toString(), arg3Value.toString());

		} else if (arg1Value instanceof PhoneNumber) {
			PhoneNumber ph = ((PhoneNumber) arg1Value).clone();
			String addrStr = ph.getAddress();
			output = FunctionUtils.funcSubstr(addrStr, arg2Value.toString(), arg3Value.toString());
			if (logger.isDebugEnabled()) {
				logger.debug("substrBasedOnType: PhoneNumber created: " + ph);
			}			
		}

		return output;
	}

	/**
	 * The result type follows arg2. A String arg2 gives the text arg1 followed by arg2. A
	 * PhoneNumber arg2 gives a cloned PhoneNumber whose address is arg1 followed by the original
	 * address. Any other arg2 type returns null, which the APPEND branch turns into failure.
	 */
	private Object appendBasedOnType(Object arg1Value, Object arg2Value) {
		Object output = null;
		
		if (logger.isDebugEnabled()) {
			logger.debug("appendBasedOnType: arg1: " + arg1Value + ", arg2:"
					+ arg2Value);
		}
		
		if (arg2Value instanceof String) {
			output = FunctionUtils.funcAppends(arg1Value.toString(), arg2Value
					.toString());
		} else if (arg2Value instanceof PhoneNumber) {
		
			// setAddress is called on the clone, not on the arg2 object itself.
			PhoneNumber ph = ((PhoneNumber) arg2Value).clone();
			String addrStr = ph.getAddress();
			ph.setAddress(FunctionUtils.funcAppends(arg1Value.toString(),
					addrStr));
			output = ph;
			if (logger.isDebugEnabled()) {
				logger.debug("appendBasedOnType: PhoneNumber created: " + ph);
			}
		}		
		
		return output;
	}

	/**
	 * Points the result at the node and tree of the configured FAILURE result and keeps the flow
	 * running; it never writes an output variable.
	 */
	private void setFailureResult(ResultNode resultNode, String object,
			CallData callData) {
		resultNode.setNextNodeId(failureResult.getNextNode().getId());
		resultNode.setNextTreeId(failureResult.getNextNode().getTreeId());
		resultNode.setContinueFlow(true);
		resultNode.setDebugMsg("f");
		if (logger.isDebugEnabled()) {
			logger.debug("FunctionNode: failure result: nextNodeId:"
					+ resultNode.getNextNodeId() + ", treeNodeId:"
					+ resultNode.getNextTreeId());
		}
	}

	/**
	 * Points the result at the SUCCESS target and keeps the flow running. A value is written only
	 * when the SUCCESS result declares an output and the value is non-null. The comparison
	 * branches pass null, so they never store anything.
	 */
	private void setSuccessResult(ResultNode resultNode, Object value,
			CallData callData, XmlFunctionNode xmlFunctionNode) {
		resultNode.setNextNodeId(successResult.getNextNode().getId());
		resultNode.setNextTreeId(successResult.getNextNode().getTreeId());
		resultNode.setContinueFlow(true);
		resultNode.setDebugMsg("s");
		// check if output to be stored
		if (successResult.getOutput() != null && value != null) {
			// store in the call variables
			JavaNodeUtils.setVariableValueInMap(successResult.getOutput()
					.getValue(), value, callData);

			// Replaces the plain "s" marker so that the debug message carries the stored value.
			resultNode.setDebugMsg("s,o:" + value);

		}

		if (logger.isDebugEnabled()) {
			logger.debug("FunctionNode: success result: nextNodeId:"
					+ resultNode.getNextNodeId() + ", treeNodeId:"
					+ resultNode.getNextTreeId());
		}
	}

	public XmlFunctionNode getXmlFunctionNode() {
		return xmlFunctionNode;
	}

	/**
	 * Must be called before validate, since validate returns false when this is still null.
	 */
	public void setXmlFunctionNode(XmlFunctionNode functionNode) {
		this.xmlFunctionNode = functionNode;
	}

}
