/*
 * Defines the special money field of a fact table and the naming rule for source measures, which
 * take the suffix "__src".
 */
package kd.epm.epbs.common.enums.model;

import kd.bos.dataentity.resource.ResManager;

/**
 * @Description 事实表特殊字段定义
 */
public enum FacTabFieldDefEnum {

   /**
    * The constructor takes the label first, so the localized text from getMoneyField becomes name
    * and "FMONEY" becomes field.
    */
   FIELD_MONEY(getMoneyField(), "FMONEY");

   private String field;
   private String name;
   /**
    * 源指标后缀
    */
   public static final String SOURCE_MEASURE_SUFFIX = "__src";

   FacTabFieldDefEnum(String name, String field) {
      this.name = name;
      this.field = field;
   }

   public String getField() {
      return field;
   }

   public String getName() {
      return name;
   }

   /**
    * 根据指标名称，获取源指标
    */
   public static String getSourceMeasureName(String measure) {
      // Appends the suffix, so "amount" becomes "amount__src". A null measure gives "null__src".
      return measure + SOURCE_MEASURE_SUFFIX;
   }

   /**
    * 是否是源指标
    */
   public static boolean isSourceMeasure(String name) {
      // Null yields false. Any name ending in the suffix counts, whether or not it was built by
      // getSourceMeasureName.
      return null != name && name.endsWith(SOURCE_MEASURE_SUFFIX);
   }

   private static String getMoneyField() {
      return ResManager.loadKDString("金额字段", "FacTabFieldDefEnum_1", "epm-epbs-common");
   }
}
