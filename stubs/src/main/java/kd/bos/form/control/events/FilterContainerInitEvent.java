// Stand-in for the platform's filter container init event: the fast and common filter columns.
package kd.bos.form.control.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitEvent {

    private final List<FilterColumn> fastFilterColumns = new ArrayList<>();
    private final List<FilterColumn> commonFilterColumns = new ArrayList<>();

    public List<FilterColumn> getFastFilterColumns() {
        return fastFilterColumns;
    }

    public List<FilterColumn> getCommonFilterColumns() {
        return commonFilterColumns;
    }
}
