/*
 * Describes a module through its textbook cId, numeric moduleId, display name and content package
 * catalogue id, with plain accessors. ModuleInfoId lists the numeric ids for each kind of module.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

/**
 * 模块对象
 */
public class ModuleInfo extends BaseBean {

    /**
     * 模块对应的教材Id
     */
    private String cId;


    /**
     * 模块Id
     */
    private int moduleId;

    /**
     * 模块名称
     */
    private String moduleName;

    /**
     * 内容包Id
     */
    private String packageCatalogueId;


    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    /**
     * This is a plain int, so an unset moduleId reads as 0, which matches none of the ModuleInfoId
     * constants.
     */
    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPackageCatalogueId() {
        return packageCatalogueId;
    }

    public void setPackageCatalogueId(String packageCatalogueId) {
        this.packageCatalogueId = packageCatalogueId;
    }


    /**
     * 模块ID
     */
    public static class ModuleInfoId {
        /**
         * The ids are distinct but not contiguous (5, 7, 9, 10, 15, 18, 30), so a new id must not
         * reuse any of them, and they cannot serve as array indexes.
         */
        public static final int MODULE_ID_ESSAY = 7;// 课文
        public static final int MODULE_ID_REPEAT = 10; // 复读
        public static final int MODULE_ID_MICRO_SKILLS = 18; // 语法技能包
        public static final int MODULE_ID_TEST = 5;// 测试

        /**
         * 听说测试
         */
        public static final int MODULE_ID_LISTEN_SPEAK_EXAM = 15;

        /**
         * This id has no label of its own, and its name suggests the training resource type.
         */
        public static final int MODULE_ID_TRAIN = 9;

        /**
         * 听写
         */
        public static final int MODULE_ID_DICTATION = 30;

    }
}
