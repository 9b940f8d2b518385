/*
 * Maps a year-month-day value onto a column declared with the STRING type, and reads it back from
 * a cursor through SQLiteUtils.yearMonthDayFromDb.
 */
package com.galroren.core.sqlite.metadata;

import android.database.Cursor;

import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.utils.YearMonthDay;

/**
 * Colonne de type année-mois-jour.
 */
public class YearMonthDayColumn extends Column<YearMonthDay>
{
	public YearMonthDayColumn(String name)
	{
		super(name, ColumnType.STRING);
	}
	
	
	/**
	 * Passing false for isNullable makes Table.appendColumn add NOT NULL when the table is
	 * created.
	 */
	public YearMonthDayColumn(String name, boolean isNullable)
	{
		super(name, ColumnType.STRING, isNullable);
	}
	
	
	@Override
	public YearMonthDay fromDb(Cursor c, int columnIndex)
	{
		return SQLiteUtils.yearMonthDayFromDb(c.getString(columnIndex));
	}
}
