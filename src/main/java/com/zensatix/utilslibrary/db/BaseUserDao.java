/*
 * Maps objects of an entity type to rows of one table by reflection. It works against either the
 * platform SQLite database or a SQLCipher database, picked on every call by whether
 * DBConfig.encryptionDB is "1". A subclass must call one of the init overloads before anything
 * else: init stores the database handle, resolves the table name, runs the subclass's createTable
 * SQL and builds cacheMap, which links each existing column to its entity field. Writes turn an
 * entity's non-null mapped fields into ContentValues through cacheMap. Update, delete and query
 * turn an example entity's non-null fields into an all-equal WHERE clause through Condition, and
 * reads fill fresh instances from cursor rows.
 */
package com.zensatix.utilslibrary.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zensatix.utilslibrary.db.annotion.DbFiled;
import com.zensatix.utilslibrary.db.annotion.DbTable;
import com.zensatix.utilslibrary.db.dbutil.PropertyDescriptor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BaseDao 的实现类，由于定义成了泛型的模式
 */
public abstract class BaseUserDao<T> implements IBaseDao<T> {
    /**
     * Both handles are static, so every DAO subclass and instance shares them, and each init
     * overload replaces the one it sets.
     */
    private static SQLiteDatabase sqLiteDatabase;
    private static net.sqlcipher.database.SQLiteDatabase sqlcipherDatabase;

    /**
     * This flag is per instance: once init has finished, later init calls on the same object skip
     * all work and return true.
     */
    private boolean isInit = false;
    //持有成员变量执行的表名
    private String tableName;
    //持有成员变量的类型
    private Class<T> entityClass;
    /**
     * Keys are column names found in the table and values are the entity fields mapped to them;
     * the map stays null until init builds it, and every read and write walks it.
     */
    private Map<String,Field> cacheMap;



    private String Tag = "BaseUserDao";

    public String getTableName() {
        return tableName;
    }
    /**
     * Gives whichever handle the encryption flag picks at this moment, typed as Object because the
     * two handle classes share no common type; callers cast by the same flag.
     */
    public Object getSQLiteDatabase() {
        if ("1".equalsIgnoreCase(DBConfig.encryptionDB))
            return sqlcipherDatabase;
        return sqLiteDatabase;
    }
    /**
     * 首次连接 创建表等操作;子类必须实现该方法
     */
    public abstract String createTable();


    /**
     * 插入或替换数据
     *
     * @param entity
     * @return
     */
    @Override
    public boolean insertOrReplace(T entity) {
        boolean result = false;

        ContentValues values = getContentValues(entity);


        // The flag is read at call time, so the handle stored by the matching init overload is the
        // one used; insert failures come back as false, not as exceptions.
        if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
            result = insertOrReplace(sqlcipherDatabase, tableName, values);
        } else {
            result = insertOrReplace(sqLiteDatabase, tableName, values);

        }

        return result;
    }
    @Override
    public void insertOrReplace(List<T> list) {
        // All rows share one transaction, and each row's insert returns false on failure rather
        // than throwing, so failed rows do not stop the batch. An exception thrown inside the loop
        // still ends the transaction, which then rolls back.
        if ("1".equalsIgnoreCase(DBConfig.encryptionDB))
        {

            sqlcipherDatabase.beginTransaction();
            try {
                for (T object : list)
                    insertOrReplace(object);
                sqlcipherDatabase.setTransactionSuccessful();
            } finally {
                sqlcipherDatabase.endTransaction();
            }

        }else
        {

            sqLiteDatabase.beginTransaction();
            try {
                for (int i=0; i<list.size(); i++)
                    insertOrReplace(list.get(i));
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }

        }
    }
    /**
     * The caller owns the returned cursor and must close it.
     */
    protected Cursor getCursor(String sql) {
        if ("1".equalsIgnoreCase(DBConfig.encryptionDB))
            return sqlcipherDatabase.rawQuery(sql, null);
        return sqLiteDatabase.rawQuery(sql, null);
    }
    /**
     * 判断表是否存在
     *
     * @return true 表示存在，false表示不存在
     */
    protected boolean isExistTable(String sql) {
        // Expects SQL whose first row's first column is a count, such as a count(*) over
        // sqlite_master for the table name. A count of 2 gives true, while 0, no row at all, or
        // any error such as bad SQL gives false.
        boolean result = false;
        try {
            Cursor c = getCursor(sql);
            if (c.moveToNext()) {
                int count = c.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            c.close();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 插入数据
     *
     * @param db
     * @param tableName
     * @param cv
     * @return
     */
    protected boolean insertOrReplace(SQLiteDatabase db, String tableName, ContentValues cv) {
        // Builds the statement from the values' keys: for keys name and age on table user it runs
        // "insert or replace into user(name,age) values(?,?)". On a primary key or unique
        // conflict, SQLite drops the old row and inserts this one.
        boolean result = false;
        StringBuffer sb = new StringBuffer();
        StringBuffer sf = new StringBuffer();
        Set<String> sets = cv.keySet();
        Object[] objects = new Object[cv.size()];
        int j = 0;
        for (String key : sets) {
            sb.append(key)
                    .append(",");
            sf.append("?")
                    .append(",");
            // The argument array is filled in the same key order as the column list, so each ?
            // lines up with its column.
            objects[j] = cv.get(key);
            j++;
        }
        try {
            // An empty ContentValues (for example, an entity whose mapped fields are all null)
            // leaves sb empty, and deleteCharAt(-1) then throws, which gives false.
            sb.deleteCharAt(sb.length() - 1);
            sf.deleteCharAt(sf.length() - 1);

            String sql = "insert or replace into " + tableName + "(" + sb + ") values(" + sf + ")";

            db.execSQL(sql, objects);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Same steps as the overload above, run on the SQLCipher handle.
     */
    protected boolean insertOrReplace(net.sqlcipher.database.SQLiteDatabase db, String tableName, ContentValues cv) {
        boolean result = false;
        StringBuffer sb = new StringBuffer();
        StringBuffer sf = new StringBuffer();
        Set<String> sets = cv.keySet();
        Object[] objects = new Object[cv.size()];
        int j = 0;
        for (String key : sets) {
            sb.append(key)
                    .append(",");
            sf.append("?")
                    .append(",");
            objects[j] = cv.get(key);
            j++;
        }
        try {
            sb.deleteCharAt(sb.length() - 1);
            sf.deleteCharAt(sf.length() - 1);

            String sql = "insert or replace into " + tableName + "(" + sb + ") values(" + sf + ")";

            db.execSQL(sql, objects);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 内部需要持有cacheMap集合
     *
     * @param t
     * @return 本实例包含的类的例名与对应的操作值生成键值对集合
     */
    private ContentValues getContentValues(T t) {
        // Any exception, for example one from the getter, ends the loop and returns the values
        // gathered so far.
        ContentValues cv = new ContentValues();

        try {

            Set<Map.Entry<String, Field>> entry = cacheMap.entrySet();
            for (Map.Entry<String, Field> en : entry) {
                String key = en.getKey();
                // Null fields are skipped, so they are neither written on insert nor used as
                // filters in Condition. A byte array is stored as it is, every other non-null value
                // as its toString() text.
                Object value = PropertyDescriptor.getter(t, key);
                if (value == null) {
                    continue;
                }
                if (value instanceof byte[]) {
                    cv.put(key, (byte[]) value);
                    continue;
                }
                String values = PropertyDescriptor.getter(t, key).toString();
                cv.put(key, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cv;
    }

    /**
     * 更改数据
     *
     * @param newValue 子类传递需要更新的数据(newValue)和(oldValue)都是这个子类的对象T的泛型
     * @param olderValue
     * @return
     */
    @Override
    public int update(T newValue, T olderValue) {
        // Sets only newValue's non-null fields, on rows that match every non-null field of
        // olderValue, and returns the count of changed rows. For example, new {age=31} with old
        // {name="a"} sets age to 31 on every row whose name is "a". An olderValue with no non-null
        // fields matches every row.
        int result = -1;
        ContentValues contentValues = getContentValues(newValue);
        //条件
        Condition condition = new Condition(getContentValues(olderValue));

        if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
            result = sqlcipherDatabase.update(tableName, contentValues, condition.whereClause, condition.whereArgs);


        } else {
            result = sqLiteDatabase.update(tableName, contentValues, condition.whereClause, condition.whereArgs);

        }

        return result;
    }
    //删除数据
    @Override
    public int delete(T whereValue) {
        // Removes rows matching every non-null field of whereValue and returns how many were
        // removed; an entity whose mapped fields are all null matches, and so deletes, every row.
        int result = -1;
        Condition condition = new Condition(getContentValues(whereValue));

        if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
            result = sqlcipherDatabase.delete(tableName, condition.whereClause, condition.whereArgs);


        } else {
            result = sqLiteDatabase.delete(tableName, condition.whereClause, condition.whereArgs);

        }
        return result;
    }

    @Override
    public List<T> query(T where) {
        // No order and no limit, so every matching row is returned.
        return query(where, null, null, null);
    }

    @Override
    public List<T> query(T where,String orderBy, Integer startIndex, Integer limit) {
        String limitString = null;
        // SQLite gets a limit only when both bounds are set: startIndex 20 and limit 10 give
        // "20,10", which skips 20 rows and returns at most 10.
        if (startIndex != null && limit != null) {
            limitString = startIndex + "," + limit;
        }
        //组装条件
        Condition condition = new Condition(getContentValues(where));

        List<T> result = new ArrayList<>();
        //游标所指的位置默认是在第一行的上方(position=-1);isAfterLast()方法是判断游标是不是在最后一个Item的下方;
        Cursor cursor = null;
        try {
            if ("1".equalsIgnoreCase(DBConfig.encryptionDB))
                cursor = sqlcipherDatabase.query(tableName, null, condition.getWhereClause(),
                        condition.getWhereArgs(), null, null, orderBy, limitString);
            else
                cursor = sqLiteDatabase.query(tableName, null, condition.getWhereClause(),
                        condition.getWhereArgs(), null, null, orderBy, limitString);
            // getResult also closes the cursor; if it or the query throws, the empty list made
            // above is returned.
            result = getResult(cursor, where);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * 根据游标返回多维list
     * 同时根据反射得到属性的methodName的方法类型，反射调用Java对象的methodName方法，获取Cursor光标所指向的值
     * 在得到Java对象的methodName的方法类型值后，就需要在持有该methodName的Java对象的实例设置值
     *
     * @param cursor
     * @param instance
     * @return
     */
    protected List<T> getResult(Cursor cursor, T instance) {
        // instance only supplies the runtime class, which needs a no-argument constructor that
        // newInstance can reach. If creation fails for a row, that row is left out and the loop
        // goes on; an exception of another kind leaves this method.
        List<T> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            try {
                Object item = instance.getClass().newInstance();

                /**
                 * 设置创建这个对象的每个成员属性的值
                 */
                Set<Map.Entry<String, Field>> entry = cacheMap.entrySet();
                for (Map.Entry<String, Field> en : entry) {
                    String key = en.getKey();
                    Field metodName = en.getValue();
                    //以表的字段名去获取表的列值
                    int columnIndex = cursor.getColumnIndex(key);
                    //以"Java对象的methodName的方法类型"来进行过滤使用哪种类型方法调用；
                    Class<?> type = metodName.getType();

                    // A mapped column missing from the cursor leaves the field at its default.
                    // Boxed numbers are matched by class and primitives by simple name; a field of
                    // any other type, such as boolean, is left unset.
                    if (columnIndex != -1) {
                        if (type == String.class) {
                            PropertyDescriptor.setter(item, key, cursor.getString(columnIndex), type);
                        } else if (type == Double.class || "double".equals(type.getSimpleName())) {
                            PropertyDescriptor.setter(item, key, cursor.getDouble(columnIndex), type);
                        } else if (type == Integer.class || "int".equals(type.getSimpleName())) {
                            PropertyDescriptor.setter(item, key, cursor.getInt(columnIndex), type);
                        } else if (type == Long.class || "long".equals(type.getSimpleName())) {
                            PropertyDescriptor.setter(item, key, cursor.getLong(columnIndex), type);
                        } else if (type == Float.class || "float".equals(type.getSimpleName())) {
                            PropertyDescriptor.setter(item, key, cursor.getFloat(columnIndex), type);
                        } else if (type == Short.class || "short".equals(type.getSimpleName())) {
                            PropertyDescriptor.setter(item, key, cursor.getShort(columnIndex), type);
                        } else if (type == byte[].class) {
                            PropertyDescriptor.setter(item, key, cursor.getBlob(columnIndex), type);
                        } else {
                            continue;
                        }
                    }
                }
                //反射完后就把实例添加到集合
                list.add((T) item);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * 初始化cacheMap
     * 存放：名字=列，成员方法名=成员方法类型
     */
    protected synchronized boolean init(Class<T> entityClass,  SQLiteDatabase sqLiteDataBase) {
        // Runs only until it first succeeds. If the handle is closed it returns false and leaves
        // isInit false, so a later call retries, though the handle, class and table name are
        // already stored by then. The table name is the @DbTable value, or else the class's simple
        // name.
        if (!isInit) {
            sqLiteDatabase = sqLiteDataBase;
            this.entityClass = entityClass;

            if (entityClass.getAnnotation(DbTable.class) == null) {
                //避免没有写@DbTable注解，就默认类名字作为表名
                tableName = entityClass.getSimpleName();
            } else {
                //获取注解实例，再# value()获取表名
                tableName = entityClass.getAnnotation(DbTable.class).value();
            }
            if (!sqLiteDatabase.isOpen()) {
                return false;
            }
            // createTable is called twice and runs on the first init of every new instance, so its
            // SQL must work when the table already exists; a plain CREATE TABLE would then throw
            // out of init. Null or empty SQL runs nothing.
            if (!TextUtils.isEmpty(createTable())) {
                sqLiteDatabase.execSQL(createTable());
            }
            // The map is built only after the table is created, since initCatchMap reads the
            // column names from the live table.
            cacheMap = new HashMap<String, Field>();
            initCatchMap();
            isInit = true;
        }
        return isInit;
    }
    /**
     * 初始化cacheMap
     * 存放：名字=列，成员方法名=成员方法类型
     */
    protected synchronized boolean init(Class<T> entityClass, net.sqlcipher.database.SQLiteDatabase sqLiteDataBase) {
        // Same steps as the overload above, storing the SQLCipher handle instead.
        if (!isInit) {
            sqlcipherDatabase = sqLiteDataBase;
            this.entityClass = entityClass;

            if (entityClass.getAnnotation(DbTable.class) == null) {
                //避免没有写@DbTable注解，就默认类名字作为表名
                tableName = entityClass.getSimpleName();
            } else {
                //获取注解实例，再# value()获取表名
                tableName = entityClass.getAnnotation(DbTable.class).value();
            }
            if (!sqLiteDataBase.isOpen()) {
                return false;
            }
            if (!TextUtils.isEmpty(createTable())) {
                sqLiteDataBase.execSQL(createTable());
            }
            cacheMap = new HashMap<String, Field>();
            initCatchMap();
            isInit = true;
        }
        return isInit;
    }
    /**
     * Maps only fields whose column exists in the table; a field with no matching column is never
     * read or written.
     */
    private void initCatchMap() {
        //取得数据库所有列名
        //A.为了得到所有列
        String sql = "select * from " + tableName + " limit 1,0";
        Cursor cursor = null;
        try {
            if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
                cursor = sqlcipherDatabase.rawQuery(sql, null);
            }else
            {
                cursor = sqLiteDatabase.rawQuery(sql, null);
            }

            //B.表的所有列名
            String[] columnNames = cursor.getColumnNames();
            // 定义一个保存成员变量的数组获取类的成员变量,私有的
            Field[] parentColume = entityClass.getDeclaredFields();
            Field[] parentSuperColume = null;
            // Only the class and its direct superclass are scanned; fields of deeper ancestors are
            // not mapped.
            if (entityClass.getSuperclass() != null)
                parentSuperColume = entityClass.getSuperclass().getDeclaredFields();

            Field[] colmunArray = null;
            // Subclass fields go first and superclass fields after, so if both map to the same
            // column, the later put leaves the superclass field in cacheMap. With no superclass
            // the array stays null and cacheMap stays empty.
            if (parentColume != null && parentSuperColume != null) {
                colmunArray = new Field[parentColume.length + parentSuperColume.length];
                System.arraycopy(parentColume, 0, colmunArray, 0, parentColume.length);
                System.arraycopy(parentSuperColume, 0, colmunArray, parentColume.length, parentSuperColume.length);
            }
            //C.以整个对象的所有属性遍历
            if (colmunArray == null) {
                return;
            }
            for (Field field : colmunArray) {
                //D.私有属性设置访问
                field.setAccessible(true);
                String colmunName = null;
                for (String ss : columnNames) {

                    String key = "";
                    // An @DbFiled value takes the place of the field name as the column key: a
                    // field userName annotated "user_name" matches only the column user_name.
                    if (field.getAnnotation(DbFiled.class) != null) {
                        key = field.getAnnotation(DbFiled.class).value();
                    } else {
                        key = field.getName();
                    }
                    if (ss.equals(key)) {
                        colmunName = ss;
                        break;
                    }
                }
                if (colmunName != null) {
                    cacheMap.put(colmunName, field);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Turns ContentValues into a where clause and its arguments: {name=a, age=3} gives " 1=1  and
     * name =? and age =?" with args [a, 3], in key iteration order.
     */
    class Condition {
        private String whereClause;//条件
        private String[] whereArgs;//条件对应的值

        /**
         * 把条件语句需要的字段名组装起来
         * 以"and"链接符链接起来
         *
         * @param whereClause
         */
        public Condition(ContentValues whereClause) {

            ArrayList list = new ArrayList();
            StringBuilder stringBuilder = new StringBuilder();
            // The fixed 1=1 keeps the clause valid when no condition follows, so empty values
            // match every row.
            stringBuilder.append(" 1=1 ");
            Set keys = whereClause.keySet();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // getAsString gives the text form of each stored value.
                String value = whereClause.getAsString(key);
                if (value != null) {
                    stringBuilder.append(" and " + key + " =?");
                    //然后存放对应列字段的值
                    list.add(value);
                }
            }
            this.whereClause = stringBuilder.toString();
            // There is one argument per ?, in the same order as the clause.
            this.whereArgs = (String[]) list.toArray(new String[list.size()]);
        }

        public String[] getWhereArgs() {
            return whereArgs;
        }

        public String getWhereClause() {
            return whereClause;
        }
    }

}
