package com.zensatix.utilslibrary.db;

import java.util.List;

/**
 * Dao继口，实现了增、删、改、查
 */
public interface IBaseDao<T> {
    /**
     * 插入本实例对象的信息到数据库，以ContentValues的键值对存进去
     *
     * @param entity
     * @return
     */
	boolean insertOrReplace(T entity);
    /**
     * Writes all items in one transaction; individual failures are not reported.
     */
    void insertOrReplace(List<T> object);
    /**
     * 根据已封装的对象，跟其他条件进行判断相等
     * @param newValue 新的数据
     * @param olderValue 与之前的对象比较进行更新数据操作
     * @return
     */
    int update(T newValue, T olderValue);

    /**
     * 删除符合条件的对象
     * @param where
     * 只删除符合Where的值
     * @return
     */
    int delete(T where);

    /**
     * 根据字符串sql查询满足条件的所有对象
     * @param sql
     * @return
     */
    List<T> query(String sql);

    /**
     * Equivalent to the four-argument query with no ordering and no limit.
     */
    List<T> query(T where);
    /**
     *
     * @param where 用做拼接where字段
     * @param orderBy 排序
     * @param startIndex 开始索引位置
     * @param limit 最多显示多少条
     * @return
     */
    List<T> query(T where, String orderBy, Integer startIndex, Integer limit);



}
