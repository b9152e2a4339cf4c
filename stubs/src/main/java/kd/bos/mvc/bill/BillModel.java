// Stand-in for the platform's bill data model; only its shape is used (tests mock it).
package kd.bos.mvc.bill;

import kd.bos.entity.datamodel.IDataModel;

public abstract class BillModel implements IDataModel {
}
