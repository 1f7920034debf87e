/*
 * Runtime-retained annotation, readable by reflection, naming the column a field maps to. It also
 * flags primary key, status and sync, and carries a type code and a parent entity class.
 */
package gt.outlier.nutritionist.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.LOCAL_VARIABLE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MapField {
	String name();
	boolean primary() default false;
	boolean status() default false;
	boolean sync() default true;
	int type() default 1;
	Class<? extends BaseEntity> parent() default BaseEntity.class;
	
//		Types:
//		1 Integer
//		5 Boolean		6 String
}
