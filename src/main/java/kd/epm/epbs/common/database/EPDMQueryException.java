/*
 * Business exception whose constructor passes the message straight to KDBizException.
 */
package kd.epm.epbs.common.database;

import kd.bos.exception.KDBizException;

/**
 * 查询异常，消息直接展示给用户
 */
public class EPDMQueryException extends KDBizException {

    private static final long serialVersionUID = 1L;

    public EPDMQueryException(String message) {
        super(message);
    }
}
