package cn.brivovia.library.mvp.adapter;

import java.util.List;
import java.util.Observer;

/**
 * 列表数据结构接口
 */
public interface IListModel<D> {
    /**
     * 获取列表数据
     */
    List<D> getDataList();

    /**
     * 设置列表的数据
     *
     * @param dataList 数据
     */
    void setDataList(List<D> dataList);

    /**
     * 设置列表的数据
     *
     * @param dataList 数据
     */
    void setDataListNoNotify(List<D> dataList);

    /**
     * @return 是否已无数据
     */
    boolean isEmpty();

    /**
     * 清空数据
     */
    void clearData();

    /**
     * 添加单个数据
     *
     * @param item 带添加的数据
     */
    void addItem(D item);

    /**
     * Appends every element of items at the end. BaseListModel ignores a null list.
     */
    void addItems(List<D> items);

    /**
     * 插入数据
     */
    void insertItem(int index, D item);

    /**
     * 设置某条数据
     */
    void setItem(int index, D item);

    /**
     * 检查该位置是否可用
     *
     * @param position 位置
     * @return true  代表可用
     */
    @Deprecated
    boolean isEnabled(int position);

    /**
     * 取数据
     *
     * @return 数据量
     */
    int getCount();

    /**
     * 获取某条数据对象
     */
    D getItem(int position);

    /**
     * 获取数据 id
     */
    long getItemId(int position);

    /**
     * Clears the current items and adds the given ones. BaseListModel copies the elements rather
     * than keeping the argument list.
     */
    void replaceAll(List<D> chatMessages);

    void addObserver(Observer observer);

    /**
     * Declared here so callers holding only the interface can trigger a refresh.
     */
    void notifyObservers();

    void notifyObservers(Object arg);
}
