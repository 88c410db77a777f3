/*
 * Keeps StatusProviders keyed by their status string and tracks which one is showing. Each show
 * first hides the current provider, so this manager keeps at most one placeholder on screen.
 */
package org.torbevo.view.status;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 缺页 UI 管理：按 status key 登记 StatusProvider，同一时刻只显示其中一个。
 */
public class StatusUIManager {

    private final Map<String, StatusProvider> providers = new LinkedHashMap<>();
    /** 当前显示的提供者，没有时为 null */
    private StatusProvider current;

    /** 登记；同一 key 再登记时替换旧的 */
    public void addStatusProvider(StatusProvider provider) {
        if (provider == null) {
            return;
        }
        // put returns the provider being replaced; if that one is on screen, its view is removed
        // before it is dropped.
        StatusProvider old = providers.put(provider.getStatus(), provider);
        if (old != null && old == current) {
            clearStatus();
        }
        // A new key gets its insertion position (the third distinct key gets 2); a replacement
        // keeps the old index, so callbacks report the same number.
        provider.index = old != null ? old.index : providers.size() - 1;
    }

    /** 显示布局默认的图片和文字 */
    public void showDefault(String status) {
        show(status, 0, null, null);
    }

    /** 默认图片，自定义文字 */
    public void showDefaultImg(String status, String textViewMessage) {
        show(status, 0, textViewMessage, null);
    }

    public void show(String status, int img, String textViewMessage) {
        show(status, img, textViewMessage, null);
    }

    public void show(String status, int img, String textViewMessage, String promptText) {
        StatusProvider provider = providers.get(status);
        if (provider == null) {
            return;
        }
        // Cleared even when the same provider is shown again, so new text or images replace the
        // old view.
        clearStatus();
        // current changes only when a view was actually inserted, so a failed show leaves no
        // provider current.
        if (provider.show(img, textViewMessage, promptText) != null) {
            current = provider;
        }
    }

    /** 去掉缺页 UI，页面内容恢复显示 */
    public void clearStatus() {
        if (current != null) {
            current.hide();
            current = null;
        }
    }

    /** 当前显示的提供者，没有时为 null */
    public StatusProvider getStatusProvider() {
        return current;
    }
}
