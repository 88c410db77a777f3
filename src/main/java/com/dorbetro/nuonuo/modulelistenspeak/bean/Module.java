/*
 * Pairs one ModuleInfo with the list of ModuleContent entries in that module. The setters store
 * the references exactly as passed, without copying or null checks.
 */
package com.dorbetro.nuonuo.modulelistenspeak.bean;

import java.util.List;

/**
 * 模块对象(包括数据包版本和内容芬描述)
 */
public class Module extends BaseBean {
    /**
     * 模块信息对象
     */
    private ModuleInfo moduleInfo;

    /**
     * 模块内容列表
     */
    private List<ModuleContent> resourceList;

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public void setModuleInfo(ModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    public List<ModuleContent> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<ModuleContent> resourceList) {
        this.resourceList = resourceList;
    }
}
