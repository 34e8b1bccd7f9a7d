/*
 * Calls one method by reflection, either statically or on a weakly held receiver, each time
 * dispatch is given event arguments. The constructor caches whether the method is static and
 * whether it takes parameters, so dispatch picks one of four invocation paths. For methods with
 * parameters, invokeMethodWithParameter checks each argument's runtime class against the declared
 * type through isAssignableFrom, which lets some boxed numbers match primitive parameters.
 * Exceptions are printed and logged, and dispatch reports them as false instead of throwing.
 */
package cn.dallevan.base.event;

import android.util.Log;

import cn.dallevan.base.log.LogHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 事件分发器, 维护一个对象和一个方法引用, 事件分发时反射调用该方法.
 */
public class EventDispatcher implements IEventDispatcher {

    private static final String TAG = "EventDispatcher";
    /**
     * The reference is weak so the dispatcher does not keep the receiver alive; once the receiver
     * has been collected, dispatch to an instance method returns false.
     */
    private WeakReference<Object> mTargetRef;
    private Method mMethod;
    private boolean mIsStaticMethod;
    private boolean mEmptyArgs;

    /**
     * 构造时参数检查需要外部保证
     *
     * @param target 可以为null, 为null代表类方法
     * @param method 事件接收方法
     */
    EventDispatcher(Object target, Method method) {
        mTargetRef = new WeakReference<Object>(target);
        mMethod = method;
        mMethod.setAccessible(true);
        mIsStaticMethod = Modifier.isStatic(mMethod.getModifiers());
        Class[] argClsArr = mMethod.getParameterTypes();
        // Computed once; a method with no parameters is invoked without arguments, and whatever
        // dispatch receives is ignored.
        mEmptyArgs = argClsArr == null || argClsArr.length == 0;
    }

    @Override
    public boolean dispatch(Object... args) {
        boolean success = false;
        try {
            if (mIsStaticMethod) {
                if (mEmptyArgs) {
                    mMethod.invoke(null);
                } else {
                    invokeMethodWithParameter(null, args);
                }
                success = true;
            } else {
                // A cleared reference, including a null target given for an instance method, means
                // nothing is invoked, success stays false and the error is logged below.
                if (mTargetRef.get() != null) {
                    if (mEmptyArgs) {
                        mMethod.invoke(mTargetRef.get());
                    } else {
                        invokeMethodWithParameter(mTargetRef.get(), args);
                    }
                    success = true;
                }
            }
        } catch (java.lang.IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The RuntimeExceptions from invokeMethodWithParameter, for too few arguments, a type
        // mismatch or a failing call, land in the catch blocks above, so each of these failures
        // surfaces only as this log and a false result.
        if (!success) {
            Log.e(TAG, "dispatch method:" + mMethod.toString());
        }
        return success;
    }

    /**
     * 根据参数的个数和类型调用方法,
     *
     * @param obj 方法所在的类的对象实例
     */
    private void invokeMethodWithParameter(Object obj, Object... args) {
        // Extra arguments are ignored and too few arguments throw: for a method (int, String),
        // dispatch(5, "a", x) drops x, while dispatch(5) fails.
        Class[] clsArr = mMethod.getParameterTypes();
        int clsLen = clsArr != null ? clsArr.length : 0;
        int argsLen = args != null ? args.length : 0;
        if (clsLen > argsLen) {
            LogHelper.w(TAG, "type mismatch, param len less than type len");
            throw new RuntimeException("type mismatch");
        }

        Object argsArr[] = new Object[clsLen];
        for (int i = 0; i < clsLen; i++) {
            Class paramCls = clsArr[i];
            // A null argument has no class, so getClass throws a NullPointerException, which
            // dispatch also turns into false.
            Class argObjCls = args[i].getClass();
            if (!isAssignableFrom(paramCls, argObjCls)) {
                LogHelper.w(TAG, "type mismatch, method param type:" + paramCls + ", invoke param type:" + argObjCls);
                throw new RuntimeException("type mismatch");
            }

            argsArr[i] = args[i];
        }

        try {
            mMethod.invoke(obj, argsArr);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private static boolean isAssignableFrom(Class paramCls, Class argObjCls) {
        // Arguments reach here through getClass and are boxed, so this branch is taken only for
        // primitive parameters, which then accept some boxed numeric types. A long parameter
        // accepts an Integer, but a Long parameter given an Integer falls to the plain subtype
        // check and fails.
        if (paramCls.isPrimitive() || argObjCls.isPrimitive()) {
            // long 和参数 Long.class，long.class， double， float 匹配
            if (paramCls.equals(Long.class)
                    || paramCls.equals(long.class)
            		|| paramCls.equals(Double.class)
            		|| paramCls.equals(double.class)) {
                if (argObjCls.equals(Long.class)
                        || argObjCls.equals(long.class)
                		|| argObjCls.equals(Integer.class)
                		|| argObjCls.equals(int.class)
                		|| argObjCls.equals(Short.class)
                		|| argObjCls.equals(short.class)
                        || argObjCls.equals(Double.class)
                        || argObjCls.equals(double.class)
                        || argObjCls.equals(Float.class)
                        || argObjCls.equals(float.class)) {
                    return true;
                }
            } else if (paramCls.equals(Integer.class)
            		|| paramCls.equals(int.class)
            		|| paramCls.equals(Float.class)
            		|| paramCls.equals(float.class)){//用于两个都是整型的优先调用
            	if (argObjCls.equals(Integer.class)
            			|| argObjCls.equals(int.class)
            			|| argObjCls.equals(Short.class)
            			|| argObjCls.equals(short.class)
            			|| argObjCls.equals(Float.class)
            			|| argObjCls.equals(float.class)) {
            		return true;
            	}
			} else if (paramCls.equals(Short.class)
					|| paramCls.equals(short.class)){
				if (argObjCls.equals(Short.class)
						|| argObjCls.equals(short.class)) {
					return true;
				}
			} else if (paramCls.equals(Character.class)
					|| paramCls.equals(char.class)) {
				if (argObjCls.equals(Character.class)
						|| argObjCls.equals(char.class)) {
					return true;
				}
            } else if (paramCls.equals(Boolean.class)
            		|| paramCls.equals(boolean.class)) { // (bool, boolean)
                if (argObjCls.equals(Boolean.class)
                		|| argObjCls.equals(boolean.class)) {
                    return true;
                }
            }
        } else {
            // Reference parameters use the ordinary subtype test, so an Object parameter accepts
            // any argument.
            return paramCls.isAssignableFrom(argObjCls);
        }
        // Primitive parameters outside the table, such as byte, never match.
        return false;
    }

}
