// Part of the LitePal 1.x stand-in (the LitePal ORM is not served as a jar): how one model class maps
// to its table. Not a LitePal API; org.litepal.crud.DataSupport and Connector use it.
package org.litepal.tablemanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.DataSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One table per model class, named after the class. Its columns are "id" (from the model's int id
 * field), one column per non-static field of a plain type (int, long, short, float, double,
 * boolean, String, Date, or their boxes), and one "<parent class>_id" foreign key per field whose
 * type is another model. A List of models makes no column here: the rows of that model point back
 * through their own foreign key. Booleans are stored as 0/1 and Dates as epoch millis.
 */
public final class TableModel {

	private static final Map<Class<?>, TableModel> sModels = new HashMap<Class<?>, TableModel>();

	private final Class<?> mClass;
	private Field mIdField;
	private final List<Field> mColumns = new ArrayList<Field>();
	private final List<Field> mLinks = new ArrayList<Field>();
	private final Set<Class<?>> mListTypes = new HashSet<Class<?>>();
	private List<String[]> mChildTables;

	private TableModel(Class<?> modelClass) {
		mClass = modelClass;
		for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
					continue;
				}
				Class<?> type = f.getType();
				if ((f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id"))
						&& (type == int.class || type == long.class || type == Integer.class || type == Long.class)) {
					f.setAccessible(true);
					mIdField = f;
				} else if (sqlType(type) != null) {
					f.setAccessible(true);
					mColumns.add(f);
				} else if (DataSupport.class.isAssignableFrom(type)) {
					f.setAccessible(true);
					mLinks.add(f);
				} else if (Collection.class.isAssignableFrom(type)) {
					Type generic = f.getGenericType();
					if (generic instanceof ParameterizedType) {
						Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
						if (arg instanceof Class && DataSupport.class.isAssignableFrom((Class<?>) arg)) {
							mListTypes.add((Class<?>) arg);
						}
					}
				}
			}
		}
	}

	public static synchronized TableModel of(Class<?> modelClass) {
		TableModel model = sModels.get(modelClass);
		if (model == null) {
			model = new TableModel(modelClass);
			sModels.put(modelClass, model);
		}
		return model;
	}

	public String getTable() {
		return mClass.getSimpleName();
	}

	/** Fields of the DataSupport types this model links to (the many-to-one side). */
	public List<Field> getLinks() {
		return mLinks;
	}

	public static String columnName(Field field) {
		return field.getName().toLowerCase(Locale.US);
	}

	/** The column a child table keeps the row id of a parent of this class in. */
	public static String foreignKey(Class<?> parentClass) {
		return parentClass.getSimpleName().toLowerCase(Locale.US) + "_id";
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class
				|| type == Boolean.class || type == Date.class) {
			return "integer";
		} else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "real";
		} else if (type == String.class) {
			return "text";
		}
		return null;
	}

	/**
	 * Parent classes whose row id this table keeps: those of its link fields, and those of the
	 * mapped models that hold a List of this model without this model linking back (unless this
	 * model holds a List of them too, which would be many-to-many).
	 */
	private List<Class<?>> parents() {
		List<Class<?>> parents = new ArrayList<Class<?>>();
		for (Field link : mLinks) {
			if (!parents.contains(link.getType())) {
				parents.add(link.getType());
			}
		}
		for (TableModel other : all()) {
			if (other.mListTypes.contains(mClass) && !parents.contains(other.mClass)
					&& !mListTypes.contains(other.mClass)) {
				parents.add(other.mClass);
			}
		}
		return parents;
	}

	/**
	 * {table, foreign key column} of every mapped table whose rows point at rows of this one.
	 */
	public synchronized List<String[]> childTables() {
		if (mChildTables == null) {
			List<String[]> children = new ArrayList<String[]>();
			for (TableModel other : all()) {
				if (other.parents().contains(mClass)) {
					children.add(new String[] { other.getTable(), foreignKey(mClass) });
				}
			}
			mChildTables = children;
		}
		return mChildTables;
	}

	private static List<TableModel> all() {
		List<TableModel> models = new ArrayList<TableModel>();
		for (String name : Connector.getClassNames()) {
			try {
				models.add(of(Class.forName(name)));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException("litepal.xml maps a missing class " + name, e);
			}
		}
		return models;
	}

	/**
	 * Creates the table of each mapped class, or adds the columns an existing table lacks.
	 */
	static void createTables(SQLiteDatabase db) {
		for (TableModel model : all()) {
			Map<String, String> columns = new LinkedHashMap<String, String>();
			for (Field f : model.mColumns) {
				columns.put(columnName(f), sqlType(f.getType()));
			}
			for (Class<?> parent : model.parents()) {
				columns.put(foreignKey(parent), "integer");
			}

			Set<String> existing = new HashSet<String>();
			Cursor cursor = db.rawQuery("pragma table_info(" + model.getTable() + ")", null);
			try {
				while (cursor.moveToNext()) {
					existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.US));
				}
			} finally {
				cursor.close();
			}

			if (existing.isEmpty()) {
				StringBuilder sql = new StringBuilder("create table " + model.getTable()
						+ " (id integer primary key autoincrement");
				for (Map.Entry<String, String> column : columns.entrySet()) {
					sql.append(", ").append(column.getKey()).append(' ').append(column.getValue());
				}
				db.execSQL(sql.append(')').toString());
			} else {
				for (Map.Entry<String, String> column : columns.entrySet()) {
					if (!existing.contains(column.getKey())) {
						db.execSQL("alter table " + model.getTable() + " add column " + column.getKey() + ' ' + column.getValue());
					}
				}
			}
		}
	}

	/**
	 * A new model object, made with its constructor of fewest parameters; the arguments are 0,
	 * false or null.
	 */
	public Object newInstance() throws Exception {
		Constructor<?> best = null;
		for (Constructor<?> c : mClass.getDeclaredConstructors()) {
			if (!c.isSynthetic() && (best == null || c.getParameterTypes().length < best.getParameterTypes().length)) {
				best = c;
			}
		}
		Class<?>[] types = best.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			args[i] = defaultValue(types[i]);
		}
		best.setAccessible(true);
		return best.newInstance(args);
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) return Boolean.FALSE;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == short.class) return (short) 0;
		if (type == byte.class) return (byte) 0;
		if (type == char.class) return (char) 0;
		if (type == float.class) return 0f;
		if (type == double.class) return 0d;
		return null;
	}

	/**
	 * The plain columns of a model object. With onlyChanged, only the fields whose value differs
	 * from that of a newly constructed object are put, and those named in alwaysFields.
	 */
	public ContentValues toValues(Object model, boolean onlyChanged, Collection<String> alwaysFields) throws Exception {
		Object fresh = onlyChanged ? newInstance() : null;
		ContentValues values = new ContentValues();
		for (Field f : mColumns) {
			Object value = f.get(model);
			if (onlyChanged) {
				Object initial = f.get(fresh);
				if ((value == null ? initial == null : value.equals(initial)) && !alwaysFields.contains(f.getName())) {
					continue;
				}
			}
			String column = columnName(f);
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof Boolean) {
				values.put(column, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Date) {
				values.put(column, ((Date) value).getTime());
			} else if (value instanceof Integer) {
				values.put(column, (Integer) value);
			} else if (value instanceof Long) {
				values.put(column, (Long) value);
			} else if (value instanceof Short) {
				values.put(column, (Short) value);
			} else if (value instanceof Double) {
				values.put(column, (Double) value);
			} else if (value instanceof Float) {
				values.put(column, (Float) value);
			} else {
				values.put(column, (String) value);
			}
		}
		return values;
	}

	/** Sets the model's id field. */
	public void setId(Object model, long id) throws Exception {
		if (mIdField == null) {
			return;
		}
		Class<?> type = mIdField.getType();
		if (type == int.class || type == Integer.class) {
			mIdField.set(model, (int) id);
		} else {
			mIdField.set(model, id);
		}
	}

	/** Copies the id and the plain columns of the cursor's current row into the model object. */
	public void fill(Object model, Cursor cursor) throws Exception {
		setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		for (Field f : mColumns) {
			int index = cursor.getColumnIndex(columnName(f));
			if (index == -1 || cursor.isNull(index)) {
				continue;
			}
			Class<?> type = f.getType();
			if (type == int.class || type == Integer.class) {
				f.set(model, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				f.set(model, cursor.getLong(index));
			} else if (type == short.class || type == Short.class) {
				f.set(model, cursor.getShort(index));
			} else if (type == boolean.class || type == Boolean.class) {
				f.set(model, cursor.getInt(index) == 1);
			} else if (type == double.class || type == Double.class) {
				f.set(model, cursor.getDouble(index));
			} else if (type == float.class || type == Float.class) {
				f.set(model, cursor.getFloat(index));
			} else if (type == Date.class) {
				f.set(model, new Date(cursor.getLong(index)));
			} else {
				f.set(model, cursor.getString(index));
			}
		}
	}
}
