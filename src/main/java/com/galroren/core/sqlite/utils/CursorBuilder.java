package com.galroren.core.sqlite.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galroren.core.enums.IHaveStringOfflineCode;
import com.galroren.core.sqlite.metadata.BooleanColumn;
import com.galroren.core.sqlite.metadata.Column;
import com.galroren.core.sqlite.metadata.DateColumn;
import com.galroren.core.sqlite.metadata.IntegerColumn;
import com.galroren.core.sqlite.metadata.LongColumn;
import com.galroren.core.sqlite.metadata.StringColumn;
import com.galroren.core.sqlite.metadata.YearMonthDayColumn;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.YearMonthDay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Crée un curseur SQLite.
 */
public class CursorBuilder
{
	/**
	 * Base de données.
	 */
	private final SQLiteDatabase mDatabase;
	
	/**
	 * Nom de la table.
	 */
	private final String mTableName;
	
	/**
	 * Colonnes à requêter.
	 */
	private String[] mColumns;
	
	/**
	 * Sélection.
	 */
	private String mSelection;
	
	/**
	 * Arguments de sélection.
	 */
	private List<String> mSelectionArgs;
	
	/**
	 * Trie.
	 */
	private String mOrderBy;
	
	/**
	 * <code>true</code> si l'on utilise l'opérateur OR.
	 */
	private boolean mOr;
	
	/**
	 * Limite.
	 */
	private Integer mLimit;

	
	
	
	/**
	 * Constructeur.
	 * @param database Database
	 * @param tableName Nom de la table
	 */
	private CursorBuilder(SQLiteDatabase database, String tableName)
	{
		Check.Argument.isNotNull(database, "database");
		Check.Argument.isNotNull(tableName, "tableName");
		
		mDatabase = database;
		mTableName = tableName;
		mColumns = null;
		mSelection = null;
		mSelectionArgs = null;
		mOrderBy = null;
		mOr = false;
		mLimit = null;
	}
	
	
	/**
	 * Constructeur.
	 * @param database Database
	 * @param tableName Nom de la table
	 * @return Instance
	 */
	public static CursorBuilder from(SQLiteDatabase database, String tableName)
	{
		// Nothing touches the database until query(). where, or, orderBy and limit only accumulate
		// state, and each where call returns this builder.
		return new CursorBuilder(database, tableName);
	}
	
	
	/**
	 * Sélectionne les colonnes à récupérer.
	 * @param columns Colonnes
	 * @return Instance
	 */
	public CursorBuilder selectColumns(Column... columns)
	{
		// Replaces any earlier column list. If this is never called, mColumns stays null and every
		// column is returned.
		mColumns = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			mColumns[i] = columns[i].getName();
		}
		return this;
	}
	
	
	/**
	 * Utilise l'opérateur OR entre les différents where.
	 * @return Instance
	 */
	public CursorBuilder or()
	{
		mOr = true;
		return this;
	}
	
	
	/**
	 * Limite le nombre de résultats.
	 * @param limit Limite
	 * @return Instance
	 */
	public CursorBuilder limit(int limit)
	{
		// Rejected values throw here, so query() can append mLimit directly to the SQL text.
		Check.Argument.isPositive(limit, "limit");
		mLimit = limit;
		return this;
	}
	
	
	/**
	 * Construit une sélection.
	 * @param column Colonne
	 * @return Builder
	 */
	public StringColumnWhereBuilder where(StringColumn column)
	{
		return new StringColumnWhereBuilder(column);
	}
	
	
	/**
	 * Construit une sélection.
	 * @param column Colonne
	 * @return Builder
	 */
	public LongColumnWhereBuilder where(LongColumn column)
	{
		return new LongColumnWhereBuilder(column);
	}
	
	
	/**
	 * Construit une sélection.
	 * @param column Colonne
	 * @return Builder
	 */
	public IntegerColumnWhereBuilder where(IntegerColumn column)
	{
		return new IntegerColumnWhereBuilder(column);
	}
	
	
	/**
	 * Construit une sélection.
	 * @param column Colonne
	 * @return Builder
	 */
	public BooleanColumnWhereBuilder where(BooleanColumn column)
	{
		return new BooleanColumnWhereBuilder(column);
	}
	
	
	/**
	 * Construit une sélection.
	 * @param column Colonne
	 * @return Builder
	 */
	public DateColumnWhereBuilder where(DateColumn column)
	{
		return new DateColumnWhereBuilder(column);
	}
	
	
	/**
	 * Construit une sélection.
	 * @param column Colonne
	 * @return Builder
	 */
	public YearMonthDayColumnWhereBuilder where(YearMonthDayColumn column)
	{
		return new YearMonthDayColumnWhereBuilder(column);
	}
	
	
	/**
	 * Trie les résultats.
	 * @param keys Clés de trie par ordre croissant
	 * @return Builder
	 */
	public CursorBuilder orderBy(Column... keys)
	{
		// Créé le tri
		StringBuilder sb = null;
		// Replaces any earlier ordering, including one from orderByDesc. Keys a, b give "a,b". No
		// keys leave mOrderBy null, and the query is unsorted.
		for (int i = 0; i < keys.length; i++)
		{
			if (sb == null)
			{
				sb = new StringBuilder();
			}
			else
			{
				sb.append(",");
			}
			sb.append(keys[i].getName());
		}
		
		// Utilise ce tri
		mOrderBy = (sb == null ? null : sb.toString());
		
		return this;
	}
	
	
	/**
	 * Trie les résultats.
	 * @param keys Clés de trie par ordre décroisant
	 * @return Builder
	 */
	public CursorBuilder orderByDesc(Column... keys)
	{
		// Créé le tri
		StringBuilder sb = null;
		// Each key gets its own DESC: keys a, b give "a DESC,b DESC".
		for (int i = 0; i < keys.length; i++)
		{
			if (sb == null)
			{
				sb = new StringBuilder();
			}
			else
			{
				sb.append(",");
			}
			sb.append(keys[i].getName());
			sb.append(" DESC");
		}
		
		// Utilise ce tri
		mOrderBy = (sb == null ? null : sb.toString());
		
		return this;
	}
	
	
	/**
	 * Récupère des résultats.
	 * @return Curseur
	 */
	public Cursor query()
	{
		Cursor cursor;
		if (mLimit == null)
		{
			// Without a limit, the platform query builds the SQL. A null column list, selection or
			// ordering is simply omitted.
			cursor = mDatabase.query(
				mTableName,
				mColumns,
				mSelection,
				mSelectionArgs == null ? null : mSelectionArgs.toArray(new String[mSelectionArgs.size()]),
				null,
				null,
				mOrderBy,
				null);
		}
		else
		{
			// With a limit, the SQL is assembled by hand in the order SELECT, FROM, WHERE, ORDER
			// BY, LIMIT. A null column list becomes "*".
			StringBuilder sb = new StringBuilder();
			
			sb.append("SELECT ");
			if (mColumns == null)
			{
				sb.append("*");
			}
			else
			{
				for (int i = 0; i < mColumns.length; i++)
				{
					if (i != 0) { sb.append(','); }
					sb.append(mColumns[i]);
				}
			}
		
			sb.append(" FROM ");
			sb.append(mTableName);
			
			if (mSelection != null)
			{
				sb.append(" WHERE ");
				sb.append(mSelection);
			}
			
			if (mOrderBy != null)
			{
				sb.append(" ORDER BY ");
				sb.append(mOrderBy);
			}
			
			sb.append(" LIMIT ");
			sb.append(mLimit);
			
			// Arguments keep the order in which they were added, which is the order of the ?
			// placeholders in mSelection.
			cursor = mDatabase.rawQuery(
				sb.toString(),
				mSelectionArgs == null ? null : mSelectionArgs.toArray(new String[mSelectionArgs.size()]));
		}
		
		return cursor;
	}	
	
	
	/**
	 * Builder de WHERE.
	 */
	public abstract class WhereBuilder<T>
	{
		/** Colonne. */
		private final Column<T> mColumn;

		
		
		/**
		 * Constructeur.
		 * @param column Column
		 */
		public WhereBuilder(Column<T> column)
		{
			Check.Argument.isNotNull(column, "column");
			
			mColumn = column;
		}
		
		
		/**
		 * Champ dans la liste.
		 * @param values Valeurs
		 * @return Builder
		 */
		public CursorBuilder in(Collection<T> values)
		{
			Check.Argument.isNotNull(values, "values");
			
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			sb.append(mColumn.getName());
			sb.append(" IN (");
			// One placeholder per value: three values give "(col IN (?,?,?))". The values are then
			// added in the collection's iteration order.
			for (int i = 0; i < values.size(); i++)
			{
				if (i != 0) { sb.append(','); }
				sb.append('?');
			}
			sb.append("))");
			
			addSelection(sb.toString(), values);
			
			return CursorBuilder.this;
		}
		
		
		/**
		 * Champ dans la liste.
		 * @param values Valeurs
		 * @return Builder
		 */
		public CursorBuilder in(T[] values)
		{
			Check.Argument.isNotNull(values, "values");
			
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			sb.append(mColumn.getName());
			sb.append(" IN (");
			for (int i = 0; i < values.length; i++)
			{
				if (i != 0) { sb.append(','); }
				sb.append('?');
			}
			sb.append("))");
			
			// The array becomes the varargs of addSelection, so each element is one argument.
			addSelection(sb.toString(), values);
			
			return CursorBuilder.this;
		}
		
		
		/**
		 * Le champ est <code>null</code>
		 * @return Builder
		 */
		public CursorBuilder isNull()
		{
			addSelection(mColumn.getName() + " IS NULL");
			return CursorBuilder.this;
		}
		
		
		/**
		 * Le champ est différent de <code>null</code>
		 * @return Builder
		 */
		public CursorBuilder isNotNull()
		{
			addSelection(mColumn.getName() + " IS NOT NULL");
			return CursorBuilder.this;
		}
		
		
		/**
		 * Champ égal à.
		 * @param value Valeur
		 * @return Builder
		 */
		public CursorBuilder equalsTo(T value)
		{
			// Null?
			if (value == null)
			{
				// Ne teste pas avec "= null", mais utilise IS NULL
				addSelection(mColumn.getName() + " IS NULL");
			}
			else
			{
				// The value is bound as a ? argument after valueToString and is never pasted into
				// the SQL.
				addSelection(mColumn.getName() + " = ?", value);
			}
			return CursorBuilder.this;
		}
		
		
		/**
		 * Ajoute une clause à la sélection.
		 * @param selection Clause de sélection
		 * @param selectionArgs Arguments (avec méthode "?")
		 */
		protected void addSelection(String selection, Collection<T> selectionArgs)
		{
			Check.Argument.isNotNull(selection, "selection");			

			// Sélection
			if (CursorBuilder.this.mSelection == null)
			{
				// This overload wraps each clause in parentheses, and the varargs one below does
				// not. Bare clauses follow SQL precedence, where AND binds tighter than OR: "a AND
				// b OR c" means "(a AND b) OR c".
				CursorBuilder.this.mSelection = "(" + selection + ")";
			}
			else
			{
				// mOr is read when each clause is added, so or() affects only joins made after it.
				// Earlier joins stay AND.
				if (CursorBuilder.this.mOr)
				{
					CursorBuilder.this.mSelection += " OR (";
				}
				else
				{
					CursorBuilder.this.mSelection += " AND (";
				}
				CursorBuilder.this.mSelection += selection;
				CursorBuilder.this.mSelection += ")";
			}
			
			// Arguments
			if (selectionArgs != null && selectionArgs.size() != 0)
			{
				// The list is created on the first argument only. With no arguments it stays null,
				// and query() passes null.
				if (CursorBuilder.this.mSelectionArgs == null)
				{
					CursorBuilder.this.mSelectionArgs = new ArrayList<String>();
				}
				
				// Each
				for (T selectionArg : selectionArgs)
				{
					CursorBuilder.this.mSelectionArgs.add(valueToString(selectionArg));
				}
			}
		}


		/**
		 * Ajoute une clause à la sélection.
		 * @param selection Clause de sélection
		 * @param selectionArgs Arguments (avec méthode "?")
		 */
		protected void addSelection(String selection, T... selectionArgs)
		{
			Check.Argument.isNotNull(selection, "selection");

			// Sélection
			if (CursorBuilder.this.mSelection == null)
			{
				// Clauses added here go in without parentheses; see the collection overload above.
				CursorBuilder.this.mSelection = selection;
			}
			else
			{
				if (CursorBuilder.this.mOr)
				{
					CursorBuilder.this.mSelection += " OR ";
				}
				else
				{
					CursorBuilder.this.mSelection += " AND ";
				}
				CursorBuilder.this.mSelection += selection;
			}

			// Arguments
			if (selectionArgs != null && selectionArgs.length != 0)
			{
				if (CursorBuilder.this.mSelectionArgs == null)
				{
					CursorBuilder.this.mSelectionArgs = new ArrayList<String>();
				}

				// Each
				for (T selectionArg : selectionArgs)
				{
					CursorBuilder.this.mSelectionArgs.add(valueToString(selectionArg));
				}
			}
		}
		
		
		/**
		 * Passe une valeur en chaine de caractères pour la base de données.
		 * @param value Valeur
		 * @return String
		 */
		protected abstract String valueToString(T value);
	}
	
	
	/**
	 * Builder de Where pour colonne booléenne.
	 */
	public class BooleanColumnWhereBuilder extends WhereBuilder<Boolean>
	{
		/**
		 * Constructeur.
		 * @param column Column
		 */
		public BooleanColumnWhereBuilder(BooleanColumn column)
		{
			super(column);
		}


		@Override
		protected String valueToString(Boolean value)
		{
			// true and false become their SQLiteUtils.booleanToDb integers, written as text.
			return Integer.toString(SQLiteUtils.booleanToDb(value));
		}
	}
	
	
	/**
	 * Builder de Where pour colonne entière.
	 */
	public class LongColumnWhereBuilder extends WhereBuilder<Long>
	{
		/**
		 * Constructeur.
		 * @param column Column
		 */
		public LongColumnWhereBuilder(LongColumn column)
		{
			super(column);
		}


		@Override
		protected String valueToString(Long value)
		{
			// Unboxing throws on null. equalsTo never passes null here, but a null element in an
			// in() list would reach this line.
			return Long.toString(value);
		}
	}
	
	
	/**
	 * Builder de Where pour colonne entière.
	 */
	public class IntegerColumnWhereBuilder extends WhereBuilder<Integer>
	{
		/**
		 * Constructeur.
		 * @param column Column
		 */
		public IntegerColumnWhereBuilder(IntegerColumn column)
		{
			super(column);
		}


		@Override
		protected String valueToString(Integer value)
		{
			return Integer.toString(value);
		}
	}
	
	
	/**
	 * Builder de Where pour colonne de type string.
	 */
	public class StringColumnWhereBuilder extends WhereBuilder<String>
	{
		/**
		 * Constructeur.
		 * @param column Column
		 */
		public StringColumnWhereBuilder(StringColumn column)
		{
			super(column);
		}
		
		
		/**
		 * Champ égal à.
		 * @param value Valeur
		 * @return Builder
		 */
		public CursorBuilder equalsTo(IHaveStringOfflineCode value)
		{
			// Matched on the offline code. Null falls back to the IS NULL test.
			return super.equalsTo(value == null ? null : value.getOfflineCode());
		}


		@Override
		protected String valueToString(String value)
		{
			return value;
		}
	}
	
	
	/**
	 * Builder de Where pour colonne de type date.
	 */
	public class DateColumnWhereBuilder extends WhereBuilder<Date>
	{
		/**
		 * Constructeur.
		 * @param column Column
		 */
		public DateColumnWhereBuilder(DateColumn column)
		{
			super(column);
		}


		@Override
		protected String valueToString(Date value)
		{
			// Dates are compared as the long from SQLiteUtils.dateToDb, so stored values must use
			// the same conversion.
			return Long.toString(SQLiteUtils.dateToDb(value));
		}
	}
	
	
	/**
	 * Builder de Where pour colonne de type year-month-day.
	 */
	public class YearMonthDayColumnWhereBuilder extends WhereBuilder<YearMonthDay>
	{
		/**
		 * Constructeur.
		 * @param column Column
		 */
		public YearMonthDayColumnWhereBuilder(YearMonthDayColumn column)
		{
			super(column);
		}


		@Override
		protected String valueToString(YearMonthDay value)
		{
			return SQLiteUtils.yearMonthDayToDb(value);
		}
	}
}
