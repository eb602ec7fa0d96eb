package org.prinelix.relativity.widget;

import java.util.List;

/**
 * @param <T>
 * @describe 数据操作
 * @ClassName Datable
 */
public interface Datable<T> {

    /**
     * Replaces the current contents with the given items.
     */
    void setData(List<T> data);

    /**
     * Appends the given items after the current contents.
     */
    void addItems(List<T> data);
}
