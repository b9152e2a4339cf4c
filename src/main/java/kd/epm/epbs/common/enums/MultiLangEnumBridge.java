package kd.epm.epbs.common.enums;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;

/**
 * Multi-language text of an enum or message: the default text, its resource key and project, and
 * the format arguments. The text is resolved on each loadKDString call, so it follows the language
 * of the current request. Built from one text only, the text is already resolved and is returned
 * unchanged.
 */
public class MultiLangEnumBridge {

    private final String description;
    private final String resourceID;
    private final String systemType;
    private final Object[] args;

    public MultiLangEnumBridge(String description) {
        this(description, null, null);
    }

    public MultiLangEnumBridge(String description, String resourceID, String systemType, Object... args) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
        this.args = args;
    }

    public String loadKDString() {
        if (resourceID == null) {
            return description;
        }
        return ResManager.loadKDString(description, resourceID, systemType, args);
    }

    public LocaleString getLocaleString() {
        if (resourceID == null) {
            return new LocaleString(description);
        }
        return ResManager.getLocaleString(description, resourceID, systemType);
    }

    /**
     * The default, untranslated text.
     */
    public String getDescription() {
        return description;
    }

    public String getResourceID() {
        return resourceID;
    }

    public String getSystemType() {
        return systemType;
    }

    public Object[] getArgs() {
        return args;
    }

    /**
     * The same text as the platform's bridge, for platform calls that take one.
     */
    public kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge transformBosBridge() {
        return new kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge(description, resourceID, systemType);
    }

    @Override
    public String toString() {
        return loadKDString();
    }
}
