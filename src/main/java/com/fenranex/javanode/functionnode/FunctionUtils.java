/*
 * Static helpers that function nodes use to compare, transform and do arithmetic on string and
 * integer arguments. isSupportedFunc maps a function name, in any letter case, to its entry in
 * supportedFunNames. Each helper takes its arguments directly and keeps no state beyond the shared
 * logger. The string helpers built on StringUtils accept null. The parsing helpers return null or
 * false instead of throwing when an argument is missing or not a number.
 */
package com.fenranex.javanode.functionnode;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/***
 *  FunctionUtils class provides various function utilities like compare, ToUpper etc.
 *
 */
public class FunctionUtils {
  private static Logger logger = Logger.getLogger(FunctionUtils.class);
  
  //list of supported function name. If there is new function added need to add to this list.
  private static String[] supportedFunNames = {"COMPARE", "COMPARE_IGNORE_CASE",
    "ADD", "SUBTRACT", "SUBSTR", "STARTS_WITH",
    "TO_UPPER", "TO_LOWER", "NOT_NULL", "EQUAL_TO", "NOT_EQUAL_TO", "NOT_NULL",
    "GREATER_THAN", "GREATER_THAN_EQUAL_TO", "LESS_THAN", "LESS_THAN_EQUAL_TO",
    "APPEND" , "CHECK_LENGTH", "DECREMENT", "INCREMENT", "LEFT_SHIFT", "RIGHT_SHIFT",
    "LOGICAL_OR", "LOGICAL_AND", "CONCAT", "isBitPositionSet"};

    /**
     * Equality that allows null: two nulls are equal, and null never equals a non-null string.
     */
    public static boolean funcCompare(String arg1, String arg2){
      if (logger.isDebugEnabled())
        logger.debug("funcCompare: arg1:"+arg1+", arg2:"+arg2);
      return StringUtils.equals(arg1, arg2);
    }

    public static boolean funcCompareIgnoreCase(String arg1, String arg2){
      if (logger.isDebugEnabled())
        logger.debug("funcCompareIgnoreCase: arg1:"+arg1+", arg2:"+arg2);
      return StringUtils.equalsIgnoreCase(arg1, arg2);
    }

    /**
     * True only for a non-null string with at least one non-whitespace character, so "" and "  "
     * both give false.
     */
    public static boolean funcNotNull(String arg1){
      if (logger.isDebugEnabled())
        logger.debug("funcNotNull: arg1:"+arg1);
      return StringUtils.isNotBlank(arg1);
    }

    /**
     * Null in gives null out.
     */
    public static String funcToUpper(String arg1){
      if (logger.isDebugEnabled())
        logger.debug("funcToUpper: arg1:"+arg1);
      return StringUtils.upperCase(arg1);
    }

    public static String funcToLower(String arg1){
      if (logger.isDebugEnabled())
        logger.debug("funcToLower: arg1:"+arg1);
      return StringUtils.lowerCase(arg1);
    }

    /**
     * Allows null: two nulls give true, and an empty prefix matches any non-null string.
     */
    public static boolean funcStartsWith(String arg1, String arg2){
      if (logger.isDebugEnabled())
        logger.debug("funcStartsWith: arg1:"+arg1+", prefix arg2:"+arg2);
      return StringUtils.startsWith(arg1, arg2);
    }
    
    /**
     * Matching ignores case and stops at the first hit, so "to_upper" returns "TO_UPPER". A blank
     * or unlisted name returns null.
     */
    public static String isSupportedFunc(String arg1){
      String retVal = null;
      if (StringUtils.isNotBlank(arg1)){
        for (String funcName: supportedFunNames){
          if (StringUtils.equalsIgnoreCase(arg1, funcName)){
            retVal = funcName;
            logger.debug("isSupportedFunc: "+funcName);
            break;
          }
        }
      }
      
      if (logger.isDebugEnabled())
        logger.debug("isSupportedFunc: arg1:"+arg1+", retVal:"+retVal);
      return retVal;
    }
    
    /**
     * Appends arg2 after arg1, so ("ab","cd") gives "abcd". Both must be non-null, since
     * String.concat does not accept null the way StringUtils does.
     */
    public static String funcAppends(String arg1, String arg2){
      if (logger.isDebugEnabled())
        logger.debug("funcAppends: arg1:"+arg1+", prefix arg2:"+arg2);
      return arg1.concat(arg2);
    }
    
    /**
     * arg2 is the start index (inclusive) and arg3 the end index (exclusive), both decimal
     * strings, so ("abcdef","1","4") gives "bcd". A null arg1, a non-numeric index or an index out
     * of range returns null.
     */
    public static String funcSubstr(String arg1, String arg2, String arg3){
      if (logger.isDebugEnabled())
        logger.debug("funcAppends: arg1:"+arg1+", prefix arg2:"+arg2);
      try{
        return arg1.substring(Integer.parseInt(arg2), Integer.parseInt(arg3));
      }catch(Exception e){
        if (logger.isDebugEnabled())
          logger.debug("Exception occured : "+e);
        return null;
      }
      
    }
    
    /**
     * True only when the text of arg1 has exactly the length given by arg2, so ("12345", 5) gives
     * true. A blank value, a null argument or a non-numeric arg2 gives false, and the last two
     * also log a warning.
     */
    public static boolean funcCheckLength(Object arg1, Object arg2){
      if (logger.isDebugEnabled())
        logger.debug("funcCheckLength: arg1:"+arg1+", length arg2:"+arg2);
      boolean retVal = false;
      try{
        if (StringUtils.isNotBlank(arg1.toString()) && StringUtils.isNotBlank(arg2.toString())){
          int len = Integer.parseInt(arg2.toString());
          if (StringUtils.length(arg1.toString()) == len){
            retVal = true;
            if (logger.isDebugEnabled())
              logger.debug("funcCheckLength: length matches: arg1:"+arg1.toString()+", length: arg2: "+arg2.toString());
          }
  
        }
      }catch(Exception ex){
        logger.warn("funcCheckLength: arg2 is not of type Integer: arg2"+arg2);
      }
     
      return retVal;
    }
    

  /**
   * Parses the text of arg1 and adds one, so "41" gives 42. Blank, null or non-integer input gives
   * null. "2147483647" wraps to -2147483648.
   */
  public static Object funcIncrement(Object arg1) {
    Integer value = null;
    try {
      if (StringUtils.isNotBlank(arg1.toString())) {
        value = Integer.parseInt(arg1.toString());
        value++;
      }

    } catch (Exception ex) {
      logger.warn("funcIncrement: Exception in getting int for arg1: " + arg1);
    }
    if (logger.isDebugEnabled())
      logger.debug("funcIncrement: arg1:" + arg1 + ", value:" + value);
    return value;
  }


  /**
   * Same parsing rules as funcIncrement, so "0" gives -1 and "-2147483648" wraps to 2147483647.
   */
  public static Object funcDecrement(Object arg1) {
    Integer value = null;
    try {
      if (StringUtils.isNotBlank(arg1.toString())) {
        value = Integer.parseInt(arg1.toString());
        value--;
      }

    } catch (Exception ex) {
      logger.warn("funcIncrement: Exception in getting int for arg1: " + arg1);
    }
    if (logger.isDebugEnabled())
      logger.debug("funcDecrement: arg1:" + arg1 + ", value:" + value);
    return value;
  }

  /**
   * Uses int arithmetic, so a sum past Integer.MAX_VALUE wraps to a negative value before boxing.
   */
  public static Integer funcAdd(int arg1, int arg2) {
    Integer value = arg1 + arg2;
    if (logger.isDebugEnabled())
      logger.debug("funcAdd: arg1 + arg2 = value" + arg1 + "," + arg2 + "," + value);
    return value;
  }

  public static Integer funcSubtract(int arg1, int arg2) {
    Integer value = arg1 - arg2;
    if (logger.isDebugEnabled())
      logger.debug("funcSubtract: arg1 - arg2 = value" + arg1 + "," + arg2 + "," + value);
    return value;
  }

  /**
   * Strict comparison, so (5,5) gives false. funcGreterThanEqualTo gives true for the same pair.
   */
  public static boolean funcGreterThan(int arg1, int arg2) {
    boolean value = false;
    if (logger.isDebugEnabled())
      logger.debug("funcGreterThan: arg1 > arg2 " + arg1 + "," + arg2);
    if (arg1 > arg2) {
      value = true;
    }
    return value;
  }

  public static boolean funcGreterThanEqualTo(int arg1, int arg2) {
    boolean value = false;
    if (logger.isDebugEnabled())
      logger.debug("funcGreterThanEqualTo: arg1 >= arg2 = value" + arg1 + "," + arg2);
    if (arg1 >= arg2) {
      value = true;
    }
    return value;
  }

  public static boolean funcLessThan(int arg1, int arg2) {
    boolean value = false;
    if (logger.isDebugEnabled())
      logger.debug("funcLessThan: arg1 < arg2 " + arg1 + "," + arg2);
    if (arg1 < arg2) {
      value = true;
    }
    return value;
  }

  public static boolean funcLessThanEqualTo(int arg1, int arg2) {
    boolean value = false;
    if (logger.isDebugEnabled())
      logger.debug("funcLessThanEqualTo: arg1 <= arg2" + arg1 + "," + arg2);
    if (arg1 <= arg2) {
      value = true;
    }
    return value;
  }

  public static boolean funcNotEqualTo(int arg1, int arg2) {
    boolean value = false;
    if (logger.isDebugEnabled())
      logger.debug("funcNotEqualTo: arg1 != arg2" + arg1 + "," + arg2);
    if (arg1 != arg2) {
      value = true;
    }
    return value;
  }

  /**
   * Java uses only the low five bits of the shift distance: 1 shifted by 3 gives 8, but a shift by
   * 32 returns arg1 unchanged.
   */
  public static Integer funcLeftShift(int arg1, int arg2) {
    return arg1 << arg2;
  }

  /**
   * Arithmetic shift that keeps the sign, so -8 shifted by 1 gives -4.
   */
  public static Integer funcRightShift(int arg1, int arg2) {
    return arg1 >> arg2;
  }

  /**
   * Same result as funcAppends but without logging. Both arguments must be non-null.
   */
  public static String funcConcat(String arg1, String arg2) {
    return arg1.concat(arg2);
  }
  
  /**
   * Bitwise AND on ints, not a boolean test, so (6,3) gives 2.
   */
  public static int funcLogicalAnd(int arg1, int arg2){
    int retVal = arg1&arg2;
    if (logger.isDebugEnabled())
      logger.debug("funcLogicalAnd: arg1:"+arg1+" arg2:"+arg2+", resut:"+retVal);
    return retVal;
  }
  
  /**
   * Bitwise OR on ints, so (6,3) gives 7.
   */
  public static int funcLogicalOr(int arg1, int arg2){
    int retVal = arg1|arg2;
    if (logger.isDebugEnabled())
      logger.debug("funcLogicalOr: arg1:"+arg1+" arg2:"+arg2+", resut:"+retVal);
    return retVal;
  }
}
