/* Stand-in for Firebase Realtime Database's @IgnoreExtraProperties: reading a node into a class carrying it skips
 * properties the class lacks without a warning. */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
