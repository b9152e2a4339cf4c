// Stand-in for the platform's search-box enter listener interface.
package kd.bos.form.control.events;

public interface SearchEnterListener {

    void search(SearchEnterEvent evt);
}
