// Stand-in for the SDK interface of a dimension bean.
package kd.sdk.epm.epbs.f7.member;

public interface IDimensionBean {

    String getNameString();
}
