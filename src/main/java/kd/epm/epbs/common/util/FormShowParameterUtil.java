/*
 * Builds form show parameters for opening forms: the get methods create a FormShowParameter or
 * BaseShowParameter and fill it through one shared initializer. That initializer sets form id and
 * show type, adjusts the open style for main new-tab pages, and then applies caption, custom
 * parameters, close callback and root page id only when they are present. The three-argument
 * overload takes its root page id from the calling view.
 */
package kd.epm.epbs.common.util;

import java.util.Map;
import java.util.Objects;

import kd.bos.base.BaseShowParameter;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 打开界面工具类
 */
public class FormShowParameterUtil {

    /**
     * 获取FormShowParameter
     */
    public static FormShowParameter getFormShowParameter(String formId, ShowType value, String caption, CloseCallBack closeCallBack, String rootPageId, Object param) {
        // Passes no view, so for MainNewTabPage the open style is set with a null app id.
        return getFormShowParameter(null, formId, value, caption, closeCallBack, rootPageId, param);
    }

    public static FormShowParameter getFormShowParameter(IFormView formView, String formId, ShowType value) {
        // formView must be non-null here, since its page id becomes the root page id; caption,
        // callback and parameters are left unset.
        return getFormShowParameter(formView, formId, value, null, null, formView.getPageId(), null);
    }

    public static FormShowParameter getFormShowParameter(IFormView formView, String formId, ShowType value, String caption, CloseCallBack closeCallBack, String rootPageId, Object param) {
        FormShowParameter formShowParameter = new FormShowParameter();
        initFormShowParameter(formShowParameter, formView, formId, value, caption, closeCallBack, rootPageId, param);

        return formShowParameter;
    }

    /**
     * 初始化FormShowParameter
     */
    public static void initFormShowParameter(FormShowParameter formShowParameter, IFormView formView, String formId, ShowType value, String caption, CloseCallBack closeCallBack, String rootPageId, Object param) {
        formShowParameter.setFormId(formId);
        // The show type is set before the MainNewTabPage check so that branch sees the chosen
        // style on the parameter.
        formShowParameter.getOpenStyle().setShowType(value);
        if (ShowType.MainNewTabPage == value) {
            // The app id comes from the calling view's own show parameter, or null when no view is
            // given.
            OpenStyleUtil.setRightOpenStyle4MainNewTabPage(formShowParameter, formView,
                    formView == null ? null : formView.getFormShowParameter().getAppId());
        }

        if (kd.bos.util.StringUtils.isNotEmpty(caption)) {
            formShowParameter.setCaption(caption);
        }

        // A Map becomes the custom parameters as a whole; any other non-null value is stored under
        // both "KEY_MODEL_ID" and "model", so readers of either key get the same object.
        if (Objects.nonNull(param)) {
            if (param instanceof Map) {
                formShowParameter.setCustomParams((Map) param);
            } else {
                formShowParameter.setCustomParam("KEY_MODEL_ID", param);
                formShowParameter.setCustomParam("model",param);
            }
        }

        if (Objects.nonNull(closeCallBack)) {
            formShowParameter.setCloseCallBack(closeCallBack);
        }

        // An empty rootPageId leaves the parameter's root page id at its default.
        if (kd.bos.util.StringUtils.isNotEmpty(rootPageId)) {
            formShowParameter.setRootPageId(rootPageId);
        }
    }

    /**
     * 获取BaseShowParameter
     */
    public static BaseShowParameter getBaseFormShowParameter(IFormView formView, String formId, ShowType value, String caption, CloseCallBack closeCallBack, String rootPageId, Object param) {
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        // BaseShowParameter is passed to the same initializer, so it is filled exactly as a plain
        // FormShowParameter would be.
        initFormShowParameter(baseShowParameter, formView, formId, value, caption, closeCallBack, rootPageId, param);

        return baseShowParameter;
    }



}
