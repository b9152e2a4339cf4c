/*
 * Generic contract: build a result of type R from input T.
 */
package kd.epm.epbs.common.model.bean;

public interface IBaseFactory<T,R> {

	R loadAndInit(T t);

}
