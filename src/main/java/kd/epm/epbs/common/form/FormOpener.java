/*
 * Builds and shows platform form, list, lookup (F7) and bill windows on behalf of a calling form
 * plugin. Short overloads fill in defaults and pass them to a full variant. The build methods
 * return a parameter the caller can still adjust, and the show or open methods pass it to the
 * calling plugin's view. A close callback is attached when a callback name is given, so the child
 * window's result comes back to the same plugin under that action id. closedResourceSelector
 * handles one such action id.
 */
package kd.epm.epbs.common.form;

import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.OpenStyleUtil;

public class FormOpener {

    /**
     * Default width and height for callers that pass size strings; they already end in %, so
     * buildInlineStyleCss keeps them unchanged.
     */
    public static String DefWidth = "75%";
    public static String DefHeight = "90%";

    /**
     * Keeps the close button shown; only showType and pageId are chosen by the caller.
     */
    public static void showForm(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback, ShowType showType, String pageId) {
        showForm(form, entity, caption, params, callback, true, showType, pageId);
    }

    /**
     * Passes a null pageId, so buildShowForm leaves the page id unset.
     */
    public static void showForm(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback, ShowType showType) {
        showForm(form, entity, caption, params, callback, true, showType, null);
    }

    /**
     * Opens as a modal window with the close button and no page id.
     */
    public static void showForm(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback) {
        showForm(form, entity, caption, params, callback, true, ShowType.Modal, null);
    }

    /**
     * Builds the parameter through buildShowForm, then shows it in the calling plugin's own view.
     */
    public static void showForm(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback, boolean showClose, ShowType showType, String pageId) {
        FormShowParameter p = buildShowForm(form, entity, caption, params, callback, showClose, showType, pageId);
        form.getView().showForm(p);
    }

    /**
     * Returns the parameter without showing it, so the caller can change it first.
     */
    public static FormShowParameter buildShowForm(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback, boolean showClose, ShowType showType, String pageId) {
        FormShowParameter p = FormOpener.getFormShowParameter(form, entity, caption, params, callback);
        // A null pageId leaves the page id at whatever the new parameter already holds.
        if (pageId != null) {
            p.setPageId(pageId);
        }
        p.setShowClose(showClose);

        //设置弹窗样式
        p.getOpenStyle().setShowType(showType);
        // For a main new tab, the open style is reworked using the app id taken from the current
        // view's own show parameter.
        if (ShowType.MainNewTabPage == showType) {
            //打开新的标签页面
            OpenStyleUtil.setRightOpenStyle4MainNewTabPage(p, form.getView(), form.getView().getFormShowParameter().getAppId());
        }

        return p;
    }

    /**
     * Meant to be called from the plugin's close callback handler; any other action id is ignored.
     * The returned map's customData entry names the model field, and its id entry becomes that
     * field's value. Null return data leaves the model untouched.
     */
    public static void closedResourceSelector(AbstractFormPlugin form, ClosedCallBackEvent evt) {
        if ("resource_select_closed_key".equals(evt.getActionId())) {
            Map<String, Object> returnData = (Map<String, Object>) evt.getReturnData();
            if (returnData != null) {
                form.getView().getModel().setValue(D.s(returnData.get("customData")), returnData.get("id"));
            }
        }
    }

    public static void buildInlineStyleCss(FormShowParameter formShowParameter, String width, String height) {
        // Height is checked before width, so when both are empty the height message is the one
        // thrown.
        if (StringUtils.isEmpty(height)) {
            throw new KDBizException(ResManager.loadKDString("请设置弹窗高度。", "FormOpener_1", "epm-epbs-common", new Object[0]));
        } else if (StringUtils.isEmpty(width)) {
            throw new KDBizException(ResManager.loadKDString("请设置弹窗宽度。", "FormOpener_2", "epm-epbs-common", new Object[0]));
        } else {
            // A bare number gets a px unit: "580" becomes "580px", while "580px" and "90%" stay as
            // given.
            if (!height.endsWith("px") && !height.endsWith("%")) {
                height = height + "px";
            }

            if (!width.endsWith("px") && !width.endsWith("%")) {
                width = width + "px";
            }

            StyleCss css = new StyleCss();
            css.setHeight(height);
            css.setWidth(width);
            formShowParameter.getOpenStyle().setInlineStyleCss(css);
        }
    }

    /**
     * Passes a null cfg, so the title is hidden and no caption is set.
     */
    public static ListShowParameter buildBaseList(AbstractFormPlugin form, String fromId, Map<String, Object> params, String width, String height, List<QFilter> qFilters, String callback) {
        return buildBaseList(form, fromId, null, params, width, height, qFilters, callback);
    }

    /**
     * Builds a modal list window without showing it. If width or height is empty, the
     * KDBizException from buildInlineStyleCss stops it before any other setting.
     */
    public static ListShowParameter buildBaseList(AbstractFormPlugin form, String fromId, Map<String, Object> cfg, Map<String, Object> params, String width, String height, List<QFilter> qFilters, String callback) {
        ListShowParameter formShowParameter = new ListShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        if (null == cfg) {
            formShowParameter.setShowTitle(false);
        } else {
            // With a cfg map, the showTitle entry decides whether the title is shown.
            formShowParameter.setShowTitle(D.x(cfg.get("showTitle")));
        }

        buildInlineStyleCss(formShowParameter, width, height);
        formShowParameter.setBillFormId(fromId);
        // Params are set as given, including null or empty maps; showF7 sets them only when
        // non-empty.
        formShowParameter.setCustomParams(params);
        if (callback != null) {
            formShowParameter.setCloseCallBack(new CloseCallBack(form, callback));
        }

        // A list filter is attached only when at least one QFilter is given.
        if (null != qFilters && !qFilters.isEmpty()) {
            ListFilterParameter listFilter = new ListFilterParameter();
            listFilter.setQFilters(qFilters);
            formShowParameter.setListFilterParameter(listFilter);
        }

        // The caption comes only from cfg and is set only when non-empty, so the window keeps its
        // own caption otherwise.
        String caption = null != cfg ? D.s(cfg.get("caption")) : null;
        if (!StringUtils.isEmpty(caption)) {
            formShowParameter.setCaption(caption);
        }

        return formShowParameter;
    }

    /**
     * Builds through buildBaseList and then shows the list in the calling plugin's view.
     */
    public static void openBaseList(AbstractFormPlugin form, String fromId, Map<String, Object> cfg, Map<String, Object> params, String width, String height, List<QFilter> qFilters, String callback) {
        ListShowParameter formShowParameter = buildBaseList(form, fromId, cfg, params, width, height, qFilters, callback);
        form.getView().showForm(formShowParameter);
    }

    public static void openBaseList(AbstractFormPlugin form, String fromId, Map<String, Object> params, String width, String height, List<QFilter> qFilters, String callback) {
        ListShowParameter formShowParameter = buildBaseList(form, fromId, params, width, height, qFilters, callback);
        form.getView().showForm(formShowParameter);
    }

    /**
     * Shorthand with a 960px by 580px size, multi-select on, and no caption, params or filters.
     */
    public static void showF7(AbstractFormPlugin form, String fromId, String callback) {
        showF7(form, fromId, null, "960px", "580px", true, callback, null, null);
    }

    public static void showF7(AbstractFormPlugin form, String fromId, String callback, List<QFilter> qFilters) {
        showF7(form, fromId, null, "960px", "580px", true, callback, null, qFilters);
    }

    public static void showF7(AbstractFormPlugin form, String fromId, String callback, Map<String, Object> params, List<QFilter> qFilters) {
        showF7(form, fromId, null, "960px", "580px", true, callback, params, qFilters);
    }

    /**
     * Same as the full variant with no caption.
     */
    public static void showF7(AbstractFormPlugin form, String fromId, String width, String height, boolean multiSelect, String callback, Map<String, Object> params, List<QFilter> qFilters) {
        showF7(form, fromId, null, width, height, multiSelect, callback, params, qFilters);
    }

    /**
     * Opens the bill form's list in the bos_listf7 lookup window as a modal. It shows approved and
     * used records, hides the filter panel, quick filter and title, and honors multiSelect.
     */
    public static void showF7(AbstractFormPlugin form, String fromId, String caption, String width, String height, boolean multiSelect, String callback, Map<String, Object> params, List<QFilter> qFilters) {
        ListShowParameter param = new ListShowParameter();
        param.setFormId("bos_listf7");
        param.setBillFormId(fromId);
        param.getOpenStyle().setShowType(ShowType.Modal);
        buildInlineStyleCss(param, width, height);
        param.setShowApproved(true);
        param.setShowUsed(true);
        param.setLookUp(true);
        param.setShowFilter(false);
        param.setShowQuickFilter(false);
        param.setShowTitle(false);
        param.setMultiSelect(multiSelect);
        if (!StringUtils.isEmpty(caption)) {
            param.setCaption(caption);
        }

        if (null != params && !params.isEmpty()) {
            param.setCustomParams(params);
        }

        if (null != qFilters && !qFilters.isEmpty()) {
            ListFilterParameter listFilter = new ListFilterParameter();
            listFilter.setQFilters(qFilters);
            param.setListFilterParameter(listFilter);
        }

        // Unlike the other builders, an empty callback string is treated like null, so no close
        // callback is attached.
        if (!StringUtils.isEmpty(callback)) {
            param.setCloseCallBack(new CloseCallBack(form, callback));
        }

        form.getView().showForm(param);
    }

    /**
     * Shared by buildShowForm. Without a callback name, no close callback is set and the window's
     * close is not reported back to the plugin.
     */
    private static FormShowParameter getFormShowParameter(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(entity);
        p.setCustomParams(params);
        p.setCaption(caption);
        if (callback != null) {
            p.setCloseCallBack(new CloseCallBack(form, callback));
        }

        return p;
    }

    /**
     * Opens the bill in edit status as a main new tab, using the current view's app id for the
     * open style.
     */
    public static void showTabBill(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback) {
        BillShowParameter p = setBillShowParameter(form, entity, caption, params, callback);
        OpenStyleUtil.setRightOpenStyle4MainNewTabPage(p, form.getView(), form.getView().getFormShowParameter().getAppId());
        form.getView().showForm(p);
    }

    public static BillShowParameter setBillShowParameter(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback) {
        // Defaults the bill to OperationStatus.EDIT.
        return setBillShowParameter(form, entity, caption, params, callback, OperationStatus.EDIT);
    }

    /**
     * Builds a bill parameter with the given status; a null callback adds no close callback.
     */
    public static BillShowParameter setBillShowParameter(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback, OperationStatus status) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId(entity);
        p.setCustomParams(params);
        p.setCaption(caption);
        if (callback != null) {
            p.setCloseCallBack(new CloseCallBack(form, callback));
        }

        p.setStatus(status);
        return p;
    }

}
