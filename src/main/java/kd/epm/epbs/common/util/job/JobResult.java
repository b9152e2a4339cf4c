package kd.epm.epbs.common.util.job;

import java.io.Serializable;

/**
 * Standard result of an asynchronous task, fed back to the scheduler under the key "result": code
 * "200" success, "201" a failure returned by the task, "500" an exception.
 */
public class JobResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    private String msg;

    private Object data;

    public JobResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
