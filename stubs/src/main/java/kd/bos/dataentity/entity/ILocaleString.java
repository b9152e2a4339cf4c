// Stand-in for the platform's ILocaleString: a text per language (a map from language name, e.g.
// "zh_CN", to text) with the current language's text.
package kd.bos.dataentity.entity;

import java.util.Map;

public interface ILocaleString extends Map<String, String> {

    String getLocaleValue();

    void setLocaleValue(String value);
}
