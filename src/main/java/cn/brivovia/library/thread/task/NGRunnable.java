package cn.brivovia.library.thread.task;

import cn.melbenex.library.thread.task.NGRunnableAnnotation;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;

import java.lang.reflect.Method;

/**
 * 任务调度实体类
 *
 */
public abstract class NGRunnable implements Comparable, Runnable {

    private String name = "";


    private NGRunnableEnum runnableEnum = NGRunnableEnum.OTHER;//任务类型


    private NGRunnablePriority priority = NGRunnablePriority.NORMAL;//任务等级

    /**
     * Orders by priority value. In a PriorityBlockingQueue the smallest value comes out first. Any
     * argument that is not an NGRunnable throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return comparePriority((NGRunnable) another);
    }

    /**
     * 构造函数
     *
     * @param name 任务名称
     * @param type 任务类型
     * @param priority 任务等级
     */
    public NGRunnable(String name, NGRunnableEnum type, NGRunnablePriority priority) {
        this.name = name;
        this.runnableEnum = type;
        this.priority = priority;
    }

    /**
     * @param clz 类定义（未使用）
     * @param type 任务类型
     * @param priority 任务等级
     */
    public NGRunnable(Class<?> clz, NGRunnableEnum type, NGRunnablePriority priority) {
        this.runnableEnum = type;
        this.priority = priority;
    }

    /**
     * 构造函数
     *
     * @param type 任务类型
     * @param priority 任务等级
     */
    public NGRunnable(NGRunnableEnum type, NGRunnablePriority priority) {
        this.runnableEnum = type;
        this.priority = priority;
    }

    /**
     * 构造函数
     *
     * @param name 任务名称
     * @param type 任务类型
     */
    public NGRunnable(String name, NGRunnableEnum type) {
        this(name, type, NGRunnablePriority.NORMAL);
    }

    /**
     * @param clz 类定义（未使用）
     * @param type 任务类型

     */
    public NGRunnable(Class<?> clz, NGRunnableEnum type) {
        this(clz, type, NGRunnablePriority.NORMAL);
    }

    /**
     * 构造函数
     *
     * @param type 任务类型
     */
    public NGRunnable(NGRunnableEnum type) {
        this(type, NGRunnablePriority.NORMAL);
    }

    /**
     * 得到类定义上的自定义注解中的任务名称
     *
     * @param clazz clazz
     * @return 返回名称
     */
    private String readAnnotationName(Class<?> clazz) {
        Method[] methods = clazz.getDeclaredMethods();
        if (methods != null) {
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                if (method.isAnnotationPresent(NGRunnableAnnotation.class)) {
                    NGRunnableAnnotation ann = (NGRunnableAnnotation) method
                            .getAnnotation(NGRunnableAnnotation.class);
                    return ann.method();
                }
            }
        }
        return "";
    }

    /**
     * 获取名称.
     *
     * @return the name 返回名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取任务类型.
     *
     * @return the type 返回任务类型
     */
    public String getType() {
        return NGRunnableEnum.getTypeName(runnableEnum);
    }

    /**
     * 设置名称.
     *
     * @param name 名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 比较优先级
     *
     * @param another 任务对象
     * @return int 比较结果
     */
    public int comparePriority(NGRunnable another) {
        // A null argument always compares as greater. Otherwise the result is the difference of
        // the values; for example, 1 against 3 gives -2, so this task is ordered first.
        return another == null ? 1 : this.priority.getValue() - another.priority.getValue();
    }

    /**
     * 获得任务等级
     *
     * @return String 任务等级名称
     */
    public String getPriorityName() {
        return NGRunnablePriority.getPriorityName(priority);
    }

}
