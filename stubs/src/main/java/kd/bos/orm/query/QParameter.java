// Stand-in for the platform's kd.bos.orm.query.QParameter: a SQL fragment with its positional parameters.
package kd.bos.orm.query;

import java.io.Serializable;

public class QParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String sql;
    private final Object[] parameters;

    public QParameter(String sql, Object[] parameters) {
        this.sql = sql;
        this.parameters = parameters;
    }

    public String getSql() {
        return sql;
    }

    public Object[] getParameters() {
        return parameters;
    }
}
