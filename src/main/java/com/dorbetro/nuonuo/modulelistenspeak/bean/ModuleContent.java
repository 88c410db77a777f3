/*
 * Describes one resource in a module: version and parent version ids, resource and
 * reference-answer file names, display name and type id. Identity is the pair versionId and
 * parentVersionId, since equals and hashCode use exactly those two fields, so duplicates collapse
 * in sets and maps. ResourceType holds the type id strings as constants.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

public class ModuleContent extends BaseBean {

    /**
     * 父级分包版本id
     */
    private String parentVersionId;

    /**
     * 资源文件
     */
    private String resourceFile;

    /**
     * 参考答案文件
     */
    private String refAnswerFile;
    /**
     * 版本id
     */
    private String versionId;
    /**
     * 题型名称
     */
    private String resourceName;
    /**
     * 题型类型
     */
    private String resourceType;


    public String getParentVersionId() {
        return parentVersionId;
    }

    public void setParentVersionId(String parentVersionId) {
        this.parentVersionId = parentVersionId;
    }

    public String getResourceFile() {
        return resourceFile;
    }

    public void setResourceFile(String resourceFile) {
        this.resourceFile = resourceFile;
    }

    public String getRefAnswerFile() {
        return refAnswerFile;
    }

    public void setRefAnswerFile(String refAnswerFile) {
        this.refAnswerFile = refAnswerFile;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }


    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Callers must pass a ModuleContent, because the argument is cast directly. Both ids of this
     * object must be set, since equals is called on them.
     */
    @Override
    public boolean equals(Object o) {
        return this.getVersionId().equals(((ModuleContent) o).getVersionId()) && this.getParentVersionId().equals(((ModuleContent) o).getParentVersionId());
    }

    @Override
    public int hashCode() {
        // A missing id counts as 0, and the parts combine as 31 * hash(versionId) +
        // hash(parentVersionId), so with both ids null the result is 0. It uses the same two
        // fields as equals.
        int result = versionId != null ? versionId.hashCode() : 0;
        return 31 * result + (parentVersionId != null ? parentVersionId.hashCode() : 0);
    }

    /**
     * 题型ID
     */
    public static class ResourceType {

        /**
         * This holds the same string as RESOURCE_TYPE_MICRO_SKILLS, so a comparison against either
         * constant matches both.
         */
        public static final String RESOURCE_TYPE_TEST = "1f693f76-02f5-4a40-861d-a8503df5183f";

        /**
         * 拓展模块-语法技能包
         */
        public static final String RESOURCE_TYPE_MICRO_SKILLS = "1f693f76-02f5-4a40-861d-a8503df5183f";

        /**
         * 听说操练
         */
        public static final String RESOURCE_TYPE_LISTEN_SPEAK = "fcfd6131-cdb6-4eb8-9cb9-031f710a8f15";

        /**
         * 课文
         */
        public static final String RESOURCE_TYPE_LESSON = "992a5055-e9d0-453f-ab40-666b4d7030bb";

        /**
         * 趣味课文
         */
        public static final String RESOURCE_TYPE_TRAIN = "2bea5300-972e-494f-b730-6cbc05f0a717";

        /**
         * 单词穴位
         */
        public static final String RESOURCE_TYPE_WORD = "a7527f97-14e6-44ef-bf73-3039033f128e";

        /**
         * 重点句子
         */
        public static final String RESOURCE_TYPE_SENTENCES = "6ed8a021-8cd1-45b1-8ec1-a6369dfb19ae";

        /**
         * 课文听写测试
         */
        public static final String RESOURCE_TYPE_DICTATION = "3ac07125-31ac-11e5-a511-782bcb066f05";

        /**
         * 趣味课文听写测试
         */
        public static final String RESOURCE_TYPE_ESSAY = "05a3bf23-b65b-4d7f-956c-5db2b76b9c11";

    }
}
