/*
 * Mutable record linking an entity field to its table column, parent class, type code and two
 * index values.
 */
package gt.outlier.nutritionist.db;

public final class EntityField {
    public String EntityField;
    public String TableField;
    public Class<? extends BaseEntity> ParentClass;
    public int FieldType;
    public int Index_I;
    public int Index_S;
}
