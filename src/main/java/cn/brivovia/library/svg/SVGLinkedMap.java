/*
 * Keeps one list per Looper with a read cursor. Elements are added per Looper and read back in
 * insertion order through next, and rewind restarts a Looper's cursor at the first element. An
 * unknown Looper yields null from next and is ignored by rewind.
 */
package cn.brivovia.library.svg;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public class SVGLinkedMap<E> {

    private HashMap<Looper, CursorList<E>> cursors = new HashMap<Looper, CursorList<E>>();

    class CursorList<T> extends ArrayList<T> {

        private int position = 0;

        public T next() {
            // The position advances even past the end. For example, with [a, b], next returns a,
            // then b, then null, leaving position at 3; rewind sets it back to 0.
            position++;
            return (position - 1) < size() ? get(position - 1) : null;
        }

        public void reset() {
            position = 0;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public E next(Looper looper) {
        CursorList<E> cursor = cursors.get(looper);
        return cursor == null ? null : cursor.next();
    }

    public void add(Looper looper, E element) {
        CursorList<E> cursor = cursors.get(looper);
        if (cursor == null) {
            cursor = new CursorList<E>();
            cursors.put(looper, cursor);
        }
        cursor.add(element);
    }

    public void rewind(Looper looper) {
        CursorList<E> cursor = cursors.get(looper);
        if (cursor != null) {
            cursor.reset();
        }
    }

    public void clear() {
        cursors.clear();
    }
}
