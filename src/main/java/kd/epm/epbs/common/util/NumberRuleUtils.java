/*
 * Validates codes against character rules and checks whether a code already exists in an entity.
 * The string checks return a boolean only. The form checks also show a tip notification on the
 * view when they fail. Repeat checks build a QFilter on the entity's number property and ask
 * QueryServiceHelper.exists. Each check with a message has a matching getter that loads the
 * localized text.
 */
package kd.epm.epbs.common.util;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.form.IFormView;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 编码规则校验工具
 */
public class NumberRuleUtils {


    /**
     * 检查编码是否合法
     */
    public static boolean checkNumber(String number) {
        // At least one letter, digit, underscore or hyphen is required, and the lookahead rejects
        // a leading underscore. "A-1_b" passes, while "_a", "a.b" and "" fail.
        String regEx="^(?!_)[A-Za-z0-9_-]+$";
        return checkNumber(number, regEx);
    }

    public static boolean checkNumber(String number, String regEx) {
        // The pattern is compiled on every call. A null number throws NullPointerException from
        // matcher.
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(number);
        // These prefix checks also apply to any caller-supplied regEx, so no pattern can admit a
        // code that starts with a dot or an underscore.
        return matcher.matches() && !number.startsWith(".") && !number.startsWith("_")
                ;
    }

    public  static String getMessage() {
        return ResManager.loadKDString("编码不可包含半角数字、半角字母、半角横线和半角下划线以外的字符，不可以小数点、半角下划线开头，请修改后重试。", "NumberRuleUtils_1", "epm-epbs-common", new Object[0]);
    }

    public  static boolean checkNumber(IFormView formView){
        String number="number";
        // Only a BaseView reads the number property from metadata. Any other view uses the field
        // "number". A null property means there is nothing to check, so the method returns true.
        if (formView instanceof BaseView) {
            // The cast requires the view's entity to be a basedata type.
            BasedataEntityType dataEntityType = (BasedataEntityType) MetadataServiceHelper.getDataEntityType(formView.getEntityId());
            number=dataEntityType.getNumberProperty();
            if(number==null) return true;
        }
        String val=(String)formView.getModel().getValue(number);
        // An empty code gets its own message before the format check runs.
        if(kd.bos.util.StringUtils.isEmpty(val)){
            formView.showTipNotification(ResManager.loadKDString("编码不能为空。", "NumberRuleUtils_5", "epm-epbs-common", new Object[0]));
            return false;
        }

        if(!checkNumber(val)){
            formView.showTipNotification(getMessage());
            return false;
        }
        return true;
    }

    public  static boolean checkIfRepeat(BaseView baseView){
        return checkIfRepeat(baseView,null);
    }
    public  static boolean checkIfRepeat(BaseView baseView, QFilter prefFilter){
        BasedataEntityType dataEntityType = (BasedataEntityType) MetadataServiceHelper.getDataEntityType(baseView.getEntityId());
        String number=dataEntityType.getNumberProperty();
        // An entity without a number property reports no repeat.
        if(kd.bos.util.StringUtils.isEmpty(number)) return false;

        DynamicObject dataObject= (DynamicObject) baseView.getModel().getDataEntity();
        String val=dataObject.getString(number);
        QFilter qFilter = new QFilter(number,"=",val);
        // In edit mode the record's own primary key is excluded, so saving an unchanged code does
        // not count as a duplicate.
        if(baseView.getFormShowParameter().getStatus().equals(OperationStatus.EDIT)){
           qFilter.and("id","!=",dataObject.get(dataEntityType.getPrimaryKey().getName()));
        }
        // prefFilter narrows the search, for example to one model. checkIfRepeat(baseView) passes
        // null.
        qFilter.and(prefFilter);
        Optional<String> optional = checkIfRepeat(dataEntityType.getName(), val, qFilter.toArray());
        if(optional.isPresent()){
            // The view shows the message, and true means a duplicate was found.
            baseView.showTipNotification(optional.get());
            return true;
        }
        return false;
    }
    public static Optional<String> checkIfRepeat(String entityNumber, String numberval,Object pkId){
        BasedataEntityType dataEntityType = (BasedataEntityType) MetadataServiceHelper.getDataEntityType(entityNumber);
        // The record with id pkId is always excluded from the duplicate search.
        QFilter qFilter = new QFilter(dataEntityType.getNumberProperty(),"=",numberval);
        qFilter.and("id","!=",pkId);
        return checkIfRepeat(entityNumber,numberval,qFilter.toArray());
    }


    public static Optional<String> checkIfRepeat(String entityNumber, String numberval,QFilter [] qFilters){
        if(QueryServiceHelper.exists(entityNumber, qFilters)){
           // numberval is passed as the argument for the message's %s.
           return Optional.of(ResManager.loadKDString("“%s”编码已存在。", "NumberRuleUtils_6", "epm-epbs-common", new Object[]{numberval}));
        }
        return Optional.empty();
    }

    public static boolean checkBillNumber(IFormView view, String entityNumber, Object pkId){
        // Duplicates are searched only after the code passes the format check, which shows its own
        // message on failure.
        if(checkNumber(view)){
            QFilter qFilter = new QFilter("number","=",(String) view.getModel().getValue("number"));
            // A null pkId, as for a new record, searches every row of the entity.
            if(pkId!=null){
                qFilter.and("id","!=",pkId);
            }
            Optional<String> repeatMessage = checkIfRepeat(entityNumber, (String) view.getModel().getValue("number"), qFilter.toArray());
            if(repeatMessage.isPresent()){
                view.showTipNotification(repeatMessage.get());
                return false;
            }
        }else
            return false;
        return true;
    }


    public static boolean checkShortNumber(String number) {
        // Only letters, at least one, are allowed. "ABc" passes, while "AB1" and "" fail.
        String regEx = "^[A-Za-z]+$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    public static String getShrotNumberMessage() {
        return ResManager.loadKDString("简码只能包含字母，请修改后重试。", "NumberRuleUtils_2", "epm-epbs-common", new Object[0]);
    }


    public static boolean checkNumberV2(String number) {
        // Like checkNumber but dots are allowed. No leading dot, underscore or hyphen, no "..", and
        // no reserved words. "a.b" passes; ".a", "-a", "a..b" and "ALL" fail.
        String regEx = "^(?!_)[A-Za-z0-9_.-]+$";
        // This is the same character set as checkNumber plus the dot.
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(number);
        return matcher.matches()
                && !number.startsWith(".")
                && !number.startsWith("-")
                && !number.contains("..")
                && checkKeyWords(number)
                ;
    }
    public static String getMessageV2() {
        return ResManager.loadKDString("只可包含半角数字、半角字母、半角小数点、半角横线，不可以小数点、半角横线开头，小数点不可连续，以及多维库保留字段all、other、none（不区分大小写，最长50个字符），请修改后重试。",
                "NumberRuleUtils_3", "epm-epbs-common", new Object[0]);
    }

    public static boolean checkKeyWords(String number){
       boolean flag=true;
       // The comparison ignores case, so "All" and "NULL" are rejected. A true result means the
       // code is not reserved.
       if(number.equalsIgnoreCase("all")||number.equalsIgnoreCase("other")||number.equalsIgnoreCase("none")||number.equalsIgnoreCase("null")){
          flag= false;
       }
       return flag;
    }
}
