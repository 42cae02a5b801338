/*
 * Maps entity objects to rows of one table by reflection, building SQL from their non-null fields.
 * init runs once per DAO instance. It stores the database handle and takes the table name from the
 * DbTable annotation, or from the class's simple name. It then runs createTable and reads the
 * table's column names to build cacheMap, which links each column to the entity field that matches
 * it. Every later read and write goes through cacheMap: getContentValues turns an entity into
 * column values, Condition turns an example entity into a where clause, and getResult fills new
 * entities from a cursor. Each operation picks the SQLCipher or plain handle by
 * DBConfig.encryptionDB at the moment it runs.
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

public abstract class BaseDataDao<T> implements IBaseDao<T> {

    private String Tag = "BaseDataDao";
    /**
     * 表名
     */
    private String tableName;
    /**
     * 表结构字段集合
     */
    private Map<String, Field> cacheMap;

    /**
     * Static, so all DAO subclasses share one plain handle and one SQLCipher handle, and the last
     * init to run decides which database every DAO uses.
     */
    private static SQLiteDatabase sqLiteDatabase;
    private static net.sqlcipher.database.SQLiteDatabase sqlcipherDatabase;
    private Class<T> entityClass;
    /**
     * Per instance; once it is true, later init calls return without touching the handle or the
     * map.
     */
    private boolean isInit = false;

    /**
     * 创建表的SQL语句
     * <p>
     * create table if not exists tb_person
     * (id integer primary key autoincrement,
     * name varchar(256),
     * age integer,
     * sex varchar(8)),
     * email varchar(256),
     * other blob)
     */
    public abstract String createTable();

    public String getTableName() {
        return this.tableName;
    }


    /**
     * Returns Object because the plain and SQLCipher database classes share no common type;
     * callers cast according to encryptionDB.
     */
    public Object getSQLiteDatabase() {

        if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
            return sqlcipherDatabase;
        } else {
            return sqLiteDatabase;
        }

    }

    @Override
    public boolean insertOrReplace(T o) {

        ContentValues contentValues = getContentValues(o);

        if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
            return insertOrReplace(sqlcipherDatabase, tableName, contentValues);
        } else {
            return insertOrReplace(sqLiteDatabase, tableName, contentValues);
        }

    }

    /**
     * 批量保存
     */
    @Override
    public void insertOrReplace(List<T> list) {
        //手动设置开始事务
        if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
            // All rows go through one transaction. The boolean from each single insert is ignored,
            // so a row that fails is skipped and the others still commit. If an exception escapes
            // the loop, setTransactionSuccessful is not reached and endTransaction rolls
            // everything back.
            sqlcipherDatabase.beginTransaction();
            try {
                //批量插入
                for (T user : list) {
                    insertOrReplace(user);
                }
                //设置事务标记为成功，不设置会自动回滚不执行
                sqlcipherDatabase.setTransactionSuccessful();
            } finally {
                //结束事务
                sqlcipherDatabase.endTransaction();
            }
        } else {
            //手动设置开始事务
            sqLiteDatabase.beginTransaction();
            try {
                //批量插入
                for (int i = 0; i < list.size(); i++) {
                    insertOrReplace(list.get(i));
                }
                //设置事务标记为成功，不设置会自动回滚不执行
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                //结束事务
                sqLiteDatabase.endTransaction();
            }
        }
    }

    /**
     * 子类自定义查询
     */
    protected Cursor getCursor(String sql) {
        // Runs raw SQL without bind arguments on the handle the current mode selects; the caller
        // owns the returned cursor and must close it.
        if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
            return sqlcipherDatabase.rawQuery(sql, null);
        } else {
            return sqLiteDatabase.rawQuery(sql, null);
        }
    }

    /**
     * 得到插入或替换的数据结果
     */
    protected boolean insertOrReplace(SQLiteDatabase sqLiteDatabase, String tableName, ContentValues values) {
        // Builds the statement from the ContentValues keys in their iteration order and fills
        // bindArgs in the same order, so each ? lines up with its column. For the keys name and
        // age it produces insert or replace into tb(name,age) values(?,?).
        boolean result = true;
        StringBuffer columnName = new StringBuffer();
        StringBuffer placeHolder = new StringBuffer();
        Set<String> keySet = values.keySet();
        Object[] bindArgs = new Object[values.size()];
        int index = 0;
        for (String filedName : keySet) {
            columnName.append(filedName);
            columnName.append(",");
            //(? ? ? ?
            placeHolder.append("?");
            placeHolder.append(",");
            //取到字段对应的值
            Object filedValue = values.get(filedName);
            bindArgs[index] = filedValue;
            index++;
        }
        try {
            // Drops the trailing comma. With empty values the buffer is empty, so deleteCharAt(-1)
            // throws and the catch returns false; an entity whose fields are all null is never
            // written.
            columnName.deleteCharAt(columnName.length() - 1);
            placeHolder.deleteCharAt(placeHolder.length() - 1);
            //replace or insert into table (字段1 , 字段2,字段3,字段4) values(?,?,?,?)
            String sql = "insert or replace into " + tableName + "(" + columnName + ") values(" + placeHolder + ")";

            sqLiteDatabase.execSQL(sql, bindArgs);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 得到插入或替换的数据结果
     */
    protected boolean insertOrReplace(net.sqlcipher.database.SQLiteDatabase sqLiteDatabase, String tableName, ContentValues values) {
        // Same steps as the plain overload, but for a SQLCipher handle, since the two database
        // classes share no interface.
        boolean result = true;
        StringBuffer columnName = new StringBuffer();
        StringBuffer placeHolder = new StringBuffer();
        Set<String> keySet = values.keySet();
        Object[] bindArgs = new Object[values.size()];
        int index = 0;
        for (String filedName : keySet) {
            columnName.append(filedName);
            columnName.append(",");
            //(? ? ? ?
            placeHolder.append("?");
            placeHolder.append(",");
            //取到字段对应的值
            Object filedValue = values.get(filedName);
            bindArgs[index] = filedValue;
            index++;
        }
        try {
            columnName.deleteCharAt(columnName.length() - 1);
            placeHolder.deleteCharAt(placeHolder.length() - 1);
            //replace or insert into table (字段1 , 字段2,字段3,字段4) values(?,?,?,?)
            String sql = "insert or replace into " + tableName + "(" + columnName + ") values(" + placeHolder + ")";

            sqLiteDatabase.execSQL(sql, bindArgs);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将实体类的字段作为key，字段结构作为value 封装到ContentValues中
     * tb_person 表 --> Person name -->String
     */
    private ContentValues getContentValues(T t) {
        // Only columns in cacheMap are read, so entity fields that match no column never reach the
        // SQL.
        ContentValues values = new ContentValues();

        try {
            Iterator<Map.Entry<String, Field>> iterator = cacheMap.entrySet().iterator();
            while (iterator.hasNext()) {
                //<id,Field>
                //<name,Field>
                Map.Entry<String, Field> entry = iterator.next();

                // A null getter result leaves the column out entirely, so null fields are neither
                // written nor used as conditions.
                if (PropertyDescriptor.getter(t, entry.getKey()) == null) {
                    continue;
                }
                //取到成员变量的值
                Object fieldValue = PropertyDescriptor.getter(t, entry.getKey());
                if (fieldValue instanceof byte[]) {
                    values.put(entry.getKey(), (byte[]) fieldValue);
                    continue;
                }
                // Values other than byte arrays are stored as their toString text; for example, an
                // Integer 3 becomes "3".
                String value = fieldValue.toString();
                //存入ContentValue中
                values.put(entry.getKey(), value);
            }
        } catch (Exception e) {
            // An exception stops the loop, and the columns gathered so far are still returned.
            e.printStackTrace();
        }
        return values;
    }


    @Override
    public int update(T entity, T where) {
        int result = -1;
        ContentValues values = getContentValues(entity);

        // The non-null fields of where become equality conditions. A where entity with every field
        // null therefore matches, and updates, every row. The result is the number of rows
        // changed.
        Condition condition = new Condition(getContentValues(where));

        if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
            result = sqlcipherDatabase
                    .update(tableName, values, condition.whereClause, condition.whereArgs);
        } else {
            result = sqLiteDatabase
                    .update(tableName, values, condition.whereClause, condition.whereArgs);
        }

        return result;
    }

    @Override
    public int delete(T where) {
        int result = -1;
        // The same rule holds here: an all-null where entity yields the clause " 1=1 ", which
        // deletes every row.
        Condition condition = new Condition(getContentValues(where));
        if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
            result = sqlcipherDatabase
                    .delete(tableName, condition.whereClause, condition.whereArgs);
        } else {
            result = sqLiteDatabase
                    .delete(tableName, condition.whereClause, condition.whereArgs);

        }

        return result;
    }

    @Override
    public List<T> query(T where) {
        return query(where, null, null, null);
    }

    @Override
    public List<T> query(T where, String orderBy, Integer startIndex, Integer limit) {
        String limitString = null;
        // Paging applies only when both values are given. startIndex 20 and limit 10 give "20,10",
        // which SQLite reads as skip 20 rows, then return 10.
        if (startIndex != null && limit != null) {
            limitString = startIndex + "," + limit;
        }
        Condition condition = new Condition(getContentValues(where));

        //  name = ？ and password = ？ and age = ?
        //封装分页的条件 limit 9,10     startIndex = 0,limit = 10
        Cursor cursor = null;

        List<T> result = new ArrayList<>();
        try {
            if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
                cursor = sqlcipherDatabase
                        .query(tableName, null, condition.getWhereClause(), condition.getWhereArgs(), null, null, orderBy, limitString);
            } else {
                cursor = sqLiteDatabase
                        .query(tableName, null, condition.getWhereClause(), condition.getWhereArgs(), null, null, orderBy, limitString);

            }
            // On any exception the rows built so far are discarded and an empty list is returned.
            result = getResult(cursor, where);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 为了取得不同的游标，需要传入实际操作表的JAVABEAN对象
     */
    protected List<T> getResult(Cursor cursor, T where) {
        ArrayList list = new ArrayList();
        Object item = null;
        // A new object of where's runtime class is made for each row, so the entity needs a
        // no-argument constructor that can be reached. If creation fails, that row is skipped.
        while (cursor.moveToNext()) {
            try {
                //反射方法去创建对象
                item = where.getClass().newInstance();

                Iterator<Map.Entry<String, Field>> iterator = cacheMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    //<id,Field>
                    //<name,Field>
                    Map.Entry<String, Field> entry = iterator.next();

                    //取列名
                    String columnName = entry.getKey();
                    //以列名拿到列名在游标中的位置
                    int columnIndex = cursor.getColumnIndex(columnName);

                    Field value = entry.getValue();
                    Class<?> type = value.getType();
                    // A mapped column that is missing from the cursor leaves the field at the
                    // value the constructor gave it.
                    if (columnIndex != -1) {
                        // Boxed and primitive forms are matched, the primitives by simple name
                        // such as "double" or "int". Any other type, such as boolean, is skipped
                        // and keeps its default.
                        if (type == String.class) {
                            PropertyDescriptor.setter(item, columnName, cursor.getString(columnIndex), type);
                        } else if (type == Double.class || "double".equals(type.getSimpleName())) {
                            PropertyDescriptor.setter(item, columnName, cursor.getDouble(columnIndex), type);
                        } else if (type == Integer.class || "int".equals(type.getSimpleName())) {
                            PropertyDescriptor.setter(item, columnName, cursor.getInt(columnIndex), type);
                        } else if (type == Long.class || "long".equals(type.getSimpleName())) {
                            PropertyDescriptor.setter(item, columnName, cursor.getLong(columnIndex), type);
                        } else if (type == Float.class || "float".equals(type.getSimpleName())) {
                            PropertyDescriptor.setter(item, columnName, cursor.getFloat(columnIndex), type);
                        } else if (type == Short.class || "short".equals(type.getSimpleName())) {
                            PropertyDescriptor.setter(item, columnName, cursor.getShort(columnIndex), type);
                        } else if (type == byte[].class) {
                            PropertyDescriptor.setter(item, columnName, cursor.getBlob(columnIndex), type);
                        } else {
                            continue;
                        }
                    }
                }
                //每循环行生成一个对象，把对象存到集合中
                list.add(item);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Closes the cursor itself; query also closes it in its finally block.
        cursor.close();
        return list;
    }

    /**
     * 1.创建一个db文件用来初始化表
     * 2.创建一个Map用来对应成员变量和表字段名称
     */
    protected synchronized boolean init(Class<T> entityClass, SQLiteDatabase sqLiteDatabase) {
        // Order matters: the handle and table name are set before createTable runs and before
        // initCatchMap queries the table. If the handle is closed, false is returned and isInit
        // stays false, so a later call on the same instance tries again.
        if (!isInit) {
            this.sqLiteDatabase = sqLiteDatabase;
            this.entityClass = entityClass;
            //创建表，生成映射map
            if (entityClass.getAnnotation(DbTable.class) == null) {
                this.tableName = entityClass.getSimpleName();
            } else {
                //取到表名
                this.tableName = entityClass.getAnnotation(DbTable.class).value();
            }
            if (!this.sqLiteDatabase.isOpen()) {
                return false;
            }

            //执行创建表的SQL语句
            if (!TextUtils.isEmpty(createTable())) {
                // A subclass may return an empty string to skip table creation, in which case the
                // table must already exist. createTable is called twice here, so it should return
                // the same text each time.
                this.sqLiteDatabase.execSQL(createTable());
            }

            // Column name to entity field. Only fields whose DbFiled value, or whose name when
            // unannotated, equals an existing column are kept; fields without a column and columns
            // without a field are left out.
            cacheMap = new HashMap<>();
            //初始化缓存集合
            //进行表字段和成员变量的映射
            initCatchMap();
            isInit = true;
        }
        return isInit;
    }

    /**
     * 1.创建一个db文件用来初始化表
     * 2.创建一个Map用来对应成员变量和表字段名称
     */
    protected synchronized boolean init(Class<T> entityClass, net.sqlcipher.database.SQLiteDatabase sqLiteDatabase) {
        // The SQLCipher counterpart of the plain init; it stores the handle in the shared static
        // sqlcipherDatabase.
        if (!isInit) {

            this.sqlcipherDatabase = sqLiteDatabase;
            this.entityClass = entityClass;
            //创建表，生成映射map
            if (entityClass.getAnnotation(DbTable.class) == null) {
                this.tableName = entityClass.getSimpleName();
            } else {
                //取到表名
                this.tableName = entityClass.getAnnotation(DbTable.class).value();
            }
            if (!this.sqlcipherDatabase.isOpen()) {
                return false;
            }

            //执行创建表的SQL语句
            if (!TextUtils.isEmpty(createTable())) {
                this.sqlcipherDatabase.execSQL(createTable());
            }

            cacheMap = new HashMap<>();
            //初始化缓存集合
            //进行表字段和成员变量的映射
            initCatchMap();
            isInit = true;

        }
        return isInit;
    }

    /**
     * 通过查表结构(只查询结构)
     * 取出表结构作为map的key，Field作为map的value，保存到cacheMap中，
     * 为后续操作游标，做表字段和实体类之间的映射
     */
    private void initCatchMap() {

        //取列名
        //查询一行
        String sql = "select * from " + tableName + " limit 1,0";
        // limit 1,0 asks for zero rows after skipping one, so the cursor carries only the column
        // names. The query still fails if the table does not exist, and the caught exception
        // leaves cacheMap empty while init still marks the DAO as initialised.
        Cursor cursor = null;
        try {
            //所有表结构
            if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
                cursor = sqlcipherDatabase.rawQuery(sql, null);
            } else {
                cursor = sqLiteDatabase.rawQuery(sql, null);
            }

            //取到所有列名
            String[] columnNames = cursor.getColumnNames();//name  passWord
            //取成员变量名
            Field[] fields = entityClass.getDeclaredFields();
            Field[] superFields = null;
            // Only fields of the direct superclass are added; fields from classes higher up are
            // not mapped. For an ordinary entity the superclass is Object, whose declared field
            // list is empty, so the merge still works. Only a class with no superclass reaches the
            // early return, leaving the map empty.
            if (entityClass.getSuperclass() != null) {
                superFields = entityClass.getSuperclass().getDeclaredFields();//得到父类声明的所有字段
            }
            // 然后合并所有字段
            if (fields != null && superFields != null) {

                Field[] totalFields = new Field[fields.length + superFields.length];
                System.arraycopy(fields, 0, totalFields, 0, fields.length);
                System.arraycopy(superFields, 0, totalFields, fields.length, superFields.length);
                fields = totalFields;
            } else {
                fields = null;
            }
            if (fields == null) {
                return;
            }
            // setAccessible lets the later reflective reads and writes reach private fields.
            for (Field field : fields) {
                //允许访问私有字段
                field.setAccessible(true);
                //找到对应的成员名称
                String columnName = null;
                Field columnToFiled = null;
                for (String name : columnNames) {
                    //取到成员变量的名字(优先取注解值)
                    String fieldName;
                    // The DbFiled value wins over the field name, so an annotated field maps to
                    // that column even when its Java name differs. The comparison is exact and
                    // case-sensitive.
                    if (field.getAnnotation(DbFiled.class) != null) {
                        fieldName = field.getAnnotation(DbFiled.class).value();
                    } else {
                        fieldName = field.getName();
                    }
                    if (name.equals(fieldName)) {
                        columnName = name;
                        columnToFiled = field;
                        break;
                    }
                }
                if (columnToFiled != null) {//  '列名','对应的成员变量Field'
                    cacheMap.put(columnName, columnToFiled);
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
     * Turns the non-null values of an example entity into a parameterised where clause with string
     * arguments.
     */
    class Condition {
        private String whereClause;
        private String[] whereArgs;

        public Condition(ContentValues whereCasue) {
            //  name = ？ and password = ？ and age = ?
            ArrayList list = new ArrayList();
            //whereClause:条件字句
            StringBuilder stringBuilder = new StringBuilder();
            // Starting with 1=1 keeps the clause valid when there are no conditions and lets every
            // condition start with and. Values name "a" and age 3 give " 1=1  and name =? and age
            // =?" with args ["a","3"], in the ContentValues key order.
            stringBuilder.append(" 1=1 ");
            //取得所有的成员变量的名字
            Set keys = whereCasue.keySet();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                //取得key
                String key = (String) iterator.next();
                // getAsString gives the text form of each stored value.
                String value = whereCasue.getAsString(key);

                if (value != null) {
                    stringBuilder.append(" and " + key + " =?");
                    list.add(value);
                }

            }
            this.whereClause = stringBuilder.toString();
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
