/*
 * Serialises database work onto one background thread and offers reflective helpers for in-memory
 * lists. The single instance's constructor calls markFlag on the DownloadingAppDao store and
 * starts a worker in drainQueue; enqueue appends DbOperation items under a ReentrantLock and
 * signals notEmpty, and the worker takes them from the head and runs each task outside the lock,
 * while execute calls the store directly on the caller's thread. The static helpers filter objects
 * by comparing named fields with FilterCondition values (all or any must hold), sort by a named
 * field, update fields and return serialised deep copies.
 */
package com.us.imp.down.db;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DbUtils {
    private static DbUtils instance = null;
    private Lock lock;
    private final Condition notEmpty;
    private ArrayList<DbOperation> queue;
    private boolean running;
    private DownloadingAppDao store;
    private Thread worker = null;

    public static final class FilterCondition {
        public String field;
        public int op;
        public Object value;
    }

    public static final class FieldComparator<T> implements Comparator<T> {
        private String field;
        private int order = 2;

        // order is "<field> <asc|desc>"
        FieldComparator(String order) {
            // The text gives field and direction: "appsize desc" sets field appsize with order 1,
            // which reverses results; any second word other than "desc" keeps ascending order, and
            // text without a space, such as "appsize", throws.
            String[] s = order.split(" ");
            if (s == null || s.length == 0 || s.length < 2) {
                throw new RuntimeException("MyComp init error");
            }
            this.field = s[0];
            if ("desc".equals(s[1])) {
                this.order = 1;
            }
        }

        /**
         * The field is looked up on the left object's own class only, so inherited fields are not
         * found; a missing field, a non-Comparable left value or any exception yields 0, and such
         * items keep their relative order under the stable Collections.sort.
         */
        public final int compare(T lhs, T rhs) {
            int c = 0;
            try {
                Field f = lhs.getClass().getDeclaredField(this.field);
                f.setAccessible(true);
                Object l = f.get(lhs);
                Object r = f.get(rhs);
                if (l instanceof Comparable) {
                    c = ((Comparable) l).compareTo(r);
                }
                // Descending mode only flips the sign, mapping any positive result to -1 and any
                // negative one to 1.
                if (this.order == 1) {
                    if (c > 0) {
                        c = -1;
                    } else if (c < 0) {
                        c = 1;
                    }
                }
            } catch (Exception e) {
            }
            return c;
        }
    }

    final class QueueWorker implements Runnable {
        @Override
        public final void run() {
            DbUtils.drainQueue(DbUtils.this);
        }
    }

    private DbUtils() {
        this.queue = new ArrayList();
        this.lock = new ReentrantLock();
        this.notEmpty = this.lock.newCondition();
        this.running = false;
        this.store = DownloadingAppDao.getInstance();
        this.store.markFlag(DownloadConstants.StateType.FOURTH);
        // running is set only here and nothing in this class clears it, so the worker loops for
        // the life of the process.
        if (!this.running) {
            this.running = true;
            this.worker = new Thread(new QueueWorker());
            this.worker.start();
        }
    }

    public static <T> int removeWhere(ArrayList<T> list, FilterCondition c) {
        ArrayList<FilterCondition> fs = new ArrayList();
        fs.add(c);
        return removeWhere(list, fs);
    }

    public static <T> int removeWhere(ArrayList<T> list, ArrayList<FilterCondition> fs) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        int count = 0;
        // An empty filter list matches everything: the list is cleared and its former size
        // returned.
        if (fs.size() == 0) {
            count = list.size();
            list.clear();
            return count;
        }
        // Matches are gathered first and removed afterwards, since removing while iterating would
        // throw ConcurrentModificationException. list.remove drops the first equal element, so for
        // [a, b, a] with both a matching, temp holds two entries and two removals give a count of
        // 2.
        ArrayList<T> temp = new ArrayList();
        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            T t = it.next();
            if (t != null) {
                if (matchesAll(fs, t)) {
                    temp.add(t);
                }
            }
        }
        it = temp.iterator();
        while (it.hasNext()) {
            if (list.remove(it.next())) {
                count++;
            }
        }
        return count;
    }

    public static DbUtils getInstance() {
        synchronized (DbUtils.class) {
            if (instance == null) {
                instance = new DbUtils();
            }
            return instance;
        }
    }

    /**
     * Copies by writing the object with Java serialization and reading it back, so every reachable
     * object must be Serializable; an IOException, including NotSerializableException, or a
     * ClassNotFoundException makes the result null.
     */
    static Object deepCopy(Object object) {
        Object objectCopy = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            new ObjectOutputStream(bos).writeObject(object);
            objectCopy = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (IOException e) {
        } catch (ClassNotFoundException e2) {
        }
        return objectCopy;
    }

    public static <T> ArrayList<T> copyList(ArrayList<T> list) {
        return (ArrayList) deepCopy(list);
    }

    public static <T> ArrayList<T> selectSorted(ArrayList<T> list, FilterCondition c, String ord) {
        ArrayList<FilterCondition> fs = new ArrayList();
        fs.add(c);
        return selectSorted(list, fs, ord);
    }

    public static <T> ArrayList<T> selectSorted(ArrayList<T> list, ArrayList<FilterCondition> fs, String ord) {
        // A null or empty list yields null rather than an empty list, and fs itself must not be
        // null.
        if (list == null || list.size() == 0) {
            return null;
        }
        ArrayList<T> temp = null;
        if (fs.size() == 0) {
            temp = new ArrayList(list);
        } else {
            ArrayList<T> temp2 = new ArrayList();
            Iterator<T> it = list.iterator();
            while (it.hasNext()) {
                T t = it.next();
                if (t != null) {
                    if (matchesAll(fs, t)) {
                        temp2.add(t);
                    }
                }
            }
            temp = temp2;
        }
        // Sorting is skipped when ord is null or fewer than two items remain; the returned copy is
        // detached from the source, so edits to it do not reach the caller's list.
        if (!(ord == null || temp.size() <= 1 || ord == null)) {
            Collections.sort(temp, new FieldComparator(ord));
        }
        return (ArrayList) deepCopy(temp);
    }

    static void drainQueue(DbUtils u) {
        while (u.running) {
            u.lock.lock();
            try {
                if (u.queue.size() <= 0) {
                    u.notEmpty.await();
                }
                DbOperation todo = null;
                if (u.queue.size() > 0) {
                    todo = u.queue.get(0);
                    u.queue.remove(0);
                }
                // The lock is released before the task runs, so enqueue is not held up by database
                // work.
                u.lock.unlock();
                if (!(todo == null || todo.task == null)) {
                    todo.task.execute(todo.type, todo.data, todo.mode);
                }
                // Each item is followed by a 500 ms pause, capping the worker at about two
                // operations per second; items added meanwhile wait in the queue, where enqueue
                // may coalesce them.
                Thread.sleep(500);
            } catch (InterruptedException iEx) {
                u.lock.unlock();
            }
        }
    }

    public static <T> void updateFields(ArrayList<T> list, HashMap<String, Object> fs, FilterCondition c) {
        ArrayList<FilterCondition> filters = new ArrayList();
        filters.add(c);
        updateFields(list, fs, filters);
    }

    public static <T> void updateFields(ArrayList<T> list, HashMap<String, Object> fs, ArrayList<FilterCondition> filters) {
        // Nothing changes when the list or the field map is null or empty; a null or empty filter
        // list makes matchesAll true, so every non-null entity is updated.
        if (!(list == null || list.size() == 0 || fs == null || fs.size() == 0)) {
            Iterator<T> it = list.iterator();
            while (it.hasNext()) {
                T entity = it.next();
                if (entity != null && matchesAll(filters, entity)) {
                    for (Map.Entry<String, Object> entry : fs.entrySet()) {
                        // Each field is set on its own, so a missing field name or a value of the
                        // wrong type skips just that entry and the others still apply.
                        try {
                            Field f = entity.getClass().getDeclaredField(entry.getKey());
                            f.setAccessible(true);
                            f.set(entity, entry.getValue());
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    // op: 1 ==, 2 >, 3 <, 4 >=, 5 <=, 6 !=
    private static boolean matchesAny(ArrayList<FilterCondition> conditions, Object obj) {
        // OR of the conditions: returns true at the first one that holds, skips a condition whose
        // field or value is not Comparable, and logs a failed lookup as a non-match. Example:
        // field value 5, op 4, value 3 gives compareTo above 0, and 4 is among 2, 6, 4, so the
        // object matches.
        if (obj == null) {
            return false;
        }
        if (conditions == null || conditions.size() == 0) {
            return true;
        }
        Iterator<FilterCondition> iter = conditions.iterator();
        boolean fit = false;
        while (iter.hasNext()) {
            FilterCondition c = iter.next();
            try {
                Field f = obj.getClass().getDeclaredField(c.field);
                f.setAccessible(true);
                Object fvalue = f.get(obj);
                boolean comparable = fvalue instanceof Comparable;
                if (comparable && (c.value instanceof Comparable)) {
                    // Both sides must be of compatible types: an Integer field against a Long
                    // value throws ClassCastException, which the catch treats as a non-match.
                    int flag = ((Comparable) fvalue).compareTo((Comparable) c.value);
                    if (flag == 0) {
                        fit = c.op == 1 || c.op == 4 || c.op == 5;
                    } else if (flag < 0) {
                        fit = c.op == 3 || c.op == 6 || c.op == 5;
                    } else if (flag > 0) {
                        fit = c.op == 2 || c.op == 6 || c.op == 4;
                    }
                } else {
                    fit = false;
                    continue;
                }
                if (fit) {
                    return fit;
                }
            } catch (Exception e) {
                Log.e("DbUtils", "isFitConditionOR :" + e.getMessage());
            }
        }
        return fit;
    }

    /**
     * Works like selectSorted but keeps items matching any condition; the comparator is built
     * whenever two or more items remain, so ord must then be a field and direction string.
     */
    public static <T> ArrayList<T> selectSortedAny(ArrayList<T> list, ArrayList<FilterCondition> fs, String ord) {
        if (list == null || list.size() == 0) {
            return null;
        }
        ArrayList<T> temp = null;
        if (fs.size() == 0) {
            temp = new ArrayList(list);
        } else {
            ArrayList<T> tmp = new ArrayList();
            Iterator<T> it = list.iterator();
            while (it.hasNext()) {
                T t = it.next();
                if (t != null) {
                    if (matchesAny(fs, t)) {
                        tmp.add(t);
                    }
                }
            }
            temp = tmp;
        }
        if (temp.size() > 1) {
            Collections.sort(temp, new FieldComparator(ord));
        }
        return (ArrayList) deepCopy(temp);
    }

    /**
     * AND of the conditions: stops at the first that fails, and a missing field, a non-Comparable
     * side or an exception all count as failing. Example: appstate == 3 and appsize > 1000 against
     * appstate 3, appsize 500: the first sets fit true, the second gets compareTo below 0, op 2 is
     * not among 3, 6, 5, so the result is false.
     */
    private static boolean matchesAll(ArrayList<FilterCondition> conditions, Object obj) {
        if (obj == null) {
            return false;
        }
        if (conditions == null || conditions.size() == 0) {
            return true;
        }
        boolean fit = true;
        Iterator iter = conditions.iterator();
        while (iter.hasNext()) {
            FilterCondition c = (FilterCondition) iter.next();
            try {
                Field f = obj.getClass().getDeclaredField(c.field);
                f.setAccessible(true);
                Object fvalue = f.get(obj);
                if ((fvalue instanceof Comparable) && (c.value instanceof Comparable)) {
                    int flag = ((Comparable) fvalue).compareTo((Comparable) c.value);
                    if (flag == 0) {
                        fit = 1 == c.op || 4 == c.op || 5 == c.op;
                    } else if (flag < 0) {
                        fit = 3 == c.op || 6 == c.op || 5 == c.op;
                    } else if (flag > 0) {
                        fit = 2 == c.op || 6 == c.op || 4 == c.op;
                    }
                } else {
                    fit = false;
                }
            } catch (Exception e) {
                fit = false;
            }
            if (!fit) {
                return false;
            }
        }
        return fit;
    }

    public final Object execute(int type, Object data, short mode) {
        return this.store.execute(type, data, mode);
    }

    public final void enqueue(DbOperation task) {
        this.lock.lock();
        int size = this.queue.size();
        // a newer operation for the same download replaces the one waiting at the tail
        if (task.taskId > 0 && size > 0 && this.queue.get(size - 1).taskId == task.taskId) {
            this.queue.remove(size - 1);
        }
        this.queue.add(task);
        if (this.running) {
            this.notEmpty.signal();
        }
        this.lock.unlock();
    }
}
