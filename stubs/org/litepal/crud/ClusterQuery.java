// Stand-in for LitePal 1.x org.litepal.crud.ClusterQuery (the LitePal ORM is not served as a jar).
package org.litepal.crud;

import java.util.Arrays;
import java.util.List;

/**
 * The query DataSupport.where(...) builds: conditions[0] is the SQL where clause with ? marks,
 * the rest are its arguments.
 */
public class ClusterQuery {

	private final String[] mConditions;

	ClusterQuery(String[] conditions) {
		mConditions = conditions;
	}

	/**
	 * The matching rows as new model objects, in the order the database returns them; an empty
	 * list when nothing matches. Associations are not loaded.
	 */
	public synchronized <T> List<T> find(Class<T> modelClass) {
		if (mConditions == null || mConditions.length == 0) {
			return DataSupport.findRows(modelClass, null, null);
		}
		return DataSupport.findRows(modelClass, mConditions[0],
				Arrays.copyOfRange(mConditions, 1, mConditions.length));
	}
}
