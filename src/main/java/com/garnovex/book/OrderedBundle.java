/*
 * Holds string key-value pairs in a Bundle, while a parallel list records the keys in order of
 * first insertion so that entries can be walked by index. put on an existing key replaces the
 * value but keeps the key's position.
 */
package com.garnovex.book;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class OrderedBundle
{
    Bundle values = new Bundle();

    List keys = new ArrayList();

    public final int size()
    {
        return this.keys.size();
    }

    public final String getKey(int index)
    {
        // An out-of-range index returns "" instead of throwing; getValueAt makes no such check.
        if ((index >= 0) && (index < this.keys.size())) {
            return (String)this.keys.get(index);
        }
        return "";
    }

    public final String getValue(String key)
    {
        return this.values.getString(key);
    }

    public final void putAll(OrderedBundle other)
    {
        // Copies in the other bundle's order; keys already present keep their position and take
        // the new value.
        for (int i = 0; i < other.size(); i++) {
            put(other.getKey(i), other.getValueAt(i));
        }
    }

    public final void put(String key, String value)
    {
        if (this.keys.contains(key)) {
            this.values.putString(key, value);
        } else {
            this.keys.add(key);
            this.values.putString(key, value);
        }
    }

    public final String getValueAt(int index)
    {
        String key = (String)this.keys.get(index);
        return this.values.getString(key);
    }
}
