/*
 * Stores puzzle progress in an SQLite database with two keyless tables. sencecompletestatus holds
 * one row per scene, level and species result, and lastpuzzle adds an item id to the same fields.
 * onCreate builds both at version 1. Each insert, delete and query method opens the writable
 * database, runs at most one statement, logs any exception at verbose level and closes the
 * database in finally. Failures are never rethrown: writes just do nothing, and reads return false
 * or the rows gathered before the error.
 */
package com.sg.melvono.childpuzzle.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sg.melvono.childpuzzle.domain.PuzzleComplete;

import java.util.ArrayList;
import java.util.List;

public class DBUtil extends SQLiteOpenHelper {

	private static String DATABASE_NAME = "childpuzzle";
	private static String TABLE_NAME_SENCE = "sencecompletestatus";
	private static String TABLE_NAME_LAST = "lastpuzzle";


	public DBUtil(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither table has a key or unique constraint, so repeated inserts of the same values add
		// duplicate rows.
		String senceTableSql = "CREATE TABLE " + TABLE_NAME_SENCE + "(senceid INTEGER  ,level INTEGER"
				+ " ,   speciestype INTEGER , complete INTEGER)";
		db.execSQL(senceTableSql);
		
		String lastTableSql = "CREATE TABLE " + TABLE_NAME_LAST + " (senceid INTEGER  ,level INTEGER"
				+ " ,   speciestype INTEGER ,itemid INTEGER,complete INTEGER)";
		db.execSQL(lastTableSql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// do nothing
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * 
	 * @param senceid 地点编号
	 * @param level 级别
	 * @param speciestype 第几种动物
	 * @param complete 拼图是否通过
	 */
	public void insertSence(int senceid, int level, int speciestype,int complete) {
		// The row id returned by insert is ignored and exceptions are only logged, so the caller
		// cannot tell whether the row was written.
		SQLiteDatabase db = getWritableDatabase();

		try {
			ContentValues content = new ContentValues();
			content.put("senceid", senceid);
			content.put("level", level);
			content.put("speciestype", speciestype);
			content.put("complete", complete);
			db.insert(TABLE_NAME_SENCE, null, content);
		} catch (Exception e) {
			// 处理异常
			Log.v(getClass().getName(), "err", e);
		} finally {
			db.close();
		}
	}

	// 清空上次的拼图进度
	public void delLastPuzzle() {
		SQLiteDatabase db = getWritableDatabase();
		try {
			String sql = "delete from "+TABLE_NAME_LAST;
			db.execSQL(sql);
		} catch (Exception e) {
			// 处理异常
			Log.v(getClass().getName(), "err", e);
		} finally {
			db.close();
		}
	}

	// 保存此次拼图进度
	public void saveNowPuzzle(int senceid, int level, int speciestype,int itemid,int complete) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues content = new ContentValues();
			content.put("senceid", senceid);
			content.put("level", level);
			content.put("speciestype", speciestype);
			content.put("itemid", itemid);
			content.put("complete", complete);
			// Adds one row per call; earlier rows stay until delLastPuzzle clears the table.
			db.insert(TABLE_NAME_LAST, null, content);
		} catch (Exception e) {
			// 处理异常
			Log.v(getClass().getName(), "err", e);
		} finally {
			db.close();
		}
	}



	/**
	 * 判断该地点、该级别的该种动物是否有记录
	 * @param senceid 地点编号
	 * @param level 级别
	 * @param speciestype 第几种动物
	 *            
	 */
	public boolean getSpeciestypeIsExit(int senceid, int level, int speciestype) {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		try {
			String wheresql =  "senceid=" + senceid +" and level="+level+" and speciestype="+speciestype;
			// 在完成记录中找该 type
			Cursor result = db.query(true, TABLE_NAME_SENCE, new String[] {
					"senceid", "level", "speciestype", "complete" }, wheresql, null,
					null, null, null, null);
			// Returns true for any matching row regardless of its complete value, so a recorded
			// failure also counts as existing; errors leave the result false.
			if (result.getCount() > 0) {
				flag = true;
			}
			result.close();
		} catch (Exception e) {
			// 处理异常
			Log.v(getClass().getName(), "err", e);
		} finally {
			db.close();
		}
		return flag;

	}

	/**
	 * 根据senceid和level, 查询拼图完成的动物种类和关卡
	 * 
	 * @param senceid 地点编号
	 * @param level 级别
	 */
	public List getSenceBySenceidAndLevl(int senceid, int level) {
		List<PuzzleComplete> tableList = new ArrayList<PuzzleComplete>();
		SQLiteDatabase db = getWritableDatabase();
		try {

			String wheresql =  "senceid=" + senceid +" and level="+level;	
			// The first argument asks for DISTINCT, so identical duplicate rows come back once;
			// the getInt indexes 0 to 3 follow the column array order.
			Cursor result = db.query(true, TABLE_NAME_SENCE, new String[] {
					"senceid", "level", "speciestype" , "complete"}, wheresql, null, null, null, null,
					null);
			result.moveToFirst();
			while (!result.isAfterLast()) {
				PuzzleComplete pc = new PuzzleComplete();
				int senceid_ = result.getInt(0);
				int level_ = result.getInt(1);
				int speciestype_ = result.getInt(2);
				int complete_ = result.getInt(3);

				// Advancing before the setters does no harm because all four values were already
				// read; an empty result starts after the last row, giving an empty list.
				result.moveToNext();

				pc.setSenceid(senceid_);
				pc.setLevel(level_);
				pc.setSpeciestype(speciestype_);
				pc.setComplete(complete_);
				tableList.add(pc);
			}
			result.close();
		} catch (Exception e) {
			// 处理异常
			Log.v(getClass().getName(), "err", e);
		} finally {
			db.close();
		}
		return tableList;
	}
	
	public void delSenceBySenceidAndLevl(int senceid, int level) {
		SQLiteDatabase db = getWritableDatabase();
		try {
		// Deletes every species row for the scene and level, whatever its complete value.
		String sql = "delete from "+TABLE_NAME_SENCE+" where senceid="+senceid+" and level="+
		level;
		db.execSQL(sql);
				
		} catch (Exception e) {
			// 处理异常
			Log.v(getClass().getName(), "err", e);
		} finally {
			db.close();
		}
	}

	/**
	 * 获取 lastpuzzle 中的拼图进度，ModelMap中已有缓存时直接返回缓存
	 */
	public List getLastPuzzle() {
		SQLiteDatabase db = getWritableDatabase();
		List<PuzzleComplete> tableList = new ArrayList<PuzzleComplete>();
		// When ModelMap.tableList is non-null, that shared list is returned as is and the table is
		// not read; this method never fills that field itself.
		if(ModelMap.tableList==null){
		try {		
			// select * returns columns in table creation order (senceid, level, speciestype,
			// itemid, complete), which the getInt indexes 0 to 4 rely on; reordering the CREATE
			// TABLE would mix up the fields.
			String sql = "select * from "+TABLE_NAME_LAST;			
			Cursor result = db.rawQuery(sql, null);
			result.moveToFirst();
			while (!result.isAfterLast()) {

				PuzzleComplete pc = new PuzzleComplete();
				int senceid_ = result.getInt(0);
				int level_ = result.getInt(1);
				int speciestype_ = result.getInt(2);
				int itemid_ = result.getInt(3);
				int complete_ = result.getInt(4);
				result.moveToNext();

				pc.setSenceid(senceid_);
				pc.setLevel(level_);
				pc.setSpeciestype(speciestype_);
				pc.setItemid(itemid_);
				pc.setComplete(complete_);
			
				tableList.add(pc);
			}
			result.close();
		} catch (Exception e) {
			// 处理异常
			Log.v(getClass().getName(), "err", e);
		} finally {
			db.close();
		}
		}else{
			tableList=ModelMap.tableList;
			db.close();
		}
		return tableList;
	}
}
