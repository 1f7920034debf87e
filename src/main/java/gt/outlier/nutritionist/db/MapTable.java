/*
 * Runtime-retained class annotation giving the table name, the primary and status column names, a
 * sync flag and a table code.
 */
package gt.outlier.nutritionist.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MapTable {
	
	String name() default "";
	String primary() default "_id";
	String status() default "_status";
	boolean sync() default true;
	int table() default 1;

}
