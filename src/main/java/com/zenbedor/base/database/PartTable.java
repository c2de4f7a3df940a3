/*
 * A lazily created singleton with helpers for the part table: createPartTable runs the shared
 * CREATE_PART_TABLE statement, and recreateColumn drops one column and adds it back.
 */
package com.zenbedor.base.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenbedor.base.utils.Assert2;

public class PartTable{

	private PartTable(){}

	private static PartTable instance = null;

	public static synchronized PartTable getInstance() {
		if (instance == null) {
			instance = new PartTable();
		}
		return instance;
	}



	// 删除表的列并重新添加该列
	private void recreateColumn(SQLiteDatabase db, 
			String dataTable, String column, String columnSql) {// 表名，列名，列定义
		try {
			// Both ALTER steps swallow their errors, so a missing column or a failed add leaves
			// the table as it was, with no notice.
			db.execSQL("ALTER TABLE " + dataTable + " DROP COLUMN " + column + ";");
		} catch (Exception e) {
		}
		try {
			db.execSQL("ALTER TABLE " + dataTable + " ADD COLUMN " + column + " " + columnSql + ";");
		} catch (SQLException e) {
		}
	}

	// 执行SQL语句
	private void execSql(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			// 还是以后assert吧
			Assert2.check(false, e);
		}
	}

	//创建部分表
	public void createPartTable(SQLiteDatabase db){
		execSql(db, ComicDatabase.CREATE_PART_TABLE);
	}


}
