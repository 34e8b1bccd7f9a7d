/*
 * Constants for the two log priorities; getPriorities returns a new array on each call, so callers
 * such as trimToCount can sort it in place.
 */
package cn.melbenex.library.aclog;

/**
 * 日志优先级定义，目前支持2种：低优先级和高优先级 <br/>
 */

public class Priorities {

   /**低日志优先级*/   
   public static final int PRIORITY_LOW    = 1;
   
   /**高日志优先级*/
   public static final int PRIORITY_HIGH   = 2;
    
   /** 获取支持的日志优先级 */
   public static int[] getPriorities() {
       return new int[] { PRIORITY_LOW, PRIORITY_HIGH };
   }
   
}
