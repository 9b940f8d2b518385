package com.galroren.core.sqlite.metadata;

import com.galroren.core.utils.Check;

/**
 * Table de base.
 */
public class Table
{
	// Colonnes
	public static final LongColumn COL_ID = new LongColumn("_id");
	public static final DateColumn COL_CREATED_AT = new DateColumn("_createdAt");
	public static final DateColumn COL_UPDATED_AT = new DateColumn("_updatedAt");

	
	
	/**
	 * Créé une requête SQL brute pour supprimer une table.
	 * @param tableName Nom de la table
	 * @return Requêtre SQL
	 */
	protected static String sqlDelete(String tableName)
	{
		Check.Argument.isNotNull(tableName, "tableName");
		
		// Créé la requête
		return "DROP TABLE IF EXISTS " + tableName;
	}
	
	
	/**
	 * Créé une requête SQL brute pour créer une table.
	 * @param tableName Nom de la table
	 * @param columns Colonnes
	 * @return Requêtre SQL
	 */
	protected static String sqlCreate(String tableName, Column... columns)
	{
		Check.Argument.isNotNull(tableName, "tableName");
		
		// Créé la requête
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(tableName);
		sb.append(" (");
		// _id is written first as INTEGER PRIMARY KEY, outside appendColumn, so it never gets NOT
		// NULL. Callers pass only their own columns, not COL_ID.
		sb.append(COL_ID.getName());
		sb.append(" INTEGER PRIMARY KEY");
		
		// Colonnes
		for (Column column : columns)
		{
			appendColumn(sb, column);
		}
		// The two timestamp columns always follow the caller's columns, giving the order _id,
		// caller columns, _createdAt, _updatedAt.
		appendColumn(sb, COL_CREATED_AT);
		appendColumn(sb, COL_UPDATED_AT);
		
		// Fin de requête
		sb.append(")");
		
		return sb.toString();
	}
	
	
	/**
	 * Créé une requête SQL brute pour créer un index.
	 * @param tableName Nom de la table
	 * @param columns Colonnes de l'index
	 * @return Requêtre SQL
	 */
	protected static String sqlCreateIndex(String tableName, Column... columns)
	{
		Check.Argument.isNotNull(tableName, "tableName");
		Check.Argument.isNotEmpty(columns, "columns");
		
		// Créé la requête
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE INDEX ");
		// The index name is "index" followed by the column names with no separator: columns a and
		// b give "indexab". The table name is not part of it.
		sb.append("index");
		for (Column column : columns)
		{
			sb.append(column.getName());
		}
		
		sb.append(" ON ");
		sb.append(tableName);
		sb.append('(');
		for (int i = 0; i < columns.length; i++)
		{
			if (i != 0) { sb.append(","); }
			sb.append(columns[i].getName());
		}
		sb.append(')');
		
		return sb.toString();
	}
	
	
	/**
	 * Créé une requête SQL brute pour créer un index unique.
	 * @param tableName Nom de la table
	 * @param columns Colonnes de l'index
	 * @return Requêtre SQL
	 */
	protected static String sqlCreateUniqueIndex(String tableName, Column... columns)
	{
		Check.Argument.isNotNull(tableName, "tableName");
		Check.Argument.isNotEmpty(columns, "columns");
		
		// Créé la requête
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE UNIQUE INDEX ");
		sb.append("index");
		for (Column column : columns)
		{
			sb.append(column.getName());
		}
		
		sb.append(" ON ");
		sb.append(tableName);
		sb.append('(');
		for (int i = 0; i < columns.length; i++)
		{
			if (i != 0) { sb.append(","); }
			sb.append(columns[i].getName());
		}
		sb.append(')');
		
		return sb.toString();
	}
	
	
	/**
	 * Créé une requête SQL brute pour supprimer un index.
	 * @param tableName Nom de la table
	 * @param columns Colonnes de l'index
	 * @return Requêtre SQL
	 */
	protected static String sqlDropIndex(String tableName, Column... columns)
	{
		Check.Argument.isNotNull(tableName, "tableName");
		Check.Argument.isNotEmpty(columns, "columns");
		
		// Créé la requête
		StringBuilder sb = new StringBuilder();
		sb.append("DROP INDEX IF EXISTS ");
		// Built exactly as in sqlCreateIndex and sqlCreateUniqueIndex, so the name matches the
		// index those created for the same columns.
		sb.append("index");
		for (Column column : columns)
		{
			sb.append(column.getName());
		}
		
		return sb.toString();
	}
	
	
	private static void appendColumn(StringBuilder sb, Column column)
	{
		Check.Argument.isNotNull(sb, "sb");
		Check.Argument.isNotNull(column, "column");
		
		// The leading comma is correct only because sqlCreate always writes _id before any
		// appended column.
		sb.append(",");
		sb.append(column.getName());
		sb.append(" ");
		sb.append(column.getType().getDbType());
		if (!column.isNullable())
		{
			sb.append(" NOT NULL");
		}
	}
	
	
	/**
	 * Créé une requête SQL brute pour ajouer une colonne à une table.
	 * @param tableName Nom de la table
	 * @param column Colonne à ajouter
	 * @return Requête SQL
	 */
	public static String getAddColumnSql(String tableName, Column column)
	{
		Check.Argument.isNotNull(tableName, "tableName");
		Check.Argument.isNotNull(column, "column");
		
		// Nullability is not written here, so the added column allows NULL, and rows that already
		// exist hold NULL in it.
		return "ALTER TABLE " + tableName + " ADD COLUMN " + column.getName() + " " + column.getType().getDbType();
	}
}
