package com.zensatix.utilslibrary.db.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Table name of an entity, read by BaseDataDao/BaseUserDao.init; without it the simple class name
 * is used.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DbTable {
    /**
     * Table name used instead of the entity's simple class name.
     */
    String value();
}
