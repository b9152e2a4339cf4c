package kd.epm.epbs.common.util;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 页面打开方式
 */
public class OpenStyleUtil {

    /**
     * Setting that marks an environment running the XK model.
     */
    public static final String XK_MODEL_KEY = "epbs.xkmodel";

    public static boolean isXKModel() {
        return Boolean.parseBoolean(System.getProperty(XK_MODEL_KEY));
    }

    /**
     * Opens the page as a new tab of the main page: in app appId when given, under the calling
     * view's root page when there is a view.
     */
    public static void setRightOpenStyle4MainNewTabPage(FormShowParameter p, IFormView view, String appId) {
        p.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        if (StringUtils.isNotEmpty(appId)) {
            p.setAppId(appId);
        }
        if (view != null) {
            String rootPageId = view.getFormShowParameter().getRootPageId();
            p.setParentPageId(StringUtils.isNotEmpty(rootPageId) ? rootPageId : view.getPageId());
        }
    }
}
