// Stand-in for LitePal 1.x org.litepal.crud.DataSupport (the LitePal ORM is not served as a jar).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.exceptions.DataSupportException;
import org.litepal.tablemanager.Connector;
import org.litepal.tablemanager.TableModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class of the models stored by LitePal, one table per model class (see TableModel).
 * Loading never fills association fields: a loaded object's model references stay as its
 * constructor left them. Deleting rows also deletes the rows of other tables whose foreign key
 * points at them, one level deep.
 */
public class DataSupport {

	/** Row id of this object once saved or loaded; 0 while it is not in the database. */
	private long baseObjId;

	/** Fields that the next update(long) writes although they hold their default value. */
	private final Set<String> fieldsToSetToDefault = new HashSet<String>();

	public static synchronized ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	/** The row with this id, or null when there is none. */
	public static synchronized <T> T find(Class<T> modelClass, long id) {
		List<T> rows = findRows(modelClass, "id = ?", new String[] { String.valueOf(id) });
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Deletes the row with this id and the rows that point at it; returns the number deleted. */
	public static synchronized int delete(Class<?> modelClass, long id) {
		return deleteRows(modelClass, "id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Deletes the rows matching conditions (all rows without conditions) and the rows that point
	 * at them; returns the number deleted.
	 */
	public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
		if (conditions == null || conditions.length == 0) {
			return deleteRows(modelClass, null, null);
		}
		return deleteRows(modelClass, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
	}

	static <T> List<T> findRows(Class<T> modelClass, String where, String[] args) {
		List<T> rows = new ArrayList<T>();
		Cursor cursor = null;
		try {
			TableModel model = TableModel.of(modelClass);
			cursor = Connector.getDatabase().rawQuery("select * from " + model.getTable()
					+ (where == null ? "" : " where " + where), args);
			while (cursor.moveToNext()) {
				T row = modelClass.cast(model.newInstance());
				model.fill(row, cursor);
				((DataSupport) row).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
				rows.add(row);
			}
		} catch (Exception e) {
			throw new DataSupportException(e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rows;
	}

	private static int deleteRows(Class<?> modelClass, String where, String[] args) {
		try {
			TableModel model = TableModel.of(modelClass);
			SQLiteDatabase db = Connector.getDatabase();
			String selected = "select id from " + model.getTable() + (where == null ? "" : " where " + where);
			db.beginTransaction();
			try {
				int rows = 0;
				for (String[] child : model.childTables()) {
					rows += db.delete(child[0], child[1] + " in (" + selected + ")", args);
				}
				rows += db.delete(model.getTable(), where, args);
				db.setTransactionSuccessful();
				return rows;
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			throw new DataSupportException(e.getMessage(), e);
		}
	}

	/**
	 * Inserts this object with all its columns, and the row ids of the linked models that are
	 * saved (null for the others), then writes the new row id into the id field. An object that
	 * is saved already has its row rewritten instead. Returns false when the database refuses.
	 */
	public synchronized boolean save() {
		try {
			TableModel model = TableModel.of(getClass());
			ContentValues values = model.toValues(this, false, Collections.<String>emptySet());
			for (Field link : model.getLinks()) {
				DataSupport linked = (DataSupport) link.get(this);
				String key = TableModel.foreignKey(link.getType());
				if (linked != null && linked.isSaved()) {
					values.put(key, linked.baseObjId);
				} else if (!isSaved()) {
					values.putNull(key);
				}
			}
			SQLiteDatabase db = Connector.getDatabase();
			if (isSaved()) {
				db.update(model.getTable(), values, "id = ?", new String[] { String.valueOf(baseObjId) });
			} else {
				long id = db.insert(model.getTable(), "id", values);
				if (id == -1) {
					return false;
				}
				model.setId(this, id);
				baseObjId = id;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes into row id the columns whose value differs from that of a newly constructed object
	 * (so 0, false and null are not written), and those named to setToDefault since the last
	 * update. Foreign keys are left as they are. Returns the number of rows changed.
	 */
	public synchronized int update(long id) {
		try {
			TableModel model = TableModel.of(getClass());
			ContentValues values = model.toValues(this, true, fieldsToSetToDefault);
			fieldsToSetToDefault.clear();
			if (values.size() == 0) {
				return 0;
			}
			return Connector.getDatabase().update(model.getTable(), values, "id = ?",
					new String[] { String.valueOf(id) });
		} catch (Exception e) {
			throw new DataSupportException(e.getMessage(), e);
		}
	}

	/** Makes the next update(long) write this field, which holds its default value. */
	public void setToDefault(String fieldName) {
		fieldsToSetToDefault.add(fieldName);
	}

	/**
	 * Deletes this object's row and the rows that point at it; returns the number deleted (0 when
	 * it is not saved). Afterwards the object counts as unsaved.
	 */
	public synchronized int delete() {
		if (!isSaved()) {
			return 0;
		}
		int rows = deleteRows(getClass(), "id = ?", new String[] { String.valueOf(baseObjId) });
		baseObjId = 0;
		return rows;
	}

	public boolean isSaved() {
		return baseObjId > 0;
	}
}
