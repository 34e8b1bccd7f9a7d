package cn.uc.downloadlib.parameter;

public final class Constant {
    private Constant() {
    }

    /** How a task was created: a new download, or one that continues a saved file (needs range support). */
    public enum CreateTaskMode {
        NEW_TASK,
        CONTINUE_TASK
    }
}
