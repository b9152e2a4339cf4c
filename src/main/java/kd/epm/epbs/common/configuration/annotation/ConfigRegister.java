package kd.epm.epbs.common.configuration.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;

/**
 * Names the app configuration property a register class is built from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigRegister {

    AppConfigPropEnum value();
}
