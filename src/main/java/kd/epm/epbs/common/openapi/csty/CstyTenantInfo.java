/*
 * A plain holder for a group tenant's code, its account id and whether it is the local tenant. The
 * strings stay null and the flag stays false until they are set.
 */
package kd.epm.epbs.common.openapi.csty;

/**
 * 集团租户信息：租户、帐套，及是否为当前（本地数据源）租户
 */
public class CstyTenantInfo {

    private String tenantCode;

    private String accountId;

    private boolean self;

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }
}
