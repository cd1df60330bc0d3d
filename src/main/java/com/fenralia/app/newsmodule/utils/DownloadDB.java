/*
 * Tracks video downloads in two SQLite tables with identical columns, "downloading" and
 * "downloadcomplete". Every public method takes one of those names as downState. Rows can be
 * inserted, and removed either by item id or by series (the dramaname column). They can be listed
 * in full or per series, and in the completed table one row is returned per series. Cached video
 * files are located as MD5(url + names + id) + ".mp4" under appfactory/videocach on external
 * storage. Every query and delete method closes the database afterwards, while saveData leaves it
 * open.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.fenralia.app.assembly.common.MD5Encoder;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.newsmodule.model.DownLoad;

import java.util.ArrayList;

public class DownloadDB extends SQLiteOpenHelper {

	public static final String DB_NAME = "downloads.db";
	public static final int VERSION = 1;
	/**
	 * Column names. The field is given first: xjName is "dramaname", isXj is "isxj", xjID is
	 * "xjid" and tagId is "tagid".
	 */
	private String url = "url";
	private String names = "names";
	private String types = "types";
	private String id = "id";
	private String tagId = "tagid";
	private String rate = "rate";
	private String xjName = "dramaname";
	private String isXj = "isxj";
	private String xjID = "xjid";

	public static final String ING_TABLE_NAME_ = "downloading";// 正在缓存的视频
	public static final String Complete_TABLE_NAME_ = "downloadcomplete";// 已经缓存的视频

	public DownloadDB(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	public DownloadDB(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Both tables have an autoincrement _id and a separate id column, which is not unique, so
	 * several rows can share an id.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 已缓存
		String completeTable = "create table if not exists "
				+ Complete_TABLE_NAME_
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ id
				+ " INTEGER , "
				+ names
				+ " TEXT , "
				+ types
				+ " TEXT , "
				+ url
				+ " TEXT ,"
				+ tagId
				+ " TEXT ,"
				+ rate
				+ " TEXT ,"
				+ xjName
				+ " TEXT ,"
				+ isXj
				+ " TEXT ,"
				+ xjID + " TEXT)";

		// 正在缓存
		String downloadTable = "create table if not exists " + ING_TABLE_NAME_
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + id
				+ " INTEGER , " + names + " TEXT , " + types + " TEXT , " + url
				+ " TEXT ," + tagId + " TEXT ," + rate + " TEXT ," + xjName
				+ " TEXT ," + isXj + " TEXT ," + xjID + " TEXT)";

		db.execSQL(completeTable);
		db.execSQL(downloadTable);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// With CREATE TABLE IF NOT EXISTS, rerunning onCreate keeps existing tables and rows as
		// they are and only creates a table that is missing.
		onCreate(db);
	}

	/**
	 * The method returns true only when insert returns a row id. insert returns -1 on failure, and
	 * an exception (for example while opening the database) also leaves row at -1, giving false.
	 * Duplicate items are inserted again as new rows.
	 */
	public boolean saveData(DownLoad mDownLoad, String downState) {
		long row = -1;
		try {
			SQLiteDatabase writData = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(id, mDownLoad.getId());
			cv.put(names, mDownLoad.getNames());
			cv.put(types, mDownLoad.getTypes());
			cv.put(url, mDownLoad.getUrl());
			cv.put(tagId, mDownLoad.getTagId());
			cv.put(rate, mDownLoad.getRate());
			cv.put(xjID, mDownLoad.getXjID());
			cv.put(isXj, mDownLoad.getIsXj());
			cv.put(xjName, mDownLoad.getXjName());
			row = writData.insert(downState, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return row != -1;

	}

	/**
	 * 删除数据
	 * 
	 * @param itemData
	 * @param downState
	 */
	public void deleteData(DownLoad itemData, String downState) {
		// The id is concatenated into the SQL, and every row in the table with that id is deleted.
		String deleteSql = "DELETE FROM " + downState + " WHERE " + id + "="
				+ itemData.getId();
		SQLiteDatabase sData = getWritableDatabase();
		sData.execSQL(deleteSql);
		sData.close();
	}

	/**
	 * 删除本地缓存的视频
	 * @param itemData
	 */
	public void delectSdData(DownLoad itemData) {
		// Items whose tagId is "-1" or "-2" keep their files, and any other tagId deletes the
		// cached file. For example, url "u", names "Ep1" and id "7" give MD5("uEp17") + ".mp4".
		if (!itemData.getTagId().equals("-1")) {
			if (!itemData.getTagId().equals("-2")) {
				Boolean.valueOf(FileUtil.delFile(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/appfactory/videocach/"
						+ MD5Encoder.encode(itemData.getUrl()
								+ itemData.getNames() + itemData.getId())
						+ ".mp4"));
			}
		}
	}

	/**
	 * 剧集删除
	 * @param itemData
	 * @param downState
	 */
	public void deleteGroup(DownLoad itemData, String downState) {
		// The cached file of each row in the series is deleted first, using the same tagId rule as
		// delectSdData, and then all rows with that dramaname are removed.
		ArrayList<DownLoad> alData = getDownLoadGroupData(downState,
				itemData.getXjName());
		for (int i = 0; i < alData.size(); i++) {
			if (!alData.get(i).getTagId().equals("-1")) {
				if (!alData.get(i).getTagId().equals("-2")) {
					Boolean.valueOf(FileUtil
							.delFile(Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/appfactory/videocach/"
									+ MD5Encoder.encode(alData.get(i).getUrl()
											+ alData.get(i).getNames()
											+ alData.get(i).getId()) + ".mp4"));
				}
			}
		}
		String deleteSql = "DELETE FROM " + downState + " WHERE " + xjName
				+ "=?";
		SQLiteDatabase sData = getWritableDatabase();
		sData.execSQL(deleteSql, new Object[]{String.valueOf(itemData.getXjName())});
		sData.close();

	}

	/**
	 * 获取数据
	 * 
	 * @param downState
	 * @return
	 */
	public ArrayList<DownLoad> getDownLoadData(String downState) {
		ArrayList<DownLoad> alData = new ArrayList<DownLoad>();
		String selectSql = "select * from ";
		// For the completed table, GROUP BY dramaname returns one row per series, and SQLite picks
		// which row of each group is returned. The downloading table returns every row.
		if (downState.equals(Complete_TABLE_NAME_)) {
			selectSql = selectSql + downState + " group by " + xjName;
		} else {
			selectSql = selectSql + downState;
		}
		SQLiteDatabase sData = getReadableDatabase();
		Cursor cData = sData.rawQuery(selectSql, null);
		// The cursor starts before the first row, so moveToNext visits each row once, and an empty
		// result gives an empty list.
		if (cData.getCount() > 0) {
			while (cData.moveToNext()) {
				DownLoad itemData = new DownLoad();
				// id is stored as an INTEGER but read back as a string.
				itemData.setId(cData.getString(cData.getColumnIndex(id)));
				itemData.setNames(cData.getString(cData.getColumnIndex(names)));
				itemData.setTagId(cData.getString(cData.getColumnIndex(tagId)));
				itemData.setTypes(cData.getString(cData.getColumnIndex(types)));
				itemData.setUrl(cData.getString(cData.getColumnIndex(url)));
				itemData.setRate(cData.getString(cData.getColumnIndex(rate)));
				itemData.setIsXj(cData.getString(cData.getColumnIndex(isXj)));
				itemData.setXjName(cData.getString(cData.getColumnIndex(xjName)));
				itemData.setXjID(cData.getString(cData.getColumnIndex(xjID)));
				alData.add(itemData);
			}
		}
		cData.close();
		// The database is closed after each read, so the next call to getReadableDatabase or
		// getWritableDatabase opens it again.
		sData.close();
		return alData;
	}

	/**
	 * 通过剧集pid 查询本剧集
	 * 
	 * @param downState
	 * @param pid
	 * @return
	 */
	public ArrayList<DownLoad> getDownLoadGroupData(String downState, String pid) {
		ArrayList<DownLoad> alData = new ArrayList<DownLoad>();
		// pid is matched against the dramaname column, not the xjid column.
		String selectSql = "select * from " + downState + " where " + xjName
				+ "=?";
		SQLiteDatabase sData = getReadableDatabase();
		Cursor cData = sData.rawQuery(selectSql, new String[]{String.valueOf(pid)});
		if (cData.getCount() > 0) {
			while (cData.moveToNext()) {
				DownLoad itemData = new DownLoad();
				itemData.setId(cData.getString(cData.getColumnIndex(id)));
				itemData.setNames(cData.getString(cData.getColumnIndex(names)));
				itemData.setTagId(cData.getString(cData.getColumnIndex(tagId)));
				itemData.setTypes(cData.getString(cData.getColumnIndex(types)));
				itemData.setUrl(cData.getString(cData.getColumnIndex(url)));
				itemData.setRate(cData.getString(cData.getColumnIndex(rate)));
				itemData.setIsXj(cData.getString(cData.getColumnIndex(isXj)));
				itemData.setXjName(cData.getString(cData.getColumnIndex(xjName)));
				itemData.setXjID(cData.getString(cData.getColumnIndex(xjID)));
				alData.add(itemData);
			}
		}
		cData.close();
		sData.close();
		return alData;
	}

	/**
	 * 获取本剧集个数
	 * 
	 * @param downState
	 * @return
	 */
	public int getDownLoadGroupCount(String downState, String pid) {
		String selectSql = "select * from " + downState + " where " + xjName
				+ "=?";
		SQLiteDatabase sData = getReadableDatabase();
		Cursor cData = sData.rawQuery(selectSql, new String[]{String.valueOf(pid)});
		// The count is the number of matching rows, which is 0 when no row has that dramaname.
		int count = cData.getCount();
		cData.close();
		sData.close();
		return count;
	}
}
