/*
 * Kept at runtime so UdidDatabase can read it by reflection; only fields can carry it.
 */
package com.zennora.open.sec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the column a (String) field is stored in by {@link UdidDatabase}. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbColumn {
    String value();
}
