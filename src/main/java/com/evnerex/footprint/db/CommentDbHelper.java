package com.evnerex.footprint.db;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.os.Build;
import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generic helper over CommentSQLiteHelperOrm. Each call opens its own helper and closes it in
 * finally. SQL errors never propagate; they come back as -1, false, 0 or an empty list.
 */
public class CommentDbHelper<T> {

	private static final String TAG = "DbHelper";

	/**
	 * @param po
	 * @return the number of rows affected
	 */
	public int create(T po) {
		CommentSQLiteHelperOrm db = new CommentSQLiteHelperOrm();
		// Stays -1 if the insert throws; the error is only logged.
		int row = -1;
		try {
			@SuppressWarnings("unchecked")
			Dao<T, Long> dao = db.getDao((Class<T>) po.getClass());
			row = dao.create(po);
		} catch (SQLException e) {
			Log.i("test", e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return row;
	}

	/**
	 * @param pos
	 * @param clazz
	 * @return true if batch transaction was successful
	 */
	public boolean createAll(List<T> pos, @SuppressWarnings("rawtypes") Class clazz) {
		boolean result = true;
		CommentSQLiteHelperOrm db = new CommentSQLiteHelperOrm();
		AndroidDatabaseConnection adc = new AndroidDatabaseConnection(
				db.getWritableDatabase(), true);
		// All inserts share one savepoint with auto-commit off and are committed together at the
		// end. An empty list commits nothing and returns true.
		Savepoint sp;
		try {
			sp = adc.setSavePoint("create_claxx");
			Dao<T, Long> dao = db.getDao(clazz);
			dao.setAutoCommit(adc, false);
			T po;
			for (int i = 0; i < pos.size(); i++) {
				po = pos.get(i);
				dao.create(po);
			}
			adc.commit(sp);
		} catch (SQLException e) {
			// Any failed insert returns false; the finally block still closes the helper.
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * @param po
	 * @param where
	 *            [key=column, value=value] ...
	 * @return true if row exists
	 */
	public boolean exists(T po, Map<String, Object> where) {
		// An SQL error also yields false, so absence and failure look the same.
		boolean exist = false;
		CommentSQLiteHelperOrm db = new CommentSQLiteHelperOrm();
		try {
			@SuppressWarnings("unchecked")
			Dao<T, Long> dao = db.getDao((Class<T>) po.getClass());
			List<T> res = dao.queryForFieldValues(where);
			exist = res.size() > 0;
		} catch (SQLException e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return exist;
	}

	/**
	 * @param po
	 * @param where
	 *            [column, value]...
	 * @return the number of rows affected
	 */
	public int createIfNotExists(T po, Map<String, Object> where) {
		// -1 is returned both when a matching row already exists and when a query or insert fails.
		int row = -1;
		CommentSQLiteHelperOrm db = new CommentSQLiteHelperOrm();
		try {
			@SuppressWarnings("unchecked")
			Dao<T, Long> dao = db.getDao((Class<T>) po.getClass());
			List<T> list = dao.queryForFieldValues(where);
			if (list.size() < 1) {
				row = dao.create(po);
			}
		} catch (SQLException e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return row;
	}

	/**
	 * @param fieldName
	 * @param value
	 * @return the objects found
	 */
	public List<T> queryForEq(Class<T> c, String fieldName, Object value) {
		List<T> res;
		CommentSQLiteHelperOrm db = new CommentSQLiteHelperOrm();
		try {
			Dao<T, Long> dao = db.getDao(c);
			res = dao.queryForEq(fieldName, value);
		} catch (SQLException e) {
			// An empty list means either no match or a failed query.
			res = new ArrayList<T>(); 
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return res;
	}

	/**
	 * @param value
	 *            [key=column, value=value] ...
	 * @return the objects found
	 */
	public List<T> queryForFieldValues(Class<T> c, Map<String, Object> value) {
		List<T> res;
		CommentSQLiteHelperOrm db = new CommentSQLiteHelperOrm();
		try {
			Dao<T, Long> dao = db.getDao(c);
			res = dao.queryForFieldValues(value);
		} catch (SQLException e) {
			res = new ArrayList<T>(); 
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return res;
	}

	/**
	 * @param query
	 *            raw query to run
	 * @return the long value returned by the query, 0 on failure
	 */
	public long queryRawValue(T c, String query) {
		// query is the complete raw SQL; c is used only for its class to pick the DAO. Failure
		// returns 0, which cannot be told apart from a real 0 result.
		long res;
		CommentSQLiteHelperOrm db = new CommentSQLiteHelperOrm();
		try {
			@SuppressWarnings("unchecked")
			Dao<T, Long> dao = db.getDao((Class<T>) c.getClass());
			res = dao.queryRawValue(query);
		} catch (SQLException e) {
			res = 0;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return res;
	}

	/**
	 * @param po
	 * @return the number of rows affected
	 */
	public int remove(T po) {
		int row;
		CommentSQLiteHelperOrm db = new CommentSQLiteHelperOrm();
		try {
			@SuppressWarnings("unchecked")
			Dao<T, Long> dao = db.getDao((Class<T>) po.getClass());
			row = dao.delete(po);
		} catch (SQLException e) {
			row = -1;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return row;
	}
	
	/**
	 * ContentValues.keySet needs API 11, hence the target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public int update(Class<T> c, ContentValues values, String columnName, Object value) {
		int row;
		CommentSQLiteHelperOrm db = new CommentSQLiteHelperOrm();
		try {
			Dao<T, Long> dao = db.getDao(c);
			UpdateBuilder<T, Long> updateBuilder = dao.updateBuilder();
			// Updates every row whose columnName equals value, setting one column per key in
			// values.
			updateBuilder.where().eq(columnName, value);
			Set<String> keySet = values.keySet();
			for (String key : keySet) {
				updateBuilder.updateColumnValue(key, values.get(key));
			}
			row = updateBuilder.update();
		} catch (SQLException e) {
			row = -1;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return row;
	}

	/**
	 * @param po
	 * @return the number of rows affected
	 */
	public int update(T po) {
		int row;
		CommentSQLiteHelperOrm db = new CommentSQLiteHelperOrm();
		try {
			@SuppressWarnings("unchecked")
			Dao<T, Long> dao = db.getDao((Class<T>) po.getClass());
			row = dao.update(po);
		} catch (SQLException e) {
			row = -1;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return row;
	}

	/**
	 * 
	 * @param clazz
	 * @return True if clearTable execution successfully, otherwise false
	 */
	public boolean clearTable(Class clazz) {
		boolean flag = true;
		CommentSQLiteHelperOrm db = new CommentSQLiteHelperOrm();
		try {
			db.clearTable(clazz);
		} catch (SQLException e) {
			flag = false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * @return find all object in table
	 */
	public List<T> queryForAll(Class<T> c) {
		List<T> result;
		CommentSQLiteHelperOrm db = new CommentSQLiteHelperOrm();
		try {
			Dao<T, Long> dao = db.getDao(c);
			result = dao.queryForAll();
		} catch (SQLException e) {
			Log.i("test", e.toString());
			result = new ArrayList<T>();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	public List<T> queryForAllByOrder(Class<T> c) {
		List<T> result;
		CommentSQLiteHelperOrm db = new CommentSQLiteHelperOrm();
		try {
			Dao<T, Long> dao = db.getDao(c);
			QueryBuilder<T, Long> queryBuilder = dao.queryBuilder();  
			// false means descending, so the newest time comes first; the entity must have a
			// column named time.
			queryBuilder.orderBy("time", false);
			result = queryBuilder.query();  
		} catch (SQLException e) {
			result = new ArrayList<T>();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}


}
