/*
 * Static helpers for lists, maps, sets and Bundles. The List removeIf dispatches on the runtime
 * type to an ArrayList version, which compacts in place, or a LinkedList version, which removes
 * through an iterator. Every other List type is left unchanged. mergeSorted and addAllAbsent
 * rewrite the given list in place. The map helpers create ordinary, synchronized, weak or
 * concurrent containers, and the toString helpers render entries as {key:value, ...}.
 */
package cn.melbenex.sdk.runtime;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class CollectionUtils {

    /**
     * Calls equals on each element, so a null element throws NullPointerException, as does a null
     * array.
     */
    public static <T> boolean contains(T[] array, T key) {
        for (T t : array) {
            if (t.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(Collection<?> coll) {
        return coll == null || coll.isEmpty();
    }

    /**
     * Returns a new mutable ArrayList, empty for a null array, unlike the fixed-size view that
     * Arrays.asList returns.
     */
    public static <E> List<E> asList(E[] array) {
        List<E> list = new ArrayList<E>();
        if (array != null) {
            for (E e : array) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Clears indices fromIndex inclusive to toIndex exclusive; for example, [a,b,c,d] with 1 and 3
     * leaves [a,d].
     */
    public static void removeRange(List<?> list, final int fromIndex, final int toIndex) {
        list.subList(fromIndex, toIndex).clear();
    }

    /**
     * Appends src[from, to) to dest in order and removes those items from src; for example, src
     * [a,b,c] with 0 and 2 makes dest gain [a,b] and leaves src as [c].
     */
    public static <T> List<T> moveRange(List<T> src, int from, int to, List<T> dest) {
        final List<T> list = src.subList(from, to);
        dest.addAll(list);
        list.clear();
        return dest;
    }

    public static <E> E getFirstItem(Collection<E> collection) {
        if (collection != null && !collection.isEmpty()) {
            // Other collections return the first item their iterator gives, which for a HashSet
            // has no fixed order.
            return collection instanceof List ? getFirst2((List<E>) collection) : collection.iterator().next();
        }
        return null;
    }

    public static <E> E getFirst2(List<E> list) {
        // A null element at the head also returns null, the same as a null or empty list.
        return isEmpty(list) ? null : (list instanceof LinkedList ? ((LinkedList<E>) list).getFirst() : list.get(0));
    }

    public static <E> E getLast2(List<E> list) {
        // Unlike getFirst2, a null list here throws instead of returning null.
        return list.isEmpty() ? null : (list instanceof LinkedList ? ((LinkedList<E>) list).getLast() : list.get(list.size() - 1));
    }

    /**
     * Items are checked against list as it was before the call, so repeats inside listNeedAdd are
     * all added: list [a] plus [b,b] becomes [a,b,b] and returns 3.
     */
    public static <T> int addAllAbsent(final List<T> list, final List<T> listNeedAdd) {
        if (list == null) {
            return 0;
        }
        if (isEmpty(listNeedAdd)) {
            return list.size();
        }
        List<T> listAbsent = new ArrayList<T>(listNeedAdd.size());
        for (T tNeedAdd : listNeedAdd) {
            final int index = list.indexOf(tNeedAdd);
            if (index < 0) {
                listAbsent.add(tNeedAdd);
            }
        }
        list.addAll(listAbsent);
        return list.size();
    }

    /**
     * Both inputs must already be sorted by comparator. When two items compare equal, the one from
     * listOther is kept and the list item is dropped. Trace: [1,3,5] merged with [3,4] takes 1,
     * then the 3 from listOther, then 4, then the remaining [5], giving [1,3,4,5].
     */
    public static <T> void mergeSorted(final List<T> list, List<T> listOther, Comparator<T> comparator) {
        // An empty listOther returns early and leaves list untouched.
        if (listOther.isEmpty()) {
            return;
        }
        int i = 0, lenOry = list.size(), j = 0, lenOther = listOther.size();
        final List<T> listNew = new ArrayList<T>(lenOry + lenOther);
        while (true) {
            if (i == lenOry) {
                listNew.addAll(listNew.size(), listOther.subList(j, lenOther));
                break;
            }
            if (j == lenOther) {
                listNew.addAll(listNew.size(), list.subList(i, lenOry));
                break;
            }
            final T tListItem = list.get(i);
            final T tListOtherItem = listOther.get(j);
            final int result = comparator.compare(tListItem, tListOtherItem);
            if (result < 0) {
                listNew.add(tListItem);
                i++;
            } else if (result > 0) {
                listNew.add(tListOtherItem);
                j++;
            } else {
                listNew.add(tListOtherItem);
                i++;
                j++;
            }
        }
        // list is only replaced after the loop ends, because the loop reads it by index.
        list.clear();
        list.addAll(listNew);
    }

    /**
     * pter reads every item while qter writes each kept item into the next front slot, so
     * [a,X,b,X] with X matching becomes [a,b] after the tail is cleared, and 2 is returned. set
     * does not change the modification count, so the two iterators can share the list.
     */
    public static <T> int removeIf(ArrayList<T> list, ItemMatcher<T> matcher) {
        if (list != null && matcher != null && !list.isEmpty()) {
            int p = 0, q = list.size();
            final ListIterator<T> pter = list.listIterator(),
                    qter = list.listIterator();
            // compact kept items to the front, then drop the tail
            while (pter.hasNext()) {
                T item = pter.next();
                if (!matcher.test(item)) {
                    qter.next();
                    qter.set(item);
                    ++p;
                }
            }
            if (p != q) {
                list.subList(p, q).clear();
            }
            return q - p;
        }
        return 0;
    }

    /**
     * Removes matches through the iterator so each node is unlinked in place, and returns how many
     * were removed.
     */
    public static <T> int removeIf(LinkedList<T> list, ItemMatcher<T> matcher) {
        if (list != null && matcher != null && !list.isEmpty()) {
            int n = 0;
            final Iterator<T> iter = list.iterator();
            while (iter.hasNext()) {
                T item = iter.next();
                if (matcher.test(item)) {
                    ++n;
                    iter.remove();
                }
            }
            return n;
        }
        return 0;
    }

    /**
     * Any other List type, including an ArrayList subList view, is not changed and gives 0.
     */
    public static <T> int removeIf(List<T> list, ItemMatcher<T> matcher) {
        if (list instanceof ArrayList) {
            return removeIf((ArrayList<T>) list, matcher);
        } else if (list instanceof LinkedList) {
            return removeIf((LinkedList<T>) list, matcher);
        }
        return 0;
    }

    /**
     * Also returns null when the matching item is itself null.
     */
    public static <T> T findFirst(List<T> list, ItemMatcher<T> matcher) {
        for (T item : list) {
            if (matcher.test(item)) {
                return item;
            }
        }
        return null;
    }

    public static <K, V> Map<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> newSynchronizedHashMap() {
        return Collections.synchronizedMap(new HashMap<K, V>());
    }

    public static <K, V> Map<K, V> newLinkedHashMap() {
        return new LinkedHashMap<K, V>();
    }

    public static <K, V> Map<K, V> newSynchronizedLinkedHashMap() {
        return Collections.synchronizedMap(new LinkedHashMap<K, V>());
    }

    /**
     * A key that maps to null also yields def.
     */
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V def) {
        V val = map.get(key);
        return val != null ? val : def;
    }

    /**
     * Elements are held weakly, so an element that nothing else references can disappear after
     * garbage collection.
     */
    public static <T> Set<T> newWeakSet() {
        return Collections.newSetFromMap(new WeakHashMap<T, Boolean>());
    }

    /**
     * Backed by ConcurrentHashMap, so null elements are rejected.
     */
    public static <T> Set<T> newConcurrentSet() {
        return Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
    }

    public static <K, V> boolean isMapEmpty(Map<K, V> m) {
        return m == null || m.isEmpty();
    }

    public static <K, V> void forEachEntry(Map<K, V> m, MapEntryConsumer consumer) {
        for (Map.Entry<K, V> entry : m.entrySet()) {
            consumer.accept(m, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Iteration continues while matches returns false and stops at the first true.
     */
    public static <K, V> void forEachEntryWhile(Map<K, V> m, MapEntryMatcher consumer) {
        for (Map.Entry<K, V> entry : m.entrySet()) {
            if (consumer.matches(m, entry.getKey(), entry.getValue())) {
                break;
            }
        }
    }

    /**
     * Uses getString, so a non-String value prints as null. A null bundle gives "", while an empty
     * bundle gives "{}".
     */
    public static String bundleToString(Bundle bundle){
        String str = "";
        if(bundle != null){
            final Set<String> keys = bundle.keySet();
            StringBuilder buffer = new StringBuilder();
            buffer.append("{");
            boolean firstItem = true;
            for(final String key : keys){
                if(!firstItem){
                    buffer.append(", ");
                }
                final String value = bundle.getString(key);
                buffer.append(key);
                buffer.append(":");
                buffer.append(value);
                firstItem = false;
            }
            buffer.append("}");
            str = buffer.toString();
        }
        return str;
    }
    /**
     * Both a null and an empty map give "", and entries follow the map's keySet order.
     */
    public static <K, V> String mapToString(Map<K, V> m){
        String str = "";
        if(m != null && !m.isEmpty()){
            StringBuilder buffer = new StringBuilder();
            final Set<K> keys = m.keySet();
            buffer.append("{");
            boolean firstItem = true;
            for(final K key : keys){
                if(!firstItem){
                    buffer.append(", ");
                }
                final V value = m.get(key);
                buffer.append(key);
                buffer.append(":");
                buffer.append(value);
                firstItem = false;
            }
            buffer.append("}");
            str = buffer.toString();
        }
        return str;
    }

    public interface ItemMatcher<T> {

        boolean test(T val);
    }

    public interface MapEntryMatcher {

        boolean matches(Map<?, ?> m, Object key, Object value);
    }

    public interface MapEntryConsumer {

        void accept(Map<?, ?> m, Object key, Object value);
    }
}
