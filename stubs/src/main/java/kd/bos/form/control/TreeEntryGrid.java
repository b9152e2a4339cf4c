// Stand-in for the platform's tree entry grid control: the selected row indexes.
package kd.bos.form.control;

public class TreeEntryGrid extends Control {

    private int[] selectRows = new int[0];

    public int[] getSelectRows() {
        return selectRows;
    }

    public void selectRows(int[] rows) {
        this.selectRows = rows == null ? new int[0] : rows;
    }
}
