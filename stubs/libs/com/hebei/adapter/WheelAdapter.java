// Stand-in for the WheelViewX module (com.hebei): the items of a wheel; each shows as its toString().
package com.hebei.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
