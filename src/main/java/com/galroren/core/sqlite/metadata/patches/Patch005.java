/*
 * Schema patch to version 5, held as one shared instance: it adds challenge columns to three
 * existing tables, then creates the refuse and accept tables.
 */
package com.galroren.core.sqlite.metadata.patches;

import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.metadata.SqlStatementPatch;

/**
 * Patch de version 4 vers version 5.
 * Permet d'accepter ou refuser un message (défi).
 */
public class Patch005 extends SqlStatementPatch
{
	public static final Patch005 Instance = new Patch005();

	
	private Patch005()
	{
		// The explicit table name, not Schema.Message, picks the altered table; getAddColumnSql
		// never adds NOT NULL.
		super(5,
				Schema.Message.getAddColumnSql("message", Schema.Message.COL_CHALLENGE),
				Schema.Message.getAddColumnSql("user", Schema.User.COL_CHALLENGE_ID),
				Schema.Message.getAddColumnSql("pendingChallengeChange", Schema.PendingChallengeChange.COL_CHALLENGE_ID),
				Schema.PendingChallengeRefuse.SQL_CREATE,
				Schema.PendingChallengeAccept.SQL_CREATE);
	}
}
