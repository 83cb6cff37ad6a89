// Stands in for Realm (io.realm.Realm): a small in-process store with Realm's API. Rows are kept
// as copies; queries hand out objects filled from them ("managed" objects), the same object for
// the same row within one Realm instance. Changes made to managed objects inside a write
// transaction are written back before the next query or write and on commit, as Realm's live
// objects would be. Models are read and written by reflection over their persisted fields.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * No method here checks the calling thread or whether the instance is closed, so an instance and
 * its objects work from any thread and after close, where Realm throws IllegalStateException.
 */
public class Realm extends BaseRealm {
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);

    private int references;
    private final Map<Long, RealmObject> objects = new HashMap<>();
    private final Set<Long> touched = new LinkedHashSet<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration, RealmStore store) {
        super(configuration, store);
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        // Before init has run, defaultConfiguration is null and getInstance fails with a
        // NullPointerException; Realm throws IllegalStateException asking for Realm.init first.
        return getInstance(defaultConfiguration);
    }

    /** As in Realm, a thread gets the same instance until it closed it as often as it got it. */
    public static Realm getInstance(RealmConfiguration configuration) {
        // Instances are found by file path alone, so a second configuration for a path already
        // open on this thread gets the first instance back; Realm instead throws
        // IllegalArgumentException when the configurations differ.
        Realm realm = OPEN.get().get(configuration.path);
        if (realm == null) {
            realm = new Realm(configuration, RealmStore.open(configuration));
            OPEN.get().put(configuration.path, realm);
        }
        realm.references++;
        return realm;
    }

    @Override
    public void close() {
        if (--references > 0) {
            return;
        }
        OPEN.get().remove(configuration.path, this);
        objects.clear();
        super.close();
    }

    @Override
    public void beginTransaction() {
        super.beginTransaction();
        touched.clear();
    }

    @Override
    void endTransaction() {
        super.endTransaction();
        touched.clear();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, clazz.getSimpleName());
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        writable();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(managed(object, write((RealmObject) object, false)));
        }
        return copies;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        writable();
        return managed(object, write((RealmObject) object, true));
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        writable();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(managed(object, write((RealmObject) object, true)));
        }
        return copies;
    }

    public void insertOrUpdate(RealmModel object) {
        writable();
        write((RealmObject) object, true);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        RealmStore.Table table = writable().get(clazz.getSimpleName());
        if (table != null) {
            for (Long rowId : new ArrayList<>(table.rows.keySet())) {
                remove(table, rowId);
            }
        }
    }

    /**
     * The object keeps its field values after its row is removed; Realm makes a deleted object
     * invalid, so that reading it then throws IllegalStateException.
     */
    void delete(RealmObject object) {
        remove(writable().get(Model.of(object.getClass()).table), object.rowId);
    }

    @Override
    <E> E element(Class<E> type, String table, long rowId) {
        return type.cast(object(type, tables().get(table), rowId));
    }

    @SuppressWarnings("unchecked")
    private <E> E managed(E object, long rowId) {
        return (E) object(object.getClass(), writing.get(Model.of(object.getClass()).table), rowId);
    }

    private RealmStore.Table table(Model model) {
        RealmStore.Table table = writing.get(model.table);
        if (table == null) {
            table = writing.create(model.table);
            table.primaryKey = model.primaryKey;
        }
        return table;
    }

    /** Stores an object and, first, the objects it links to; a managed object keeps its row. */
    private long write(RealmObject object, boolean update) {
        Model model = Model.of(object.getClass());
        RealmStore.Table table = table(model);
        Map<String, Object> row = new HashMap<>();
        for (Field field : model.fields) {
            row.put(field.getName(), stored(field, object, update));
        }
        if (object.rowId == 0 || !table.rows.containsKey(object.rowId)) {
            return insert(table, row, update);
        }
        replace(table, object.rowId, row);
        if (object.realm == this) {
            object.row = row;
        }
        return object.rowId;
    }

    private Object stored(Field field, RealmObject object, boolean update) {
        Object value = Model.get(field, object);
        if (!(value instanceof RealmObject)) {
            return value;
        }
        RealmObject linked = (RealmObject) value;
        long rowId = linked.realm == this ? linked.rowId : write(linked, update);
        return new RealmStore.Link(Model.of(linked.getClass()).table, rowId);
    }

    /**
     * The managed object of a row, filled anew when the row changed since it was handed out. Its
     * links are followed each time, so that the linked objects are current too.
     */
    private RealmObject object(Class<?> type, RealmStore.Table table, long rowId) {
        Map<String, Object> row = table.rows.get(rowId);
        // Handing out the same object again for a row differs from Realm, where each query returns
        // a new proxy that only equals the others for that row.
        RealmObject object = objects.get(rowId);
        if (object == null) {
            object = (RealmObject) Model.create(type);
            object.realm = this;
            object.rowId = rowId;
            objects.put(rowId, object);
        }
        boolean changed = object.row != row;
        object.row = row;
        for (Field field : Model.of(type).fields) {
            Object value = row.get(field.getName());
            if (row.containsKey(field.getName()) && (changed || value instanceof RealmStore.Link)) {
                Model.set(field, object, loaded(field, value));
            }
        }
        if (isInTransaction()) {
            touched.add(rowId);
        }
        return object;
    }

    private Object loaded(Field field, Object value) {
        if (!(value instanceof RealmStore.Link)) {
            return value;
        }
        RealmStore.Link link = (RealmStore.Link) value;
        RealmStore.Table table = tables().get(link.table);
        return table.rows.containsKey(link.rowId) ? object(field.getType(), table, link.rowId) : null;
    }

    @Override
    void flush() {
        // Only objects handed out during the current transaction are in touched, since
        // beginTransaction clears it, so an object got before the transaction and changed inside
        // it is not written back, while a Realm setter writes at once; changes made outside a
        // transaction stay in the object instead of being refused with IllegalStateException as in
        // Realm.
        for (Long rowId : touched) {
            RealmObject object = objects.get(rowId);
            Model model = Model.of(object.getClass());
            RealmStore.Table table = writing.get(model.table);
            Map<String, Object> current = table.rows.get(rowId);
            if (current == null) {
                continue;
            }
            Map<String, Object> row = null;
            for (Field field : model.fields) {
                Object value = stored(field, object, true);
                if (!Objects.equals(value, object.row.get(field.getName()))) {
                    if (row == null) {
                        row = new HashMap<>(current);
                    }
                    row.put(field.getName(), value);
                }
            }
            if (row != null) {
                replace(table, rowId, row);
                object.row = row;
            }
        }
    }

    /** The persisted fields of a model class: all but static, transient and @Ignore ones. */
    static final class Model {
        private static final Map<Class<?>, Model> MODELS = new ConcurrentHashMap<>();

        final String table;
        final List<Field> fields = new ArrayList<>();
        String primaryKey;

        private Model(Class<?> type) {
            table = type.getSimpleName();
            for (Class<?> c = type; c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        primaryKey = field.getName();
                    }
                }
            }
        }

        static Model of(Class<?> type) {
            return MODELS.computeIfAbsent(type, Model::new);
        }

        static Object create(Class<?> type) {
            try {
                return type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        static Object get(Field field, Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static void set(Field field, Object object, Object value) {
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
