/*
 * Wraps one SQLite table, named by mTableName, on the database from DataBaseHelper.Instance, with
 * row operations, aggregate queries and schema helpers that return this for chaining. A static
 * counter and monitor shared by every instance act as one process-wide lock. A static thread id
 * marks the thread holding the open transaction, so that thread's own lock and unlock calls are
 * skipped. count, max and lastRowId hold the lock around their query, while insert, update, delete
 * and query do not. Schema helpers probe with a select and choose their action by whether it
 * throws.
 */
package gt.outlier.nutritionist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;

import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.Root;

import junit.framework.Assert;

public class BaseModel extends Root {

    /**
     * Empty when built with the one-argument constructor, so it must be set before any table
     * operation; recreateTable changes it for the duration of its work.
     */
    private String mTableName;
    private DataBaseHelper mDH;

    /**
     * Id of the thread that called beginTransaction, or 0 when none; being static, one transaction
     * at a time spans all models.
     */
    private static long mCurrTransactionId;

    /**
     * Monitor used to wait on and notify about mSynchCounter.
     */
    private static Object mSynchObj = new Object();
    /**
     * Number of lock holders; lock waits for 0 before incrementing, so it goes no higher than 1
     * and a second lock from the same thread outside a transaction waits forever.
     */
    private static int mSynchCounter;

    public BaseModel(Context context, String tableName) {
        super(context);

        mTableName = tableName;
        mDH = DataBaseHelper.Instance(context);
    }

    public BaseModel(Context context) {
        super(context);

        mTableName = "";
        mDH = DataBaseHelper.Instance(context);
    }

    public String getTableName() {
        return mTableName;
    }

    public BaseModel setTableName(String name) {
        mTableName = name;
        return this;
    }

    public void lock() {
        lock("");
    }

    /**
     * The thread that owns the transaction skips the lock, so helpers it calls inside its
     * transaction do not wait on the lock it already holds. If interrupted while waiting, this
     * logs and keeps waiting, and restores the interrupt status once the lock is held.
     */
    public void lock(String info) {
        // Every thread except the transaction owner must wait, including every thread when no
        // transaction is open.
        long threadId = Thread.currentThread().getId();
        if (mCurrTransactionId == 0L || mCurrTransactionId != threadId) {
            boolean interrupted = false;
            synchronized (mSynchObj) {
                while (mSynchCounter > 0) {
                    try {
                        mSynchObj.wait();
                    } catch (InterruptedException e) {
                        Log.e("DB Lock error name = [%s], message = [%s]", e.getMessage());
                        interrupted = true;
                    }
                }
                ++mSynchCounter;
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void unlock() {
        unlock("");
    }

    public void unlock(String info) {
        try {
            long threadId = Thread.currentThread().getId();
            // Mirrors the check in lock, so the owner's unlock calls do not release the lock held
            // for its transaction.
            if (mCurrTransactionId == 0L || mCurrTransactionId != threadId) {
                synchronized (mSynchObj) {
                    --mSynchCounter;
                    // notifyAll wakes every waiter; each rechecks the counter in its loop, and
                    // only one gets through before the counter is back at 1.
                    if (mSynchCounter <= 0) {
                        mSynchObj.notifyAll();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DB Unlock error name = [%s], message = [%s]", e.getMessage());
        }
    }

    public boolean beginTransaction() {
        long threadId = Thread.currentThread().getId();
        // Only the outermost call starts a transaction and returns true; a nested call on the
        // owning thread returns false. Only a caller that got true should call endTransaction,
        // since endTransaction ends the owner's transaction regardless of nesting.
        if (mCurrTransactionId != threadId) {
            // lock runs before the id is stored, so this thread still waits for other holders;
            // once the id is set, its own lock calls are skipped.
            lock();
            mCurrTransactionId = threadId;
            openDataBase().beginTransaction();
            return true;
        }
        return false;
    }

    public void endTransaction() {
        long threadId = Thread.currentThread().getId();
        if (mCurrTransactionId == threadId) {
            // The id is cleared before unlock so the check in unlock sees a non-owner and actually
            // releases the counter.
            mCurrTransactionId = 0L;
            unlock();
            // Unless setTransactionSuccessful was called on this thread, SQLite rolls the work
            // back here.
            openDataBase().endTransaction();
        }
    }

    public boolean isTransactionActive() {
        long threadId = Thread.currentThread().getId();
        return (mCurrTransactionId >= 0L && mCurrTransactionId == threadId);
    }

    public void setTransactionSuccessful() {
        openDataBase().setTransactionSuccessful();
    }

    public SQLiteDatabase openDataBase() {
        return mDH.openDataBase();
    }

    protected void closeDataBase() {
        mDH.close();
    }

    /**
     * Returns the new row id, -1 if SQLite rejects the row, or 0 when no database is open.
     */
    public long insert(ContentValues values) {
        long result = 0;
        SQLiteDatabase db = openDataBase();
        if (db != null) {
            result = db.insert(mTableName, null, values);
        }
        return result;
    }

    /**
     * Returns the number of rows changed, or 0 when no database is open.
     */
    public long update(ContentValues values, String where, String[] whereArgs) {
        long result = 0;
        SQLiteDatabase db = openDataBase();
        if (db != null) {
            result = db.update(mTableName, values, where, whereArgs);
        }
        return result;
    }

    /**
     * True only when at least one row matched and was removed.
     */
    public boolean delete(String where, String[] whereArgs) {
        boolean result = false;
        SQLiteDatabase db = openDataBase();
        if (db != null) {
            int count = db.delete(mTableName, where, whereArgs);
            result = (count > 0);
        }
        return result;
    }

    public boolean deleteAll() {
        boolean result = false;
        SQLiteDatabase db = openDataBase();
        if (db != null) {
            int count = db.delete(mTableName, null, null);
            result = (count > 0);
        }
        return result;
    }

    /**
     * Returns null when no database is open or columns is null or empty. The cursor is moved to
     * its first row, which simply fails on an empty result, and the caller must close it.
     */
    public Cursor query(String columns[], String with, String[] args, String groupBy, String having, String orderBy) {
        Cursor result = null;
        SQLiteDatabase db = openDataBase();
        if (db != null && columns != null && columns.length > 0) {
            result = db.query(mTableName, columns, with, args, groupBy, having, orderBy);
        }
        if (result != null) {
            result.moveToFirst();
        }
        return result;
    }

    /**
     * The schema helpers also send DDL statements through here; the caller closes the returned
     * cursor.
     */
    public Cursor query(String query, String[] args) {
        Cursor result = null;
        SQLiteDatabase db = openDataBase();
        if (db != null) {
            result = db.rawQuery(query, args);
        }
        if (result != null) {
            result.moveToFirst();
        }
        return result;
    }

    public long count() {
        return count("", null);
    }

    /**
     * where must be non-null, and a blank one counts every row. For example, where "age > ?" with
     * args {"30"} runs select count(*) from T where age > ?. A SQLiteDoneException leaves the
     * count at 0.
     */
    public int count(String where, String[] args) {
        int count = 0;
        lock();
        try {
            SQLiteDatabase db = openDataBase();
            if (db != null) {
                String query = "select count(*) from " + mTableName;
                if (where.trim().length() > 0) {
                    query = query + " where " + where;
                }
                try {
                    Cursor cursor = db.rawQuery(query, args);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        count = cursor.getInt(0);
                    }
                    cursor.close();
                } catch (SQLiteDoneException ex) {
                    ex.printStackTrace();
                }
            }
        } finally {
            unlock();
        }
        return count;
    }

    /**
     * Built like count: column id with where "" becomes select max(id) from T, and the first
     * column of the result row is read as an int.
     */
    public int max(String column, String where, String[] what) {
        int result = 0;
        lock();
        try {
            SQLiteDatabase db = openDataBase();
            if (db != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("select max(");
                builder.append(column);
                builder.append(") from ");
                builder.append(mTableName);
                if (where.trim().length() > 0) {
                    builder.append(" where ");
                    builder.append(where);
                }
                try {
                    Cursor cursor = db.rawQuery(builder.toString(), what);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        result = cursor.getInt(0);
                    }
                    cursor.close();
                } catch (SQLiteDoneException ex) {
                    ex.printStackTrace();
                }
            }
        } finally {
            unlock();
        }
        return result;
    }

    /**
     * Reads the table's highest rowid as an int while holding the lock; 0 when the query yields no
     * row.
     */
    public long lastRowId() {
        long result = 0;
        lock();
        try {
            SQLiteDatabase db = openDataBase();
            if (db != null) {
                String query = "select max(rowid) from " + mTableName;
                try {
                    Cursor cursor = db.rawQuery(query, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        result = cursor.getInt(0);
                    }
                    cursor.close();
                } catch (SQLiteDoneException ex) {
                    ex.printStackTrace();
                }
            }
        } finally {
            unlock();
        }
        return result;
    }

    /**
     * Probes for the column with a select, and issues ALTER TABLE ADD COLUMN only when that
     * throws, so repeating the call for an existing column changes nothing. A failure of the ALTER
     * itself propagates to the caller.
     */
    public BaseModel addColumn(String column, String type) {
        Cursor cursor = null;
        try {
            cursor = query("select " + column + " from " + mTableName, null);
        } catch (Exception e) {
            cursor = query("ALTER TABLE " + mTableName + " ADD COLUMN " + column + " " + type, null);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return this;
    }

    public BaseModel createTable(String[] columns, String[] types) {
        // Both arrays must be non-empty and the same length, since the loop pairs columns[i] with
        // types[i].
        Assert.assertTrue(columns.length > 0);
        Assert.assertTrue(columns.length == types.length);
        Cursor cursor = null;
        try {
            // The table is created only when this probe throws SQLiteException, so an existing
            // table keeps its old columns.
            cursor = query("select * from " + mTableName, null);
        } catch (SQLiteException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE ");
            builder.append(mTableName);
            builder.append(" (");
            // A comma follows every pair except the last: columns {id, name} with types {INTEGER,
            // TEXT} give CREATE TABLE T (id INTEGER, name TEXT).
            for (int i = 0; i < types.length; i++) {
                builder.append(columns[i]);
                builder.append(" ");
                builder.append(types[i]);
                if (types.length > 1 && i < types.length - 1) {
                    builder.append(", ");
                }
            }
            builder.append(")");
            cursor = query(builder.toString(), null);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return this;
    }

    /**
     * Rebuilds table T with the given columns by creating T_temp, copying those columns from T,
     * dropping T and renaming T_temp to T. Every listed column must already exist in T for the
     * copy to work. If T_temp already exists, createTable keeps it and rows are copied into it as
     * it stands.
     */
    public BaseModel recreateTable(String[] columns, String[] types) {
        String oldName = mTableName;
        String tmpName = mTableName + "_temp";

        setTableName(tmpName).createTable(columns, types);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            builder.append(columns[i]);
            builder.append(i < columns.length - 1 ? ", " : "");
        }

        closeCursor(query("INSERT INTO " + tmpName + " (" + builder + ") SELECT " + builder + " FROM " + oldName, null));

        closeCursor(query("drop table " + oldName, null));
        closeCursor(query("ALTER TABLE " + tmpName + " RENAME TO " + oldName, null));

        // Restores the name that setTableName switched for createTable.
        setTableName(oldName);

        return this;
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public BaseModel dropTable() {
        Cursor cursor = null;
        try {
            // The probe throws SQLiteException for a missing table, which is printed and
            // swallowed, so dropping an absent table does nothing.
            cursor = query("select * from " + mTableName, null);
            cursor.moveToFirst();
            cursor.close();
            cursor = query("drop table " + mTableName, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return this;
    }

    public BaseModel createIndex(String name, String[] columns) {
        Cursor cursor = null;
        try {
            // Any index with this name is dropped first, so the call replaces it instead of
            // failing; an empty columns array leaves only the drop.
            cursor = query("drop index if exists " + name, null);
            cursor.close();

            if (columns.length > 0) {
                StringBuilder builder = new StringBuilder();
                // Columns {a, b} with name idx give CREATE UNIQUE INDEX idx ON T (a, b). Duplicate
                // rows already in the table make this throw a SQLiteException, which is printed
                // and swallowed.
                builder.append("CREATE UNIQUE INDEX ");
                builder.append(name);
                builder.append(" ON ");
                builder.append(mTableName);
                builder.append(" (");
                for (int i = 0; i < columns.length; i++) {
                    builder.append(columns[i]);
                    builder.append(i < columns.length - 1 ? ", " : "");
                }
                builder.append(")");
                cursor = query(builder.toString(), null);
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return this;
    }
}
