// Stand-in for the SDK interface of an F7 member range: a range with a display name.
package kd.sdk.epm.epbs.f7.member;

public interface IRangeEnum {

    String getName();
}
