package kd.epm.epbs.common.enums;

/**
 * The preset permission business records (epbs_auth_set.authbiz): single dimensions, admin
 * business items and admin data items.
 */
public enum AuthTypeTabEnum {

    SINGLE_DIM(1L),
    ADMIN_BIZ(2L),
    ADMIN_DIM(3L);

    private final long bizId;

    AuthTypeTabEnum(long bizId) {
        this.bizId = bizId;
    }

    public long getBizId() {
        return bizId;
    }
}
