// Stand-in for the platform's list hyperlink click event.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRow;

public class BillListHyperLinkClickEvent extends EventObject {

    private final String fieldName;
    private final int rowIndex;
    private final ListSelectedRow currentRow;
    private boolean cancel;

    public BillListHyperLinkClickEvent(Object source, String fieldName, int rowIndex, ListSelectedRow currentRow) {
        super(source);
        this.fieldName = fieldName;
        this.rowIndex = rowIndex;
        this.currentRow = currentRow;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public ListSelectedRow getCurrentRow() {
        return currentRow;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
