/*
 * Holds the items behind a list and lets java.util.Observable observers react when they change.
 * The mutators report through the overridden notifyObservers, which sets the changed flag first so
 * no notice is dropped; setDataListNoNotify is the silent setter. The no-arg constructor leaves
 * the list null. Readers such as getCount and isEmpty treat that as empty, and the adders create
 * the list on first use.
 */
package cn.brivovia.library.mvp.adapter;

import java.util.ArrayList;
import java.util.List;

import cn.brivovia.library.mvp.ObservableModel;

/**
 * 列表数据结构实现，默认提供一个数组结构的通过，支持Observable机制，主要提供给 adapter 和 View 使用
 */
public class BaseListModel<D extends Object> extends ObservableModel implements IListModel<D> {

    /**
     * 数据列表
     */
    private List<D> dataList = null;

    public BaseListModel() {
    }

    public BaseListModel(List<D> list) {
        this();
        setDataList(list);
    }

    @Override
    public List<D> getDataList() {
        return dataList;
    }

    @Override
    public void setDataList(List<D> list) {
        // The caller's list is kept rather than copied, so later outside changes show here without
        // any notice; null gives a new empty list.
        if(null == list) {
            dataList = new ArrayList<D>();
        }else {
            dataList = list;
        }

        notifyObservers();
    }

    @Override
    public void setDataListNoNotify(List<D> list) {
        if(null == list) {
            dataList = new ArrayList<D>();
        }else {
            dataList = list;
        }
    }

    @Override
    public boolean isEmpty() {
        return getDataList() == null || getDataList().isEmpty();
    }

    @Override
    public void clearData() {
        // An already empty list causes no notice.
        if (getCount() != 0) {
            dataList.clear();
            notifyObservers();
        }
    }

    @Override
    public void addItem(D item) {
        // Null items are ignored without a notice.
        if (null != item) {
            if(null == dataList) {
                dataList = new ArrayList<>();
            }

            dataList.add(item);
            notifyObservers();
        }
    }

    @Override
    public void addItems(List<D> items) {
        if (null != items) {
            if(null == dataList) {
                dataList = new ArrayList<>();
            }

            dataList.addAll(items);
            notifyObservers();
        }
    }

    @Override
    public void insertItem(int index, D item) {
        if (null != item) {
            if(null == dataList) {
                dataList = new ArrayList<>();
            }

            dataList.add(index, item);
            notifyObservers();
        }
    }

    @Override
    public void setItem(int index, D item) {
        // index must be below the current size; on a list just created here, every index throws
        // IndexOutOfBoundsException.
        if(null == dataList) {
            dataList = new ArrayList<>();
        }

        dataList.set(index, item);
        notifyObservers();
    }

    @Override
    @Deprecated
    public boolean isEnabled(int position) {
        return dataList != null && (position >= 0 && position < dataList.size());
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public D getItem(int index) {
        // Out-of-range positions give null; for example, with 3 items, index 3 or -1 returns null.
        if (index < getCount() && index >= 0) {
            return dataList.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public void replaceAll(List<D> dataList) {
        if(null == this.dataList) {
            this.dataList = new ArrayList<D>();
        }

        // Passing the held list itself skips the clear, which would otherwise empty the source
        // before addAll copies from it. Null just clears. A notice is sent in every case.
        if(this.dataList != dataList) {
            this.dataList.clear();
            if(null != dataList) {
                this.dataList.addAll(dataList);
            }
        }

        notifyObservers();
    }

    @Override
    public void notifyObservers() {
        // java.util.Observable ignores notifyObservers unless setChanged ran first, so the flag is
        // set here on each call.
        setChanged();
        super.notifyObservers();
    }

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
