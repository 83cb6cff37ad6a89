// Stands in for Realm (io.realm.RealmQuery): conditions are joined by AND unless or() stands
// between them; beginGroup()/endGroup() bracket, not() negates the next condition or group.
// A field may be a path through linked objects ("manga.name").
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private static final String BEGIN = "(";
    private static final String END = ")";
    private static final String OR = "|";
    private static final String NOT = "!";

    final BaseRealm realm;
    final Class<E> type;
    final String table;
    private final RealmResults<E> base;
    private final List<Object> terms = new ArrayList<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();

    RealmQuery(BaseRealm realm, Class<E> type, String table) {
        this.realm = realm;
        this.type = type;
        this.table = table;
        this.base = null;
    }

    /** A query over the rows of results, for RealmResults.where(). */
    RealmQuery(RealmResults<E> base, RealmQuery<E> query) {
        this.realm = query.realm;
        this.type = query.type;
        this.table = query.table;
        this.base = base;
    }

    /** A fixed copy, for results. */
    RealmQuery(RealmQuery<E> query) {
        this.realm = query.realm;
        this.type = query.type;
        this.table = query.table;
        this.base = query.base;
        terms.addAll(query.terms);
        sortFields.addAll(query.sortFields);
        sortOrders.addAll(query.sortOrders);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return condition(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return condition(fieldName, v -> compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return condition(fieldName, v -> compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return condition(fieldName, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        // Case-insensitive matching here lowers all of Unicode with Locale.ROOT; Realm ignores
        // case only for Latin-1 characters.
        return condition(fieldName, v -> v != null && (casing == Case.INSENSITIVE
                ? ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                : ((String) v).contains(value)));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return condition(fieldName, v -> v != null && ((String) v).startsWith(value));
    }

    public RealmQuery<E> beginGroup() {
        terms.add(BEGIN);
        return this;
    }

    public RealmQuery<E> endGroup() {
        terms.add(END);
        return this;
    }

    public RealmQuery<E> or() {
        terms.add(OR);
        return this;
    }

    public RealmQuery<E> not() {
        terms.add(NOT);
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortFields.clear();
        sortOrders.clear();
        sortFields.add(fieldName);
        sortOrders.add(sortOrder);
        return this;
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        sort(fieldName1, sortOrder1);
        sortFields.add(fieldName2);
        sortOrders.add(sortOrder2);
        return this;
    }

    /**
     * Unlike Realm, running a query on a closed Realm is not refused with IllegalStateException.
     */
    public long count() {
        return rows(realm.read()).size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, true);
    }

    /** As in Realm, the results are empty until loaded on this thread's looper, then listeners hear of it. */
    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(this, false);
    }

    public E findFirst() {
        List<Long> rows = rows(realm.read());
        return rows.isEmpty() ? null : realm.element(type, table, rows.get(0));
    }

    private RealmQuery<E> condition(String fieldName, Predicate<Object> test) {
        terms.add(new Condition(fieldName, test));
        return this;
    }

    /** The ids of the matching rows, in sort order. */
    List<Long> rows(RealmStore.Tables tables) {
        RealmStore.Table rows = tables.get(table);
        List<Long> found = new ArrayList<>();
        if (rows == null) {
            return found;
        }
        Collection<Long> ids = base != null ? base.rows() : rows.rows.keySet();
        Predicate<Map<String, Object>> match = or(tables, new int[1]);
        for (Long id : ids) {
            Map<String, Object> row = rows.rows.get(id);
            if (row != null && match.test(row)) {
                found.add(id);
            }
        }
        if (!sortFields.isEmpty()) {
            found.sort((a, b) -> {
                for (int i = 0; i < sortFields.size(); i++) {
                    int order = compare(value(tables, rows.rows.get(a), sortFields.get(i)),
                            value(tables, rows.rows.get(b), sortFields.get(i)));
                    if (order != 0) {
                        return sortOrders.get(i) == Sort.ASCENDING ? order : -order;
                    }
                }
                return 0;
            });
        }
        return found;
    }

    private Predicate<Map<String, Object>> or(RealmStore.Tables tables, int[] at) {
        Predicate<Map<String, Object>> match = and(tables, at);
        while (at[0] < terms.size() && terms.get(at[0]) == OR) {
            at[0]++;
            match = match.or(and(tables, at));
        }
        return match;
    }

    private Predicate<Map<String, Object>> and(RealmStore.Tables tables, int[] at) {
        Predicate<Map<String, Object>> match = row -> true;
        while (at[0] < terms.size() && terms.get(at[0]) != OR && terms.get(at[0]) != END) {
            match = match.and(term(tables, at));
        }
        return match;
    }

    private Predicate<Map<String, Object>> term(RealmStore.Tables tables, int[] at) {
        Object term = terms.get(at[0]++);
        if (term == NOT) {
            return term(tables, at).negate();
        }
        if (term == BEGIN) {
            Predicate<Map<String, Object>> group = or(tables, at);
            at[0]++;
            return group;
        }
        Condition condition = (Condition) term;
        return row -> condition.test.test(value(tables, row, condition.fieldName));
    }

    /** The value of a field, following links for a path such as "downloads.deleted". */
    private static Object value(RealmStore.Tables tables, Map<String, Object> row, String path) {
        // A field name the table lacks reads as null rather than failing as in Realm with
        // IllegalArgumentException, so a misspelt field matches only tests that accept null.
        String[] names = path.split("\\.");
        for (int i = 0; i < names.length - 1 && row != null; i++) {
            Object link = row.get(names[i]);
            row = link instanceof RealmStore.Link
                    ? tables.get(((RealmStore.Link) link).table).rows.get(((RealmStore.Link) link).rowId) : null;
        }
        return row == null ? null : row.get(names[names.length - 1]);
    }

    /** Orders values as Realm sorts them: null first, numbers by value. */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            boolean whole = !(a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double);
            return whole ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static final class Condition {
        final String fieldName;
        final Predicate<Object> test;

        Condition(String fieldName, Predicate<Object> test) {
            this.fieldName = fieldName;
            this.test = test;
        }
    }
}
