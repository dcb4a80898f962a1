/*
 * Base for call-flow nodes whose branch depends on a database check or on digit collection, chosen
 * by the DBNodeType given at construction. Callers fill in the Xml*Node configuration that matches
 * that type through the setters. validate and executeNode then read only that one field, so it
 * must be set before either is called. executeNode does one of two things. For pattern types it
 * asks the subclass's processNode whether the pattern matched and turns the configured result
 * branch into a ResultNode through prepareResultNode. For digit and account-code types it hands
 * the whole step to PlayCollectHelper.
 */
package com.fenranex.dbnode;

import com.fenranex.dbnode.enums.DBNodeType;
import com.fenranex.dbnode.helper.DbNodeHelper;
import com.fenranex.dbnode.helper.PlayCollectHelper;
import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlAccountCodeNode;
import com.fenranex.xmlnode.XmlBlockPatternNode;
import com.fenranex.xmlnode.XmlCallAreaScreeningNode;
import com.fenranex.xmlnode.XmlDialledPatternNode;
import com.fenranex.xmlnode.XmlDigitPatternNode;
import com.fenranex.xmlnode.XmlOriginPatternNode;
import com.fenranex.xmlnode.XmlPercentageNode;
import com.fenranex.xmlnode.XmlResult;
import com.fenranex.xmlnode.XmlTimePatternNode;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public abstract class AbstractDBNode extends BaseNode{

    /**
     * Fixed at construction; it selects the switch branch in validate and executeNode and is
     * passed on to processNode and PlayCollectHelper.
     */
    private DBNodeType dbNodeType ;
    private static Logger logger = Logger.getLogger(AbstractDBNode.class);
    
    /**
     * Per-type configuration holders; the switches in this class read only the one matching
     * dbNodeType, so the others may stay null.
     */
    private XmlOriginPatternNode xmlOriginPatternNode;
    private XmlTimePatternNode xmlTimePatternNode;
    private XmlCallAreaScreeningNode xmlCallAreaScreeningNode;
    private XmlBlockPatternNode xmlBlockPatternNode;
    private XmlAccountCodeNode xmlAccountCodeNode;
    private XmlPercentageNode xmlPercentageNode;
    private XmlDialledPatternNode xmlDialledPatternNode;
    private XmlDigitPatternNode xmlDigitPatternNode;

    public AbstractDBNode(String id, String name, NodeType nodeType, DBNodeType dbNodeType) {
        super(id, name, nodeType);
        this.dbNodeType = dbNodeType;
    }

    @Override
    public boolean validate() {

        if(logger.isDebugEnabled()){
            logger.debug("going to validate dbNodeType : " + dbNodeType) ;
        }

        // Stays false for DIGIT_PATTERN, ACCOUNT_CODE and any other type that falls to the default
        // branch, so those report invalid here.
        boolean isValid = false ;
        //Only value and result is checked for validation
        switch (dbNodeType) {
        case TIME_PATTERN:
            // Reads the matching config field without a null check, so a TIME_PATTERN node whose
            // setXmlTimePatternNode was never called throws NullPointerException; the same holds
            // for each case below.
            isValid = DbNodeHelper.validateCommonPerameters(xmlTimePatternNode.getSmsValue(), xmlTimePatternNode.getXmlResult(), dbNodeType) ;
            break;

        case ORIGIN_PATTERN:
            isValid = DbNodeHelper.validateCommonPerameters(xmlOriginPatternNode.getSmsValue(), xmlOriginPatternNode.getXmlResult(), dbNodeType) ;
            break;

        case CALL_SCREEENING_AREA_PATTERN :
            isValid = DbNodeHelper.validateCommonPerameters(xmlCallAreaScreeningNode.getSmsValue(), xmlCallAreaScreeningNode.getXmlResult(), dbNodeType) ;
            break;

        case BLOCKED_PATTERN:
            isValid = DbNodeHelper.validateCommonPerameters(xmlBlockPatternNode.getSmsValue(), xmlBlockPatternNode.getXmlResult(), dbNodeType) ;
            break;

        case DIALLED_PATTERN:
            isValid = DbNodeHelper.validateCommonPerameters(xmlDialledPatternNode.getSmsValue(), xmlDialledPatternNode.getXmlResult(), dbNodeType) ;
            break;

        default:
            break;
        }
        return isValid ;
    }

    @Override
    /**
     * @return - {@link ResultNode} which contains ID of next xmlnode, continueflag etc.
     */
    public ResultNode executeNode(CallData callData) throws Exception {
        
        if(logger.isDebugEnabled()){
            logger.debug("going to execute dbNode type : " + dbNodeType);
        }
        ServiceStateData serviceStateData = (ServiceStateData) callData.get(CallDataAttribute.SSD_KEY);
        
        boolean isFound = false ;
        // Remains null when the type reaches the default branch, so the caller gets a null
        // ResultNode rather than an exception.
        ResultNode resultNode = null ;
        
        try{
            switch (dbNodeType) {

            case TIME_PATTERN:
                // The subclass reports whether its pattern matched. getXmlResultNode receives that
                // flag together with the configured XmlResult, and prepareResultNode converts what
                // it returns. The four cases below follow the same two steps, each with its own
                // config field.
                isFound = processNode(callData,dbNodeType);
                resultNode = prepareResultNode(DbNodeHelper.getXmlResultNode(xmlTimePatternNode.getXmlResult(), isFound));            
                break;

            case ORIGIN_PATTERN:
                isFound = processNode(callData,dbNodeType);
                resultNode = prepareResultNode(DbNodeHelper.getXmlResultNode(xmlOriginPatternNode.getXmlResult(), isFound));
                break;

            case CALL_SCREEENING_AREA_PATTERN :
                isFound = processNode(callData,dbNodeType);
                resultNode = prepareResultNode(DbNodeHelper.getXmlResultNode(xmlCallAreaScreeningNode.getXmlResult(), isFound));
                break;

            case BLOCKED_PATTERN:
                isFound = processNode(callData,dbNodeType);
                resultNode = prepareResultNode(DbNodeHelper.getXmlResultNode(xmlBlockPatternNode.getXmlResult(), isFound));
                break;

            case DIALLED_PATTERN:
                isFound = processNode(callData,dbNodeType);
                resultNode = prepareResultNode(DbNodeHelper.getXmlResultNode(xmlDialledPatternNode.getXmlResult(), isFound));
                break;

            case DIGIT_PATTERN:
                // Digit and account-code types skip processNode and prepareResultNode here;
                // PlayCollectHelper receives this node and builds the ResultNode itself.
                resultNode = PlayCollectHelper.playAndCollect(this, dbNodeType, callData) ;
                break;

            case ACCOUNT_CODE:
                resultNode = PlayCollectHelper.playAndCollect(this, dbNodeType, callData) ;
                break;
                
            default:
                break;
            }
        }catch(SQLException ex){
            // The exception is logged and rethrown unchanged, so callers still see the original
            // failure; the handler below does the same for every other exception type.
            logger.error("SQLException while executing node : " + dbNodeType);
            logger.error("recieved error : " + ex , ex);
            throw ex;
        }catch(Exception ex){
            logger.error("SQLException while executing node : " + dbNodeType);
            logger.error("recieved error : " + ex , ex);
            throw ex;
        }
        return resultNode ;
    }

    /**
     * @param callData
     * @param dbNodeType
     * @return - true if the pattern is found, false otherwise
     * @throws SQLException 
     */
    public abstract boolean processNode(CallData callData,DBNodeType dbNodeType) throws SQLException;
    
    /**
     * Builds the ResultNode for a pattern branch: the next node id and tree id are copied from the
     * XmlResult's next node, and flow is always set to continue. A null xmlResult or a null
     * getNextNode() throws NullPointerException here.
     */
    public ResultNode prepareResultNode(XmlResult xmlResult){
        ResultNode resultNode = new ResultNode();
        resultNode.setNextNodeId(xmlResult.getNextNode().getId());
        resultNode.setNextTreeId(xmlResult.getNextNode().getTreeId());
        resultNode.setContinueFlow(true);
        return resultNode ;
    }

    /*
     * Getter and Setters
     */
    public XmlOriginPatternNode getXmlOriginPatternNode() {
        return xmlOriginPatternNode;
    }

    public void setXmlOriginPatternNode(XmlOriginPatternNode xmlOriginPatternNode) {
        this.xmlOriginPatternNode = xmlOriginPatternNode;
    }

    public XmlTimePatternNode getXmlTimePatternNode() {
        return xmlTimePatternNode;
    }

    public void setXmlTimePatternNode(XmlTimePatternNode xmlTimePatternNode) {
        this.xmlTimePatternNode = xmlTimePatternNode;
    }

    public XmlCallAreaScreeningNode getXmlCallAreaScreeningNode() {
        return xmlCallAreaScreeningNode;
    }

    public void setXmlCallAreaScreeningNode(XmlCallAreaScreeningNode xmlCallAreaScreeningNode) {
        this.xmlCallAreaScreeningNode = xmlCallAreaScreeningNode;
    }

    public XmlBlockPatternNode getXmlBlockPatternNode() {
        return xmlBlockPatternNode;
    }

    public void setXmlBlockPatternNode(XmlBlockPatternNode xmlBlockPatternNode) {
        this.xmlBlockPatternNode = xmlBlockPatternNode;
    }

    public XmlAccountCodeNode getXmlAccountCodeNode() {
        return xmlAccountCodeNode;
    }

    public void setXmlAccountCodeNode(XmlAccountCodeNode xmlAccountCodeNode) {
        this.xmlAccountCodeNode = xmlAccountCodeNode;
    }

    public XmlPercentageNode getXmlPercentageNode() {
        return xmlPercentageNode;
    }

    public void setXmlPercentageNode(XmlPercentageNode xmlPercentageNode) {
        this.xmlPercentageNode = xmlPercentageNode;
    }

    public XmlDialledPatternNode getXmlDialledPatternNode() {
        return xmlDialledPatternNode;
    }

    public void setXmlDialledPatternNode(XmlDialledPatternNode xmlDialledPatternNode) {
        this.xmlDialledPatternNode = xmlDialledPatternNode;
    }

    public XmlDigitPatternNode getXmlDigitPatternNode() {
        return xmlDigitPatternNode;
    }

    /**
     * The switches in this class do not read this field; DIGIT_PATTERN execution passes the whole
     * node to PlayCollectHelper instead.
     */
    public void setXmlDigitPatternNode(XmlDigitPatternNode xmlDigitPatternNode) {
        this.xmlDigitPatternNode = xmlDigitPatternNode;
    }
    
    
}
