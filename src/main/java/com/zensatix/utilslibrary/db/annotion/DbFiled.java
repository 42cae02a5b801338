package com.zensatix.utilslibrary.db.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Column name of a field when it differs from the field name; the DAOs then look up the getter and
 * setter by this name too ("get"/"set" + capitalised value).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbFiled {
    /**
     * Column name and accessor stem, e.g. "age" gives getAge and setAge.
     */
    String value();
}
