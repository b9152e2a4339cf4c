// Stand-in for the platform's language enum; get() is the language of the current request context.
package kd.bos.lang;

import kd.bos.context.RequestContext;

public enum Lang {
    zh_CN, zh_TW, en_US;

    public static Lang get() {
        RequestContext ctx = RequestContext.get();
        return ctx != null && ctx.getLang() != null ? ctx.getLang() : zh_CN;
    }

    /**
     * The language as an IETF tag, e.g. "zh-CN".
     */
    public String getLangTag() {
        return name().replace('_', '-');
    }
}
