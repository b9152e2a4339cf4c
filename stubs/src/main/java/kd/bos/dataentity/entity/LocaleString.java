// Stand-in for the platform's LocaleString: a text per language; getLocaleValue gives the current language's text, else the default language's.
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.lang.Lang;

public class LocaleString extends HashMap<String, String> implements ILocaleString {

    private static final long serialVersionUID = 1L;

    public LocaleString() {
    }

    /** The text in the current language. */
    public LocaleString(String value) {
        put(Lang.get().name(), value);
    }

    public LocaleString(String lang, String value) {
        put(lang, value);
    }

    @Override
    public String getLocaleValue() {
        String v = get(Lang.get().name());
        return v != null ? v : get(Lang.zh_CN.name());
    }

    @Override
    public void setLocaleValue(String value) {
        put(Lang.get().name(), value);
    }

    public String getItem(String lang) {
        return get(lang);
    }

    public void setItem(String lang, String value) {
        put(lang, value);
    }

    /** The current language's text, else the "GLang" text, else any; "" when there is none. */
    @Override
    public String toString() {
        String v = getLocaleValue();
        if (v == null) {
            v = get("GLang");
        }
        if (v == null && !isEmpty()) {
            v = values().iterator().next();
        }
        return v == null ? "" : v;
    }
}
