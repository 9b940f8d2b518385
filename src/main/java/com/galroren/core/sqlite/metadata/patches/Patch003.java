package com.galroren.core.sqlite.metadata.patches;

import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.metadata.SqlStatementPatch;

/**
 * Patch de version 2 vers version 3.
 * Permet de répondre à un message (question).
 */
public class Patch003 extends SqlStatementPatch
{
	public static final Patch003 Instance = new Patch003();

	
	private Patch003()
	{
		// The question column is added to the existing message table before the two pending tables
		// are created.
		super(3,
				Schema.Message.getAddColumnSql("message", Schema.Message.COL_QUESTION),
				Schema.PendingMessageQuestionAnswer.SQL_CREATE,
				Schema.PendingMessageQuestionIgnore.SQL_CREATE);
	}
}
