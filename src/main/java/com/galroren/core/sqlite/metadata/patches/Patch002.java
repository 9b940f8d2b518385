package com.galroren.core.sqlite.metadata.patches;

import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.metadata.SqlStatementPatch;

/**
 * Patch de version 1 vers version 2.
 * Ajoute la table challenge.
 */
public class Patch002 extends SqlStatementPatch
{
	/**
	 * Single shared instance. 2 is the version the database reaches once this patch is applied.
	 */
	public static final Patch002 Instance = new Patch002();

	
	private Patch002()
	{
		super(2,
				Schema.Challenge.SQL_CREATE);
	}
}
