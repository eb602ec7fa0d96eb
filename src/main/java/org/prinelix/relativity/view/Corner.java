/*
 * A marker annotation with no members, kept only in source code.
 */
package org.prinelix.relativity.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Corner {
}
