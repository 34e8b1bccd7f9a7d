package cn.melbenex.library.thread.task;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注任务方法名，运行时由 NGRunnable 通过反射读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NGRunnableAnnotation {
	String method();
}
