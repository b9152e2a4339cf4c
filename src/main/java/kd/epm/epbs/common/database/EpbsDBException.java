/*
 * Business exception built either from a message alone or from an ErrorCode of code and message,
 * with an optional cause.
 */
package kd.epm.epbs.common.database;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;

/**
 * 数据库操作异常，错误码取自 DataEngineErrorCode
 */
public class EpbsDBException extends KDBizException {

    private static final long serialVersionUID = 1L;

    public EpbsDBException(String message) {
        super(message);
    }

    public EpbsDBException(String message, Throwable cause) {
        // With no code given, the ErrorCode gets an empty code and carries only the message.
        super(cause, new ErrorCode("", message));
    }

    public EpbsDBException(String code, String message) {
        super(new ErrorCode(code, message));
    }

    public EpbsDBException(String code, String message, Throwable cause) {
        super(cause, new ErrorCode(code, message));
    }
}
