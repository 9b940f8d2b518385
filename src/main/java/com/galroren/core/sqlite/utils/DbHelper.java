package com.galroren.core.sqlite.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galroren.core.sqlite.metadata.Schema;

/**
 * Helpers de base de données.
 */
public class DbHelper extends ConcurrentSQLiteOpenHelper 
{
	public DbHelper(Context context)
	{
		// Raising this number requires Schema.getSqlPatch to return a patch for the new version;
		// otherwise onUpgrade rebuilds the database.
		super(context, "GalroRenOffline", 6);
	}

    
    @Override
    protected void onCreate(SQLiteDatabase db)
    {
    	for (String createStatement : Schema.SQL_CREATES)
    	{
    		db.execSQL(createStatement);
    	}
    }
    
    
    /**
     * Patches run one version at a time: going from 3 to 6 applies patches 4, 5 and 6. A downgrade
     * or any gap in the range rebuilds instead.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	// Patches?
    	if (oldVersion <= newVersion && allPatchesAvailable(oldVersion, newVersion))
    	{
    		// Les applique
    		for (int version = oldVersion + 1; version <= newVersion; version++)
    		{
    			Schema.getSqlPatch(version).apply(db);
    		}
    	}
    	else
    	{
    		// Sinon, simple upgrade
    		simpleUpgrade(db);
    	}
    }

    
    /**
     * Fait l'upgrade de la base de données en simple y recréant la structure.
     * @param db Database
     */
    private void simpleUpgrade(SQLiteDatabase db)
    {
    	// Supprime puis recréé
    	for (String deleteStatement : Schema.SQL_DELETES)
    	{
    		// Every table is dropped before onCreate runs, so all stored data is lost.
    		db.execSQL(deleteStatement);
    	}
    	onCreate(db);
    }
    
    
    /**
     * Indique si le système dispose bien de la suite des patches.
     * @param oldVersion Version actuelle
     * @param newVersion Nouvelle version
     * @return <code>true</code> si le système dispose de la suite des patches
     */
    private boolean allPatchesAvailable(int oldVersion, int newVersion)
    {
    	boolean allAvailable = true;
    	
    	for (int version = oldVersion + 1; version <= newVersion; version++)
		{
    		if (Schema.getSqlPatch(version) == null)
    		{
    			allAvailable = false;
    			break;
    		}
		}
    	
    	return allAvailable;
    }
}
