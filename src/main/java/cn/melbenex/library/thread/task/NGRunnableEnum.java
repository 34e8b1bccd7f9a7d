package cn.melbenex.library.thread.task;

/**
 * 任务执行类型
 */
public enum NGRunnableEnum {
	IO("io"), UI("ui"), NETWORK("network"), OTHER("other");

	private final String typeName;

	NGRunnableEnum(String typeName) {
		this.typeName = typeName;
	}

	public static String getTypeName(NGRunnableEnum type) {
		return type == null ? "" : type.typeName;
	}
}
