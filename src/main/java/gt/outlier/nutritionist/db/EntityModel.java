/*
 * Maps annotated entity classes onto SQLite tables and tracks, per row, whether a local change
 * still has to be sent to a server. A static registry built by init holds one model per table,
 * keyed by table name. Each model reads MapTable and MapField annotations by reflection to build
 * its column list and column indexes, then copies values between entities, cursors, ContentValues
 * and JSON through reflected getters and setters. A status column moves rows between unchanged,
 * insert, update and delete: local writes advance it, getSyncJSON exports pending rows, syncResult
 * applies the server's answer, and syncEntities imports server rows table by table in sync order.
 * init must have run before any instance method is used, because the column indexes come from it.
 */
package gt.outlier.nutritionist.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.Session;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per mapped table, with T the entity class whose annotations describe that table.
 * Instances are created and registered by the static init and are then looked up through get or
 * getModel.
 */
public class EntityModel<T extends BaseEntity> extends BaseModel {
    /**
     * Table kinds read from MapTable.table(). Classic tables and views filter on the status column
     * with plain SQL, while FTS3 tables need MATCH expressions, so queryEntity,
     * selectChangedEntities and syncResult each branch on this value.
     */
    public static final int TABLE_CLASSIC = 1;
    public static final int TABLE_FTS3 = 2;
    public static final int TABLE_VIEW = 3;

    /**
     * Values stored in the status column. ROW_UNCHANGED marks a row that matches the server; the
     * other three mark a pending local change that selectChangedEntities picks up and getSyncJSON
     * sorts into its insert, update and delete arrays.
     */
    public static final int ROW_UNCHANGED = 0;
    public static final int ROW_INSERT = 1;
    public static final int ROW_UPDATE = 2;
    public static final int ROW_DELETE = 3;

    /**
     * Field type codes read from MapField.type(). They choose the boxed class used to find
     * setters, the cursor getter, and the bind or put call. Any code not listed here is handled as
     * a String. TYPE_DATE is held as a Long in milliseconds locally and as seconds in JSON.
     */
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_LONG = 2;
    public static final int TYPE_FLOAT = 3;
    public static final int TYPE_DOUBLE = 4;
    public static final int TYPE_BOOLEAN = 5;
    public static final int TYPE_VARCHAR = 6;
    public static final int TYPE_DATE = 7;

    /**
     * Registry shared by every model, keyed by MapTable name. Besides serving get and getModel,
     * initFieldsByEntity uses it to find a parent table's model, relinkPrimaryKey uses it to find
     * child models, and each uses it to walk all tables.
     */
    static private Map<String, EntityModel<BaseEntity>> mTables = new HashMap<String, EntityModel<BaseEntity>>();
    private Class<T> mEntityClass  = null;

    /**
     * Column order used everywhere: position 0 is the primary key, position 1 the status column,
     * and the mapped fields follow in mFields iteration order. It holds a single empty name until
     * init replaces it.
     */
    private String[] mColumns = new String[] { "" };
    /**
     * Mapped fields keyed by table column name, which is also the key columnsToEntity matches
     * against incoming JSON.
     */
    private Map<String, EntityField> mFields = new HashMap<String, EntityField>();
    /**
     * Position of the entity in the entities resource array; each sorts tables by this value.
     */
    private Integer mSyncOrder = null;
    /**
     * Pseudo-fields for the key and status columns. Their column names come from
     * MapTable.primary() and MapTable.status(), and their entity names from the fixed _id and
     * _status accessors.
     */
    private EntityField mPrimaryKey;
    private EntityField mStatusField;
    private int mTableType = TABLE_CLASSIC; /* Table / FTS / View */
    /**
     * For each child table name, the fields in that child whose MapField parent is this table.
     * Child models fill this during their own initFieldsByEntity, and relinkPrimaryKey uses it to
     * rewrite foreign keys after the server assigns an id.
     */
    private Map<String, ArrayList<EntityField>> mChilds = new HashMap<String, ArrayList<EntityField>>();
    private boolean mIsSync;

    /**
     * Looks the model up by the class's MapTable name and returns null if init has not registered
     * that table. A class without MapTable makes getAnnotation return null, so the name() call
     * throws a NullPointerException.
     */
    public static EntityModel get(Class<? extends BaseEntity> entity) {
        String mTableName = entity.getAnnotation(MapTable.class).name();

        return mTables.get(mTableName);
    }

    /**
     * Runs the version hooks around model building. Models are rebuilt only when the registry is
     * empty or clear is true; with clear, entries are overwritten by name and existing map entries
     * are kept. Any exception is printed and swallowed, so a registry that is only partly built
     * can be returned.
     */
    public static synchronized Map<String, EntityModel<BaseEntity>> init(Context ctx, boolean clear) {
        try {
            updateDatabase(ctx);

            mTables = (mTables == null) ? new HashMap<String, EntityModel<BaseEntity>>() : mTables;

            if(mTables.size() <= 0 || clear) {
                // The array holds simple class names resolved under Config.ENTITY_PACKAGE. The
                // loop index becomes the sync order, so an entity whose fields name a parent table
                // must be listed after that parent; otherwise the parent lookup in
                // initFieldsByEntity finds no model and throws, which ends this loop.
                String[] entities = ctx.getResources().getStringArray(R.array.entities);

                for(int i = 0, l = entities.length; i < l; i++) {
                    Class<?> entity = Class.forName(Config.ENTITY_PACKAGE + "." + entities[i]);
                    String mTableName = entity.getAnnotation(MapTable.class).name();

                    EntityModel model = new EntityModel(ctx, entity, i);

                    // The model is registered before its own init so that a field whose parent is
                    // its own table can still find this model in mTables.
                    mTables.put(mTableName, model);
                    model.init();
                }
            }

            // Runs after every model is built. The version stored in Session is written only
            // inside postUpdateDatabase, so Config.before and Config.after both receive the same
            // old version code.
            postUpdateDatabase(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mTables;
    }

    /**
     * BaseModel gets an empty table name here; the real name is set in init from the MapTable
     * annotation. syncOrder is the entity's index in the resource array.
     */
    public EntityModel(Context ctx, Class<T> clazz, Integer syncOrder) {
        super(ctx, "");

        mSyncOrder = syncOrder;
        mEntityClass = clazz;
    }

    public Integer getSyncOrder() {
        return mSyncOrder;
    }

    /**
     * True only when the registry holds exactly one model per resource entry and the model
     * registered under this table name has its key field, status field and columns set. The checks
     * read that registered model, not this instance.
     */
    public boolean isInit() {
        String[] entities = getContext().getResources().getStringArray(R.array.entities);

        return (mTables.size() > 0 && mTables.size() == entities.length) &&
               (mTables.get(getTableName()) != null) &&
               (mTables.get(getTableName()).mPrimaryKey != null && mTables.get(getTableName()).mStatusField != null) &&
               (mTables.get(getTableName()).mColumns != null && mTables.get(getTableName()).mColumns.length > 0);
    }

    /**
     * Compares the installed versionCode with the one saved under app_version_code and calls
     * Config.before only when they differ. For example, a saved code of 5 and an installed code of
     * 6 calls before(ctx, 5, 6). If the package lookup fails, the hook is skipped.
     */
    private static void updateDatabase(Context ctx) {
        int savedVersionCode = Session.getInt(ctx, "app_version_code");
        int actualVersionCode = 0;
        PackageInfo packageInfo = null;

        try {
            packageInfo = ctx.getPackageManager().getPackageInfo(H.getPackageName(ctx), 0);
        } catch (Exception e) {
            e.printStackTrace();

            packageInfo = null;
        }

        if(packageInfo != null && packageInfo.versionCode != savedVersionCode) {
            actualVersionCode = packageInfo.versionCode;

            Config.before(ctx, savedVersionCode, actualVersionCode);
        }
    }

    /**
     * Makes the same comparison as updateDatabase, calls Config.after, and then saves the
     * installed code. The next init therefore sees equal codes and skips both hooks until the app
     * version changes again.
     */
    private static void postUpdateDatabase(Context ctx) {
        int savedVersionCode = Session.getInt(ctx, "app_version_code");
        int actualVersionCode = 0;
        PackageInfo packageInfo = null;

        try {
            packageInfo = ctx.getPackageManager().getPackageInfo(H.getPackageName(ctx), 0);
        } catch (Exception e) {
            e.printStackTrace();

            packageInfo = null;
        }

        if(packageInfo != null && packageInfo.versionCode != savedVersionCode) {
            actualVersionCode = packageInfo.versionCode;

            Config.after(ctx, savedVersionCode, actualVersionCode);

            Session.setInt(ctx, "app_version_code", actualVersionCode);
        }
    }

    /**
     * Reads only fields declared on the entity class itself, not on its superclasses, that carry
     * MapField, and turns each one into an EntityField. This runs after setTableName, so
     * getTableName already returns this table's name when it is used as the child key.
     */
    private void initFieldsByEntity(Class<T> clazz) {
        for(Field field : clazz.getDeclaredFields()) {
            if(field.isAnnotationPresent(MapField.class)) {
                MapField entityField = field.getAnnotation(MapField.class);
                EntityField fk = new EntityField();

                fk.FieldType = entityField.type();
                fk.TableField = entityField.name();
                fk.ParentClass = null;

                // A MapField parent class that has MapTable marks this column as a foreign key. It
                // is added to the parent model's mChilds under this table's name, which requires
                // the parent to be in mTables already.
                if(entityField.parent().isAnnotationPresent(MapTable.class)) {
                    fk.ParentClass = entityField.parent();

                    String parentTable = fk.ParentClass.getAnnotation(MapTable.class).name();
                    Map<String, ArrayList<EntityField>> childsMap = mTables.get(parentTable).mChilds;

                    if(!childsMap.containsKey(getTableName())) {
                        childsMap.put(getTableName(), new ArrayList<EntityField>());
                    }

                    childsMap.get(getTableName()).add(fk);
                }

                String name = field.getName();

                // Drops the first character of the Java field name to get the accessor suffix. For
                // example, a field named mCalories gives Calories, so the reflected accessors are
                // getCalories and setCalories.
                fk.EntityField = name.substring(1, name.length());

                // Keyed by column name, so two fields mapped to the same column leave only the one
                // processed later in mFields.
                mFields.put(fk.TableField, fk);
            }
        }
    }

    /**
     * Returns the model's own map rather than a copy, so changes made by a caller affect binding
     * and parsing.
     */
    public Map<String, EntityField> getFields() {
        return mFields;
    }

    public boolean isSync() {
        return mIsSync;
    }

    static public EntityModel getModel(String tablename) {
        return mTables.get(tablename);
    }

    static public Map<String, EntityModel<BaseEntity>> getTables() {
        return mTables;
    }

    /**
     * Replaces the registry with an empty map. Models already held elsewhere still work, but get
     * and getModel return null and the next init rebuilds everything.
     */
    static public void ClearModel() {
        mTables = new HashMap<String, EntityModel<BaseEntity>>();
    }

    /**
     * Does nothing for a class without MapTable, which leaves the single empty column name.
     * Otherwise it fills the table metadata, builds the key and status pseudo-fields, reads the
     * mapped fields, and then assigns both index kinds: Index_I for 1-based statement binding and
     * Index_S for reading cursors.
     */
    private void init() {
        if(mEntityClass.isAnnotationPresent(MapTable.class)) {
            setTableName(mEntityClass.getAnnotation(MapTable.class).name());
            mTableType = mEntityClass.getAnnotation(MapTable.class).table();
            mIsSync = mEntityClass.getAnnotation(MapTable.class).sync();
            mPrimaryKey = new EntityField();

            mPrimaryKey.FieldType = TABLE_CLASSIC;
            mPrimaryKey.EntityField = "_id";
            mPrimaryKey.TableField = mEntityClass.getAnnotation(MapTable.class).primary();

            mStatusField = new EntityField();

            mStatusField.FieldType = TABLE_CLASSIC;
            mStatusField.EntityField = "_status";
            mStatusField.TableField = mEntityClass.getAnnotation(MapTable.class).status();

            initFieldsByEntity(mEntityClass);

            int columnsQty = mFields.size() + 2;

            if(columnsQty > 0) {
                try {
                    lock();

                    mColumns = new String[columnsQty];
                    mColumns[0] = mPrimaryKey.TableField;
                    mColumns[1] = mStatusField.TableField;

                    int index = 2;

                    // Field positions follow HashMap iteration order, so the column order is fixed
                    // only for the life of this model. Every consumer reads positions from
                    // Index_I, Index_S or mColumns and never assumes an order of its own.
                    for(EntityField field : mFields.values()) {
                        // statement bind indexes are 1-based
                        field.Index_I = index + 1;

                        mColumns[index++] = field.TableField;
                    }

                    // Key and status bind at positions 1 and 2, matching mColumns[0] and
                    // mColumns[1].
                    mPrimaryKey.Index_I = 1;
                    mStatusField.Index_I = 2;

                    // The condition 0 = 1 matches no row, so the query returns only column
                    // metadata. That is enough to learn each column's position in a cursor built
                    // from mColumns. getColumnIndex returns -1 for a column the table lacks.
                    String selection = "0 = 1";
                    String[] selectionArgs = null;
                    String groupBy = null;
                    String having = null;
                    String orderBy = null;
                    Cursor cursor = query(mColumns, selection, selectionArgs, groupBy, having, orderBy);

                    for(EntityField field : mFields.values()) {
                        field.Index_S = cursor.getColumnIndex(field.TableField);
                    }

                    mPrimaryKey.Index_S = cursor.getColumnIndex(mPrimaryKey.TableField);
                    mStatusField.Index_S = cursor.getColumnIndex(mStatusField.TableField);

                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    unlock();

                    Arrays.toString(mColumns).replaceAll("(\\[|\\])", "").replaceAll("[a-zA-Z\\d\\_]+", "?");
                }
            }
        }
    }

    /**
     * Looks up methods declared on the entity class itself with exactly these parameter types, so
     * inherited accessors are not found, and neither are setters that take a primitive where a
     * boxed type is asked for. It returns null in those cases, and callers then skip the field.
     */
    private Method getMethod(String name, Class<?> ... args) {
        Method method = null;

        try {
            method = mEntityClass.getDeclaredMethod(name, args);
        } catch (NoSuchMethodException e) { }

        return method;
    }

    /**
     * Adds a filter that hides rows marked ROW_DELETE to every entity query. It returns null when
     * the key or status column name is null or the table type is not one of the three known kinds.
     */
    private Cursor queryEntity(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        if(mStatusField.TableField != null && mPrimaryKey.TableField != null) {
            switch (mTableType) {
                case TABLE_CLASSIC:
                case TABLE_VIEW:
                    // Example with status column st: the selection a = 1 becomes (a = 1) AND st !=
                    // 3, and an empty selection becomes just st != 3.
                    String defself = mStatusField.TableField + " != " + ROW_DELETE;
                    String hlmSelection = (selection != null && selection.trim().length() > 0)
                                                    ? "(" + selection + ") AND " + defself
                                                    : defself;

                    return query(mColumns, hlmSelection, selectionArgs, groupBy, having, orderBy);
                case TABLE_FTS3:
                    // Example with table t and status column st: a selection "apple" becomes "t
                    // MATCH 'apple st:0 OR st:1 OR st:2'". A selection that mentions the key column is
                    // passed through without the status term.
                    defself = mStatusField.TableField + ":" + ROW_UNCHANGED + " OR " + mStatusField.TableField + ":" + ROW_INSERT + " OR " + mStatusField.TableField + ":" + ROW_UPDATE;

                    // findById builds a selection containing the key column, so on an FTS3 table
                    // it takes the pass-through branch and can also return rows marked ROW_DELETE.
                    selection = (selection != null && selection.trim().length() > 0)
                            ? (
                                (selection.contains(mPrimaryKey.TableField))
                                        ? selection
                                        : getTableName() + " MATCH '" + selection + " " + defself + "'"
                              )
                            : getTableName() + " MATCH '" + defself + "'";

                    return query(mColumns, selection, selectionArgs, groupBy, having, orderBy);
            }
        }

        return null;
    }

    /**
     * Returns every matching row that is not marked deleted, converted by createEntity, in orderBy
     * order. The list is empty when nothing matches or an exception is caught. A row that
     * createEntity cannot fully build is still added, as the null or partly filled object it
     * returns.
     */
    public ArrayList<T> selectEntities(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<T> rows = new ArrayList<T>();

        try {
            lock("selectEntities : " + getTableName());

            Cursor cursor = queryEntity(selection, selectionArgs, null, null, orderBy);

            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    rows.add(createEntity(cursor));

                } while(cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unlock("selectEntities : " + getTableName());
        }

        return rows;
    }

    /**
     * Returns only the first matching row, or null when there is none.
     */
    public T selectEntity(String selection, String[] selectionArgs) {
        return selectEntity(selection, selectionArgs, null);
    }

    public T selectEntity(String selection, String[] selectionArgs, String orderBy) {
        T entity = null;

        try {
            lock("selectEntity : " + getTableName());

            Cursor cursor = queryEntity(selection, selectionArgs, null, null, orderBy);

            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                entity = createEntity(cursor);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unlock("selectEntity : " + getTableName());
        }

        return entity;
    }

    /**
     * Runs the caller's SQL without the status filter. createEntity reads columns at the Index_S
     * positions found in init, so the result must list the model's columns in mColumns order,
     * which columnsForSql can produce.
     */
    public ArrayList<T> selectEntitiesBySql(String sql, String[] selections) {
        ArrayList<T> rows = new ArrayList<T>();

        try {
            lock("selectEntitiesBySql : " + getTableName());

            Cursor cursor = query(sql, selections);

            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    rows.add(createEntity(cursor));

                } while(cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unlock("selectEntitiesBySql : " + getTableName());
        }

        return rows;
    }

    /**
     * Single-row form of selectEntitiesBySql, with the same column-order requirement. It returns
     * only the first row, or null.
     */
    public T selectEntityBySQL(String sql, String[] selections) {
        T entity = null;

        try {
            lock("selectEntityBySQL : " + getTableName());

            Cursor cursor = query(sql, selections);

            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                entity = createEntity(cursor);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unlock("selectEntityBySQL : " + getTableName());
        }

        return entity;
    }

    /**
     * Inserts every column, including the entity's current status, and then calls setStatus with
     * ROW_INSERT. That step updates the stored status column and the entity's status field, so a
     * new row always ends up pending insert. It returns false if insert reports -1 or an exception
     * is caught.
     */
    public boolean insertEntity(T entity) {
        boolean result = false;

        try {
            lock("InsertEntity : " + getTableName());

            // A new entity gets a local id from nextEntityID. These ids are negative, so they
            // cannot collide with server ids, which syncResult only accepts when they are greater
            // than zero.
            if(entity.get_id() == null) {
                entity.set_id(nextEntityID());
            }

            ContentValues sets = new ContentValues();

            bindEntity(sets, entity);

            long ret = insert(sets);

            if(ret != -1) {
                result = true;
                setStatus(entity, ROW_INSERT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unlock("InsertEntity : " + getTableName());
        }

        return result;
    }

    /**
     * Writes all columns, including the status the entity currently holds, to the rows matched by
     * where, and then asks setStatus for ROW_UPDATE. A row still pending insert or delete keeps
     * that status. It returns true when at least one row was updated.
     */
    public boolean updateEntity(T entity, String where, String[] whereArgs) {
        boolean result = false;

        try {
            lock("updateEntity : " + getTableName());

            ContentValues sets = new ContentValues();

            bindEntity(sets, entity);

            long ret = update(sets, where, whereArgs);

            if(ret > 0) {
                result = true;
                setStatus(entity, ROW_UPDATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unlock("updateEntity : " + getTableName());
        }

        return result;
    }

    /**
     * Marks the row as deleted instead of removing it, so it stays hidden from queryEntity until
     * syncResult removes it. The exception is a row still marked ROW_INSERT, which updateStatus
     * deletes at once.
     */
    public void deleteEntity(T entity) {
        try {
            lock("deleteEntity : " + getTableName());

            ContentValues sets = new ContentValues();

            bindEntity(sets, entity);

            setStatus(entity, ROW_DELETE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unlock("deleteEntity : " + getTableName());
        }
    }

    /**
     * Puts the id directly into the selection. A null id gives key = null, which matches no row in
     * SQL, so the result is null.
     */
    public T findById(Integer id) {
        if(mPrimaryKey != null && mPrimaryKey.TableField != null) {
            String selection = mPrimaryKey.TableField + " = " + id;

            return selectEntity(selection, null);
        }

        return null;
    }

    /**
     * Example: ids {1, 2} turn into key in (1, 2) through Arrays.toString, which gives [1, 2], and
     * bracket replacement. Deleted rows are filtered out by queryEntity on classic tables and
     * views.
     */
    public ArrayList<T> findById(Integer[] ids) {
        if(mPrimaryKey != null && mPrimaryKey.TableField != null) {
            String selection = mPrimaryKey.TableField + " in " + Arrays.toString(ids).replace("[", "(").replace("]", ")");

            return selectEntities(selection, null, null);
        }

        return new ArrayList<T>();
    }

    /**
     * Removes the row physically whatever its status, so no delete is recorded for the next sync.
     */
    public void clearById(Integer id) {
        try {
            lock("clearById : " + getTableName());

            String where = mPrimaryKey.TableField + " = " + id;

            delete(where, new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unlock("clearById : " + getTableName());
        }
    }

    /**
     * Selects the rows first, which takes and releases its own lock, and then marks each one
     * ROW_DELETE under a second lock. It returns true even when nothing matched.
     */
    public boolean deleteEntities(String selection, String[] selectionArgs) {
        ArrayList<T> entities = selectEntities(selection, selectionArgs, null);

        try {
            lock("deleteEntities : " + getTableName());

            for(T ett : entities) {
                setStatus(ett, ROW_DELETE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unlock("deleteEntities : " + getTableName());
        }

        return false;
    }

    /**
     * Chooses between insert and update only by whether the entity has a status. An entity read
     * from the database or already inserted has one and is updated by key; a new entity has null
     * and is inserted, which sets ROW_INSERT, so a second save becomes an update.
     */
    public boolean saveEntity(T entity) {
        boolean result = false;

        try {
            if(entity.get_status() != null) {
                String where = mPrimaryKey.TableField + " = " + entity.get_id();

                result = updateEntity(entity, where, null);
            } else {
                result = insertEntity(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Binds values by Index_I, so a statement whose column list is columnsForSql(null) with one
     * placeholder per column lines up position for position. Floats are bound as doubles and
     * booleans as 1 or 0. Fields without a getter leave their placeholder unbound.
     */
    protected void bindEntity(SQLiteStatement sets, T entity) {
        try {
            sets.bindLong(mPrimaryKey.Index_I, entity.get_id());

            Integer _status = entity.get_status();

            if (_status == null) {
                sets.bindNull(mStatusField.Index_I);
            } else {
                sets.bindLong(mStatusField.Index_I, _status);
            }

            for(EntityField fk : mFields.values()) {
                String methodName = "get" + fk.EntityField;
                Method entityMethod = getMethod(methodName);

                if(entityMethod != null) {
                    switch (fk.FieldType) {
                        case TYPE_INTEGER:
                            Integer intVal = (Integer) entityMethod.invoke(entity);

                            if(intVal == null) {
                                sets.bindNull(fk.Index_I);
                            } else {
                                sets.bindLong(fk.Index_I, intVal);
                            }
                            break;
                        case TYPE_LONG:
                        case TYPE_DATE:
                            Long lngVal = (Long) entityMethod.invoke(entity);

                            if(lngVal == null) {
                                sets.bindNull(fk.Index_I);
                            } else {
                                sets.bindLong(fk.Index_I, lngVal);
                            }
                            break;
                        case TYPE_FLOAT:
                            Float fltVal = (Float) entityMethod.invoke(entity);

                            if(fltVal == null) {
                                sets.bindNull(fk.Index_I);
                            } else {
                                sets.bindDouble(fk.Index_I, fltVal);
                            }
                            break;
                        case TYPE_DOUBLE:
                            Double dblVal = (Double) entityMethod.invoke(entity);

                            if(dblVal == null) {
                                sets.bindNull(fk.Index_I);
                            } else {
                                sets.bindDouble(fk.Index_I, dblVal);
                            }
                            break;
                        case TYPE_BOOLEAN:
                            Boolean bl = (Boolean) entityMethod.invoke(entity);

                            if(bl == null) {
                                sets.bindNull(fk.Index_I);
                            } else {
                                sets.bindLong(fk.Index_I, bl ? 1 : 0);
                            }
                            break;
                        default:
                            String strVal = (String) entityMethod.invoke(entity);

                            if(strVal == null) {
                                sets.bindNull(fk.Index_I);
                            } else {
                                sets.bindString(fk.Index_I, strVal);
                            }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills values keyed by column name, for insert and update. The key is always put, the status
     * is put as null when the entity has none, and fields without a getter are left out, so update
     * does not touch those columns.
     */
    protected void bindEntity(ContentValues sets, T entity) {
        try {
            sets.put(mPrimaryKey.TableField, entity.get_id());

            Integer _status = entity.get_status();

            if (_status == null) {
                sets.putNull(mStatusField.TableField);
            } else {
                sets.put(mStatusField.TableField, _status);
            }

            for(EntityField fk : mFields.values()) {
                String methodName = "get" + fk.EntityField;
                Method entityMethod = getMethod(methodName);

                if(entityMethod != null) {
                    switch (fk.FieldType) {
                        case TYPE_INTEGER:
                            Integer intVal = (Integer) entityMethod.invoke(entity);

                            if(intVal == null) {
                                sets.putNull(fk.TableField);
                            } else {
                                sets.put(fk.TableField, intVal);
                            }
                            break;
                        case TYPE_LONG:
                        case TYPE_DATE:
                            Long lngVal = (Long) entityMethod.invoke(entity);

                            if(lngVal == null) {
                                sets.putNull(fk.TableField);
                            } else {
                                sets.put(fk.TableField, lngVal);
                            }
                            break;
                        case TYPE_FLOAT:
                            // This case has its own catch, so a getter whose return value is not a
                            // Float skips only this column. In the other cases the same error ends
                            // the outer try and leaves the remaining fields out.
                            try {
                                Float fltVal = (Float) entityMethod.invoke(entity);

                                if(fltVal == null) {
                                    sets.putNull(fk.TableField);
                                } else {
                                    sets.put(fk.TableField, fltVal);
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                            break;
                        case TYPE_DOUBLE:
                            Double dblVal = (Double) entityMethod.invoke(entity);

                            if(dblVal == null) {
                                sets.putNull(fk.TableField);
                            } else {
                                sets.put(fk.TableField, dblVal);
                            }
                            break;
                        case TYPE_BOOLEAN:
                            Boolean bln = (Boolean) entityMethod.invoke(entity);

                            if(bln == null) {
                                sets.putNull(fk.TableField);
                            } else {
                                sets.put(fk.TableField, bln);
                            }
                            break;
                        default:
                            String strVal = (String) entityMethod.invoke(entity);

                            if(strVal == null) {
                                sets.putNull(fk.TableField);
                            } else {
                                sets.put(fk.TableField, strVal);
                            }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an entity through its public constructor that takes a Context, then fills the key,
     * the status and each field with a matching boxed setter from the current cursor row, using
     * the Index_S positions. SQL NULL becomes a null argument. It returns null if the cursor is
     * null or closed.
     */
    protected T createEntity(Cursor cursor) {
        T entity = null;

        try {
            if(cursor != null && !cursor.isClosed()) {
                Constructor<?> ctor = mEntityClass.getConstructor(Context.class);
                entity = (T) ctor.newInstance(getContext());

                entity.set_id((cursor.isNull(mPrimaryKey.Index_S)) ? null : cursor.getInt(mPrimaryKey.Index_S));
                entity.set_status((cursor.isNull(mStatusField.Index_S)) ? null : cursor.getInt(mStatusField.Index_S));

                for(EntityField fk : mFields.values()) {
                    switch (fk.FieldType) {
                        case TYPE_INTEGER:
                            String methodName = "set" + fk.EntityField;
                            Method entityMethod = getMethod(methodName, Integer.class);

                            if(entityMethod != null) {
                                entityMethod.invoke(entity, (cursor.isNull(fk.Index_S)) ? null : cursor.getInt(fk.Index_S));
                            }
                            break;
                        case TYPE_LONG:
                        case TYPE_DATE:
                            methodName = "set" + fk.EntityField;
                            entityMethod = getMethod(methodName, Long.class);

                            if(entityMethod != null) {
                                entityMethod.invoke(entity, (cursor.isNull(fk.Index_S)) ? null : cursor.getLong(fk.Index_S));
                            }
                            break;
                        case TYPE_FLOAT:
                            methodName = "set" + fk.EntityField;
                            entityMethod = getMethod(methodName, Float.class);

                            if(entityMethod != null) {
                                entityMethod.invoke(entity, (cursor.isNull(fk.Index_S)) ? null : cursor.getFloat(fk.Index_S));
                            }
                            break;
                        case TYPE_DOUBLE:
                            methodName = "set" + fk.EntityField;
                            entityMethod = getMethod(methodName, Double.class);

                            if(entityMethod != null) {
                                entityMethod.invoke(entity, (cursor.isNull(fk.Index_S)) ? null : cursor.getDouble(fk.Index_S));
                            }
                            break;
                        case TYPE_BOOLEAN:
                            methodName = "set" + fk.EntityField;
                            entityMethod = getMethod(methodName, Boolean.class);

                            if(entityMethod != null) {
                                // Any non-zero integer in the column becomes true.
                                Boolean val = cursor.getInt(fk.Index_S) > 0;

                                entityMethod.invoke(entity, (cursor.isNull(fk.Index_S)) ? null : val);
                            }
                            break;
                        default:
                            methodName = "set" + fk.EntityField;
                            entityMethod = getMethod(methodName, String.class);

                            if(entityMethod != null) {
                                entityMethod.invoke(entity, (cursor.isNull(fk.Index_S)) ? null : cursor.getString(fk.Index_S));
                            }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * Applies the status rules. For example, null to ROW_INSERT is stored; ROW_UNCHANGED to
     * ROW_UPDATE is stored; ROW_INSERT to ROW_UPDATE is ignored; ROW_INSERT to ROW_DELETE removes
     * the row. Errors are printed and swallowed, and nothing happens when the entity or the key
     * and status fields are missing.
     */
    public void setStatus(T entity, int status) {
        if(entity != null && mStatusField != null && mPrimaryKey != null) {
            try {
                Integer estatus = entity.get_status();

                switch(status) {
                    case ROW_UPDATE:
                        // rows still pending insert or delete keep their status
                        if(estatus == null || (estatus != ROW_INSERT && estatus != ROW_DELETE)) {
                            updateStatus(entity, status, estatus);
                        }
                        break;
                    // ROW_INSERT, ROW_DELETE and ROW_UNCHANGED are always applied, whatever status
                    // the row had.
                    default:
                        updateStatus(entity, status, estatus);
                        break;
                }
            } catch (Exception e) { e.printStackTrace();
            }
        }
    }

    /**
     * A row still marked ROW_INSERT has not been confirmed by syncResult, so deleting it removes
     * the row outright and leaves nothing to report. Any other change writes only the status
     * column by key, and the entity's in-memory status follows only when a row was actually
     * updated.
     */
    private void updateStatus(T entity, int newStatus, Integer oldStatus) throws Exception {
        String index = String.valueOf(entity.get_id());

        if(newStatus == ROW_DELETE && oldStatus != null && oldStatus == ROW_INSERT) {
            String where = mPrimaryKey.TableField + " = " + index;

            delete(where, null);
        } else {
            ContentValues sets = new ContentValues();
            String where = mPrimaryKey.TableField + " = " + index;

            sets.put(mStatusField.TableField, newStatus);

            long ret = update(sets, where, null);

            if(ret > 0) {
                entity.set_status(newStatus);
            }
        }
    }

    /**
     * Reads rows pending insert, update or delete, including deleted ones, because it queries
     * directly instead of through queryEntity. On FTS3 the selection becomes st MATCH '3 OR 1 OR
     * 2'; otherwise it is st in (1,2,3). Unlike the select methods it has no catch, so exceptions
     * reach the caller after the lock is released.
     */
    public ArrayList<T> selectChangedEntities() {
        ArrayList<T> result = new ArrayList<T>();

        try {
            lock("selectChangedEntities : " + getTableName());

            String selection = (mTableType == TABLE_FTS3)
                                    ? mStatusField.TableField + " MATCH '" + ROW_DELETE + " OR " + ROW_INSERT + " OR " + ROW_UPDATE + "'"
                                    : mStatusField.TableField + " in (" + ROW_INSERT + "," + ROW_UPDATE + "," + ROW_DELETE +  ")";
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String[] selectionArgs = null;
            Cursor cursor = query(mColumns, selection, selectionArgs, groupBy, having, orderBy);

            if(cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    result.add(createEntity(cursor));

                } while(cursor.moveToNext());
            }

            cursor.close();
        } finally {
            unlock("selectChangedEntities : " + getTableName());
        }

        return result;
    }

    /**
     * Example: with columns id, st and name, the alias f gives f.id, f.st, f.name; a null or blank
     * alias gives the bare names in the same order.
     */
    public String columnsForSql(String alias) {
        StringBuilder result = new StringBuilder();

        for(int i = 0, l = mColumns.length; i < l; i++) {
            if(i != 0) {
                result.append(", ");
            }

            if(alias != null && alias.trim().length() > 0) {
                result.append(alias);
                result.append(".");
            }

            result.append(mColumns[i]);
        }

        return result.toString();
    }

    /**
     * Returns an empty object when nothing is pending. Otherwise it returns insert, update and
     * delete arrays of toJSON records, sorted first by the entities' natural ordering. If sorting
     * or a conversion fails, entries already added stay and the rest are left out.
     */
    public JSONObject getSyncJSON() throws JSONException {
        JSONObject result = new JSONObject();
        ArrayList<T> entities = selectChangedEntities();

        if(entities.size() > 0) {
            result.put("insert", new JSONArray());
            result.put("update", new JSONArray());
            result.put("delete", new JSONArray());

            JSONArray inserts = result.getJSONArray("insert");
            JSONArray updates = result.getJSONArray("update");
            JSONArray deletes = result.getJSONArray("delete");

            try {
                Collections.sort(entities);

                for (int i = 0, l = entities.size(); i < l; i++) {
                    T entity = entities.get(i);

                    // Each entity here came from selectChangedEntities, so its status is one of
                    // the three pending values.
                    switch (entity.get_status()) {
                        case ROW_INSERT:
                            inserts.put(toJSON(entity));
                            break;
                        case ROW_UPDATE:
                            updates.put(toJSON(entity));
                            break;
                        case ROW_DELETE:
                            deletes.put(toJSON(entity));
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Produces an object with tableName, id, status and columns. id and status are written inside
     * the field loop, so an entity type with no mapped fields gets neither key. Booleans become 1
     * or 0, and dates go from milliseconds to seconds: 1500000000123 becomes 1500000000.
     */
    public JSONObject toJSON(T entity) throws JSONException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        JSONObject result = new JSONObject();
        JSONObject columns = new JSONObject();
        Map<String, EntityField> objectFields = this.getFields();

        result.put("tableName", getTableName());

        for (EntityField fk : objectFields.values()) {
            Object id = entity.get_id();
            Object _status = entity.get_status();

            id = (id == null) ? JSONObject.NULL : id;
            _status = (_status == null) ? JSONObject.NULL : _status;

            result.put("id", id);
            result.put("status", _status);

            Method method = this.getMethod("get" + fk.EntityField);

            if (method != null) {
                Object value = method.invoke(entity);

                if (value != null) {
                    switch (fk.FieldType) {
                        case TYPE_BOOLEAN:
                            columns.put(fk.TableField, Boolean.parseBoolean(String.valueOf(value)) ? 1 : 0);

                            break;
                        case TYPE_DATE:
                            Long val = Long.parseLong(String.valueOf(value));
                            columns.put(fk.TableField, (val / 1000L));

                            break;
                        default:
                            columns.put(fk.TableField, value);

                            break;
                    }
                } else {
                    // org.json removes a key when put is given null, so columns leaves out null
                    // values entirely.
                    columns.put(fk.TableField, (Object) null);
                }
            }
        }

        result.put("columns", columns);

        return result;
    }

    /**
     * Fills the entity only when tableName, id and columns are all present and tableName equals
     * this entity's MapTable name exactly, case included. It returns false and leaves the entity
     * untouched otherwise.
     */
    public boolean toEntity(JSONObject json, T entity) throws Exception {
        boolean result = false;

        if(json != null && json.has("tableName") && json.has("id") && json.has("columns")) {
            String entityClassName = mEntityClass.getAnnotation(MapTable.class).name();
            String jsonEntityName = H.toString(json, "tableName");

            if(jsonEntityName.equals(entityClassName)) {
                entity.set_id(H.toInt(json, "id"));
                entity.set_status(H.toInt(json, "status"));

                columnsToEntity(json.getJSONObject("columns"), entity);

                result = true;
            }
        }

        return result;
    }

    /**
     * Moves every child row that points at the local id over to the server id. For example, mobile
     * -2 and remote 57 turn each child column holding -2 into 57. The children's status columns
     * are not changed.
     */
    private void relinkPrimaryKey(Integer remote, Integer mobile) {
        for(String childTableName : mChilds.keySet()) {
            EntityModel childModel = EntityModel.getModel(childTableName);
            ArrayList<EntityField> fields = mChilds.get(childTableName);

            for(int i = 0, l = fields.size(); i < l; i++) {
                EntityField fk = fields.get(i);

                String where = fk.TableField + " = " + mobile;
                ContentValues sets = new ContentValues();

                sets.put(fk.TableField, remote);

                childModel.update(sets, where, null);
            }
        }
    }

    /**
     * Applies the server's answer to a previous sync, for entries whose tableName matches this
     * table, ignoring case. Confirmed inserts take the server id and become unchanged, confirmed
     * updates become unchanged, and confirmed deletes are removed. Everything runs under one lock,
     * and an exception stops processing of all later entries.
     */
    public void syncResult(JSONObject jsonArray) throws JSONException {
        try {
            lock();

            if(jsonArray.has("insert")) {
                JSONArray inserts = jsonArray.getJSONArray("insert");

                for (int i = 0, l = inserts.length(); i < l; i++) {
                    JSONObject object = inserts.getJSONObject(i);
                    Integer serverId = H.toInt(object, "serverId");
                    Integer mobileId = H.toInt(object, "mobileId");

                    // Only entries with a positive server id are applied; others leave the row
                    // pending insert so it is sent again next time.
                    if (object.has("serverId") && serverId > 0) {
                        String tablename = H.toString(object, "tableName");

                        if (getTableName().equalsIgnoreCase(tablename)) {
                            // On FTS3 tables the key is changed by copying the row under the new
                            // id with status ROW_UNCHANGED and then deleting the row stored under
                            // the mobile id, instead of updating the key in place.
                            if(mTableType == TABLE_FTS3) {
                                SQLiteDatabase db = openDataBase();
                                String sql = "";
                                String oldVal = "";

                                // Lists the field columns after the key and status. Example: for
                                // table food with columns id, st, name, kcal, the copy becomes
                                // insert into food (id, st, name, kcal) select 57,0,name, kcal
                                // from food where id=-2.
                                for(int j = 2, x = mColumns.length; j < x; j++) {
                                    oldVal += ((j != 2) ? ", " : "") + mColumns[j];
                                }

                                sql = "insert into " + getTableName() + " (" + columnsForSql(null) + ") select " + serverId + "," + ROW_UNCHANGED + "," + oldVal + " from " + getTableName() + " where " + mPrimaryKey.TableField + "=" + mobileId;
                                db.execSQL(sql);

                                sql = "delete from " + getTableName() + " where " + mPrimaryKey.TableField + "=" + mobileId + "; ";
                                db.execSQL(sql);
                            } else {
                                ContentValues sets = new ContentValues();
                                String where = mPrimaryKey.TableField + " = " + mobileId;

                                sets.put(mPrimaryKey.TableField, serverId);
                                sets.put(mStatusField.TableField, ROW_UNCHANGED);

                                update(sets, where, null);
                            }

                            // Runs after the parent row has its new id, so child foreign keys
                            // point at an existing key.
                            relinkPrimaryKey(serverId, mobileId);
                        }
                    }
                }
            }

            if(jsonArray.has("update")) {
                JSONArray updates = jsonArray.getJSONArray("update");

                for (int i = 0, l = updates.length(); i < l; i++) {
                    JSONObject object = updates.getJSONObject(i);
                    Integer mobileId = H.toInt(object, "mobileId");

                    if (object.has("mobileId") && mobileId > 0) {
                        String tablename = H.toString(object, "tableName");

                        if (this.getTableName().equalsIgnoreCase(tablename)) {
                            ContentValues sets = new ContentValues();
                            String where = mPrimaryKey.TableField + " = " + mobileId;

                            sets.put(mStatusField.TableField, ROW_UNCHANGED);

                            update(sets, where, null);
                        }
                    }
                }
            }

            if(jsonArray.has("delete")) {
                JSONArray deletes = jsonArray.getJSONArray("delete");

                for (int i = 0, l = deletes.length(); i < l; i++) {
                    JSONObject object = deletes.getJSONObject(i);
                    Integer mobileId = H.toInt(object, "mobileId");

                    if (object.has("mobileId") && mobileId > 0) {
                        String tablename = H.toString(object, "tableName");

                        if (this.getTableName().equalsIgnoreCase(tablename)) {
                            String where = mPrimaryKey.TableField + " = " + mobileId;

                            delete(where, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unlock();
        }
    }

    /**
     * Expects the entities under a key equal to the MapTable name. Each element's id is read from
     * a property named after the primary key column, and fields are copied by columnsToEntity. The
     * entities are only built, not saved.
     */
    public ArrayList<T> getEntitiesByJson(JSONObject json) throws Exception {
        ArrayList<T> entities = new ArrayList<T>();
        String entityClassName = mEntityClass.getAnnotation(MapTable.class).name();

        if(json != null && json.has(entityClassName)) {
            JSONArray jsonElements = json.getJSONArray(entityClassName);

            for(int i = 0; i < jsonElements.length(); i++) {
                JSONObject elm = (JSONObject) jsonElements.get(i);
                Integer localId = H.toInt(elm, this.mPrimaryKey.TableField);
                Constructor<?> ctor = mEntityClass.getDeclaredConstructor(Context.class);
                T entity = (T) ctor.newInstance(getContext());

                entity.set_id(localId);

                columnsToEntity(elm, entity);

                entities.add(entity);
            }
        }

        return entities;
    }

    /**
     * Imports server rows for this table, using each element's serverId as the local id. An
     * existing row is loaded and overwritten, and a missing one is created under that id. After
     * entity.save(), the status is forced to ROW_UNCHANGED so imported rows are not reported back
     * as local changes.
     */
    public void syncEntity(JSONObject json) throws Exception {
        String entityClassName = mEntityClass.getAnnotation(MapTable.class).name();

        if(json != null && json.has(entityClassName)) {
            JSONArray jsonElements = json.getJSONArray(entityClassName);

            Log.d("Sync : %s = %d", entityClassName, jsonElements.length());

            for(int i = 0, l = jsonElements.length(); i < l; i++) {
                JSONObject elm = (JSONObject) jsonElements.get(i);
                Integer localId = H.toInt(elm, "serverId");
                // On classic tables and views findById does not return rows marked ROW_DELETE, so
                // such a row is handled here as missing and a new entity is built for it.
                T entity = this.findById(localId);

                if (entity == null) {
                    Constructor<?> ctor = mEntityClass.getDeclaredConstructor(Context.class);

                    entity = (T) ctor.newInstance(getContext());
                    entity.set_id(localId);
                }

                columnsToEntity(elm, entity);
                entity.save();
                setStatus(entity, ROW_UNCHANGED);
            }
        }
    }

    /**
     * Copies only JSON keys that are mapped column names. Unknown keys are ignored, and fields
     * absent from the JSON keep their current value. Dates arrive in seconds and are stored in
     * milliseconds, so 1500000000 becomes 1500000000000. A boolean is true only for a non-null
     * integer greater than zero.
     */
    private void columnsToEntity(JSONObject json, T entity) throws Exception {
        Method method;
        Iterator keys = json.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();

            if (key != null && this.mFields.containsKey(key)) {
                EntityField fk = this.mFields.get(key);

                if (json.has(fk.TableField)) {
                    switch (fk.FieldType) {
                        case EntityModel.TYPE_INTEGER:
                            method = this.getMethod("set" + fk.EntityField, Integer.class);

                            if (method != null) {
                                method.invoke(entity, H.toInt(json, fk.TableField));
                            }

                            break;
                        case EntityModel.TYPE_LONG:
                            method = this.getMethod("set" + fk.EntityField, Long.class);

                            if (method != null) {
                                method.invoke(entity, H.toLong(json, fk.TableField));
                            }

                            break;
                        case EntityModel.TYPE_DATE:
                            method = this.getMethod("set" + fk.EntityField, Long.class);

                            if (method != null) {
                                Long val = H.toLong(json, fk.TableField);

                                method.invoke(entity, (val == null) ? null : (val * 1000L));
                            }

                            break;
                        case EntityModel.TYPE_FLOAT:
                            method = this.getMethod("set" + fk.EntityField, Float.class);

                            if (method != null) {
                                method.invoke(entity, H.toFloat(json, fk.TableField));
                            }

                            break;
                        case EntityModel.TYPE_DOUBLE:
                            method = this.getMethod("set" + fk.EntityField, Double.class);

                            if (method != null) {
                                method.invoke(entity, H.toDouble(json, fk.TableField));
                            }

                            break;
                        case EntityModel.TYPE_BOOLEAN:
                            method = this.getMethod("set" + fk.EntityField, Boolean.class);

                            if (method != null) {
                                Integer val = H.toInt(json, fk.TableField);

                                method.invoke(entity, (val != null && val > 0));
                            }

                            break;
                        default:
                            method = this.getMethod("set" + fk.EntityField, String.class);

                            if (method != null) {
                                method.invoke(entity, H.toString(json, fk.TableField));
                            }

                            break;
                    }
                }
            }
        }
    }

    /**
     * Calls syncEntity on each table in sync order, each inside its own transaction. When one
     * table throws, its transaction ends without setTransactionSuccessful, the visitor returns
     * false, and each stops, so later tables are not processed and the result is false.
     */
    public static boolean syncEntities(final JSONObject json) {
        return each(new IEachTable() {
            @Override
            public boolean item(EntityModel item) {
                item.beginTransaction();

                try {
                    item.syncEntity(json);
                    item.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();

                    return false;
                } finally {
                    item.endTransaction();
                }

                return true;
            }
        });
    }

    static public boolean each(IEachTable eachTable) {
        // Orders the models by sync order, which is their position in the resource array, so
        // parent tables listed earlier are handled before their children. Models with equal order
        // count as duplicates in a TreeSet and only one is kept. init gives every model a
        // different index.
        SortedSet<EntityModel<?>> sortedSet = new TreeSet<EntityModel<?>>(new Comparator<EntityModel<?>>() {
            @Override
            public int compare(EntityModel<?> entityModel, EntityModel<?> entityModel2) {
                return entityModel.getSyncOrder().compareTo(entityModel2.getSyncOrder());
            }
        });


        sortedSet.addAll(mTables.values());

        for(EntityModel table : sortedSet) {
            // A visitor returning false stops the walk and makes each return false; true only when
            // every table returned true.
            if(!eachTable.item(table)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Visitor used by each; return false to stop at the current table.
     */
    static public interface IEachTable {
        boolean item(EntityModel item);
    }

    /**
     * Draws the next local id from the val column of row 1 in Config.SEQUNCE_TABLE, a counter
     * shared by every table. Tracing: with no row, the stored value is taken as -1, decremented to
     * -2, inserted and returned; the next call reads -2 and returns -3. It returns -1 when no
     * database is available.
     */
    public Integer nextEntityID() {
        Integer result = -1;
        Integer lastId = 1;
        String where = "rowid = ?";
        String[] whereArgs = { String.valueOf(lastId) };
        SQLiteDatabase db = openDataBase();

        if(db != null) {
            ContentValues values = new ContentValues();
            String[] fields = new String[] { "val" };
            Cursor cursor = db.query(Config.SEQUNCE_TABLE, fields, where, whereArgs, null, null, null);

            cursor.moveToFirst();

            // An empty table means no counter row exists yet, so the row is inserted instead of
            // updated.
            boolean isEmpty = (cursor.getCount() <= 0);

            result = (isEmpty) ? -1 : cursor.getInt(0);

            result--;

            values.put("val", result);

            if (isEmpty) {
                db.insert(Config.SEQUNCE_TABLE, null, values);
            } else {
                db.update(Config.SEQUNCE_TABLE, values, where, whereArgs);
            }

            cursor.close();
        }

        return result;
    }
}
