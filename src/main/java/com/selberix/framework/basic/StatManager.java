/*
 * Passes statistics on to a replaceable IStatDelegate and silently drops them while none is set.
 * It also holds, in the nested Constant interface, the shared string keys and values for stat
 * records. Because there is no queue, stats added before setDelegate are lost rather than sent
 * later.
 */
package com.selberix.framework.basic;

import java.util.HashMap;

public class StatManager implements IStatDelegate {
    /**
     * A fixed interval of 2000 milliseconds, i.e. two seconds, held as a long.
     */
    public static final long INTERVAL_MS = 2000L;

    /**
     * Fields of a nested interface are implicitly public static final, so callers write
     * StatManager.Constant.NAME.
     */
    public interface Constant {

        String CATEGORY_FRAGMENT_PATH = "ctFragmentPath";
        String KEY_FRAGMENT_NAME = "fragment_name";
        String KEY_FRAGMENT_SECTION_NAME = "fragment_section_name";
        String KEY_ACT_HAS_DESTROY_WHEN_PUSH_FRAGMENT = "act_has_destroy_push_fragment";

        // push operation in fragment stack
        String KEY_FRAGMENT_STACK_OPERATION_TYPE = "fragment_stack_operation_type";
        /**
         * PUSH and POP are distinct strings, so the two operations can be told apart by string
         * equality.
         */
        String FRAGMENT_STACK_OPERATION_PUSH = "fragment_stack_push_operation";
        String FRAGMENT_STACK_OPERATION_POP = "fragment_stack_pop_operation";
        String KEY_FRAGMENT_STACK_TOP_FIRST_FRAGMENT ="fragment_stack_top_first_fragment";
        String KEY_FRAGMENT_STACK_TOP_SECOND_FRAGMENT = "fragment_stack_top_second_fragment";


        String CATEGORY_PERFORMANCE = "ctPerf";

        String KEY_JANK_INTERVAL = "key_jank_interval";
        String KEY_JANK_TYPE = "key_jank_type";

        // msg begin
        String KEY_NOTIFICATION_ID = "key_ntf_id";
        String KEY_NOTIFICATION_CLASS = "key_ntf_class";
        String KEY_NOTIFICATION_JANK = "key_ntf_jank";

        String KEY_MSG_ID = "key_msg_id";
        String KEY_MSG_CLASS = "key_msg_class";
        String KEY_MSG_JANK = "key_msg_jank";


        // module begin
        // module id
        String KEY_MODULE_ID = "key_mdl_id";

        // module dex jank time cost
        String KEY_LOAD_MODULE_DEX_JANK = "key_mdl_dex_jank";
        String KEY_LOAD_MODULE_RES_JANK = "key_mdl_res_jank";
        // module version
        String KEY_MODULE_VERSION_FIRST = "key_mdl_version_first";

        // 模块加载线程
        String KEY_LOAD_MODULE_BY = "key_load_mode_by";
        String VALUE_LOAD_MODULE_BY_SYS_MSG = "value_lm_by_sys_msg";

        // 模块加载方式
        String KEY_LOAD_MODULE_TYPE = "key_load_module_type";

        // module state
        String KEY_MODULE_STATE = "key_module_state";
        /**
         * Three distinct state strings, grouped by name under KEY_MODULE_STATE.
         */
        String VALUE_MODULE_STATE_NOT_LOAD = "not_load";
        String VALUE_MODULE_STATE_LOADING = "loading";
        String VALUE_MODULE_STATE_LOADED = "loaded";

        // 加载模块失败
        String KEY_LOAD_MODULE_FAIL = "key_load_module_fail";

        // extract File from zip failed etc.
        String KEY_EXTRACT_FILE_FAIL = "key_extract_file_fail";

        String KEY_LOAD_DEX_TYPE = "load_dex_type";
        /**
         * Two distinct strings, grouped by name under KEY_LOAD_DEX_TYPE.
         */
        String KEY_LOAD_DEX_CYCLONE = "load_dex_cyclone";
        String KEY_LOAD_DEX_NORMAL = "load_dex_normal";

        // unknow error
        String KEY_UNKNOW_ERROR = "key_unknow_error";

        String KEY_FULL_DISK_ERROR = "key_full_disk_error";

        // preare module folder error
        String KEY_PREPARE_MODULE_FOLDER_TREE_FAIL = "key_prepare_folder_fail";
        String KEY_PREPARE_MODULE_FOLDER_TREE_RETRY_SUCCESS = "key_prepare_folder_retry_success";
        String KEY_LIB_APK_MISS = "lib_apk_miss";
        String KEY_LIB_APK_NO_AVAILABLE = "lib_apk_no_available";
        String KEY_MODULE_APK_MISS = "module_apk_miss";
        String KEY_MODULE_APK_NO_AVAILABLE = "key_module_apk_no_available";
        String KEY_MODULE_APK_DELETE_FAIL = "key_module_apk_delete_fail";
        String KEY_LOAD_MODULE_RETRY_SUCCESS = "key_load_module_retry_success";
        String KEY_EXTRACT_MODULE_APK_FAIL = "key_extract_module_apk_fail";
        String KEY_EXTRACT_MODULE_APK_RETRY_SUCCESS = "key_extract_module_apk_retry_success";

        // 开启Hook失败
        String KEY_OPEN_HOOK_FAIL = "open_hook_fail";
        String KEY_INSTALL_DEX_WITH_HOOK = "ins_dex_w_hook";
        String KEY_OPEN_HOOK = "open_hook";
        String KEY_LINEAR_ALLOC_TIME = "la_time";
        String KEY_BEFORE_AJUST_LINEAR_ALLOC_LENGTH = "bf_la_len";
        String KEY_AFTER_AJUST_LINEAR_ALLOC_LENGTH = "af_la_len";
        String KEY_BEFORE_AJUST_LINEAR_ALLOC_USED_LENGTH = "bf_la_us_len";
        String KEY_AFTER_AJUST_LINEAR_ALLOC_USED_LENGTH = "af_la_us_len";
        String KEY_LINEAR_ALLOC_ERROR = "la_err";
        String KEY_LINEAR_ALLOC_RESULT = "la_result";

        // 最后解压出so到安装目录失败
        String KEY_UNZIP_APK_FROM_LIB_FAIL = "unzip_apk_from_lib_fail";

        // 模块加载目录类型（检查模块加载目录的磁盘类型）
        String KEY_LOAD_MODULE_DIR_TYPE = "load_module_dir_type";

        String KEY_HARDWARE = "hardware";
        String KEY_IS_DVM = "is_dvm";
        String KEY_MODULE_LOAD_FINISH = "key_module_load_finish";

        /**
         * The key and value strings differ only in their key_ and value_ prefixes.
         */
        String KEY_LINEAR_ALLOC = "key_linear_alloc";
        String VALUE_LINEAR_ALLOC = "value_linear_alloc";
    }

    /**
     * Null until setDelegate is called; addStat and flush check it on every call.
     */
    private IStatDelegate delegate;

    /**
     * 统计功能点初始化 外部可以自己实现其他统计事例
     */
    public void setDelegate(IStatDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * May return null if no delegate has been set.
     */
    public IStatDelegate getDelegate() {
        return delegate;
    }

    /**
     * 添加统计数据
     * @see {@link IStatDelegate#addStat(String, HashMap)}
     */
    @Override
    public void addStat(String key, HashMap<String, String> value) {
        // Without a delegate the stat is discarded rather than kept for later.
        if (delegate != null) {
            delegate.addStat(key, value);
        }
    }

    @Override
    public void flush() {
        // Does nothing without a delegate, just like addStat.
        if (delegate != null) {
            delegate.flush();
        }
    }
}
