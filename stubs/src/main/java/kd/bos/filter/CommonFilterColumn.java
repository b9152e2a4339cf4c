// Stand-in for the platform's common filter column.
package kd.bos.filter;

public class CommonFilterColumn extends FilterColumn {
}
