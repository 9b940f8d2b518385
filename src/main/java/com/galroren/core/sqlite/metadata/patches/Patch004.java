package com.galroren.core.sqlite.metadata.patches;

import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.metadata.SqlStatementPatch;

/**
 * Patch de version 3 vers version 4.
 * Permet de répondre à un message à une action.
 */
public class Patch004 extends SqlStatementPatch
{
	public static final Patch004 Instance = new Patch004();

	
	private Patch004()
	{
		// Added columns carry no NOT NULL, so message rows that existed before version 4 read NULL
		// for action.
		super(4,
				Schema.Message.getAddColumnSql("message", Schema.Message.COL_ACTION),
				Schema.PendingMessageActionAction.SQL_CREATE,
				Schema.PendingMessageActionIgnore.SQL_CREATE);
	}
}
