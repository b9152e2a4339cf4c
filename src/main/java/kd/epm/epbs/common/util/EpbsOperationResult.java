/*
 * Carries an operation's outcome as a success flag, a message and a payload, with no setters after
 * construction. The factories fix the usual shapes: success leaves msg null and fail leaves data
 * null.
 */
package kd.epm.epbs.common.util;

import java.io.Serializable;

/**
 * Result of an operation: success flag, message and data.
 */
public class EpbsOperationResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private String msg;

    private T data;

    public EpbsOperationResult(boolean success, String msg, T data) {
        this.success = success;
        this.msg = msg;
        this.data = data;
    }

    public static <T> EpbsOperationResult<T> success(T data) {
        return new EpbsOperationResult<>(true, null, data);
    }

    /**
     * A failed result always has null data, so callers should check isSuccess before reading
     * getData.
     */
    public static <T> EpbsOperationResult<T> fail(String msg) {
        return new EpbsOperationResult<>(false, msg, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
