/*
 * Picks the next step of a call flow from the event recorded in the call's service state, using
 * the onEvent entries of the configured eventHandler definition. executeNode delegates to
 * prepareResultNode. That method first matches the event exactly, or by HTTP prefix, against each
 * entry, and sets the next node and tree ids from the match. When nothing matches, it falls back
 * in order: a resync success stops the flow, a proxy-flow success stops it and writes a CDR, and
 * any other event is sent to the EVENT_UNKNOWN entry if one exists.
 */
package com.fenranex.javanode.eventhandlernode;

import com.fenranex.javanode.BaseNode;
import com.fenranex.javanode.ResultNode;
import com.fenranex.javanode.enums.NodeType;
import com.fenranex.mphdata.common.Action;
import com.fenranex.mphdata.common.CallData;
import com.fenranex.mphdata.common.Event;
import com.fenranex.mphutility.datatype.ServiceStateData;
import com.fenranex.ph.common.enums.CallDataAttribute;
import com.fenranex.xmlnode.XmlEventHandlerNode;
import com.fenranex.xmlnode.XmlOnEvent;

import java.util.List;

import org.apache.log4j.Logger;

/**** 
 * 
 * Node class to process <eventHandler> tag
 */
public class EventHandlerNode extends BaseNode {

    private static Logger logger = Logger.getLogger(EventHandlerNode.class);
    
    /**
     * Parsed eventHandler definition. It must be set through setXmlEventHandlerNode before
     * executeNode runs, because prepareResultNode reads its onEvent list without a null check.
     */
    private XmlEventHandlerNode xmlEventHandlerNode;
    
    
    public EventHandlerNode(String id, String name, NodeType nodeType) {
        super(id, name, nodeType);
      // The debugging label is the id and name joined by a comma, such as "12,onCallEvents".
      setDebugging(id+","+name);
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public ResultNode executeNode(CallData callData) {
        ResultNode resultNode = null;
        if (logger.isDebugEnabled()) {
          logger.debug("processing EventHandler node with xmlEventHandlerNode : "+xmlEventHandlerNode);
        }
        resultNode = prepareResultNode(callData);
        resultNode.setDebugMsg("s");
        return resultNode;
    }
    
    /**
     * Requires a ServiceStateData stored in callData under SSD_KEY whose current event is
     * non-null. The returned node either carries a next node and tree id with continueFlow true,
     * or stops the flow.
     */
    private ResultNode prepareResultNode(CallData callData){
      ResultNode resultNode = new ResultNode();
      ServiceStateData serviceStateData = (ServiceStateData)callData.get(CallDataAttribute.SSD_KEY);
      if (logger.isDebugEnabled()) {
        logger.debug("EventHandler node called in serviceState : " + serviceStateData.getServiceState());
        logger.debug("Current Event received : "+ serviceStateData.getCurrentEventReceived());
      }
      List<XmlOnEvent> xmlOnEvents = xmlEventHandlerNode.getOnEventList();
      boolean isEventMatched = false;
      XmlOnEvent unknownEvent = null;
      // There is no break, so every entry is checked and a later match overwrites the ids of an
      // earlier one. The EVENT_UNKNOWN entry is remembered here for the fallback and can also
      // match directly.
      for (XmlOnEvent xmlOnEvent : xmlOnEvents) {
        if(xmlOnEvent.getValue().equals("EVENT_UNKNOWN")){
          unknownEvent = xmlOnEvent;
        }
        if( serviceStateData.getCurrentEventReceived().equals(xmlOnEvent.getValue())){
          if (logger.isDebugEnabled()) {
            logger.debug("serviceState matches with the one of provided event : " + xmlOnEvent.getValue());
          }

          isEventMatched = true;
          resultNode.setNextNodeId(xmlOnEvent.getNextNode().getId());
          resultNode.setNextTreeId(xmlOnEvent.getNextNode().getTreeId());
          resultNode.setContinueFlow(true);
        }else if(serviceStateData.getCurrentEventReceived().startsWith("EVENT_HTTP") && "HTTP_EVENT".equals(xmlOnEvent
            .getValue())){
          isEventMatched = true;
          if (logger.isDebugEnabled()) {
            logger.debug("Http Event received");
          }

          resultNode.setNextNodeId(xmlOnEvent.getNextNode().getId());
          resultNode.setNextTreeId(xmlOnEvent.getNextNode().getTreeId());
          resultNode.setContinueFlow(true);
        }
      }
     
      if(!isEventMatched){
        if (logger.isDebugEnabled()) {
          logger.debug("Current received event : " + serviceStateData.getCurrentEventReceived() + " not mached with any defined events");
        }
        // A resync success with no handler stops the flow and sets no next node.
        if(Event.EventType.EVENT_RESYNC_SUCCESS.name().equals(serviceStateData.getCurrentEventReceived())){
          resultNode.setContinueFlow(false);
        }else{
          if(unknownEvent != null){
            //Only when the event is EVENT_SUCCESS and the call is a proxy flow, trigger CDR and not continue with flow.
            if(Event.EventType.EVENT_SUCCESS.name().equals(serviceStateData.getCurrentEventReceived()) &&serviceStateData
                .isProxyFlow()){
              if (logger.isDebugEnabled()) {
                logger.debug("Current received event for proxy : " + serviceStateData.getCurrentEventReceived());
              }
              resultNode.setContinueFlow(false);
              // The CDR write for leg P_LEG1 is the only action. Returning here keeps the
              // unknown-event route from being applied.
              Action action = new Action(Action.ActionType.ACTION_WRITE_CDR);
              action.setLeg(CallDataAttribute.P_LEG1.name());
              resultNode.setNodeActions(new Action[] {action});
              if (logger.isDebugEnabled()) {
                logger.debug("Current received event for proxy : " + serviceStateData.getCurrentEventReceived() + 
                    "Setting ACTION_WRITE_CDR ");
              }
              return resultNode;
            }
            if (logger.isDebugEnabled()) {
              logger.debug("setting unknown event next nodeId");
            }

            resultNode.setNextNodeId(unknownEvent.getNextNode().getId());
            resultNode.setNextTreeId(unknownEvent.getNextNode().getTreeId());
            resultNode.setContinueFlow(true);
          }else{
            // The result is returned with no next node and no continue flag set by this method.
            logger.error("Unknown event node is also not defined");
          }
        }
      }
      return resultNode;
    }

  public XmlEventHandlerNode getXmlEventHandlerNode() {
    return xmlEventHandlerNode;
  }

  public void setXmlEventHandlerNode(XmlEventHandlerNode xmlEventHandlerNode) {
    this.xmlEventHandlerNode = xmlEventHandlerNode;
  }

}
